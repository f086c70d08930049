/*
 * Carries the data for one request: a file with its last-modified time, an offset and length,
 * headers, and two byte arrays, bytes and tail, each set once in the constructor.
 */
package com.brinoro.implement.action;

import java.io.File;
import java.util.Map;

public class RequestContent {
    public final File file;
    public final long lastModified;
    public final long offset;
    public final long length;
    public final Map<String, String> header;
    public final byte[] bytes;
    public final byte[] tail;

    /**
     * Arguments are stored as given, not copied.
     */
    public RequestContent(File file, long lastModified, long offset, long length,
                          Map<String, String> header, byte[] bytes, byte[] tail) {
        this.file = file;
        this.lastModified = lastModified;
        this.offset = offset;
        this.length = length;
        this.header = header;
        this.bytes = bytes;
        this.tail = tail;
    }
}
