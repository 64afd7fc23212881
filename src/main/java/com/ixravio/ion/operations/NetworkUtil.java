/*
 * Finds a device IP address to attach to reports by walking each network interface and its
 * addresses, preferring IPv4.
 */
package com.ixravio.ion.operations;

import android.annotation.SuppressLint;
import android.util.Log;

import com.ixravio.ion.log.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class NetworkUtil {

    /**
     * Returns the first non-loopback IPv4 address, else the last non-loopback address found,
     * else an empty string.
     */
    @SuppressLint("DefaultLocale")
    public String getIpAddress() {
        // Stays empty when there are no interfaces, only loopback addresses, or listing fails.
        String ip = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when no interfaces exist; the empty list then
            // skips the loop.
            List<NetworkInterface> interfacesList = interfaces == null ?
                    Collections.<NetworkInterface>emptyList() : Collections.list(interfaces);
            for (NetworkInterface intf : interfacesList) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    String sAddr = addr.getHostAddress();
                    boolean isLoopBackAddress = addr.isLoopbackAddress();
                    if (!isLoopBackAddress) {
                        if (addr instanceof Inet4Address) {
                            // Upper-casing only alters hex letters, e.g. fe80::a1 becomes
                            // FE80::A1.
                            return sAddr.toUpperCase();
                        }
                        ip = sAddr.toUpperCase();
                    }
                }
            }
        } catch (SocketException ex) {
            // On failure the empty string is returned after an error-level log.
            Logger.log(Log.ERROR, "com.ixravio.ion.operations.NetworkUtil",
                    "Couldn't determine IP Address", ex);
        }
        return ip;
    }
}
