package color;

import android.graphics.Color;

/**
 * The shared 217-colour table of the colour bar and the honeycomb palette: white in the centre,
 * then eight rings of 6 * ring cells going round the hue circle, more saturated ring by ring.
 */
public final class ColorUtil {
    public static final int[] palette = new int[217];

    static {
        palette[0] = Color.WHITE;
        int index = 1;
        for (int ring = 1; ring <= 8; ring++) {
            int count = ring * 6;
            for (int k = 0; k < count; k++) {
                palette[index++] = Color.HSVToColor(new float[] {360f * k / count, ring / 8f, 1f - (ring - 1) / 20f});
            }
        }
    }
}
