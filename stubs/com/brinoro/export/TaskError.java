// Stand-in for the uploader SDK's TaskError: why a task failed (no member of it is used here).
package com.brinoro.export;

public class TaskError {
}
