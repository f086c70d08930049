/*
 * Holds the settings a client session is started with, and a builder that produces them.
 * AppInfoBulider collects values through void setters, starting from defaults for the addresses,
 * QoS, client type and flags. Its build() rejects missing required values and then copies every
 * builder field into a new AppInfo whose fields are public and stay mutable. mmpAppType is never
 * set directly; build derives it from the chosen ConferenceClientType. toString lists every field
 * by reflection for logging.
 */
package ali.mmpc.session;

import ali.mmpc.interfaces.ConferenceClientType;
import ali.mmpc.session.p2p.PsCallback;
import ali.mmpc.util.StringUtils;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Plain data holder: nothing checks fields assigned directly, so only instances returned by build
 * are known to have passed the builder's checks.
 */
public class AppInfo {
    public String selfId;
    public String mmpAppType;
    public String token1;
    public String token2;
    public String uuid;
    public String osVersion;
    public String appVersion;
    public String rtmpAppType;
    public int rtmpAuthType;
    public String rtmpAddress;
    public String gkAddress;
    public int rtmpQos;
    /**
     * Copied by reference from the builder without a null check, so it is null when setPsCallback
     * was never called.
     */
    public PsCallback psCallback;
    public boolean isAvEngineLibDelayLoad = false;
    public boolean isServerInTestEnv = false;

    public String getMmpAppType() {
        return mmpAppType;
    }

    @Override
    public String toString() {
        // Reflection prints each declared field name and value on its own line, so fields added
        // later appear without changing this method.
        return ToStringBuilder.reflectionToString(this,
                ToStringStyle.MULTI_LINE_STYLE);
    }

    /**
     * Setters return void, so calls cannot be chained, and a later call overwrites an earlier one.
     * build can run repeatedly, and each call snapshots the current values into a separate
     * AppInfo.
     */
    public static class AppInfoBulider {
        private String selfId;
        private PsCallback psCallback;
        /**
         * Stays UnKnown unless setConferenceClientType is called, so mmpAppType then becomes
         * UnKnown's prefix. Passing null here makes build throw NullPointerException at getPrefix.
         */
        private ConferenceClientType conferenceClientType = ConferenceClientType.UnKnown;
        private String token1;
        private String token2;
        private String rtmpAppType;
        private int rtmpAuthType;
        /**
         * Public like rtmpQos, so callers can assign it directly as well as through the setter.
         * The default is used when neither is done.
         */
        public String rtmpAddress = "stream.relay.example";
        private String gkAddress = "gatekeeper.relay.example";
        public int rtmpQos = 0;
        private String uuid;
        private String appVersion;
        private String osVersion;
        private boolean isAvEngineLibDelayLoad = false;
        private boolean isServerInTestEnv = false;

        public void setRtmpQos(int rtmpQos) {
            this.rtmpQos = rtmpQos;
        }

        public void setRtmpAddress(String rtmpAddress) {
            this.rtmpAddress = rtmpAddress;
        }

        public boolean isAvEngineLibDelayLoad() {
            return isAvEngineLibDelayLoad;
        }

        public void setAvEngineLibDelayLoad(boolean isAvEngineLibDelayLoad) {
            this.isAvEngineLibDelayLoad = isAvEngineLibDelayLoad;
        }

        public void setPsCallback(PsCallback pushServiceCallback) {
            psCallback = pushServiceCallback;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        /**
         * Despite the setter's name, the value lands in rtmpAuthType.
         */
        public void setAuthAppType(int rtmpAuthType) {
            this.rtmpAuthType = rtmpAuthType;
        }

        public void setRtmpAppType(String rtmpAppType) {
            this.rtmpAppType = rtmpAppType;
        }

        public void setSelfId(String selfId) {
            this.selfId = selfId;
        }

        public void setConferenceClientType(ConferenceClientType clientType) {
            conferenceClientType = clientType;
        }

        public void setToken1(String token1) {
            this.token1 = token1;
        }

        public void setToken2(String token2) {
            this.token2 = token2;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setServerInTestEnv(boolean isServerInTestEnv) {
            this.isServerInTestEnv = isServerInTestEnv;
        }

        public void setGkAddress(String gkAddress) {
            this.gkAddress = gkAddress;
        }

        /**
         * Checks run in this order and the first failure throws. For example, if both selfId and
         * token1 fail StringUtils.isBlank, the message is "self id is blank". uuid, osVersion,
         * appVersion and psCallback are not checked.
         */
        public AppInfo build() {
            if (StringUtils.isBlank(selfId)) {
                throw new IllegalArgumentException("self id is blank");
            }
            if (StringUtils.isBlank(token1)) {
                throw new IllegalArgumentException("token1 is blank");
            }
            if (StringUtils.isBlank(token2)) {
                throw new IllegalArgumentException("token2 is blank");
            }
            if (StringUtils.isBlank(rtmpAppType)) {
                throw new IllegalArgumentException("rtmpAppType is blank");
            }
            // rtmpAuthType starts at 0, so only an explicitly set negative value fails here.
            if (rtmpAuthType < 0) {
                throw new IllegalArgumentException("rtmpAuthType is not set");
            }

            AppInfo appInfo = new AppInfo();
            appInfo.selfId = selfId;
            // Derived from the client type rather than set by a setter.
            appInfo.mmpAppType = conferenceClientType.getPrefix();
            appInfo.token1 = token1;
            appInfo.token2 = token2;
            appInfo.uuid = uuid;
            appInfo.osVersion = osVersion;
            appInfo.appVersion = appVersion;
            appInfo.rtmpAppType = rtmpAppType;
            appInfo.rtmpAuthType = rtmpAuthType;
            appInfo.rtmpAddress = rtmpAddress;
            appInfo.rtmpQos = rtmpQos;
            appInfo.gkAddress = gkAddress;
            appInfo.psCallback = psCallback;
            appInfo.isAvEngineLibDelayLoad = isAvEngineLibDelayLoad;
            appInfo.isServerInTestEnv = isServerInTestEnv;
            return appInfo;
        }
    }

}
