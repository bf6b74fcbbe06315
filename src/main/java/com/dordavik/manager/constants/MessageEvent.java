/*
 * Pairs a message string with a flag string in public fields that any caller can set.
 */
package com.dordavik.manager.constants;

public class MessageEvent {
	public String postMsg;
	public String postFlag;
	
	public MessageEvent() {

	}
	
	public MessageEvent(String postMsg, String postFlag) {
		this.postMsg = postMsg;
		this.postFlag = postFlag;
	}
}
