// Stand-in for the uploader SDK's ITaskResult: the result of a finished task (no member of it is used here).
package com.brinoro.export;

public interface ITaskResult {
}
