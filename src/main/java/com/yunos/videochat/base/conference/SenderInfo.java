/*
 * Holds one participant's identity fields and a mutable camera status, and checks whether the
 * identity is complete enough to use.
 */
package com.yunos.videochat.base.conference;

public class SenderInfo {

	private String id;
	private String kp;
	/**
	 * May be null. getNickname turns null into an empty string, while toString prints it as null.
	 */
	private String nickName;
	private String deviceId;
	private int cameraStatus;

	public SenderInfo(String id, String kp, String nickname, String did, int cameraStatus) {
		this.id = id;
		this.kp = kp;
		this.nickName = nickname;
		this.deviceId = did;
		this.cameraStatus = cameraStatus;
	}

	public String getKp() {
		return kp;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return (nickName == null) ? "" : nickName;
	}
    public String getDeviceId(){
        return deviceId;
    }
    public int getCameraStatus(){
        return cameraStatus;
    }
    /**
     * The only setter; the identity fields are fixed at construction.
     */
    public void setCameraStatus(int status){
        cameraStatus = status;
    }
	/**
	 * 验证识别：需要id，以及kp或deviceId之一
	 */
	public boolean isValid() {
		// For example, id "a", kp null and deviceId "d" gives true. A null or empty id gives false
		// whatever kp and deviceId hold.
		return id != null && !id.isEmpty()
				&& ((kp != null && !kp.isEmpty()) || (deviceId != null && !deviceId.isEmpty()));
	}

	@Override
	public String toString() {
		// Starts with Object's default class-and-hash text and leaves cameraStatus out.
		return super.toString() + ", id=" + id + ", kp=" + kp + ", nickName=" + nickName + ", deviceId=" + deviceId;
	}
}
