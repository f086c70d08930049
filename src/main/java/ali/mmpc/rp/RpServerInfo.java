/*
 * Plain holder of server settings that RpServer.init hands to the native session.
 */
package ali.mmpc.rp;

public class RpServerInfo {
	public String selfIp;
}
