package ali.mmpc.mt_session;

import java.util.Map;

/**
 * @brief 通话会话模块回调。
 */
public interface IMTSessionCb {

	/**
	 * @brief 创建会议的结果
	 * @param result 创建会议结果
	 * @param id 会议ID
	 * @param gk_addr 网关地址
	 */
	public void on_conf_create_result (int result, String id, String user, String token, String gk_addr);

	/**
	 * @brief 关闭会议的结果
	 * @param result 关闭会议结果
	 * @param id 会议ID
	 */
	public void on_conf_close_result (int result, String id);

	/**
	 * @brief 加入会议的结果
	 * @param result 加入会议结果
	 * @param id 会议ID
	 * @param user_role 用户角色
	 * @param conf_properties 会议属性
	 */
	public void on_conf_join_result (int result, String id, int user_role, Map<String, String> conf_properties);

	/**
	 * @brief 离开会议的结果
	 * @param result 离开会议结果
	 * @param id 会议ID
	 */
	public void on_conf_leave_result (int result, String id);

	/**
	 * @brief 会议事件通知
	 * @param event 会议事件
	 * @param reason 会议事件原因
	 */
	public void on_conf_event (int event, int reason);

	/**
	 * @brief 更新会议属性通知
	 * @param conf_properties 会议属性
	 */
	public void on_conf_properties_update (Map<String, String> conf_properties);

	/**
	 * @brief 会议信息
	 * @param content 会议信息内容
	 */
	public void on_conf_msg (String content);

	/**
	 * @brief 添加与会人通知
	 * @param roster 与会人信息
	 */
	public void on_roster_add_notify (MtRoster_Data roster);

	/**
	 * @brief 更新与会人通知
	 * @param roster 与会人信息
	 */
	public void on_roster_update_notify (MtRoster_Data roster);

	/**
	 * @brief 删除与会人通知
	 * @param roster 与会人信息
	 */
	public void on_roster_remove_notify (MtRoster_Data roster);

	/**
	 * @brief 更新与会人属性通知
	 * @param roster_name 与会人名称
	 * @param roster_properties 与会人属性
	 */
	public void on_roster_properties_update (String roster_name, Map<String, String> roster_properties);

	/**
	 * @brief 添加频道通知
	 * @param channel 频道信息
	 */
	public void on_channel_add_notify (MtChannel_Data channel);

	/**
	 * @brief 更新频道通知
	 * @param channel 频道信息
	 */
	public void on_channel_update_notify (MtChannel_Data channel);

	/**
	 * @brief 删除频道通知
	 * @param channel 频道信息
	 */
	public void on_channel_remove_notify (MtChannel_Data channel);

	/**
	 * @brief 加入频道结果
	 * @param result 加入频道结果
	 * @param channel_id 频道id
	 * @param channel_properties 频道属性
	 */
	public void on_channel_join_result (int result, MMPChannelID channel_id, Map<String, String> channel_properties);

	/**
	 * @brief 离开频道结果
	 * @param result 离开频道结果
	 * @param channel_id 频道id
	 */
	public void on_channel_leave_result (int result, MMPChannelID channel_id);


	/**
	 * Channel property change notice: channel_id names the channel and the map holds its
	 * properties, in the same key and value form that update_channel_properties takes.
	 */
	public void on_channel_properties_update (MMPChannelID channel_id, Map<String, String> channel_properties);


	/**
	 * @brief 视频频道创建结果
	 * @param result 调用结果
	 * @param channel_id 视频频道
	 * @param devname 视频频道创建者id
	 * @param channel_user_setting 视频频道用户设置
	 */	
	public void on_videoChannel_create_result(int result, MMPChannelID channel_id, String devname, Map<String, String> channel_user_setting);
	
	/**
	 * @brief 视频频道销毁结果
	 * @param result 调用结果
	 * @param channel_id 视频频道
	 * 
	 */
	public void on_videoChannel_destory_result(int result, MMPChannelID channel_id);
	
	/**
	 * @brief 改变与会人的角色结果
	 * @param result 结果
	 * @param roster_name 与会人名称
	 * 
	 */
	public void on_change_user_role_result(int result, String  roster_name);
	

	
	/**
	 * @brief 踢与会人结果
	 * @param result 结果
	 * @param roster_name 与会人名称
	 * 
	 */
	public void on_kick_user_result(int result, String roster_name);
	
	/**
	 * @brief 终端与会者ping结果
	 * @param result ping结果
	 * @param Id 会议Id
	 */
	public void on_attendee_ping_result(int result, String gk_addr, String Id, String token);	

}
