/*
 * Holds the two outputs of building a post request: the target URL and the map of data to post,
 * each set and read through plain accessors.
 */
package com.alibaba.motu.crashreporter.utrestapi;

import java.util.Map;

public class UTReqDataBuildResult {
    String              mPostUrl;

    Map<String, Object> postReqData;

    public void setReqUrl(String aUrl) {
        this.mPostUrl = aUrl;
    }

    public String getReqUrl() {
        return mPostUrl;
    }

    public void setPostReqData(Map<String, Object> postReqData) {
        this.postReqData = postReqData;
    }

    public Map<String, Object> getPostReqData() {
        return postReqData;
    }

}
