/*
 * A mutable pair of a string key and a byte-array value; the value is set with setValue and read
 * back with getData.
 */
package com.alibaba.motu.crashreporter.utrestapi;

public class UTRestPostKVPair {
    String mKey;
    byte[] mValue;
    public void setKey(String aKey){
        mKey = aKey;
    }
    public String getKey(){
        return mKey;
    }
    
    public void setValue(byte[] aData){
        mValue = aData;
    }
    public byte[] getData(){
        return mValue;
    }
}
