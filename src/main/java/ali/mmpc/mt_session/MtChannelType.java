/*
 * Channel kinds; MtChannel_Data maps code 0 to audio, 1 to video, anything else to unknown.
 */
package ali.mmpc.mt_session;

/**
 * @brief 会话模块频道类型。
 */
public enum MtChannelType {

	 MT_AUDIO_CHANNEL,

	 MT_VIDEO_CHANNEL,

	 MT_UNKNOWN_CHANNE,
}
