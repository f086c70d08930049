package ali.mmpc.mt_session.impl;

import ali.mmpc.mt_session.ConfSetting;
import ali.mmpc.mt_session.IMTSession;
import ali.mmpc.mt_session.IMTSessionCb;
import ali.mmpc.mt_session.INativeThread;
import ali.mmpc.mt_session.MMPChannelID;

import java.util.Map;

/**
 * @brief 通话会话实现类。
 */
public class MTSession implements IMTSession{

    /**
     * Holds the most recently constructed MTSession and is null until a constructor has run.
     * Building a second instance replaces it here, but the first keeps its own native session.
     */
    private static MTSession m_instance = null;

    /**< 指向通话会话实现对象的原始指针 */
    private long NativeSessionPointer = CreateNativeSession ();

    /**< 当前接口注册的回调函数指针 */
    private IMTSessionCb sessionCB;

    /**
     * @brief 获取通话会话实现单件对象
     * @return 通话会话实现单件对象
     */
    public static MTSession getMTSessionInstance(){
		return m_instance;
    }

    /**
     * @brief 通话会话实现类构造函数，native通话会话实现对象在字段初始化时创建。
     * @note 实际初始化工作需要在init接口中完成
     */
    public MTSession (){   	
		// The native session already exists here because the field initialiser called
		// CreateNativeSession before this body runs.
		m_instance = this;
    }

    /**
     * @brief 析构函数, 负责销毁native通话会话实现对象。
     * @return void
     */
    @Override
    public void finalize(){   
		// A zero pointer means no native session exists, so destroy is skipped. Zeroing afterwards
		// makes a repeated call do nothing.
		if (NativeSessionPointer != 0) {
			DestoryNativeSession (NativeSessionPointer);
		}

		NativeSessionPointer = 0;
    }
    
