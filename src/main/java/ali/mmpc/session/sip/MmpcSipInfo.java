/*
 * Holds the SIP account, the server address and the local RTP receive ports for one session.
 * Instances are made only through the nested builder: each setter stores one value, and build()
 * checks them and copies them all into a new object. The builder holds its own copy of every
 * field, so later setter calls do not change an object that was already built.
 */
package ali.mmpc.session.sip;

import ali.mmpc.util.StringUtils;

public class MmpcSipInfo {
    private String userNumber;
    private String userName;
    public String password;
    public int audioRecvRtpPort;
    public int videoRecvRtpPort;
    public String serverIp;
    public int serverPort;

    /**
     * Setters return void, so calls cannot be chained; each value is set in its own statement
     * before build(). A setter that is never called leaves its field null or 0.
     */
    public static class MmpcSipInfoBulider {
        private String userNumber;
        private String userName;
        private String password;
        private int audioRecvRtpPort;
        private int videoRecvRtpPort;
        private String serverIp;
        private int serverPort;

        public MmpcSipInfoBulider() {
        }

        public void setUserNumber(String userNumber) {
            this.userNumber = userNumber;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setAudioRecvRtpPort(int audioRecvRtpPort) {
            this.audioRecvRtpPort = audioRecvRtpPort;
        }

        public void setVideoRecvRtpPort(int videoRecvRtpPort) {
            this.videoRecvRtpPort = videoRecvRtpPort;
        }

        public void setServerIp(String serverIp) {
            this.serverIp = serverIp;
        }

        public void setServerPort(int serverPort) {
            this.serverPort = serverPort;
        }

        /**
         * Checks run in order: userName, then serverIp, then serverPort. If both strings are
         * blank, only the userName error is thrown. A port of 0 passes, and userNumber, password
         * and both RTP ports are never checked, so they may be null or 0.
         */
        public MmpcSipInfo build() {
            if (StringUtils.isBlank(userName)) {
                throw new IllegalArgumentException("userName is blank");
            }
            if (StringUtils.isBlank(serverIp)) {
                throw new IllegalArgumentException("serverIp is blank");
            }
            if (serverPort < 0) {
                throw new IllegalArgumentException("serverPort is smaller than 0");
            }
            MmpcSipInfo sipInfo = new MmpcSipInfo();
            sipInfo.userNumber = userNumber;
            sipInfo.userName = userName;
            sipInfo.password = password;
            sipInfo.audioRecvRtpPort = audioRecvRtpPort;
            sipInfo.videoRecvRtpPort = videoRecvRtpPort;
            sipInfo.serverIp = serverIp;
            sipInfo.serverPort = serverPort;
            return sipInfo;
        }

    }
}
