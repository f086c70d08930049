/*
 * Holds one channel's id, kind, status, owner and device name, built from raw numbers and strings;
 * the constructor is package-private, so only code in this package can create one.
 */
package ali.mmpc.mt_session;

public class MtChannel_Data {
	
	/**< 频道id对象 */
	public MMPChannelID id;

	/**< 频道类型 */
	public MtChannelType type;

	/**< 频道状态 */
	public int status; 

	/**< 频道拥有者 */
	public String owner; 

	/**< 频道名称 */
	public String dev_name; 

	MtChannel_Data(long channel_id, int channel_type, int channel_status, String channel_owner, String channel_dev_name) {
		id = new MMPChannelID(channel_id);
		type = MtChannelType(channel_type);
		status = channel_status;
		owner = channel_owner;
		dev_name = channel_dev_name;
	}
	
	/**
	 * Maps the integer kind code: 0 gives audio, 1 video, and any other value, negatives included,
	 * gives the unknown constant rather than failing.
	 */
	private MtChannelType MtChannelType(int channel_type) {
		MtChannelType type;
		
		switch(channel_type) {
		case 0:
			type = MtChannelType.MT_AUDIO_CHANNEL;
			break;
		case 1:
			type = MtChannelType.MT_VIDEO_CHANNEL;
			break;
		default:
			type = MtChannelType.MT_UNKNOWN_CHANNE;
			break;
		}
		
		return type;
	}
}
