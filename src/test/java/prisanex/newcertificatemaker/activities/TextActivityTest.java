/*
 * Tests the text tool: the entry dialog, tools that refuse while there is no text, colour pickers
 * for text and shadow, the texture strip, the font grid, the spacing and curve bars, and the Done
 * path that renders the text into TextActivity.finalBitmapText. Launching opens the entry dialog;
 * the helpers fill and confirm it and idle the main looper so posted updates land before
 * assertions. Tests that inspect pixels or bitmap sizes run in native graphics mode so drawing
 * yields real pixels.
 */
package prisanex.newcertificatemaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import prisanex.newcertificatemaker.R;
import prisanex.newcertificatemaker.demostickertext.TextArtLibTextArtView;
import prisanex.newcertificatemaker.views.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    /**
     * Runs all work posted to the main looper, which Robolectric does not run by itself.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void enterText(String text) {
        // Acts on the latest dialog, so it must be the entry dialog opened at launch or by
        // ivClearText.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etForEnterText)).setText(text);
        dialog.findViewById(R.id.ivDoneForEnterText).performClick();
        idle();
    }

    /**
     * A null text leaves the entry dialog open for the test to handle.
     */
    private static TextActivity launch(String text) {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        if (text != null) {
            enterText(text);
        }
        return activity;
    }

    private static TextArtLibTextArtView textView(Activity activity) {
        return activity.findViewById(R.id.tvEnterText);
    }

    /** Picks the swatch of this colour in the open picker and presses its positive button. */
    private static void pickColor(int color) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> swatches = new ArrayList<>();
        // Swatches are found by a content description in upper-case "#AARRGGBB" form, so Color.RED
        // is looked up as "#FFFF0000"; if no swatch carries that label, get(0) throws.
        picker.getWindow().getDecorView().findViewsWithText(swatches, String.format("#%08X", color), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatches.get(0).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point, 10 ms apart, so the view receives a complete tap at
        // (x, y).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void enteredTextIsShownAndEmptyInputIsRejected() {
        TextActivity activity = launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty input sets the error on the field and keeps the dialog open; valid input closes it
        // and shows the text.
        enterText("");
        assertEquals("Please Add Text First", ((EditText) dialog.findViewById(R.id.etForEnterText)).getError().toString());
        assertTrue(dialog.isShowing());

        enterText("Hello");
        assertEquals("Hello", textView(activity).getText().toString());
        assertFalse(dialog.isShowing());

        // ivClearText opens a new entry dialog in place of the closed one.
        activity.findViewById(R.id.ivClearText).performClick();
        assertNotEquals(dialog, ShadowDialog.getLatestDialog());
        enterText("Again");
        assertEquals("Again", textView(activity).getText().toString());
    }

    @Test
    public void toolsAndDoneRefuseWithoutText() {
        TextActivity activity = launch(null);
        ShadowDialog.getLatestDialog().dismiss();
        // Each tool and Done answer with the toast while there is no text; the reset makes each
        // check see only its own toast, and Done neither finishes nor shows the shadow panel.
        for (int tool : new int[]{R.id.ivDone, R.id.ivFont, R.id.ivInnerTexture, R.id.ivOpacity, R.id.ivShadow, R.id.ivSize}) {
            ShadowToast.reset();
            activity.findViewById(tool).performClick();
            assertEquals("Please Add Text First", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.llShadowContainer).getVisibility());
    }

    @Test
    public void pickedColourGoesToTextOrShadowByTheButtonPressed() {
        TextActivity activity = launch(null);
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.ivTextColor).performClick();
        assertEquals("Please Add Text First", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ivClearText).performClick();
        enterText("Colours");
        int textColor = textView(activity).getCurrentTextColor();
        // After red is picked for the shadow, progress 5 gives a shadow radius of 5 in red, and
        // the text colour stays as it was.
        activity.findViewById(R.id.ivShadowColor).performClick();
        pickColor(Color.RED);
        ((SeekBar) activity.findViewById(R.id.sbTextShadow)).setProgress(5);
        assertEquals(Color.RED, textView(activity).getShadowColor());
        assertEquals(5f, textView(activity).getShadowRadius(), 0f);
        assertEquals(textColor, textView(activity).getCurrentTextColor());

        activity.findViewById(R.id.ivTextColor).performClick();
        pickColor(Color.BLUE);
        assertEquals(Color.BLUE, textView(activity).getCurrentTextColor());

        // A text-colour pick that is cancelled leaves the next shadow-colour pick on the shadow.
        activity.findViewById(R.id.ivTextColor).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        activity.findViewById(R.id.ivShadowColor).performClick();
        pickColor(Color.GREEN);
        ((SeekBar) activity.findViewById(R.id.sbTextShadow)).setProgress(6);
        assertEquals(Color.GREEN, textView(activity).getShadowColor());
        assertEquals(Color.BLUE, textView(activity).getCurrentTextColor());
    }

    @Test
    public void textureStripTapAppliesTextureAndEntryZeroRemovesIt() {
        TextActivity activity = launch("Texture");
        activity.findViewById(R.id.ivInnerTexture).performClick();
        idle();
        HorizontalListView strip = activity.findViewById(R.id.hlvTexture);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip lays out four entries; a tap 5 px inside the second sets a shader on the text
        // paint, and a tap on the first removes it.
        assertEquals(4, strip.getChildCount());
        View second = strip.getChildAt(1);

        tap(strip, second.getLeft() + 5, 5);
        assertNotNull(textView(activity).getPaint().getShader());
        tap(strip, 5, 5);
        assertNull(textView(activity).getPaint().getShader());
    }

    @Test
    public void fontDialogSetsTheTappedFont() {
        TextActivity activity = launch("Font");
        activity.findViewById(R.id.ivFont).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView fonts = dialog.findViewById(R.id.gvFontList);
        // Two fonts are listed; tapping item 1 changes the typeface and closes the dialog.
        assertEquals(2, fonts.getAdapter().getCount());
        android.graphics.Typeface before = textView(activity).getTypeface();
        fonts.performItemClick(null, 1, 1);
        assertNotEquals(before, textView(activity).getTypeface());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void spacingBarKeepsItsPositionWhenADragStarts() {
        TextActivity activity = launch("Spacing");
        SeekBar spacing = activity.findViewById(R.id.seekbar_spacing);
        // Progress maps to letter spacing in tenths, so 7 gives 0.7, and starting a drag must
        // leave the progress at 7.
        spacing.setProgress(7);
        assertEquals(0.7f, textView(activity).getLetterSpacing(), 0.001f);
        shadowOf(spacing).getOnSeekBarChangeListener().onStartTrackingTouch(spacing);
        assertEquals(7, spacing.getProgress());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doneReturnsTheTrimmedTextKeepingEveryDrawnPixel() {
        TextActivity activity = launch("Done");
        // A yellow background makes every pixel of the view drawn, so trimming to drawn pixels
        // keeps the full view size; with the default network state no toast appears.
        TextArtLibTextArtView view = textView(activity);
        view.setBackgroundColor(Color.YELLOW);
        idle();
        activity.findViewById(R.id.ivDone).performClick();
        idle();
        assertEquals(view.getWidth(), TextActivity.finalBitmapText.getWidth());
        assertEquals(view.getHeight(), TextActivity.finalBitmapText.getHeight());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doneWithBlankTextReturnsTheUncroppedBitmap() {
        // Whitespace draws no pixel, so nothing is trimmed and the bitmap keeps the view's size.
        TextActivity activity = launch("   ");
        activity.findViewById(R.id.ivDone).performClick();
        idle();
        assertEquals(textView(activity).getWidth(), TextActivity.finalBitmapText.getWidth());
        assertEquals(textView(activity).getHeight(), TextActivity.finalBitmapText.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doneOfflineAlertsAndStillReturnsTheText() {
        TextActivity activity = launch("Offline");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline: Done still trims the text to less than the view's
        // width, shows the toast and returns OK.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.ivDone).performClick();
        Bitmap text = TextActivity.finalBitmapText;
        assertTrue(text.getWidth() < textView(activity).getWidth());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** The first row with a drawn pixel within columns [from, to). */
    private static int topRow(Bitmap bitmap, int from, int to) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = from; x < to; x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return y;
                }
            }
        }
        // No column in the range holds a non-transparent pixel.
        return -1;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void curveBarBendsTheTextUpOrDown() {
        TextActivity activity = launch("CURVED TEXT HERE");
        SeekBar curve = activity.findViewById(R.id.seekbar_curve);
        // 540 and 180 lie on either side of 360: above it the middle of the text must top out
        // higher (smaller y) than its left end, below it lower.
        for (int progress : new int[]{540, 180}) {
            curve.setProgress(progress);
            idle();
            TextArtLibTextArtView view = textView(activity);
            Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(drawn));
            int w = drawn.getWidth();
            // The middle fifth and the left fifth of the width; for w = 500 that is columns 200 to
            // 299 and 0 to 99.
            int middle = topRow(drawn, w * 2 / 5, w * 3 / 5);
            int end = topRow(drawn, 0, w / 5);
            assertTrue("progress " + progress + ": middle " + middle + ", end " + end, progress > 360 ? middle < end : middle > end);
        }
    }
}
