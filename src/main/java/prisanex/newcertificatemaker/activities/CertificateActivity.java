/*
 * Lists the template files of the assets' certificates folder in a grid and, on a tap, decodes the
 * chosen asset into a bitmap that it hands to the editor through Splashactivity's static field
 * before starting EditActivity. loadCertificates has to run before the adapter is made, because
 * the adapter is given the path list it fills.
 */
package prisanex.newcertificatemaker.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import prisanex.newcertificatemaker.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.StickerAdapter;

/**
 * Shows the certificate templates from assets; a tap opens the chosen one in the editor.
 */
public class CertificateActivity extends AppCompatActivity {
    private static final String TEMPLATES_FOLDER = "certificates";

    private GridView certificateGrid;
    private ArrayList<String> certificatePaths;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);
        setTitle(R.string.choose_template);

        loadCertificates(TEMPLATES_FOLDER);
        this.certificateGrid = (GridView) findViewById(R.id.gv_certificates);
        this.certificateGrid.setAdapter(new StickerAdapter(this.certificatePaths, this));
        this.certificateGrid.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                // Paths have the form "certificates/name", which is what AssetManager.open takes;
                // the stream is closed once decoding ends.
                try (InputStream in = getAssets().open(certificatePaths.get(position))) {
                    // Set before the editor starts, because EditActivity copies this bitmap in its
                    // onCreate.
                    Splashactivity.cretedbitmap = BitmapFactory.decodeStream(in);
                    startActivity(new Intent(CertificateActivity.this, EditActivity.class));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadCertificates(String folderPath) {
        this.certificatePaths = new ArrayList<>();
        try {
            // An empty folder leaves the list empty and the grid blank; a read failure is only
            // printed, with the same result.
            String[] files = getAssets().list(folderPath);
            if (files != null) {
                for (String name : files) {
                    this.certificatePaths.add(folderPath + "/" + name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
