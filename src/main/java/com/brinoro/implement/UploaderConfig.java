/*
 * Holds the uploader's runtime environment, delegating most IUploaderEnvironment queries to an
 * injected environment with fixed fallbacks when none is set. set() also installs the statistics
 * and log sinks from the same dependency. It chooses the API host per environment (online,
 * prepared, daily) from a static table of domain, default IP and dynamically updated IPs. It also
 * keeps a server-to-local clock offset in seconds, used to correct timestamps.
 */
package com.brinoro.implement;

import android.content.Context;
import android.text.TextUtils;

import com.brinoro.export.IUploaderDependency;
import com.brinoro.export.IUploaderEnvironment;

import java.util.List;

public class UploaderConfig implements IUploaderEnvironment {

    private IUploaderEnvironment environment;

    private Context applicationContext;

    /**
     * Static, so the offset is shared by every UploaderConfig instance. It is in seconds and
     * starts at 0 until a server time is parsed.
     */
    private static long timestampOffset = 0;

    private static final int FOR_ONLINE = 0;
    private static final int FOR_PREPARED = 1;
    private static final int FOR_DAILY = 2;

    private static final String TAG = "UploaderConfig";

    /**
     * Per-environment host data: a fixed domain, a fixed fallback IP and an optional list of IPs
     * of which only the first is used.
     */
    private static class DnsInfo {
        public final String domain;
        public final String defaultIp;
        private List<String> dynamicIps = null;

        public DnsInfo(final String domain, final String defaultIp) {
            this.domain = domain;
            this.defaultIp = defaultIp;
        }

        public String getDynamicIp() {
            return (dynamicIps == null || dynamicIps.isEmpty()) ? null : dynamicIps.get(0);
        }

        public void updateDynamicIps(final List<String> ips) {
            // A null list never clears existing IPs, and an equal list is ignored. Otherwise the
            // caller's list is stored by reference.
            if (ips != null && !ips.equals(this.dynamicIps)) {
                dynamicIps = ips;
            }
        }
    }

    /**
     * Indexed by the FOR_* constants, so the array size and those values must stay aligned.
     */
    private static final DnsInfo[] API_DNS_INFO = new DnsInfo[3];

    static {
        API_DNS_INFO[FOR_ONLINE] = new DnsInfo("uploader.example", "203.0.113.10");
        API_DNS_INFO[FOR_PREPARED] = new DnsInfo("pre.uploader.example", "203.0.113.20");
        API_DNS_INFO[FOR_DAILY] = new DnsInfo("daily.uploader.example", "203.0.113.30");
    }

    UploaderConfig() {

    }

    /**
     * Calls getApplicationContext on the argument, so a null context throws. A null dependency
     * leaves the environment and both sinks unset, so the getters return their defaults.
     */
    void set(final Context applicationContext, final IUploaderDependency dependency) {
        this.applicationContext = applicationContext.getApplicationContext();
        if (dependency != null) {
            this.environment = dependency.getEnvironment();
            StatisticsTool.set(dependency.getStatistics());
            LogTool.set(dependency.getLog());
        }
    }

    @Override
    public int getEnvironment() {
        // Without an environment the online entry is used.
        return environment != null ? environment.getEnvironment() : FOR_ONLINE;
    }

    @Override
    public String getUtdid() {
        return environment != null ? environment.getUtdid() : null;
    }

    @Override
    public String getAppKey() {
        return environment != null ? environment.getAppKey() : null;
    }

    @Override
    public String getAppVersion() {
        return environment != null ? environment.getAppVersion() : null;
    }

    @Override
    public String getUserId() {
        return environment != null ? environment.getUserId() : null;
    }

    @Override
    public String getDomain() {
        String domain = environment != null ? environment.getDomain() : null;
        // Empty strings are normalised to null so getHost treats them as unset.
        return TextUtils.isEmpty(domain) ? null : domain;
    }

    /**
     * An explicit domain from the environment always wins. Otherwise enableDomain picks the
     * table's domain. When it is false the order is first dynamic IP, then default IP, then
     * domain, so a table entry with no dynamic IPs resolves to its default IP.
     */
    public String getHost(final boolean enableDomain) {
        String host = getDomain();
        if (TextUtils.isEmpty(host)) {
            DnsInfo dnsInfo = getDnsInfo(getEnvironment());
            if (enableDomain) {
                host = dnsInfo.domain;
            } else {
                host = dnsInfo.getDynamicIp();
                if (TextUtils.isEmpty(host)) {
                    host = dnsInfo.defaultIp;
                    host = TextUtils.isEmpty(host) ? dnsInfo.domain : host;
                }
            }
        }
        return host;
    }

    /**
     * Empty or null lists are ignored. Only the entry for the current environment is updated.
     */
    public void updateApiDomainIps(final List<String> ips) {
        if (ips != null && !ips.isEmpty()) {
            DnsInfo dnsInfo = getDnsInfo(getEnvironment());
            dnsInfo.updateDynamicIps(ips);
        }
    }

    /**
     * Unknown environment values fall through to the online entry, so the lookup never returns
     * null.
     */
    private DnsInfo getDnsInfo(final int env) {
        DnsInfo dnsInfo;
        switch (env) {
        case FOR_PREPARED:
            dnsInfo = API_DNS_INFO[FOR_PREPARED];
            break;
        case FOR_DAILY:
            dnsInfo = API_DNS_INFO[FOR_DAILY];
            break;
        case FOR_ONLINE:
        default:
            dnsInfo = API_DNS_INFO[FOR_ONLINE];
        }
        return dnsInfo;
    }

    @Override
    public String signature(String params) {
        // Without an environment the parameters come back unsigned, unchanged.
        return environment != null ? environment.signature(params) : params;
    }

    @Override
    public int putSslTicket(final Context context, final String key, final byte[] value) {
        // -1 signals that no environment is available to store the ticket.
        return environment != null ? environment.putSslTicket(context, key, value) : -1;
    }

    @Override
    public byte[] getSslTicket(final Context context, final String key) {
        return environment != null ? environment.getSslTicket(context, key) : null;
    }

    @Override
    public byte[] decrypt(Context context, String version, byte[] input) {
        return environment != null ? environment.decrypt(context, version, input) : null;
    }

    @Override
    public boolean enableFlowControl() {
        return environment != null ? environment.enableFlowControl() : false;
    }

    public Context getContext() {
        return applicationContext;
    }

    /**
     * Input is server time in seconds. For example, server 1000 against local 990 gives an offset
     * of 10. An empty string or a parse failure keeps the previous offset, and the failure is
     * logged at warn level 8.
     */
    public void computeTimestampOffset(final String timestampOffsetString) {

        if (!TextUtils.isEmpty(timestampOffsetString)) {
            try {
                long localTimestamp = System.currentTimeMillis() / 1000;
                long serverTimestamp = Long.parseLong(timestampOffsetString);
                timestampOffset = serverTimestamp - localTimestamp;
            } catch (Exception e) {
                if (LogTool.isEnabled(8)) {
                    LogTool.print(8, TAG, " computeTimestampOffset error, serverTimeStamp:"
                            + timestampOffsetString, e);
                }
            }
        }
    }

    /**
     * Local seconds plus the stored offset approximates server time.
     */
    public long getCorrectTimeStamp() {
        return System.currentTimeMillis() / 1000 + timestampOffset;

    }
}
