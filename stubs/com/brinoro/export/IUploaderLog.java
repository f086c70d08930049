// Stand-in for the uploader SDK's IUploaderLog: the host app's log.
package com.brinoro.export;

public interface IUploaderLog {

    int print(int priority, String module, String message, Throwable throwable);

    boolean isEnabled(int priority);
}
