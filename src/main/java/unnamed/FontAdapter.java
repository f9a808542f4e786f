/*
 * Backs a list or grid with one "Abc" sample per asset font path; each item is its path and each
 * id its position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows a sample drawn in each asset font, one per "folder/name" path, in list order.
 */
public class FontAdapter extends BaseAdapter {
    private final ArrayList<String> fontPaths;
    private final Context context;

    public FontAdapter(ArrayList<String> fontPaths, Context context) {
        this.fontPaths = fontPaths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.fontPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return this.fontPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, and every attribute is set again because a reused view
        // still carries its last font.
        TextView sample = convertView instanceof TextView ? (TextView) convertView : new TextView(this.context);
        sample.setText("Abc");
        sample.setTextSize(24);
        sample.setTextColor(Color.BLACK);
        sample.setGravity(Gravity.CENTER);
        // The typeface is read from assets again on each bind, with the path used as the asset
        // name.
        sample.setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.fontPaths.get(position)));
        return sample;
    }
}
