/*
 * Runs the app's start screen: it sets up two ad libraries, shows a native ad, and sends the user
 * on through two image buttons. onCreate initializes Appodeal, loads a Google unified native ad
 * into native_ad_layout, and preloads an interstitial that reloads itself each time it is closed.
 * Each button opens CertificateActivity or MyCreationActivity. On API 23 and above, it does so
 * only once both storage permissions are held, and then calls showInter. A denied storage request
 * comes back through onRequestPermissionsResult with code 2000. The static uri and cretedbitmap
 * fields hold a picked image and are set just before EditActivity is started.
 */
package prisanex.newcertificatemaker.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import prisanex.newcertificatemaker.R;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.native_ad.views.NativeAdViewAppWall;
import com.appodeal.ads.utils.PermissionsHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppodealConfig;

public class Splashactivity extends AppCompatActivity{
    ImageView startButton;
    private ImageView creationButton;
    /**
     * Static, so it is shared by every instance and outlives this one; it is written only in
     * onActivityResult.
     */
    public static Uri uri;
    /**
     * Bitmap decoded from uri, set before EditActivity starts; it keeps its previous value when
     * decoding fails.
     */
    public static Bitmap cretedbitmap;
    /**
     * The Google native ad on screen now. A replaced ad is destroyed in the load callback, and the
     * last one is destroyed in onDestroy.
     */
    private UnifiedNativeAd unifiedNativeAd;
    /**
     * Created in onCreate, so showInter must not run before onCreate has finished.
     */
    private InterstitialAd interstitialAd;
    /**
     * One request object, reused for every interstitial reload.
     */
    AdRequest adRequest;

    /**
     * Field initializers run while the activity is being constructed, which is before onCreate
     * calls Appodeal.initialize; onNativeLoaded assigns this field again.
     */
    private List<NativeAd> nativeAds = Appodeal.getNativeAds(1);
    private LinearLayout nativeAdContainer;
    private NativeAdViewAppWall nativeAdView;

