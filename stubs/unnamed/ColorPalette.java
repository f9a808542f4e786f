// Stand-in for the colour picker library's palette (the library is not served here).
package unnamed;

import android.graphics.Color;

public class ColorPalette {
    public enum ColorPaletteType {
        FLOWER
    }

    /** A FLOWER palette: density colours of full saturation and value, at evenly spaced hues. */
    static int[] colors(ColorPaletteType type, int density) {
        int[] colors = new int[density];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
        return colors;
    }
}
