// Stand-in for the uploader SDK's IUploaderTask: a file upload task (no member of it is used here).
package com.brinoro.export;

public interface IUploaderTask {
}