    /**
     * @brief 初始化通话会话实例
     * @param cb 通话会话回调
     * @param run_thread 运行线程
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int init (INativeThread run_thread, IMTSessionCb cb, long audio_engine, long video_engine) {

		// The callback is stored before validation, so it is kept even when 10005 is returned.
		sessionCB = cb;
		// 10005 is the code every method here returns when the native session is missing or a
		// checked argument is null.
		if (NativeSessionPointer == 0 || run_thread == null || cb == null) {
			return 10005;
		} else {
			// Only run_thread's native pointer is passed on, so the thread has to be initialised
			// first.
			return init (NativeSessionPointer, run_thread.GetNativeThreadPoint (), cb, audio_engine, video_engine);
		}
    }
    
    /**
     * @brief 去初始化通话会话实例
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int uninit () {
		if (NativeSessionPointer == 0) {
			return 10005;
		} else {
			return uninit (NativeSessionPointer);
		}
    }

    /**
     * @brief 创建会议
     * @param gk_addr 网关地址
     * @param user 用户信息
     * @param setting 会议属性设置
     * @param net_type 网络类型
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int create_conf (String gk_addr, String user, ConfSetting setting, int net_type, Map<String, String> conf_properties) {
		// setting and conf_properties are not checked and reach the native call as given, possibly
		// null.
		if (NativeSessionPointer == 0 || gk_addr == null || user == null) {
			return 10005;
		} else {
			return create_conf (NativeSessionPointer, gk_addr, user, setting, net_type, conf_properties);
		}
    }

    /**
     * @brief 终端创建参会
     * @param gk_addr 网关地址
     * @param user 用户信息
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int attendeePingConf(String gk_addr, String user, String conf_id, String token)
    {
        // conf_id and token are not checked and are passed through as given.
        if (NativeSessionPointer == 0 || gk_addr == null || user == null)
        {
            return 10005;
        }
        else
        {
            return attendeePingConf (NativeSessionPointer, gk_addr, user, conf_id, token);
        }
    }

    /**
     * @brief 关闭会议
     * @param reason 关闭会议原因
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int close_conf (int reason) {
		if (NativeSessionPointer == 0) {
			return 10005;
		} else {
			return close_conf (NativeSessionPointer, reason);
		}
    }

    /**
     * @brief 加入会议
     * @param user_role 用户角色
     * @param net_type 网络类型
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int join_conf (int user_role, int net_type) {
		if (NativeSessionPointer == 0) {
			return 10005;
		} else {
			return join_conf (NativeSessionPointer, user_role, net_type);
		}
    }

    /**
     * @brief 离开会议
     * @param reason 离开会议原因
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int leave_conf (int reason) {
		if (NativeSessionPointer == 0) {
			return 10005;
		} else {
			return leave_conf (NativeSessionPointer, reason);
		}
    }

    /**
     * @brief 加入一个媒体频道
     * @param channel_id 媒体频道id
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int join_channel (MMPChannelID channel_id) {
		if (NativeSessionPointer == 0) {
			return 10005;
		} else {
			// channel_id is dereferenced before the native call, so a null id throws
			// NullPointerException rather than returning 10005.
			return join_channel (NativeSessionPointer, channel_id.GetId ());
		}
    }

    /**
     * @brief 离开一个媒体频道
     * @param channel_id 媒体频道id
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int leave_channel (MMPChannelID channel_id) {
		if (NativeSessionPointer == 0) {
			return 10005;
		} else {
			return leave_channel (NativeSessionPointer, channel_id.GetId ());
		}
    }

    /**
     * @brief 创建视频频道
     * @param devname 频道创建者
     * @param channel_user_setting 频道用户设置
     * @param channel_properties 频道属性
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int create_VideoChannel (String devname, Map<String, String> channel_user_setting,Map<String, String> channel_properties) {
		if (NativeSessionPointer == 0 || devname == null ) {
			return 10005;
		} else {
			return create_VideoChannel (NativeSessionPointer, devname, channel_user_setting,channel_properties);
		}
    }

    /**
     * @brief 销毁视频频道
     * @param channel_id 媒体频道id
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int remove_VideoChannel (MMPChannelID channel_id) {
		if (NativeSessionPointer == 0) {
			return 10005;
		} else {
			return remove_VideoChannel (NativeSessionPointer, channel_id.GetId ());
		}
    }

    /**
     * @brief 踢与会人
     * @param user_name 被踢的与会人名称
     * @param reason 踢人原因
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int kick_user (String user_name, int reason) {
		if (NativeSessionPointer == 0 || user_name == null) {
			return 10005;
		} else {
			return kick_user (NativeSessionPointer, user_name, reason);
		}
    }

    /**
     * @brief 改变与会人的角色
     * @param user_name 修改的与会人名称
     * @param user_role 修改后的角色
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int change_user_role (String user_name, int user_role) {
		if (NativeSessionPointer == 0 || user_name == null) {
			return 10005;
		} else {
			return change_user_role (NativeSessionPointer, user_name, user_role);
		}
    }

    /**
     * @brief 静音所有与会人
     * @param isMuteAll 是否静音
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int setAllRosterMute (boolean isMuteAll) {
		if (NativeSessionPointer == 0) {
			return 10005;
		} else {
			return setAllRosterMute (NativeSessionPointer, isMuteAll);
		}
    }

    /**
     * @brief 更新与会人属性
     * @param roster_name 与会人名称
     * @param roster_properties 属性
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int update_roster_properties (String roster_name, Map<String, String> roster_properties) {
		if (NativeSessionPointer == 0 || roster_name == null ) {
			return 10005;
		} else {
			return update_roster_properties (NativeSessionPointer, roster_name, roster_properties);
		}		
    }

    /**
     * @brief 更新通道属性
     * @param channel_id 通道id
     * @param channel_properties 属性
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int update_channel_properties (MMPChannelID channel_id, Map<String, String> channel_properties) {
		if (NativeSessionPointer == 0) {
			return 10005;
		} else {
			// Passing GetId() makes this call resolve to the native overload that takes a long
			// channel id.
			return update_channel_properties (NativeSessionPointer, channel_id.GetId (), channel_properties);
		}
    }
    
    /**
     * The three log level helpers differ only in the level name string passed to the native layer.
     */
    public int setMtSessionLogLevelAsError () {
		if (NativeSessionPointer == 0) {
			return 10005;
		} else {
			return setMtSessionLogLevel (NativeSessionPointer, "error");
		}
    }
    
