// Stand-in for the uploader SDK's ConnectionTarget: the address and port a request goes to.
package com.brinoro.implement.connection;

public class ConnectionTarget {
    public String address;
    public int port;
}
