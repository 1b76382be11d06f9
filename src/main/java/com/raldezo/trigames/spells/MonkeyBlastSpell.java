/*
 * Fires ten golden carrots, one every 2 ticks, from one block above the caster's feet along the
 * caster's view with slight random spread. Each carrot gets two tasks: a per-tick scan that hurts
 * the first qualifying entity within 1.5 blocks and then removes the carrot, and a 3-second timer
 * that bursts a firework and removes the carrot if it is still there.
 */
package com.raldezo.trigames.spells;

import com.raldezo.trigames.FireworkInitializer;
import com.raldezo.trigames.GameManager;
import com.raldezo.trigames.GamePlayer;
import com.raldezo.trigames.Spell;

import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class MonkeyBlastSpell extends Spell {

	public MonkeyBlastSpell( String name, Double damage, Integer mana, Double delay ) {
		super( name, damage, mana, delay );
	}

	public String cast( GamePlayer gamePlayer ) {
		Location loc = gamePlayer.getPlayer().getLocation();
		// The spawn point is fixed at cast time, so every later carrot starts here even if the
		// caster has moved.
		loc.setY( loc.getY() + 1 );

		for ( int i = 0; i < 10; i++ ) {

			// Each axis adds jitter of (random - 0.5) / 8, within [-0.0625, 0.0625); for example,
			// a direction x of 0.5 with random 0.9 gives 0.55, launched at 4 × 0.55 = 2.2.
			final double x = gamePlayer.getPlayer().getLocation().getDirection().getX() + ( -0.5 + Math.random() ) / 8;
			final double y = gamePlayer.getPlayer().getLocation().getDirection().getY() + ( -0.5 + Math.random() ) / 8;
			final double z = gamePlayer.getPlayer().getLocation().getDirection().getZ() + ( -0.5 + Math.random() ) / 8;

			// A delay of 2 * i ticks staggers the ten launches at ticks 0, 2, ..., 18.
			new BukkitRunnable() {
				public void run() {
					final Item item = gamePlayer.getPlayer().getWorld().dropItem( loc, new ItemStack( Material.GOLDEN_CARROT ) );
					item.setVelocity( new Vector( 4 * x, 4 * y, 4 * z ) );
					item.setPickupDelay( Integer.MAX_VALUE );

					// After 60 ticks, a carrot that hit nothing bursts into a random-colour star
					// firework and is removed; a carrot that already hit is no longer valid and is
					// skipped.
					new BukkitRunnable() {
						public void run() {
							if ( item.isValid() ) {

								FireworkInitializer.fireworkMaker( item, (int) ( Math.random() * 255 ), (int) ( Math.random() * 255 ), (int) ( Math.random() * 255 ), (int) ( Math.random() * 255 ), (int) ( Math.random() * 255 ), (int) ( Math.random() * 255 ), FireworkEffect.Type.STAR, false, false );

								item.remove();
							}

						}
					}.runTaskLater( plugin, 1L * 20 * 3 );

					new BukkitRunnable() {
						private int count = 0;

						public void run() {
							count++;
							// The carrot is gone by tick 61, so the scan ends there.
							if ( count > 60 ) {
								cancel();
								return;
							}
							for ( Entity entity : item.getNearbyEntities( 1.5, 1.5, 1.5 ) ) {

								// Skips the caster, anything shouldAffect rejects, and anything
								// outside the caster's game zone; if the caster is in no game,
								// every entity is skipped.
								if ( entity.equals( gamePlayer.getPlayer() ) || !shouldAffect( entity, gamePlayer.getPlayer(), true ) || GameManager.getGamePlayerIsIn( gamePlayer ) == null || !GameManager.getGamePlayerIsIn( gamePlayer ).getZone().isInsideZone( entity.getLocation() ) ) {
									continue;
								}

								// Math.random() * 30 is below 1 only when random < 1/30, so about
								// 29 of 30 hits take this plain branch and 1 in 30 take the
								// explosive one.
								if ( Math.random() * 30 >= 1 ) {

									// On the plain branch only players in the caster's own game
									// are hurt, first through playerDamageEvent and then directly
									// if no kill is reported; other entities take nothing.
									if ( ( entity != null ) && ( entity.getType() == EntityType.PLAYER ) ) {

										if ( ( GameManager.getGamePlayerIsIn( (Player) entity ) != null ) && ( GameManager.getGamePlayerIsIn( (Player) entity ) == GameManager.getGamePlayerIsIn( gamePlayer ) ) ) {

											boolean killed = GameManager.getGamePlayerIsIn( gamePlayer ).playerDamageEvent( GameManager.getGamePlayerIsIn( (Player) entity ).getGamePlayer( (Player) entity ), gamePlayer, getDamage(), MonkeyBlastSpell.this );
											if ( !killed ) {
												((Player) entity).damage( getDamage() );
											}
										}

									}

								} else {

									Location entityLocation = entity.getLocation();

									FireworkInitializer.fireworkMaker( item, (int) ( Math.random() * 255 ), (int) ( Math.random() * 255 ), (int) ( Math.random() * 255 ), (int) ( Math.random() * 255 ), (int) ( Math.random() * 255 ), (int) ( Math.random() * 255 ), FireworkEffect.Type.STAR, false, false );

									entity.getWorld().createExplosion( entityLocation.getX(), entityLocation.getY(), entityLocation.getZ(), 0.0F, false, false );

									if ( ( entity != null ) && ( entity.getType() == EntityType.PLAYER ) ) {

										if ( ( GameManager.getGamePlayerIsIn( (Player) entity ) != null ) && ( GameManager.getGamePlayerIsIn( (Player) entity ) == GameManager.getGamePlayerIsIn( gamePlayer ) ) ) {

											boolean killed = GameManager.getGamePlayerIsIn( gamePlayer ).playerDamageEvent( GameManager.getGamePlayerIsIn( (Player) entity ).getGamePlayer( (Player) entity ), gamePlayer, getDamage(), MonkeyBlastSpell.this );
											if ( !killed ) {
												((Player) entity).damage( getDamage() * 2 );
											}
										}

									} else if ( ( entity != null ) && ( entity.getType() != EntityType.PLAYER ) ) {

										((Damageable) entity).damage( getDamage() );
									}

									// Picks a colour code from 0 to 14, and the replace chain
									// turns codes 10-14 into letter codes; for example, 12 turns
									// "§12§l" into "§6§l".
									gamePlayer.getPlayer().sendMessage( ( "§" + (int) ( Math.random() * 15 ) + "§l" + "Monkey Blast!" ).replace( "§10", "§4" ).replace( "§11", "§c" ).replace( "§12", "§6" ).replace( "§13", "§2" ).replace( "§14", "§5" ).replace( "§15", "§a" ) );
								}

								// Either branch removes the carrot, so the 3-second task then
								// finds it invalid and skips its firework.
								item.remove();

								cancel();
								break;
							}
						}
					}.runTaskTimer( plugin, 1L, 1L ); // 20 ticks = 1 second.

				}
			}.runTaskLater( plugin, 2 * i );

		}
		// Returns an empty message at once; all effects happen later in the scheduled tasks.
		return "";
	}

}
