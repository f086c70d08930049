/*
 * Wraps native push-client calls around a long handle: create() returns it, every other native
 * method takes it as obj, and the Sink given to initialize builds register requests and takes
 * command bytes.
 */
package ali.mmpc.interfaces;

public class PushSimulator {
	public long pushObj;

	public native long create();

	public native boolean initialize(long obj, Sink sink);

	public native boolean connect(long obj, String ip, int port);

	public native boolean sendCommand(long obj, byte[] cmd);

	public native boolean disconnect(long obj);

	public native boolean terminate(long obj);

	public native void setC2PSRegisterResponseResult(long obj,
			boolean isSuccess);

	public interface Sink {

		byte[] buildC2psRegisterRequest();

		void onParseCmd(byte[] bytes);
	}

}
