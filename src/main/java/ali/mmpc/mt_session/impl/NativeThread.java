package ali.mmpc.mt_session.impl;

import ali.mmpc.mt_session.INativeThread;

/**
 * @brief 外部线程实现类
 */
public class NativeThread implements INativeThread {

	/**
	 * @brief 构造函数
	 * @note 默认非法的线程指针
	 */
	public NativeThread () {
		// 0 marks a thread that is not created. Start returns -1 and GetNativeThreadPoint returns
		// 0 until Init succeeds.
		NativeThreadPointer = 0;
	}

	/**
	 * @brief 得到线程指针
	 * @return 线程指针
	 */
    public long GetNativeThreadPoint(){
		return NativeThreadPointer;
    }

	/**
	 * @brief 初始化线程
	 * @return 0: 成功; -1: 失败
	 */
    public int Init () {
		NativeThreadPointer = CreateNativeThread ();
		// A zero pointer from the native side means creation failed.
		if (NativeThreadPointer == 0) {
			return -1;
		}
		return 0;
    }

	/**
	 * @brief 去初始化线程
	 * @return void
	 */
    public void Uninit () {
		if (NativeThreadPointer != 0) {
			DestoryNativeThread (NativeThreadPointer);
		}
    }

	/**
	 * @brief 启动线程
	 * @return -1: 线程未初始化; 其他: native启动结果
	 */
    public int Start() {
		if (NativeThreadPointer == 0) {
			return -1;
		}

		return StartNativeThread (NativeThreadPointer);
    }

	/**
	 * @brief 停止线程
	 * @return void
	 */
    public void Stop () {
		if (NativeThreadPointer != 0) {
			StopNativeThread (NativeThreadPointer);
			// Zeroed after stopping, so a later Start returns -1 until Init runs again.
			NativeThreadPointer = 0;
		}
	}

    private native long CreateNativeThread ();

    private native void DestoryNativeThread (long thread_pointer);

    private native int StartNativeThread (long thread_pointer);

    private native void StopNativeThread (long thread_pointer);

    private long NativeThreadPointer;

}
