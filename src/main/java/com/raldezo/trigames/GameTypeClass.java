/*
 * Lists the game implementation classes in the same order as the GameType constants are declared,
 * from FREE_FOR_ALL to KILL_CONFIRMED. A new array is built on each call, so callers may change it
 * freely. Adding a game type means adding its class here at the matching position.
 */
package com.raldezo.trigames;

import com.raldezo.trigames.games.CaptureTheFlag1Game;
import com.raldezo.trigames.games.CaptureTheFlag2Game;
import com.raldezo.trigames.games.FreeForAllGame;
import com.raldezo.trigames.games.HideAndKillGame;
import com.raldezo.trigames.games.KillConfirmedGame;
import com.raldezo.trigames.games.KingOfTheHillGame;
import com.raldezo.trigames.games.MagicFreeForAllGame;
import com.raldezo.trigames.games.MagicTeamDeathmatchGame;
import com.raldezo.trigames.games.ShootoutGame;
import com.raldezo.trigames.games.TeamDeathmatchGame;
import com.raldezo.trigames.games.TeamShootoutGame;

/**
 * This class maintains the list of Classes that correspond with each GameType.
 */
public class GameTypeClass
{
	protected static Class[] values()
	{
		return new Class[]{
				FreeForAllGame.class, 
				TeamDeathmatchGame.class, 
				CaptureTheFlag1Game.class,
				CaptureTheFlag2Game.class, 
				KingOfTheHillGame.class, 
				HideAndKillGame.class, 
				MagicFreeForAllGame.class, 
				MagicTeamDeathmatchGame.class, 
				ShootoutGame.class, 
				TeamShootoutGame.class, 
				KillConfirmedGame.class};
	}
}
