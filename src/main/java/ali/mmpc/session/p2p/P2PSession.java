/*
 * Extends ISession with an init step taking app info, the event callback and the other running
 * session.
 */
package ali.mmpc.session.p2p;

import ali.mmpc.session.AppInfo;
import ali.mmpc.session.ISession;
import ali.mmpc.session.SessionCallback;

public interface P2PSession extends ISession {

    /**
     * P2P会话初始化
     * @param appInfo 应用信息
     * @param otherSession 双session运行的情况下，对端的session
     */
    public void init(AppInfo appInfo, SessionCallback callback, ISession otherSession);
}
