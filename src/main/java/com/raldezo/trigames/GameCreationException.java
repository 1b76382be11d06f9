/*
 * A Throwable subclass, not an Exception, whose getMessage returns the stored string.
 */
package com.raldezo.trigames;

public class GameCreationException extends Throwable {
	private String msg;
	public GameCreationException(String msg) {
		this.msg = msg;
	}
	@Override
	public String getMessage() {
		return msg;
	}
}
