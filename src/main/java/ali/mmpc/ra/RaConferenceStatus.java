/*
 * Conference status values, each paired with an int code, plus a lookup from code to value.
 */
package ali.mmpc.ra;

public enum RaConferenceStatus {
	UNKNOWN(-1),
	OK(0),
	PS_CONNECTED(1),
	PS_DISCONNECTED(2),
	CS_DISCONNECTED(3),
	CS_CHANNLE_IDLE(4),
	RS_DISCONNECTED(5),
	MMP_SERVER_UNAVAILABLE(6),
	VIDEOENGINE_ERROR(7),
	CAPTURE_DEATH(8),
	NETWORK_GOOD(9),
	NETWORK_BAD(10),
	VIDEO_FIRST_FRAME(11);

	private RaConferenceStatus(int code) {
		this.code = code;
	}

	private int code;

	/**
	 * Scans the values in declaration order. Negative input returns UNKNOWN without scanning, and
	 * an unmatched code such as 12 returns UNKNOWN after the scan.
	 */
	public static RaConferenceStatus getByCode(int code) {
		if (code >= 0) {
			for (RaConferenceStatus errorCode : RaConferenceStatus.values()) {
				if (errorCode.getCode() == code) {
					return errorCode;
				}
			}
			return UNKNOWN;
		}
		else {
			return UNKNOWN;
		}
	}

	public int getCode() {
		return code;
	}
}
