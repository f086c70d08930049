package ali.mmpc.mt_session;

/**
 * @brief 媒体频道ID。
 */
public class MMPChannelID {

	/**
	 * @brief 构造函数
	 * @param id 媒体频道id原始值
	 */
	public MMPChannelID (long id) {
		RealID = id;
	}

	/**
	 * @brief 得到媒体频道id原始值
	 * @return 媒体频道id原始值
	 */
	public long GetId ()  { return RealID; }

	/**
	 * Set once in the constructor; no setter exists, so GetId always returns the constructor
	 * value.
	 */
	private long RealID; /**< 原始媒体频道id值 */
}
