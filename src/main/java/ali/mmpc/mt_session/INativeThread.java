package ali.mmpc.mt_session;

/**
 * @brief 外部线程接口
 */
public interface INativeThread
{
	/**
	 * @brief 初始化线程
	 * @return 0: 成功; 非0: 失败
	 */
	public abstract int Init ();

	/**
	 * @brief 去初始化线程
	 * @return void
	 */
	public abstract void Uninit ();

	/**
	 * @brief 启动线程
	 * @return 0: 成功; 非0: 失败
	 */
	public abstract int Start ();

	/**
	 * @brief 停止线程
	 * @return void
	 */
	public abstract void Stop ();

	/**
	 * @brief 得到线程指针
	 * @return 线程指针
	 */
	public long GetNativeThreadPoint();

}
