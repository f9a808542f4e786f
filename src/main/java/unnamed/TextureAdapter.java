package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shows the texture asset images in list order, as the text tool's texture strip.
 */
public class TextureAdapter extends StickerAdapter {
    /**
     * This adds nothing to StickerAdapter. The texture strip only gets its own type.
     */
    public TextureAdapter(ArrayList<String> assetPaths, Context context) {
        super(assetPaths, context);
    }
}
