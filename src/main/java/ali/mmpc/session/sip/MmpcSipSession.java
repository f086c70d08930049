/*
 * Declares a SIP session that is set up with account info, a callback and a second session, and
 * that can be set up again.
 */
package ali.mmpc.session.sip;

import ali.mmpc.session.ISession;
import ali.mmpc.session.SessionCallback;

public interface MmpcSipSession extends ISession {
    public void init(MmpcSipInfo sipInfo, SessionCallback sessionCallback, ISession otherSession);

    public void reInit();

}
