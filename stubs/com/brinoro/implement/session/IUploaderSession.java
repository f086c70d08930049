// Stand-in for the uploader SDK's IUploaderSession: the connection session an action runs on (no member of it is used here).
package com.brinoro.implement.session;

public interface IUploaderSession {
}
