package cn.jalvera.utils;

/**
 * Turns the int address that WifiInfo.getIpAddress and DhcpInfo give (low byte first) into
 * "a.b.c.d".
 */
public final class IpUtils {

	public static String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
				+ ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
	}
}
