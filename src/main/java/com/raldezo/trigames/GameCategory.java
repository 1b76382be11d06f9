/*
 * Declares three fixed category constants and nothing else.
 */
package com.raldezo.trigames;

public enum GameCategory {
	NORMAL_PVP,
	MAGIC,
	GUNS,
}
