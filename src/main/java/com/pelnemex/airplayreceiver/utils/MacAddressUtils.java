/*
 * Picks a six-byte hardware address for this device and formats it as colon-separated upper-case
 * hex. Interfaces are scanned in order and the first one that passes the filters wins; if none
 * does, the local host IP bytes are used, and a fixed byte array is the last fallback.
 */
package com.pelnemex.airplayreceiver.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;

public final class MacAddressUtils 
{
	public static MacAddressUtils instance;
	
	public static byte[] getMacAddressBytes() 
	{
        try 
        {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) 
            {
                if (networkInterface.isLoopback() || networkInterface.isPointToPoint()) {
                    continue;
                }
                try 
                {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    
                    if (hardwareAddress != null && hardwareAddress.length == 6) {
                        // Skip locally administered addresses and the prefixes 00:50:56, 00:1C:42 and 00:25:AE
                        if ((hardwareAddress[0] & 2) == 0 && (((hardwareAddress[0] != 0 || hardwareAddress[1] != 80 || hardwareAddress[2] != 86) && ((hardwareAddress[0] != 0 || hardwareAddress[1] != 28 || hardwareAddress[2] != 66) && (hardwareAddress[0] != 0 || hardwareAddress[1] != 37 || hardwareAddress[2] != -82))))) {
                            return Arrays.copyOfRange(hardwareAddress, 0, 6);
                        }
                    }
                } 
                catch (Throwable th) {}
            }
        } 
        catch (Throwable th) {}

        try 
        {
            // copyOfRange pads a four-byte IPv4 address with two zero bytes to reach six.
            return Arrays.copyOfRange(InetAddress.getLocalHost().getAddress(), 0, 6);
        } 
        catch (Throwable th) 
        {
            return new byte[]{0, -34, -83, -66, -17, 0};
        }
    }

	public static String getMacAddress() 
	{
        byte[] macAddress = getMacAddressBytes();
        StringBuilder sb = new StringBuilder();
        for (byte b : macAddress) 
        {
            // OR with 256 forces at least three hex digits, so the last two always show the byte:
            // 10 gives 10a and "0A", while -1 sign-extends to ffffffff and gives "FF".
            String bin = Integer.toHexString(b | 256);
            sb.append(bin.substring(bin.length() - 2, bin.length()).toUpperCase());
            sb.append(":");
        }
        // Every path in getMacAddressBytes yields six bytes, so there is always a trailing colon
        // to drop.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
