// Stand-in for the colour picker library's selection callback (the library is not served here).
package unnamed;

public interface ColorSelectedListener {
    void onColorSelected(int color);
}
