// Stand-in for the uploader SDK's UrlConnectionTarget: a target reached by URL, with the host name it is sent for.
package com.brinoro.implement.connection.recycler;

import com.brinoro.implement.connection.ConnectionTarget;

public class UrlConnectionTarget extends ConnectionTarget {
    public final String url;
    public final String host;

    public UrlConnectionTarget(String url, String host) {
        this.url = url;
        this.host = host;
    }
}
