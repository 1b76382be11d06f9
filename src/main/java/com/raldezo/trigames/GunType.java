/*
 * Kinds of gun, as seven constants in declaration order.
 */
package com.raldezo.trigames;

public enum GunType
{
	Handgun, Shotgun, SMG, Rifle, Sniper, Grenade, Launcher
}
