package ali.mmpc.mt_session;

/**
 * @brief 会议属性
 */
public class ConfSetting {

	/**
	 * @brief 会议最大成员数量
	 */
	public int conf_max_members;

	/**
	 * @brief 会议开始时间
	 */
	public long conf_begin_time;

	/**
	 * @brief 会议结束时间
	 */
	public long conf_end_time;

	/**
	 * @brief 无主讲人称号场景处理策略
	 */
	public int  conf_NoAdminStrategy;

	/**
	 * @brief 无主讲人称号处理策略的时间参数
	 */
	public int  conf_no_admin_timeout;

	/**
	 * @brief 多方视频参加者最大图像上传数量
	 */
	public int  conf_max_video_count;

	/**
	 * @brief 多人显示昵称冲突处理策略
	 */
	public int  conf_UserNameConflictStrategy;

	/**
	 * Stored as given from the constructor, with no range check.
	 */
	public int  conf_audio_rtp_max_select_channel;

	public int  conf_audio_rtp_max_energy_slot;

	/**
	 * @brief 构造函数
	 * @param max_members 会议最大成员数量
	 * @param begin_time 会议开始时间
	 * @param end_time 会议结束时间
	 * @param NoAdminStrategy 无主讲人称号场景处理策略
	 * @param no_admin_timeout 无主讲人称号处理策略的时间参数
	 * @param max_video_count 多方视频参加者最大图像上传数量
	 * @param UserNameConflictStrategy 多人显示昵称冲突处理策略
	 */
	public ConfSetting (int max_members, long begin_time, long end_time, int NoAdminStrategy,
			int no_admin_timeout, int max_video_count, int UserNameConflictStrategy, int audio_rtp_max_select_channel, int audio_rtp_max_energy_slot) {

		// Each argument is copied as given, with no range or ordering check, so a begin_time later
		// than end_time or a negative count is kept unchanged.
		conf_max_members                 = max_members;
		conf_begin_time                  = begin_time;
		conf_end_time                    = end_time;
		conf_NoAdminStrategy             = NoAdminStrategy;
		conf_no_admin_timeout            = no_admin_timeout;
		conf_max_video_count             = max_video_count;
		conf_UserNameConflictStrategy    = UserNameConflictStrategy;
		conf_audio_rtp_max_select_channel= audio_rtp_max_select_channel;
		conf_audio_rtp_max_energy_slot   = audio_rtp_max_energy_slot;
	}
}
