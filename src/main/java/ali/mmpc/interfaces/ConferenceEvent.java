/*
 * Carries one conference notification: its type, an info string, an optional payload and an error
 * code. The two-argument constructor sets the code to OK, while the three-argument one takes it
 * from the caller. No constructor sets the payload, so it stays null until setData is called.
 * toString reports only the type's name.
 */
package ali.mmpc.interfaces;

public class ConferenceEvent {
    /**
     * eventType, info and errorCode are set only by the constructors and have no setters, so they
     * stay fixed after construction.
     */
    private ConferenceEventType eventType;
    private String info;
    /**
     * The only mutable field: an untyped payload whose meaning callers agree on per event type.
     */
    private Object data;
    private ConferenceErrorCode errorCode;

    public ConferenceErrorCode getErrorCode() {
        return errorCode;
    }

    public ConferenceEvent(ConferenceEventType type, String info) {
        this.eventType = type;
        this.info = info;
        this.errorCode = ConferenceErrorCode.OK;
    }

    public ConferenceEvent(ConferenceEventType type, String info, ConferenceErrorCode errorCode) {
        this.eventType = type;
        this.info = info;
        // errorCode is stored as given, so a null passed here is returned unchanged by
        // getErrorCode.
        this.errorCode= errorCode;
    }

    public ConferenceEventType getMsgType() {
        return eventType;
    }

    public String getInfo() {
        return info;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Returns the constant's name, such as "PEER_BUSY", not the readable eventInfo text; a
        // null type makes this throw NullPointerException.
        return eventType.name();
    }

    /**
     * Kinds of conference notification, each with a readable description that getEventInfo
     * returns.
     */
    public enum ConferenceEventType {
        PEER_ACCEPT_CALL ("peer accept call"),
        PEER_REJECT_CALL ("peer reject call"),
        PEER_BUSY ("peer busy"),
        PEER_HUNG_UP ("peer hung up"),
        CALLER_CANCELLED_INVITE ("caller cancelled the invite"),
        INCOMING_CALL ("incoming call"),
        CALLEE_RECEIVED_DIALING ("callee received dialing"),
        OTHER_DEVICE_ACCEPT_THE_CALL ("other device accept the call"),
        PEER_STOP_SEND_VIDEO_DATA ("peer stop sending video data"),
        PEER_START_SEND_VIDEO_DATA ("peer start to send video data"),
        MMP_SERVER_UNAVAILABLE ("mmp server unavailable"),
        PS_CONNECTED ("ps is connneted"),
        PS_DISCONNECT ("ps is disconnect"),
        PEER_APP_INFO("app info"),
        NETENGINE_RECONNECT ("netengine reconnect"),
        NETENGINE_DISCONNECT ("netengine reconnect"),
        NETWORK_STATUS("network status"),
        REMOTE_VIDEO_UNAVAILABLE ("remote video unavailable"),
        REMOTE_NO_CAMERA ("remote no camera"),
        REMOTE_CAMERA_OPENFAILED ("remote camera open failed"),
        NO_CAMERA ("no_camera"),
        REMOTE_MICPHONE_PORT ("remote micphone port"),
        RECV_SIP_INFO ("recv sip info"),
        CONFERENCE_FAILURE("conference failure"),
        START_PROJECTION("start projection"),
        START_PROJECTION_IN_NO_STREAM_MODE("start projection in no stream mode"),
        NO_STREAM_PROJECION_COMMAND("no stream projection command"),
        STOP_PROJECTION("stop projection"),
        PEER_LOST("peer lost"),
        WP_CLOCK("wireless clock");


        String eventInfo = "";

        ConferenceEventType(String eventInfo) {
            this.eventInfo = eventInfo;
        }

        public String getEventInfo() {
            return eventInfo;
        }
    }
}
