/*
 * Connection kinds with integer values, kNone (0) for no connection and kUnknown (99) for
 * unrecognised types.
 */
package ali.mmpc.util;

public enum  NetworkConnectionType {
	kNone(0),
	kBluetooth(1),
	kEthernet(2),
	kWifi(3),
	kMobile2G(4),
	kMobile3G(5),
	kMobile4G(6),	
	kUnknown(99);
	
	NetworkConnectionType(int id) {
		_id = id;
	}
	
	public int getValue() {
		return _id;
	}
	private int _id;
}
