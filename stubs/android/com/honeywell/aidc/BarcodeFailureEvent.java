/*
 * Stand-in for Honeywell's scanner SDK (com.honeywell.aidc, a device library served by no
 * registry): a failed read. HoneywellSetup calls none of its members.
 */
package com.honeywell.aidc;

public class BarcodeFailureEvent {
}
