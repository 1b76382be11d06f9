package com.raldezo.trigames;

/**
 * This enum is used to describe what limit is being set on how long the game can last.
 */
public enum LimitType
{
	/**
	 * A game ends either on elapsed time or on points reached.
	 */
	TIME, POINTS
}
