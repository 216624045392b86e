package watchface.util;

import android.graphics.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Reads "#RRGGBB" followed by the opacity in percent: "#00000068%" is black at 68 percent.
     */
    public static int parseColor(String color) {
        int rgb = Color.parseColor(color.substring(0, 7));
        float percent = Float.parseFloat(color.substring(7, color.length() - 1));
        // "#00000068%": 68 * 255 / 100 = 173.4, rounded to 173 (0xAD), giving 0xAD000000.
        return (Math.round(percent * 255 / 100) << 24) | (rgb & 0xFFFFFF);
    }
}
