/*
 * Checked throwable whose getMessage returns the text given at construction.
 */
package com.raldezo.trigames;

public class ZoneCreationException extends Throwable{

	private String msg = "";
	
	public ZoneCreationException(String msg) {
		this.msg = msg;
	}
	
	public String getMessage() {
		return msg;
	}
	
}
