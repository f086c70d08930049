package ali.mmpc.mt_session;

import java.util.Map;

/**
 * @brief IMTSession接口定义
 */
public interface IMTSession {

	/**
	 * @brief 初始化通话会话实例
	 * @param cb 通话会话回调
	 * @param run_thread 运行线程
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int init (INativeThread run_thread, IMTSessionCb cb, long audio_engine, long video_engine);

	/**
	 * @brief 去初始化通话会话实例
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int uninit ();


	/**
	 * @brief 创建会议
	 * @param gk_addr 网关地址
	 * @param user 用户信息
	 * @param setting 会议属性设置
	 * @param net_type 网络类型
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int create_conf (String gk_addr, String user, ConfSetting setting, int net_type,Map<String, String> conf_properties);

	/**
	 * @brief 创建终端会议
	 * @param gk_addr 网关地址
	 * @param user 用户信息
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int attendeePingConf(String gk_addr, String user, String conf_id, String token);

	/**
	 * @brief 关闭会议
	 * @param reason 关闭会议原因
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int close_conf (int reason);

	/**
	 * @brief 加入会议
	 * @param user_role 用户角色
	 * @param net_type 网络类型
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int join_conf (int user_role, int net_type);

	/**
	 * @brief 离开会议
	 * @param reason 离开会议原因
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int leave_conf (int reason);

	/**
	 * @brief 加入一个媒体频道
	 * @param channel_id 媒体频道id
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int join_channel (MMPChannelID channel_id);

	/**
	 * @brief 离开一个媒体频道
	 * @param channel_id 媒体频道id
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int leave_channel (MMPChannelID channel_id);

	/**
	 * @brief 创建视频频道
	 * @param devname 频道创建者
	 * @param channel_user_setting 频道用户设置
	 * @param channel_properties 频道属性
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int create_VideoChannel (String devname, Map<String, String> channel_user_setting,Map<String, String> channel_properties);

	/**
	 * @brief 销毁视频频道
	 * @param channel_id 媒体频道id
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int remove_VideoChannel (MMPChannelID channel_id);

	/**
	 * @brief 踢与会人
	 * @param user_name 被踢的与会人名称
	 * @param reason 踢人原因
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int kick_user (String user_name, int reason);

	/**
	 * @brief 改变与会人的角色
	 * @param user_name 修改的与会人名称
	 * @param user_role 修改后的角色
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int change_user_role (String user_name, int user_role);

	/**
	 * @brief 静音所有与会人
	 * @param isMuteAll 是否静音
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int setAllRosterMute (boolean isMuteAll);

	/**
	 * @brief 更新与会人属性
	 * @param roster_name 与会人名称
	 * @param roster_properties 属性
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int update_roster_properties (String roster_name, Map<String, String> roster_properties);

	/**
	 * @brief 更新通道属性
	 * @param channel_id 通道id
	 * @param channel_properties 属性
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int update_channel_properties (MMPChannelID channel_id, Map<String, String> channel_properties);


	/**
	 * @brief start recording all rtp streams
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int startRecordAllRtpStream ();


	/**
	 * @brief stop recording all rtp streams
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int stopRecordAllRtpStream ();


	/**
	 * @brief update conf properties
	 * @param conf_properties 会议属性
	 * @return 0: OK;  \n
	 *         != 0: SDK内部错误码;
	 */
	public int update_conf_properties (Map<String, String> conf_properties);


}
