// Stand-in for the server API's RGB colour.
package org.bukkit;

public final class Color {
	public static final Color RED = fromRGB(255, 0, 0);
	public static final Color BLUE = fromRGB(0, 0, 255);

	private final int red, green, blue;

	private Color(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public static Color fromRGB(int red, int green, int blue) {
		if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) {
			throw new IllegalArgumentException("Colour values must lie in 0-255: " + red + ", " + green + ", " + blue);
		}
		return new Color(red, green, blue);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Color && ((Color) o).red == red && ((Color) o).green == green && ((Color) o).blue == blue;
	}

	@Override
	public int hashCode() {
		return (red << 16) | (green << 8) | blue;
	}

	@Override
	public String toString() {
		return "Color(" + red + "," + green + "," + blue + ")";
	}
}
