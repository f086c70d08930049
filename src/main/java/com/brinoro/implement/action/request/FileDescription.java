package com.brinoro.implement.action.request;

import java.io.File;
import java.util.Map;

/**
 * Describes one file to upload; name, id, bizType, size and md5 form the signed declare body.
 */
public class FileDescription {
    public String fileName;
    public String fileId;
    public String fileType;
    public String bizType;
    public File file; // base on single file or file-path.
    public String filePath; // base on single file or file-path.
    public long fileSize;
    public long prepareTime;
    public long lastModified;
    public String md5;
    public Map<String, String> metaInfo;
}
