/*
 * Kinds of chat app, each with a numeric id; BACK_CHAT has id 1.
 */
package com.yunos.videochat.base.conference;

public enum ChatAppInfo {
    BACK_CHAT(0x1);
    
    private int id;
    
    private ChatAppInfo(int id) {
        this.id = id;
    }
    
    public int getId() {
        return this.id;
    }
    
}
