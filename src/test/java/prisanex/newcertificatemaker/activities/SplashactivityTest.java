/*
 * Checks the splash screen: the storage-permission flow behind the start button, the native ad
 * slot, and the gallery result that leads to the editor. Permissions are granted through the
 * application shadow before launch; refusals are simulated by calling onRequestPermissionsResult
 * directly with request code 2000 and both results -1, which is PackageManager.PERMISSION_DENIED.
 */
package prisanex.newcertificatemaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import prisanex.newcertificatemaker.R;

@RunWith(RobolectricTestRunner.class)
public class SplashactivityTest {
    /**
     * The two permissions behind the start button, in the order their results are passed below.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Splashactivity launch() {
        return Robolectric.buildActivity(Splashactivity.class).setup().get();
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    @Test
    public void startWithPermissionsOpensTemplatesAndNoAdIsShown() {
        grantStorage();
        Splashactivity activity = launch();
        // Launching leaves the ad SDK's static context set.
        assertNotNull(Appodeal.context);
        // With no ad queued on AdLoader, the native ad frame stays empty.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.native_ad_layout)).getChildCount());

        activity.findViewById(R.id.llstart).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CertificateActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void startWithoutPermissionsAsksAndRefusalShowsRationaleThatAsksAgain() {
        Splashactivity activity = launch();
        activity.findViewById(R.id.llstart).performClick();
        // Without grants the tap requests permissions with code 2000, the same code the results
        // below use.
        assertEquals(2000, shadowOf(activity).getLastRequestedPermission().requestCode);

        // With a rationale due for the write permission, a refusal shows the explanation dialog,
        // whose positive button requests again, seen after idling as a new last request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(2000, STORAGE, new int[]{-1, -1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission required for this app", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        Object firstRequest = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(firstRequest, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void refusalWithoutRationaleSendsUserToSettings() {
        Splashactivity activity = launch();
        // With no rationale due, a refusal ends in a toast pointing to the settings.
        activity.onRequestPermissionsResult(2000, STORAGE, new int[]{-1, -1});
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadedNativeAdFillsAdViews() {
        // Queues the ad that the next native ad load delivers.
        AdLoader.setNextAd(new UnifiedNativeAd("Headline", "Body text", "Install", new ColorDrawable(0xFF00FF00),
                null, "Store", 4.5, "Advertiser"));
        Splashactivity activity = launch();
        FrameLayout frame = activity.findViewById(R.id.native_ad_layout);
        assertEquals(1, frame.getChildCount());
        assertEquals("Headline", ((TextView) frame.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Body text", ((TextView) frame.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Install", ((TextView) frame.findViewById(R.id.ad_call_to_action)).getText().toString());
        // The null argument leaves the price view invisible, while the 4.5 rating makes the stars
        // visible.
        assertEquals(View.INVISIBLE, frame.findViewById(R.id.ad_price).getVisibility());
        assertEquals(View.VISIBLE, frame.findViewById(R.id.ad_stars).getVisibility());
    }

    @Test
    public void galleryResultOpensEditorWithThatImage() {
        Splashactivity activity = launch();
        Splashactivity.cretedbitmap = null;
        Uri uri = Uri.parse("content://media/external/images/media/7");

        // Request code 2 with RESULT_OK (-1) is handled as a gallery pick: the uri is kept in the
        // static field, decoded into cretedbitmap, and the editor is started.
        activity.onActivityResult(2, -1, new Intent().setData(uri));

        assertEquals(uri, Splashactivity.uri);
        assertNotNull(Splashactivity.cretedbitmap);
        assertEquals(EditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
