/*
 * Lets the user pick one sticker image from five asset folders and return it to the caller.
 * Tapping one of five category cards marks that card, loads the file paths of the matching asset
 * folder, and shows one of five grids while hiding the rest. Tapping a sticker decodes that asset
 * into the static stickerbitmap, sets RESULT_OK and finishes; the bitmap travels through the
 * static field rather than the result intent. Every grid's click listener reads the shared
 * stickerPaths field at tap time, so positions always map into the folder loaded most recently.
 */
package prisanex.newcertificatemaker.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import prisanex.newcertificatemaker.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.StickerAdapter;

/**
 * Both the back button and the five category cards use this activity as their click listener, and
 * each is routed by view id in onClick.
 */
public class Stickermain_activity extends AppCompatActivity implements OnClickListener {
    private ImageView backButton, star1, star2, star3, star4, star5;
    /**
     * Static, so the caller can read it after this activity has finished; setResult carries no
     * data.
     */
    public static Bitmap stickerbitmap;

    private GridView sticker1Grid, sticker2Grid, sticker3Grid, sticker4Grid, sticker5Grid;

    private StickerAdapter stickerAdapter;
    /**
     * Replaced by a fresh list on every folder load. Grid listeners index it when tapped, not when
     * they are attached.
     */
    private ArrayList<String> stickerPaths;

    private CardView stick1Card, stick2Card, stick3Card, stick4Card, stick5Card;

    private TextView stickerNameText;

