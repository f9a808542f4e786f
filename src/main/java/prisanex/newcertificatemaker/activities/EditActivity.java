/*
 * Edits a mutable ARGB copy of the bitmap CertificateActivity left in Splashactivity. The sticker
 * and text buttons start their screens for a result; on RESULT_OK, onActivityResult takes the
 * bitmap that screen left in its static field and draws it centred onto the copy. The save button
 * writes the copy as a PNG into the folder MyCreationActivity lists.
 */
package prisanex.newcertificatemaker.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import prisanex.newcertificatemaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the chosen certificate, places stickers and text on it and saves it as a PNG into the
 * creations folder.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes that tell onActivityResult which screen returned and so which static bitmap to
     * draw.
     */
    static final int REQUEST_STICKER = 10;
    static final int REQUEST_TEXT = 11;

    private ImageView certificateImage;
    private Bitmap certificateBitmap;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // A decoded bitmap is immutable by default and a Canvas can only draw into a mutable one,
        // so every placement below draws into this copy.
        this.certificateBitmap = Splashactivity.cretedbitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.certificateImage = (ImageView) findViewById(R.id.iv_certificate);
        this.certificateImage.setImageBitmap(this.certificateBitmap);
        findViewById(R.id.btn_sticker).setOnClickListener(this);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sticker:
                startActivityForResult(new Intent(this, Stickermain_activity.class), REQUEST_STICKER);
                return;
            case R.id.btn_text:
                startActivityForResult(new Intent(this, TextActivity.class), REQUEST_TEXT);
                return;
            case R.id.btn_save:
                saveCertificate();
                return;
            default:
                return;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen left without a result leaves the certificate unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_STICKER) {
            placeBitmap(Stickermain_activity.stickerbitmap);
        } else if (requestCode == REQUEST_TEXT) {
            placeBitmap(TextActivity.finalBitmapText);
        }
    }

    /**
     * Draws the bitmap in the middle of the certificate, scaled down to fit half its width and
     * height.
     */
    private void placeBitmap(Bitmap bitmap) {
        int width = this.certificateBitmap.getWidth();
        int height = this.certificateBitmap.getHeight();
        // Only shrinks, never enlarges: a 1000x800 certificate and a 600x200 sticker give
        // min(500/600, 400/200) = 0.833, so the sticker is drawn 500x167 with its left edge at 250
        // and its top near 317.
        float scale = Math.min(1f, Math.min(width / 2f / bitmap.getWidth(), height / 2f / bitmap.getHeight()));
        float placedWidth = bitmap.getWidth() * scale;
        float placedHeight = bitmap.getHeight() * scale;
        float left = (width - placedWidth) / 2f;
        float top = (height - placedHeight) / 2f;
        new Canvas(this.certificateBitmap).drawBitmap(bitmap, null, new RectF(left, top, left + placedWidth, top + placedHeight), null);
        // Set again and invalidated so the view redraws the changed pixels.
        this.certificateImage.setImageBitmap(this.certificateBitmap);
        this.certificateImage.invalidate();
    }

    private void saveCertificate() {
        File folder = MyCreationActivity.getCreationsFolder(this);
        // The millisecond timestamp gives each save its own file name.
        File file = new File(folder, "certificate_" + System.currentTimeMillis() + ".png");
        try {
            // The folder is created only when missing; a failure here ends in the same toast as a
            // write failure.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                this.certificateBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Toast.makeText(this, "Saved to " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the certificate", Toast.LENGTH_SHORT).show();
        }
    }
}
