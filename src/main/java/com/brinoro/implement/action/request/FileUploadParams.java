/*
 * Holds where and how one file is uploaded: path, token, host, port and encrypt flag, all fixed at
 * construction.
 */
package com.brinoro.implement.action.request;

public class FileUploadParams {
    public final String path;
    public final String token;
    public final String host;
    public final int port;
    public final boolean encrypt;

    public FileUploadParams(String path, String token, String host, int port, boolean encrypt) {
        this.path = path;
        this.token = token;
        this.host = host;
        this.port = port;
        this.encrypt = encrypt;
    }
}
