package com.raldezo.trigames;

/**
 * This enum is used to keep track of a Game's current status.
 */
public enum GameStatus
{
	/**
	 * Runs in this order: waiting, then the countdown, then play.
	 */
	WAITING, IN_PROGRESS_COUNTDOWN, IN_PROGRESS_GAMEPLAY
}
