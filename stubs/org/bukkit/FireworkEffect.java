// Stand-in for the server API's firework effect and its builder.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {
	public enum Type {
		BALL, BALL_LARGE, STAR, BURST, CREEPER
	}

	private final boolean flicker, trail;
	private final List<Color> colors, fadeColors;
	private final Type type;

	private FireworkEffect(Builder b) {
		flicker = b.flicker;
		trail = b.trail;
		colors = b.colors;
		fadeColors = b.fadeColors;
		type = b.type;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public String toString() {
		return type + (flicker ? " flicker" : "") + (trail ? " trail" : "") + " " + colors + " fading to " + fadeColors;
	}

	public static final class Builder {
		private boolean flicker, trail;
		private final List<Color> colors = new ArrayList<Color>(), fadeColors = new ArrayList<Color>();
		private Type type = Type.BALL;

		public Builder flicker(boolean flicker) {
			this.flicker = flicker;
			return this;
		}

		public Builder trail(boolean trail) {
			this.trail = trail;
			return this;
		}

		public Builder withColor(Color color) {
			// A null colour is kept here; the server API's builder rejects it.
			colors.add(color);
			return this;
		}

		public Builder withFade(Color color) {
			fadeColors.add(color);
			return this;
		}

		public Builder with(Type type) {
			this.type = type;
			return this;
		}

		public FireworkEffect build() {
			if (colors.isEmpty()) {
				throw new IllegalStateException("A firework effect needs at least one colour");
			}
			return new FireworkEffect(this);
		}
	}
}
