/*
 * Reply envelope parsed by Gson; callers accept data only when status is 200.
 */
package com.yunos.videochat.number.businessdata;

public class Result<T> {
    public int status;
    public T data;
    public String message;
}
