/*
 * Lists the PNG files in the creations folder as a grid of decoded images. The list is rebuilt in
 * onResume, so a certificate saved in EditActivity appears when the user comes back to this
 * screen; the anonymous adapter reads the shared list directly and is told to refresh after each
 * rebuild.
 */
package prisanex.newcertificatemaker.activities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import prisanex.newcertificatemaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the saved certificates: the PNG files in the creations folder.
 */
public class MyCreationActivity extends AppCompatActivity {
    private GridView creationGrid;
    private final ArrayList<File> creationFiles = new ArrayList<>();

    /** The one folder the editor saves into and this screen lists. */
    public static File getCreationsFolder(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Certificates");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        setTitle(R.string.my_creations);

        this.creationGrid = (GridView) findViewById(R.id.gv_creations);
        this.creationGrid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return creationFiles.size();
            }

            public Object getItem(int position) {
                return creationFiles.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the ImageView the grid hands back for recycling, or makes a new one.
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MyCreationActivity.this);
                // Each cell is 120dp high; on a screen with density 2.0 that is 240 pixels.
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (120 * getResources().getDisplayMetrics().density)));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The file is decoded in full on each bind; nothing caches the bitmap.
                imageView.setImageBitmap(BitmapFactory.decodeFile(creationFiles.get(position).getAbsolutePath()));
                return imageView;
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the first showing loads the list as well.
        loadCreations();
    }

    private void loadCreations() {
        this.creationFiles.clear();
        // listFiles gives null while the folder does not exist yet, as before the first save; the
        // grid is then empty.
        File[] files = getCreationsFolder(this).listFiles();
        if (files != null) {
            // Sorted by path; for the editor's certificate_<millis>.png names of equal length,
            // that puts the oldest first.
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(".png")) {
                    this.creationFiles.add(file);
                }
            }
        }
        ((BaseAdapter) this.creationGrid.getAdapter()).notifyDataSetChanged();
    }
}
