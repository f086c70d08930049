/*
 * Plain holder for one conference participant's name, user id, nickname, role and status, each
 * copied unchanged by the constructor into public mutable fields.
 */
package ali.mmpc.mt_session;

/**
 * @brief Roster（与会人）
 */
public class MtRoster_Data {
	public String name; /**< 与会人标识 */
	public int user_id; /**< 与会人用户id */
	public String nick; /**< 与会人昵称 */
	public int role; /**< 与会人角色 */
	public int status; /**< 与会人状态 */

	public MtRoster_Data(String roster_name, int roster_user_id, String roster_nick, int roster_role, int roster_status) {
		name = roster_name;
		user_id = roster_user_id;
		nick = roster_nick;
		role = roster_role;
		status = roster_status;
	}
}
