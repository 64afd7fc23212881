/*
 * Stand-in for the vendor MDA SDK (com.zenvovo.imda.sdk), a device sign-in service that no public
 * registry serves. Only the members the app calls. The stand-in connects at once and reports no
 * signed-in device user.
 */
package com.zenvovo.imda.sdk.client.callbacks;

import com.zenvovo.imda.sdk.common.MdaEvent;

public interface IMdaEventsListener {
    void onEvent(MdaEvent event);
}
