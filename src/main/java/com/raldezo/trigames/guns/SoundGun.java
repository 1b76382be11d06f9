/*
 * Makes a gun that fires nothing: each shot plays one random sound from the whole Sound enum at
 * the shooter's eyes, shows note particles there, and tells the shooter the sound's name.
 */
package com.raldezo.trigames.guns;

import com.raldezo.trigames.Gun;
import com.raldezo.trigames.GunType;
import com.raldezo.trigames.TriGames;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class SoundGun extends Gun {

	Gun						thisGun		= null;
	
	public SoundGun(String name, GunType gunType, int projectileCount, int maxAmmo, int clipSize, double damage, double accuracy, double fireRate, double reloadTime, double scopeLevel, boolean infiniteAmmo) {
		// The projectileCount, damage and accuracy arguments are ignored and stored as 0, and the
		// copy constructor then copies those zeros.
		super(name, gunType, 0, maxAmmo, clipSize, 0, 0, fireRate, reloadTime, scopeLevel, infiniteAmmo);
		thisGun = this;
	}
	
	public SoundGun(SoundGun gun) {
		super(gun.getName(), gun.getGunType(), gun.getProjectileCount(), gun.getMaxAmmo(), gun.getClipSize(), gun.getDamage(), gun.getAccuracy(), gun.getFireRate(), gun.getReloadTime(), gun.getScopeLevel(), gun.hasInfiniteAmmo());
		thisGun = this;
	}
	
	public String shoot(final Player player) {
		final Location loc = player.getEyeLocation();
		// Play a random sound and tell the player its name
		int randomIndex = (int) (Math.random() * Sound.values().length);
		Sound sound = Sound.values()[randomIndex];
		loc.getWorld().playSound(loc, sound, 10F, 1F);
		TriGames.createParticleEffect("note", loc.getX(), loc.getY(), loc.getZ(), 0.5F, 1.0F, 0.5F, 1.0F, 3);
		// Underscores in the enum name become spaces before properCaps, so CHICKEN_EGG_POP becomes
		// CHICKEN EGG POP first.
		player.sendMessage(TriGames.properCaps(sound.name().replace("_", " ")));
		return "";
	}

	@Override
	public Class<? extends Gun> getSubclass() {
		return getClass();
	}
}
