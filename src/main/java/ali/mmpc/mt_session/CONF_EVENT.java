/*
 * Enumerates conference events: connections to mcs, gk and mrs coming up or dropping, and the user
 * being dropped or kicked.
 */
package ali.mmpc.mt_session;

/**
 * @brief 通话会话模块会议相关事件源。
 */
public enum CONF_EVENT {
	mcs_connected,

	mcs_disconnected,

	gk_connected,

	gk_disconnected,

	conf_be_droped,

	be_kick_off,

	mrs_connected,

	mrs_disconnected,
}
