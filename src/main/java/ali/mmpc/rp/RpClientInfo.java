/*
 * Empty settings holder that init hands to the native session.
 */
package ali.mmpc.rp;

public class RpClientInfo {
}
