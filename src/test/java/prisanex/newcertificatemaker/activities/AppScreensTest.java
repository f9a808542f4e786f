/*
 * Walks the certificate app's screens under Robolectric: the template grid, the editor, the
 * creations list, the splash buttons and the sticker picker. Screens hand images to each other
 * through static fields (Splashactivity.cretedbitmap, Stickermain_activity.stickerbitmap,
 * TextActivity.finalBitmapText), so tests set or clear them before acting and read them
 * afterwards. Started screens are checked through the intents the shadow captures, and results are
 * fed back with receiveResult.
 */
package prisanex.newcertificatemaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import prisanex.newcertificatemaker.R;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    private static String startedClass(Activity activity) {
        // Takes the next intent off the shadow's queue of started activities, so each call
        // consumes one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void tapItem(GridView grid, int position) {
        // A null view suffices, since the click goes to the grid's listener with only position and
        // id filled in.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void templateTapOpensEditorWithThatTemplate() {
        CertificateActivity activity = Robolectric.buildActivity(CertificateActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_certificates);
        // The template grid holds three entries.
        assertEquals(3, grid.getAdapter().getCount());

        // Cleared so the width check below proves the tap loaded the chosen template, 800 px wide.
        Splashactivity.cretedbitmap = null;
        tapItem(grid, 0);

        assertEquals(800, Splashactivity.cretedbitmap.getWidth());
        assertEquals(EditActivity.class.getName(), startedClass(activity));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editorPlacesStickerAndTextAndSavesIntoMyCreations() {
        // The editor takes its base image from this static field, here a 200x100 white bitmap.
        Splashactivity.cretedbitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Splashactivity.cretedbitmap.eraseColor(Color.WHITE);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class).setup();
        EditActivity activity = controller.get();

        activity.findViewById(R.id.btn_sticker).performClick();
        Intent stickerRequest = shadowOf(activity).getNextStartedActivity();
        assertEquals(Stickermain_activity.class.getName(), stickerRequest.getComponent().getClassName());
        // The picker's result is read from the static field, so it is set before the result is
        // delivered.
        Stickermain_activity.stickerbitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Stickermain_activity.stickerbitmap.eraseColor(Color.RED);
        shadowOf(activity).receiveResult(stickerRequest, Activity.RESULT_OK, null);

        activity.findViewById(R.id.btn_text).performClick();
        Intent textRequest = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), textRequest.getComponent().getClassName());
        TextActivity.finalBitmapText = Bitmap.createBitmap(40, 4, Bitmap.Config.ARGB_8888);
        TextActivity.finalBitmapText.eraseColor(Color.BLUE);
        // A cancelled text result, so the blue text bitmap must not be placed.
        shadowOf(activity).receiveResult(textRequest, Activity.RESULT_CANCELED, null);

        activity.findViewById(R.id.btn_save).performClick();
        File[] saved = MyCreationActivity.getCreationsFolder(activity).listFiles();
        assertEquals(1, saved.length);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to "));
        // The red sticker covers the centre (100, 50) while (80, 50) stays white, so neither the
        // 10x10 sticker nor the cancelled blue text reaches that point.
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(Color.RED, png.getPixel(100, 50));
        assertEquals(Color.WHITE, png.getPixel(80, 50));

        // Re-delivering the same request as OK places the text, and a second save adds a second
        // file, both of which the creations grid lists.
        shadowOf(activity).receiveResult(textRequest, Activity.RESULT_OK, null);
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(2, MyCreationActivity.getCreationsFolder(activity).listFiles().length);

        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(2, ((GridView) creations.findViewById(R.id.gv_creations)).getAdapter().getCount());
    }

    @Test
    public void creationButtonOpensEmptyCreations() {
        // Storage permissions are granted before the splash starts; nothing has been saved in this
        // test, so the creations grid is empty.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Splashactivity splash = Robolectric.buildActivity(Splashactivity.class).setup().get();
        splash.findViewById(R.id.llcreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), startedClass(splash));

        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(0, ((GridView) creations.findViewById(R.id.gv_creations)).getAdapter().getCount());
    }

    @Test
    public void stickerPickerSwitchesCategoryAndReturnsTappedSticker() {
        Stickermain_activity activity = Robolectric.buildActivity(Stickermain_activity.class).setup().get();
        // The grid shown first holds two stickers.
        GridView love = activity.findViewById(R.id.cd_gridview_sticker);
        assertEquals(2, love.getAdapter().getCount());

        // The third category button shows its grid and marker, hides the first category's, and
        // sets the title to "Magic".
        activity.findViewById(R.id.cd_stick3).performClick();
        GridView magic = activity.findViewById(R.id.cd_gridview_sticker3);
        assertEquals("Magic", ((TextView) activity.findViewById(R.id.textsticker_name)).getText().toString());
        assertEquals(View.VISIBLE, magic.getVisibility());
        assertEquals(View.GONE, love.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.start1).getVisibility());

        // Cleared so the check below proves that tapping sticker 1 set it before the picker
        // finished with RESULT_OK.
        Stickermain_activity.stickerbitmap = null;
        tapItem(magic, 1);
        assertNotNull(Stickermain_activity.stickerbitmap);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stickerPickerBackCloses() {
        Stickermain_activity activity = Robolectric.buildActivity(Stickermain_activity.class).setup().get();
        activity.findViewById(R.id.Back).performClick();
        assertTrue(activity.isFinishing());
    }
}