    /**
     * Every card case follows the same steps: show its star and hide the other four, set the
     * label, reload paths from the folder, give its grid a new adapter and listener, show that
     * grid, and hide the others. Example: tapping cd_stick3 lists the "magic" folder, and tapping
     * grid position 2 then opens stickerPaths.get(2), the third "magic/…" path.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cd_stick1:
                this.star1.setVisibility(View.VISIBLE);
                this.star2.setVisibility(View.GONE);
                this.star3.setVisibility(View.GONE);
                this.star4.setVisibility(View.GONE);
                this.star5.setVisibility(View.GONE);
                this.stickerNameText.setText("Love");
                loadLoveStickers("love");
                // A new adapter is built from the list just loaded, because the load step assigned
                // a new list object to stickerPaths.
                stickerAdapter = new StickerAdapter(this.stickerPaths, this);
                this.sticker1Grid.setAdapter(stickerAdapter);
                this.sticker1Grid.setVisibility(View.VISIBLE);
                this.sticker1Grid.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long j) {
                        // Try-with-resources closes the asset stream whether or not decoding
                        // succeeds. An IOException prints a trace and leaves the picker open, with
                        // no result set.
                        try (InputStream stream = getAssets().open(stickerPaths.get(position))) {
                            stickerbitmap = BitmapFactory.decodeStream(stream);
                            // The result is set before finish so the caller receives RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                this.sticker2Grid.setVisibility(View.GONE);
                this.sticker3Grid.setVisibility(View.GONE);
                this.sticker4Grid.setVisibility(View.GONE);
                this.sticker5Grid.setVisibility(View.GONE);
                return;
            case R.id.cd_stick2:
                this.star1.setVisibility(View.GONE);
                this.star2.setVisibility(View.VISIBLE);
                this.star3.setVisibility(View.GONE);
                this.star4.setVisibility(View.GONE);
                this.star5.setVisibility(View.GONE);
                // The label text is set exactly as written here.
                this.stickerNameText.setText("Smiely");
                loadSmileyStickers("smiley");
                // Same rebuild as for the first card, now over the smiley paths.
                stickerAdapter = new StickerAdapter(this.stickerPaths, this);
                this.sticker2Grid.setAdapter(stickerAdapter);
                this.sticker2Grid.setVisibility(View.VISIBLE);
                this.sticker2Grid.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long j) {
                        try (InputStream stream = getAssets().open(stickerPaths.get(position))) {
                            stickerbitmap = BitmapFactory.decodeStream(stream);
                            setResult(RESULT_OK);
                            finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                this.sticker1Grid.setVisibility(View.GONE);
                this.sticker3Grid.setVisibility(View.GONE);
                this.sticker4Grid.setVisibility(View.GONE);
                this.sticker5Grid.setVisibility(View.GONE);
                return;
            case R.id.cd_stick3:
                this.star1.setVisibility(View.GONE);
                this.star2.setVisibility(View.GONE);
                this.star3.setVisibility(View.VISIBLE);
                this.star4.setVisibility(View.GONE);
                this.star5.setVisibility(View.GONE);
                this.stickerNameText.setText("Magic");
                loadMagicStickers("magic");
                // Same rebuild, over the magic paths.
                stickerAdapter = new StickerAdapter(this.stickerPaths, this);
                this.sticker3Grid.setAdapter(stickerAdapter);
                this.sticker3Grid.setVisibility(View.VISIBLE);
                this.sticker3Grid.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long j) {
                        try (InputStream stream = getAssets().open(stickerPaths.get(position))) {
                            stickerbitmap = BitmapFactory.decodeStream(stream);
                            setResult(RESULT_OK);
                            finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                this.sticker1Grid.setVisibility(View.GONE);
                this.sticker2Grid.setVisibility(View.GONE);
                this.sticker4Grid.setVisibility(View.GONE);
                this.sticker5Grid.setVisibility(View.GONE);
                return;
            case R.id.cd_stick4:
                this.star1.setVisibility(View.GONE);
                this.star2.setVisibility(View.GONE);
                this.star3.setVisibility(View.GONE);
                this.star4.setVisibility(View.VISIBLE);
                this.star5.setVisibility(View.GONE);
                this.stickerNameText.setText("Cool");
                loadCoolStickers("cool");
                // Same rebuild, over the cool paths.
                stickerAdapter = new StickerAdapter(this.stickerPaths, this);
                this.sticker4Grid.setAdapter(stickerAdapter);
                this.sticker4Grid.setVisibility(View.VISIBLE);
                this.sticker4Grid.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long j) {
                        try (InputStream stream = getAssets().open(stickerPaths.get(position))) {
                            stickerbitmap = BitmapFactory.decodeStream(stream);
                            setResult(RESULT_OK);
                            finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                this.sticker1Grid.setVisibility(View.GONE);
                this.sticker3Grid.setVisibility(View.GONE);
                this.sticker2Grid.setVisibility(View.GONE);
                this.sticker5Grid.setVisibility(View.GONE);
                return;
            case R.id.cd_stick5:
                this.star1.setVisibility(View.GONE);
                this.star2.setVisibility(View.GONE);
                this.star3.setVisibility(View.GONE);
                this.star4.setVisibility(View.GONE);
                this.star5.setVisibility(View.VISIBLE);
                this.stickerNameText.setText("Comic");
                loadComicStickers("comic");
                // Same rebuild, over the comic paths.
                stickerAdapter = new StickerAdapter(this.stickerPaths, this);
                this.sticker5Grid.setAdapter(stickerAdapter);
                this.sticker5Grid.setVisibility(View.VISIBLE);
                this.sticker5Grid.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long j) {
                        try (InputStream stream = getAssets().open(stickerPaths.get(position))) {
                            stickerbitmap = BitmapFactory.decodeStream(stream);
                            setResult(RESULT_OK);
                            finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                this.sticker1Grid.setVisibility(View.GONE);
                this.sticker3Grid.setVisibility(View.GONE);
                this.sticker4Grid.setVisibility(View.GONE);
                this.sticker2Grid.setVisibility(View.GONE);
                return;
            // Finishing without setResult gives the caller the default canceled result, and
            // stickerbitmap keeps whatever value it had before.
            case R.id.Back:
                finish();
                return;
            // Ids that match no case are ignored.
            default:
                return;
        }
    }

    /**
     * The love folder is loaded before initViews because initViews builds adapters from
     * stickerPaths; the reverse order would hand them a null list.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickermain_activity);

        loadLoveStickers("love");
        initViews();
    }

    /**
     * Finds the views and wires the listeners. Grid 1 gets an adapter over the love paths and a
     * click listener. Grids 3 to 5 get adapters over that same list but no listeners until their
     * card is tapped. Grid 2 gets neither until its card is tapped.
     */
    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.Back);
        this.backButton.setOnClickListener(this);

        this.stickerNameText = (TextView) findViewById(R.id.textsticker_name);

        this.sticker1Grid = (GridView) findViewById(R.id.cd_gridview_sticker);
        this.stickerAdapter = new StickerAdapter(this.stickerPaths, this);
        this.sticker1Grid.setAdapter(this.stickerAdapter);
        // This listener also reads stickerPaths at tap time, so a later card tap changes which
        // files its positions open.
        this.sticker1Grid.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long j) {
                try (InputStream stream = getAssets().open(stickerPaths.get(position))) {
                    stickerbitmap = BitmapFactory.decodeStream(stream);
                    setResult(RESULT_OK);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        this.sticker2Grid = (GridView) findViewById(R.id.cd_gridview_sticker2);
        this.sticker3Grid = (GridView) findViewById(R.id.cd_gridview_sticker3);
        // Each of these grids gets its own adapter, but all of them are built over the same love
        // list object.
        this.stickerAdapter = new StickerAdapter(this.stickerPaths, this);
        this.sticker3Grid.setAdapter(this.stickerAdapter);
        this.sticker4Grid = (GridView) findViewById(R.id.cd_gridview_sticker4);
        this.stickerAdapter = new StickerAdapter(this.stickerPaths, this);
        this.sticker4Grid.setAdapter(this.stickerAdapter);
        this.sticker5Grid = (GridView) findViewById(R.id.cd_gridview_sticker5);
        this.stickerAdapter = new StickerAdapter(this.stickerPaths, this);
        this.sticker5Grid.setAdapter(this.stickerAdapter);
        this.star1 = (ImageView) findViewById(R.id.start1);
        this.star2 = (ImageView) findViewById(R.id.start2);
        this.star3 = (ImageView) findViewById(R.id.start3);
        this.star4 = (ImageView) findViewById(R.id.start4);
        this.star5 = (ImageView) findViewById(R.id.start5);
        this.stick1Card = (CardView) findViewById(R.id.cd_stick1);
        this.stick2Card = (CardView) findViewById(R.id.cd_stick2);
        this.stick3Card = (CardView) findViewById(R.id.cd_stick3);
        this.stick4Card = (CardView) findViewById(R.id.cd_stick4);
        this.stick5Card = (CardView) findViewById(R.id.cd_stick5);
        // All five cards send their taps to onClick, where they are told apart by view id.
        this.stick1Card.setOnClickListener(this);
        this.stick2Card.setOnClickListener(this);
        this.stick3Card.setOnClickListener(this);
        this.stick4Card.setOnClickListener(this);
        this.stick5Card.setOnClickListener(this);
    }

    /**
     * Lists the asset folder, which is not searched recursively, and stores each entry as
     * "folder/name", the form getAssets().open accepts. Example: folder "love" holding a.png gives
     * "love/a.png". An empty folder or an IOException leaves an empty list, so the grid shows
     * nothing.
     */
    private void loadLoveStickers(String folderPath) {
        this.stickerPaths = new ArrayList<>();
        this.stickerPaths.clear();
        try {
            String[] files = getResources().getAssets().list(folderPath);
            // AssetManager.list may return null, and in that case the list stays empty.
            if (files != null) {
                for (String fileName : files) {
                    this.stickerPaths.add(folderPath + "/" + fileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same listing as the love loader, applied to the folder passed in by the second card.
     */
    private void loadSmileyStickers(String folderPath) {
        this.stickerPaths = new ArrayList<>();
        this.stickerPaths.clear();
        try {
            String[] files = getResources().getAssets().list(folderPath);
            if (files != null) {
                for (String fileName : files) {
                    this.stickerPaths.add(folderPath + "/" + fileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same listing, for the third card's folder.
     */
    private void loadMagicStickers(String folderPath) {
        this.stickerPaths = new ArrayList<>();
        this.stickerPaths.clear();
        try {
            String[] files = getResources().getAssets().list(folderPath);
            if (files != null) {
                for (String fileName : files) {
                    this.stickerPaths.add(folderPath + "/" + fileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same listing, for the fourth card's folder.
     */
    private void loadCoolStickers(String folderPath) {
        this.stickerPaths = new ArrayList<>();
        this.stickerPaths.clear();
        try {
            String[] files = getResources().getAssets().list(folderPath);
            if (files != null) {
                for (String fileName : files) {
                    this.stickerPaths.add(folderPath + "/" + fileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same listing, for the fifth card's folder; each call replaces stickerPaths with a new list.
     */
    private void loadComicStickers(String folderPath) {
        this.stickerPaths = new ArrayList<>();
        this.stickerPaths.clear();
        try {
            String[] files = getResources().getAssets().list(folderPath);
            if (files != null) {
                for (String fileName : files) {
                    this.stickerPaths.add(folderPath + "/" + fileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
