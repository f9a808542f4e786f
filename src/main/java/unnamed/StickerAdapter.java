/*
 * Supplies one square ImageView per asset path to a list or grid. getCount and getItem read the
 * shared path list, getItemId is just the position, and getView decodes the asset at that position
 * into a view, reusing the recycled view when it is already an ImageView.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows asset images, one per "folder/name" path, in list order.
 */
public class StickerAdapter extends BaseAdapter {
    private final ArrayList<String> assetPaths;
    private final Context context;

    public StickerAdapter(ArrayList<String> assetPaths, Context context) {
        this.assetPaths = assetPaths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.assetPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return this.assetPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(this.context);
        // 72 density-independent pixels converted to physical pixels and truncated; at density 2.0
        // each side is 144 px.
        int size = (int) (72 * this.context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The asset is opened and decoded on every call, even for a reused view; on an IOException
        // only the stack trace is printed and setImageBitmap is not called, so a reused view keeps
        // its previous image.
        try (InputStream in = this.context.getAssets().open(this.assetPaths.get(position))) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageView;
    }
}
