// Stand-in for the colour picker library's positive-button callback (the library is not served
// here): the selected colour and the palette's colours.
package unnamed;

import android.content.DialogInterface;

public interface ColorOkListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
