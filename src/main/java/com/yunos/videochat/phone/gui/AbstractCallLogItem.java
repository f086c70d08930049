package com.yunos.videochat.phone.gui;

// A row of the call-log list: "my number" or a contact's call logs.
public abstract class AbstractCallLogItem {
}
