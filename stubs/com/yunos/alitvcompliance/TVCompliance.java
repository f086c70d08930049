package com.yunos.alitvcompliance;

import com.yunos.alitvcompliance.types.RetData;

/**
 * Stand-in for YunOS TV compliance (com.yunos.alitvcompliance), which maps a service domain to the one a
 * licensed TV box must use. Here every domain is already the compliant one: the answer is the domain given.
 */
public class TVCompliance {

    public static RetData getComplianceDomain(String domain) {
        return new RetData(RetData.CODE_OK, domain);
    }
}