    /**
     * Requests one Google unified native ad. On success it inflates native_ad_unified, fills it,
     * and swaps it into the given activity's native_ad_layout frame. Views are looked up in the
     * activity argument, but the ad is stored in this instance's field.
     */
    public void LoadUnifiedNativeAd(final Activity activity) {
        AdLoader.Builder builder = new AdLoader.Builder(activity, "YOUR_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Destroying the previous ad before the new one replaces it means this activity
                // holds at most one live native ad.
                if (Splashactivity.this.unifiedNativeAd != null) {
                    Splashactivity.this.unifiedNativeAd.destroy();
                }
                Splashactivity.this.unifiedNativeAd = unifiedNativeAd;
                FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.native_ad_layout);
                // Inflated with a null parent because it is added to the frame by hand two steps
                // later.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                Splashactivity.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing first means a second successful load replaces the old ad view rather
                // than stacking under it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();
        VideoOptions.Builder videoBuilder = new VideoOptions.Builder();
        // Video assets start muted.
        videoBuilder.setStartMuted(true);
        adOptions.setVideoOptions(videoBuilder.build());
        builder.withNativeAdOptions(adOptions.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure is only logged, and the frame keeps whatever it showed before.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Turns off automatic caching so that only this one explicit cache request is made. When it
     * loads, the first Appodeal native ad is wrapped in a NativeAdViewAppWall and appended to
     * nativeAdsListView.
     */
    public void nativeAppodeal() {
        Appodeal.setAutoCache(Appodeal.NATIVE, false);
        Appodeal.cache(this, Appodeal.NATIVE);
        Appodeal.setNativeCallbacks(new NativeCallbacks() {
            @Override
            public void onNativeLoaded() {
                // Refreshes the list so that get(0) reads the ad that has just been cached.
                nativeAds = Appodeal.getNativeAds(1);
                nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdsListView);
                nativeAdView = new NativeAdViewAppWall(Splashactivity.this, nativeAds.get(0));
                // addView appends, so each load callback adds one more view to the container.
                nativeAdContainer.addView(nativeAdView);
            }

            @Override
            public void onNativeFailedToLoad() {

            }

            @Override
            public void onNativeShown(NativeAd nativeAd) {

            }

            @Override
            public void onNativeClicked(NativeAd nativeAd) {

            }

            @Override
            public void onNativeExpired() {

            }

            @Override
            public void onNativeShowFailed(NativeAd nativeAd) {

            }
        });
    }

    /**
     * Acts only for request code 2 with RESULT_OK. EditActivity starts only after the bitmap
     * decodes without an IOException. On failure the stack trace is printed, no screen opens, and
     * uri already holds the new value.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == RESULT_OK) && (requestCode == 2)) {
            uri = data.getData();
            try {
                cretedbitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                startActivity(new Intent(this, EditActivity.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order matters: Appodeal is initialized before any Appodeal call, and the interstitial is
     * created before the buttons can call showInter.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);

        // Passed unchanged as the ad-types argument of Appodeal.initialize.
        int types = 519;
        Appodeal.initialize(this, AppodealConfig.APPODEALAPPKEY, types);
        Appodeal.setTesting(AppodealConfig.TESTMODE_APPODEAL);
        Appodeal.setLogLevel(com.appodeal.ads.utils.Log.LogLevel.debug);
        // Both permission callbacks ignore their results, so the storage check on button taps is
        // what actually gates navigation.
        Appodeal.requestAndroidMPermissions(this, new PermissionsHelper.AppodealPermissionCallbacks() {
            @Override
            public void writeExternalStorageResponse(int result) {
            }

            @Override
            public void accessCoarseLocationResponse(int result) {
            }
        });

        showNative();
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        this.adRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(this.adRequest);

        // The listener is attached after the first loadAd. onAdClosed reloads with the shared
        // request, so the next showInter can find a loaded ad.
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdClosed() {
                Splashactivity.this.interstitialAd.loadAd(Splashactivity.this.adRequest);
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        // Below API 23 there are no runtime permissions, so the screen opens at once. Otherwise it
        // opens only when the check returns true. A false result means a request was just
        // launched, and the user must tap again after granting.
        this.startButton = (ImageView) findViewById(R.id.llstart);
        this.startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT < 23) {
                    Splashactivity.this.startActivity(new Intent(Splashactivity.this, CertificateActivity.class));
                    // The interstitial is shown after the new activity is started, so it appears
                    // over that activity.
                    Splashactivity.this.showInter();
                    return;
                } else if (Splashactivity.this.checkAndRequestStoragePermissions()) {
                    Splashactivity.this.startActivity(new Intent(Splashactivity.this, CertificateActivity.class));
                    Splashactivity.this.showInter();
                }
            }
        });

        this.creationButton = (ImageView) findViewById(R.id.llcreation);
        this.creationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT < 23) {
                    Splashactivity.this.startActivity(new Intent(Splashactivity.this, MyCreationActivity.class));
                    Splashactivity.this.showInter();

                    return;
                } else if (Splashactivity.this.checkAndRequestStoragePermissions()) {
                    Splashactivity.this.startActivity(new Intent(Splashactivity.this, MyCreationActivity.class));
                    Splashactivity.this.showInter();

                }
            }
        });
    }

    /**
     * Both native ad objects are destroyed before super.onDestroy, and each is null-checked
     * because either may never have loaded.
     */
    protected void onDestroy() {
        if (this.unifiedNativeAd != null) {
            this.unifiedNativeAd.destroy();
        }
        if (this.nativeAdView != null) {
            this.nativeAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Code 4 re-requests READ_EXTERNAL_STORAGE with code 1 if it is still missing; code 1 matches
     * neither branch. For code 2000, both storage permissions default to granted and are then
     * overwritten by the actual results. A permission left out of the request because it was
     * already held therefore counts as granted. Example: only READ was requested and was denied,
     * so WRITE stays GRANTED, READ becomes DENIED, and the denial path runs.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 4) {
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
            }
        } else if (requestCode == 2000) {
            HashMap<String, Integer> results = new HashMap<>();
            results.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            results.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            // An empty grantResults means the request was interrupted, so nothing is decided.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    results.put(permissions[i], grantResults[i]);
                }
                if (results.get("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || results.get("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    // READ_PHONE_STATE is also checked for a rationale even though it is never
                    // requested here.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE")) {
                        showPermissionDialog("Permission required for this app", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Both dialog buttons share this listener, so only the positive
                                // button re-runs the check and request; Cancel just closes the
                                // dialog.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    Splashactivity.this.checkAndRequestStoragePermissions();
                                }
                            }
                        });
                        return;
                    }
                    // Reached when no rationale should be shown, which is the case after a
                    // permanent denial, so the user is pointed to the system settings instead.
                    Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows the Google interstitial if it is ready. If it is neither loaded nor loading, it starts
     * a reload and shows an Appodeal interstitial in its place. While a load is in progress,
     * nothing is shown.
     */
    public void showInter() {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else if (!this.interstitialAd.isLoading()) {
            this.interstitialAd.loadAd(this.adRequest);
            Appodeal.show(this, Appodeal.INTERSTITIAL);
        }
    }

    public void showNative() {
        LoadUnifiedNativeAd(this);
    }
    /**
     * Returns true only when both storage permissions are already granted. Otherwise it requests
     * just the missing ones under code 2000 and returns false; the user's answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkAndRequestStoragePermissions() {
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 2000);
        return false;
    }


    /**
     * Both buttons get the same listener, so that listener must check which button was pressed.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        builder.setNegativeButton("Cancel", okListener);
        builder.create().show();
    }
    /**
     * Registers each child view with the ad view first and then fills it from the ad's assets. A
     * null asset is hidden: INVISIBLE keeps its space in the layout, while the icon uses GONE to
     * collapse. The headline is set without a null check.
     */
    private static void populateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        if (unifiedNativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }
        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }
        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }
        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // setNativeAd is called last, after every asset view has been registered and filled.
        adView.setNativeAd(unifiedNativeAd);
    }
}
