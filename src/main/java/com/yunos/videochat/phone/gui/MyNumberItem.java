/*
 * Call-log item subtype that adds one int number field with a getter and setter.
 */
package com.yunos.videochat.phone.gui;

public class MyNumberItem extends AbstractCallLogItem{
	
	private int myNumber;

	public int getMyNumber() {
		return myNumber;
	}

	public void setMyNumber(int myNumber) {
		this.myNumber = myNumber;
	}

}
