/*
 * Checked exception whose text lives in its own field, returned by getMessage.
 */
package com.raldezo.trigames;

public class GunException extends Exception
{
	private static final long serialVersionUID = 1L;
	String message = "";
	
	public GunException(String message)
	{
		super();
		this.message = message;
	}
	
	@Override
	public String getMessage() 
	{ 
		return message;
	}
}