    public int setMtSessionLogLevelAsVerbose () {
		if (NativeSessionPointer == 0) {
			return 10005;
		} else {
			return setMtSessionLogLevel (NativeSessionPointer, "verbose");
		}
    }
    
    public int setMtSessionLogLevelAsDebug () {
		if (NativeSessionPointer == 0) {
			return 10005;
		} else {
			return setMtSessionLogLevel (NativeSessionPointer, "debug");
		}
    }

    /**
     * @brief start recording all rtp streams
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int startRecordAllRtpStream () {
		if (NativeSessionPointer == 0) {
			return 10005;
		} else {
			return startRecordAllRtpStream (NativeSessionPointer);
		}
    }
    
    /**
     * @brief stop recording all rtp streams
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int stopRecordAllRtpStream () {
		if (NativeSessionPointer == 0) {
			return 10005;
		} else {
			return stopRecordAllRtpStream (NativeSessionPointer);
		}
    }

    /**
     * @brief update conference proeperties
     * @param conf_properties 会议属性
     * @return 0: OK;  \n
     *         != 0: SDK内部错误码;
     */
    @Override
    public int update_conf_properties (Map<String, String> conf_properties) {
		if (NativeSessionPointer == 0) {
			return 10005;
		} else {
			return update_conf_properties (NativeSessionPointer, conf_properties);
		}
    }
    
    /**
     * Called from the field initialiser. If it returns 0, every public method returns 10005.
     */
    private native long CreateNativeSession ();

    /**
     * The counterpart of CreateNativeSession; in this class it is called only from finalize.
     */
    private native void DestoryNativeSession (long session_pointer);

    /**
     * The private native methods share names with the public ones and are told apart by their
     * leading session_pointer argument.
     */
    private native int init (long session_pointer, long run_thread_pointer, IMTSessionCb cb, long audio_engine, long video_engine);

    private native int uninit (long session_pointer);

    private native int create_conf (long session_pointer,
    		String gk_addr, String user, ConfSetting setting, int net_type, Map<String, String> conf_properties);

    private native int attendeePingConf(long session_pointer, String gk_addr, String user, String conf_id, String token);

    private native int close_conf (long session_pointer, int reason);

    private native int join_conf (long session_pointer, int user_role, int net_type);

    private native int leave_conf (long session_pointer, int reason);

    private native int join_channel (long session_pointer, long channel_id);

    private native int leave_channel (long session_pointer, long channel_id);

    private native int create_VideoChannel (long session_pointer, String devname, Map<String, String> channel_user_setting, Map<String, String> channel_properties);

    private native int remove_VideoChannel (long session_pointer, long channel_id);

    private native int kick_user (long session_pointer, String user_name, int reason);

    private native int change_user_role (long session_pointer, String user_name, int user_role);

    private native int setAllRosterMute (long session_pointer, boolean isMuteAll);

    private native int update_roster_properties (long session_pointer, String roster_name, Map<String,String> roster_properties);

    private native int update_channel_properties (long session_pointer, MMPChannelID channel_id, Map<String,String> channel_properties);

    public native int update_channel_properties (long session_pointer, long channel_id, Map<String,String> channel_properties);

    private native int setMtSessionLogLevel (long session_pointer, String level);

    private native int startRecordAllRtpStream (long session_pointer);

    private native int stopRecordAllRtpStream (long session_pointer);

    private native int update_conf_properties (long session_pointer, Map<String, String> conf_properties);
    
}
