/*
 * Lets the user type a text, style it in a text-art view (size, opacity, curve, letter spacing,
 * font, tiled texture, colour and shadow) and hand back a cropped bitmap of it. onCreate binds the
 * views, opens the text-entry dialog and wires the seek bars, while onClick routes every toolbar
 * tap. The size, opacity, texture and shadow buttons hide the other panels and toggle their own,
 * and most style buttons refuse to act while the view has no text. Font and texture choices come
 * from asset folders, loaded into path lists that the item-click handlers index by position, and
 * one colour picker serves both text and shadow colour through the pickingTextColor flag. On done,
 * the trimmed bitmap is stored in the static finalBitmapText and the activity finishes with
 * RESULT_OK, straight away when offline or through the interstitial callback when online.
 */
package prisanex.newcertificatemaker.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import prisanex.newcertificatemaker.R;
import prisanex.newcertificatemaker.demostickertext.TextArtLibTextArtView;
import prisanex.newcertificatemaker.views.HorizontalListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.AdHelper;
import unnamed.ColorOkListener;
import unnamed.ColorPalette;
import unnamed.ColorPickerBuilder;
import unnamed.ColorSelectedListener;
import unnamed.FontAdapter;
import unnamed.TextureAdapter;

public class TextActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Replaced on each successful done tap; being static, it holds the bitmap after this activity
     * has finished.
     */
    public static Bitmap finalBitmapText;
    private Dialog fontDialog;
    private ArrayList<String> fontAssets;
    /**
     * Raw curve seek bar progress in 0..720, while curvingAngle holds the same value shifted to
     * -360..360.
     */
    int curveProgress;
    private FontAdapter fontAdapter;
    private GridView fontGrid;
    private ArrayList<String> textureAssets;
    private TextureAdapter textureAdapter;
    private boolean pickingTextColor = false;
    /**
     * Maximum of the spacing seek bar; divided by ten in the listener, it caps letter spacing at
     * 1.5.
     */
    int maxSpacing = 15;
    private Dialog textDialog;
    private SeekBar curveSeekBar;
    private EditText textInput;
    private ImageView doneEnterButton;
    private ImageView textColorButton;
    private ImageView shadowButton;
    private HorizontalListView textureList;
    private ImageView textureButton;
    private ImageView opacityButton;
    private SeekBar opacitySeekBar;
    private LinearLayout sizeContainer;
    private ImageView sizeButton;
    private ImageView fontButton;
    private ImageView clearButton;
    private SeekBar sizeSeekBar;
    private TextArtLibTextArtView textArtView;
    private ImageView doneButton;
    private ImageView backButton;
    private LinearLayout shadowContainer;
    private ImageView shadowColorButton;
    private SeekBar shadowSeekBar;
    /**
     * Stays 0 until a shadow colour is picked; setShadowLayer reads it only when the shadow seek
     * bar moves.
     */
    private int shadowColor;
    private SeekBar spacingSeekBar;
    /**
     * Letter spacing last applied, as seek bar progress divided by ten.
     */
    private float spacing = 0.0f;

    /**
     * Called by the curve seek bar with progress minus 360, so the middle position 360 passes
     * angle 0; invalidate makes the view redraw with the new angle.
     */
    public void createcurve(int value) {
        this.textArtView.setCurvingAngle(value);
        this.textArtView.invalidate();
    }

    /**
     * TextView.setLetterSpacing exists only from API 21, so older devices get just the redraw.
     */
    public void createspacing(float value) {
        if (Build.VERSION.SDK_INT >= 21) {
            this.textArtView.setLetterSpacing(value);
        }
        this.textArtView.invalidate();
    }

    private int curvingAngle = 0;

    @Override
    public void onClick(View view) {
        // Every case returns, so only one action runs per tap; ids not listed fall to the default
        // and do nothing.
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                return;
            case R.id.ivClearText:
                showTextDialog();
                return;
            case R.id.ivDone:
                // Done is refused while the view is empty, so no bitmap is captured for blank
                // text.
                if (TextActivity.this.textArtView.getText().toString().equals("")) {
                    Toast.makeText(this, "Please Add Text First", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The trimmed bitmap goes into a static field rather than the result intent;
                    // the caller reads it after RESULT_OK.
                    finalBitmapText = captureTrimmedBitmap();

                    // Offline, the alert is shown and the result set at once; online, setResult
                    // and finish wait until displayInterstitial runs its callback.
                    if (!AdHelper.isInternetOn(TextActivity.this)) {

                        AdHelper.getInstance().alert(this);
                        setResult(RESULT_OK);
                        finish();

                    } else {
                        AdHelper.getInstance().displayInterstitial(TextActivity.this, () -> {
                            setResult(RESULT_OK);
                            finish();
                        });
                    }

                    return;
                }
            // An empty entry marks the field with an error and leaves the dialog open; otherwise
            // the typed text replaces the view's text.
            case R.id.ivDoneForEnterText:
                if (this.textInput.getText().toString().equals("")) {
                    this.textInput.setError("Please Add Text First");
                    return;
                }
                this.textArtView.setText(this.textInput.getText().toString());
                this.textDialog.dismiss();
                return;
            // The other three panels are hidden before the empty-text check, so they close even
            // when the tap is refused.
            case R.id.ivFont:
                this.shadowContainer.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(View.GONE);
                this.sizeContainer.setVisibility(View.GONE);
                this.textureList.setVisibility(View.GONE);
                if (TextActivity.this.textArtView.getText().toString().equals("")) {
                    Toast.makeText(this, "Please Add Text First", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    showFontDialog();
                    return;
                }
            case R.id.ivInnerTexture:
                this.sizeContainer.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(View.GONE);
                this.shadowContainer.setVisibility(View.GONE);
                if (TextActivity.this.textArtView.getText().toString().equals("")) {
                    Toast.makeText(this, "Please Add Text First", Toast.LENGTH_SHORT).show();
                    return;
                } else if (this.textureList.getVisibility() == View.VISIBLE) {
                    this.textureList.setVisibility(View.GONE);
                    return;
                } else {
                    // The list is rebuilt from the asset folder each time it opens, so
                    // textureAssets is filled before any texture item click indexes it.
                    loadTextureAssets("textture");
                    this.textureAdapter = new TextureAdapter(this.textureAssets, this);
                    this.textureList.setAdapter(this.textureAdapter);
                    this.textureList.setVisibility(View.VISIBLE);
                    return;
                }
            // Same toggle pattern as size and shadow: a second tap on an open panel closes it.
            case R.id.ivOpacity:
                this.shadowContainer.setVisibility(View.GONE);
                this.textureList.setVisibility(View.GONE);
                this.sizeContainer.setVisibility(View.GONE);
                if (TextActivity.this.textArtView.getText().toString().equals("")) {
                    Toast.makeText(this, "Please Add Text First", Toast.LENGTH_SHORT).show();
                    return;
                } else if (opacitySeekBar.getVisibility() == View.VISIBLE) {
                    opacitySeekBar.setVisibility(View.GONE);
                    return;
                } else {
                    opacitySeekBar.setVisibility(View.VISIBLE);
                    return;
                }
            case R.id.ivShadow:
                this.sizeContainer.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(View.GONE);
                this.textureList.setVisibility(View.GONE);
                if (TextActivity.this.textArtView.getText().toString().equals("")) {
                    Toast.makeText(this, "Please Add Text First", Toast.LENGTH_SHORT).show();
                    return;
                } else if (this.shadowContainer.getVisibility() == View.VISIBLE) {
                    this.shadowContainer.setVisibility(View.GONE);
                    return;
                } else {
                    this.shadowContainer.setVisibility(View.VISIBLE);
                    return;
                }
            // Unlike the other style buttons, this one hides no panel before opening the picker.
            case R.id.ivShadowColor:
                if (TextActivity.this.textArtView.getText().toString().equals("")) {
                    Toast.makeText(this, "Please Add Text First", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Cleared here, so a text-colour pick that was cancelled does not take this one.
                    this.pickingTextColor = false;
                    showColorPicker();
                    return;
                }
            case R.id.ivSize:
                this.shadowContainer.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(View.GONE);
                this.textureList.setVisibility(View.GONE);
                if (TextActivity.this.textArtView.getText().toString().equals("")) {
                    Toast.makeText(this, "Please Add Text First", Toast.LENGTH_SHORT).show();
                    return;
                } else if (this.sizeContainer.getVisibility() == View.VISIBLE) {
                    this.sizeContainer.setVisibility(View.GONE);
                    return;
                } else {
                    this.sizeContainer.setVisibility(View.VISIBLE);
                    return;
                }
            // Text colour closes all four panels before the picker opens.
            case R.id.ivTextColor:
                opacitySeekBar.setVisibility(View.GONE);
                this.sizeContainer.setVisibility(View.GONE);
                this.textureList.setVisibility(View.GONE);
                this.shadowContainer.setVisibility(View.GONE);
                if (TextActivity.this.textArtView.getText().toString().equals("")) {
                    Toast.makeText(this, "Please Add Text First", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The flag is set only once the picker opens; the shadow color button clears
                    // it again.
                    this.pickingTextColor = true;
                    showColorPicker();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before the listeners below, since the size, opacity, texture and
        // shadow fields it fills are null until then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        //finding the views
        bindViews();
        this.pickingTextColor = false;
        // The entry dialog opens at start, so the view gets its first text before any style button
        // can act.
        showTextDialog();

        this.curveSeekBar = (SeekBar) findViewById(R.id.seekbar_curve);
        // The 0..720 range is centred on 360; the progress is set before the listener is attached,
        // so the starting value triggers no callback and the curve is left untouched.
        this.curveSeekBar.setMax(720);
        this.curveSeekBar.setProgress(360);

        this.curveSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                curveProgress = progress;
                // Example: progress 500 gives angle 140, and progress 100 gives -260.
                curvingAngle = progress - 360;


                createcurve(curvingAngle);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        this.spacingSeekBar = (SeekBar) findViewById(R.id.seekbar_spacing);
        // Below API 21 the bar gets neither a maximum nor a listener, so dragging it changes no
        // spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            this.spacingSeekBar.setMax(this.maxSpacing);
            this.spacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                    // Example: progress 7 gives spacing 0.7, and the maximum 15 gives 1.5.
                    spacing = progress / 10f;

                    createspacing(spacing);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    // spacing holds the scaled value (0.0..1.5), so it is scaled back by ten to
                    // keep the thumb at its previous position when a drag starts.
                    spacingSeekBar.setProgress(Math.round(spacing * 10));
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The progress is passed straight through as the text size.
                TextActivity.this.textArtView.setTextSize(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Dividing by 255 maps progress to the view alpha: 255 gives 1.0 and 128 gives
                // about 0.5.
                TextActivity.this.textArtView.setAlpha(progress / 255.0f);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.textureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 removes the texture; setting the current text again refreshes the
                // view after the shader is cleared.
                if (position == 0) {
                    TextActivity.this.textArtView.getPaint().setShader(null);
                    TextActivity.this.textArtView.setText(TextActivity.this.textArtView.getText().toString());
                    return;
                }
                // Any other position opens the asset path at that index; try-with-resources closes
                // the stream, and an IOException is logged with the current shader kept.
                try (InputStream stream = TextActivity.this.getAssets().open(TextActivity.this.textureAssets.get(position))) {
                    TextActivity.this.applyTexture(BitmapFactory.decodeStream(stream));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        this.shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress becomes the shadow radius with a fixed offset of -1 in x and +1 in y,
                // so a newly picked shadow colour appears only on the next move of this bar.
                TextActivity.this.textArtView.setShadowLayer(progress, -1.0f, 1.0f, TextActivity.this.shadowColor);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void showColorPicker() {
        // A new picker is built on each call, starting at white with the flower palette and
        // density 12.
        ColorPickerBuilder builder = ColorPickerBuilder.create(this);
        builder.setTitle("Choose color");
        builder.setInitialColor(getResources().getColor(R.color.white));
        builder.setPaletteType(ColorPalette.ColorPaletteType.FLOWER);
        builder.setDensity(12);
        builder.setOnColorSelectedListener(new ColorSelectedListener() {
            // Live selections are ignored, and only the ok button applies a colour.
            public void onColorSelected(int selectedColor) {
            }
        });
        builder.setPositiveButton("ok", new ColorOkListener() {
            public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                // One picker serves both text color and shadow color; the pickingTextColor flag,
                // set by the text color button and cleared by the shadow color button, chooses
                // which one gets the result and is cleared after use.
                if (TextActivity.this.pickingTextColor) {
                    TextActivity.this.textArtView.setTextColor(selectedColor);
                    TextActivity.this.pickingTextColor = false;
                } else {
                    TextActivity.this.shadowColor = selectedColor;
                }
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            // Cancel changes nothing, so pickingTextColor keeps whatever value the opening button
            // set.
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        builder.build().show();
    }

    // Renders the text view and crops away the fully transparent border.
    private Bitmap captureTrimmedBitmap() {
        // The drawing cache is enabled only long enough to copy it; the copy stays valid after the
        // cache is turned off.
        this.textArtView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(this.textArtView.getDrawingCache());
        if (Build.VERSION.SDK_INT >= 19) {
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        this.textArtView.setDrawingCacheEnabled(false);
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Each bound starts at the full height or width, a value no content pixel can produce,
        // which the left == width check below relies on.
        int top = height;
        int bottom = height;
        int x = 0;
        int left = width;
        int right = width;
        // Every pixel is visited column by column; any non-zero ARGB value counts as content, and
        // each of the four margins keeps the smallest distance seen.
        while (x < width) {
            int y = 0;
            while (y < height) {
                if (bitmap.getPixel(x, y) != 0) {
                    if (x < left) {
                        left = x;
                    }
                    // The right and bottom margins are the columns and rows past the content
                    // (width - 1 - x), so a pixel in the last column gives a right margin of 0.
                    // Example: width 100 with content in columns 10..89 gives left 10 and right
                    // 10, so the crop is 100 - 10 - 10 = 80 wide and keeps column 89.
                    if (width - 1 - x < right) {
                        right = width - 1 - x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (height - 1 - y < bottom) {
                        bottom = height - 1 - y;
                    }
                }
                y++;
            }
            x++;
        }
        Log.d("Trimed bitmap", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        // If no pixel is opaque (blank text) the margins stay at their starting values (left =
        // width, top = height), so the bitmap is returned uncropped.
        if (left == width) {
            return bitmap;
        }
        // Example: height 50 with content in rows 5..44 gives top 5 and bottom 5, so the crop is
        // 50 - 5 - 5 = 40 rows tall.
        return Bitmap.createBitmap(bitmap, left, top, (width - left) - right, (height - top) - bottom);
    }

    private void showFontDialog() {
        // A new dialog is made and the font list reloaded on each call, so the grid always
        // reflects the current asset folder.
        this.fontDialog = new Dialog(this);
        this.fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.fontDialog.setContentView(R.layout.dialog_font);
        this.fontGrid = (GridView) this.fontDialog.findViewById(R.id.gvFontList);
        this.fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked position indexes fontAssets, the same list handed to the adapter, so
                // the grid entry and the loaded file match.
                TextActivity.this.textArtView.setTypeface(Typeface.createFromAsset(TextActivity.this.getAssets(), TextActivity.this.fontAssets.get(position)));
                TextActivity.this.fontDialog.dismiss();
            }
        });
        loadFontAssets("fonts");
        this.fontAdapter = new FontAdapter(this.fontAssets, this);
        this.fontGrid.setAdapter(this.fontAdapter);
        this.fontDialog.show();
    }

    private void showTextDialog() {
        // Each call makes a new dialog and points textInput and doneEnterButton at it, so the
        // confirm case reads the field of the latest dialog.
        this.textDialog = new Dialog(this);
        this.textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.textDialog.setContentView(R.layout.dialog_for_add_text);
        this.textInput = (EditText) this.textDialog.findViewById(R.id.etForEnterText);
        this.doneEnterButton = (ImageView) this.textDialog.findViewById(R.id.ivDoneForEnterText);
        this.doneEnterButton.setOnClickListener(this);
        this.textDialog.show();
    }

    private void bindViews() {
        // Registers this activity as the click listener of each toolbar button; the curve and
        // spacing bars are looked up in onCreate instead.
        this.sizeContainer = (LinearLayout) findViewById(R.id.ll_textsize);
        this.backButton = (ImageView) findViewById(R.id.ivBack);
        this.backButton.setOnClickListener(this);
        this.doneButton = (ImageView) findViewById(R.id.ivDone);
        this.doneButton.setOnClickListener(this);
        this.textArtView = (TextArtLibTextArtView) findViewById(R.id.tvEnterText);
        this.clearButton = (ImageView) findViewById(R.id.ivClearText);
        this.clearButton.setOnClickListener(this);
        this.sizeButton = (ImageView) findViewById(R.id.ivSize);
        this.sizeButton.setOnClickListener(this);
        this.fontButton = (ImageView) findViewById(R.id.ivFont);
        this.fontButton.setOnClickListener(this);
        this.opacityButton = (ImageView) findViewById(R.id.ivOpacity);
        this.opacityButton.setOnClickListener(this);
        this.sizeSeekBar = (SeekBar) findViewById(R.id.sbSize);
        this.opacitySeekBar = (SeekBar) findViewById(R.id.sbOpacity);
        this.textureButton = (ImageView) findViewById(R.id.ivInnerTexture);
        this.textureButton.setOnClickListener(this);
        this.textureList = (HorizontalListView) findViewById(R.id.hlvTexture);
        this.shadowButton = (ImageView) findViewById(R.id.ivShadow);
        this.shadowButton.setOnClickListener(this);
        this.shadowContainer = (LinearLayout) findViewById(R.id.llShadowContainer);
        this.shadowColorButton = (ImageView) findViewById(R.id.ivShadowColor);
        this.shadowColorButton.setOnClickListener(this);
        this.shadowSeekBar = (SeekBar) findViewById(R.id.sbTextShadow);
        this.textColorButton = (ImageView) findViewById(R.id.ivTextColor);
        this.textColorButton.setOnClickListener(this);
    }

    private void loadFontAssets(String str) {
        // Builds folder-relative paths, such as "fonts/a.ttf" for a file a.ttf in fonts; a null
        // listing or an IOException leaves the list empty.
        this.fontAssets = new ArrayList<>();
        this.fontAssets.clear();
        try {
            String[] list = getResources().getAssets().list(str);
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    this.fontAssets.add(str + "/" + list[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void applyTexture(Bitmap bitmap) {
        // REPEAT in both directions tiles the bitmap, so a small texture fills text of any size.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // The bitmap shader is drawn through the software path.
        this.textArtView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.textArtView.getPaint().setShader(bitmapShader);
    }

    private void loadTextureAssets(String str) {
        // Works like loadFontAssets but fills textureAssets, with the folder name supplied by the
        // texture button.
        this.textureAssets = new ArrayList<>();
        this.textureAssets.clear();
        try {
            String[] list = getResources().getAssets().list(str);
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    this.textureAssets.add(str + "/" + list[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
