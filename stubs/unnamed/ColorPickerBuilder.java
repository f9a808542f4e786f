// Stand-in for the colour picker library's dialog builder (the library is not served here): a
// small working picker, a row of swatches (the palette, then the initial colour); a tap selects a
// swatch, the positive button hands on the selection.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

/**
 * Builds a dialog whose view is a six-column grid of swatches: density evenly spaced hues from
 * ColorPalette, then the initial colour. A tap stores that swatch's colour in selectedColor, dims
 * every swatch to 0.4 alpha, restores the tapped one and tells the selection listener; the
 * positive button hands the stored colour, the initial one if nothing was tapped, and all colours
 * to the ok listener.
 */
public class ColorPickerBuilder {
    private final Context context;
    private String title;
    private int initialColor;
    private ColorPalette.ColorPaletteType paletteType = ColorPalette.ColorPaletteType.FLOWER;
    private int density = 10;
    private ColorSelectedListener selectedListener;
    private String positiveText;
    private ColorOkListener okListener;
    private String negativeText;
    private DialogInterface.OnClickListener cancelListener;
    private int selectedColor;

    private ColorPickerBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerBuilder create(Context context) {
        return new ColorPickerBuilder(context);
    }

    public ColorPickerBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerBuilder setInitialColor(int color) {
        this.initialColor = color;
        return this;
    }

    public ColorPickerBuilder setPaletteType(ColorPalette.ColorPaletteType type) {
        this.paletteType = type;
        return this;
    }

    public ColorPickerBuilder setDensity(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerBuilder setOnColorSelectedListener(ColorSelectedListener listener) {
        this.selectedListener = listener;
        return this;
    }

    public ColorPickerBuilder setPositiveButton(String text, ColorOkListener listener) {
        this.positiveText = text;
        this.okListener = listener;
        return this;
    }

    public ColorPickerBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.cancelListener = listener;
        return this;
    }

    public AlertDialog build() {
        int[] palette = ColorPalette.colors(this.paletteType, this.density);
        final Integer[] allColors = new Integer[palette.length + 1];
        final GridLayout swatches = new GridLayout(this.context);
        swatches.setColumnCount(6);
        swatches.setBackgroundColor(Color.GRAY);
        int size = (int) (40 * this.context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < allColors.length; i++) {
            final int color = i < palette.length ? palette[i] : this.initialColor;
            allColors[i] = color;
            View swatch = new View(this.context);
            swatch.setBackgroundColor(color);
            swatch.setContentDescription(String.format("#%08X", color));
            swatch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ColorPickerBuilder.this.selectedColor = color;
                    for (int j = 0; j < swatches.getChildCount(); j++) {
                        swatches.getChildAt(j).setAlpha(0.4f);
                    }
                    view.setAlpha(1f);
                    if (ColorPickerBuilder.this.selectedListener != null) {
                        ColorPickerBuilder.this.selectedListener.onColorSelected(color);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(4, 4, 4, 4);
            swatches.addView(swatch, params);
        }
        this.selectedColor = this.initialColor;
        return new AlertDialog.Builder(this.context)
                .setTitle(this.title)
                .setView(swatches)
                .setPositiveButton(this.positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (ColorPickerBuilder.this.okListener != null) {
                            ColorPickerBuilder.this.okListener.onClick(dialog, ColorPickerBuilder.this.selectedColor, allColors);
                        }
                    }
                })
                .setNegativeButton(this.negativeText, this.cancelListener)
                .create();
    }
}
