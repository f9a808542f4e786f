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
import com.appodeal.ads.NativeAdView;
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
    public static Uri uri;
    public static Bitmap cretedbitmap;
    private UnifiedNativeAd unifiedNativeAd;
    private InterstitialAd interstitialAd;
    AdRequest adRequest;

    private List<NativeAd> nativeAds = Appodeal.getNativeAds(1);
    private LinearLayout nativeAdContainer;
    private NativeAdViewAppWall nativeAdView;

    public void LoadUnifiedNativeAd(final Activity activity) {
        AdLoader.Builder builder = new AdLoader.Builder(activity, "YOUR_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (Splashactivity.this.unifiedNativeAd != null) {
                    Splashactivity.this.unifiedNativeAd.destroy();
                }
                Splashactivity.this.unifiedNativeAd = unifiedNativeAd;
                FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                Splashactivity.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        NativeAdOptions.Builder videoOptions = new NativeAdOptions.Builder();
        VideoOptions.Builder videoBuilder = new VideoOptions.Builder();
        videoBuilder.setStartMuted(true);
        videoOptions.setVideoOptions(videoBuilder.build());
        builder.withNativeAdOptions(videoOptions.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    public void nativeAppodeal() {
        Appodeal.setAutoCache(Appodeal.NATIVE, false);
        Appodeal.cache(this, Appodeal.NATIVE);
        Appodeal.setNativeCallbacks(new NativeCallbacks() {
            @Override
            public void onNativeLoaded() {
                nativeAds = Appodeal.getNativeAds(1);
                nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdsListView);
                nativeAdView = new NativeAdViewAppWall(Splashactivity.this, nativeAds.get(0));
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

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == -1) && (requestCode == 2)) {
            uri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                this.cretedbitmap = bitmap;
                startActivity(new Intent(this, EditActivity.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);

        int types = 519;
        Appodeal.initialize(this, AppodealConfig.APPODEALAPPKEY, types);
        Appodeal.setTesting(AppodealConfig.TESTMODE_APPODEAL);
        Appodeal.setLogLevel(com.appodeal.ads.utils.Log.LogLevel.debug);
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

        this.startButton = (ImageView) findViewById(R.id.llstart);
        this.startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT < 23) {
                    Splashactivity.this.startActivity(new Intent(Splashactivity.this, CertificateActivity.class));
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

    protected void onDestroy() {
        UnifiedNativeAd loadedNativeAd = this.unifiedNativeAd;
        if (loadedNativeAd != null) {
            loadedNativeAd.destroy();
        }
        NativeAdView nativeAdView = this.nativeAdView;
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        super.onDestroy();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Integer num = 0;
        if (requestCode == 4) {
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0) {
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
            }
        } else if (requestCode == 2000) {
            HashMap hashMap = new HashMap();
            hashMap.put("android.permission.WRITE_EXTERNAL_STORAGE", num);
            hashMap.put("android.permission.READ_EXTERNAL_STORAGE", num);
            if (grantResults.length > 0) {
                for (int i2 = 0; i2 < permissions.length; i2++) {
                    hashMap.put(permissions[i2], Integer.valueOf(grantResults[i2]));
                }
                if (((Integer) hashMap.get("android.permission.WRITE_EXTERNAL_STORAGE")).intValue() != 0 || ((Integer) hashMap.get("android.permission.READ_EXTERNAL_STORAGE")).intValue() != 0) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE")) {
                        showPermissionDialog("Permission required for this app", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if (which == -1) {
                                    Splashactivity.this.checkAndRequestStoragePermissions();
                                }
                            }
                        });
                        return;
                    }
                    Toast.makeText(this, "Go to settings and enable permissions", 0).show();
                }
            }
        }
    }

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


    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        builder.setNegativeButton("Cancel", okListener);
        builder.create().show();
    }
    private static void populateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd2, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd2.getHeadline());
        if (unifiedNativeAd2.getBody() == null) {
            adView.getBodyView().setVisibility(4);
        } else {
            adView.getBodyView().setVisibility(0);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd2.getBody());
        }
        if (unifiedNativeAd2.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(4);
        } else {
            adView.getCallToActionView().setVisibility(0);
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd2.getCallToAction());
        }
        if (unifiedNativeAd2.getIcon() == null) {
            adView.getIconView().setVisibility(8);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd2.getIcon().getDrawable());
            adView.getIconView().setVisibility(0);
        }
        if (unifiedNativeAd2.getPrice() == null) {
            adView.getPriceView().setVisibility(4);
        } else {
            adView.getPriceView().setVisibility(0);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd2.getPrice());
        }
        if (unifiedNativeAd2.getStore() == null) {
            adView.getStoreView().setVisibility(4);
        } else {
            adView.getStoreView().setVisibility(0);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd2.getStore());
        }
        if (unifiedNativeAd2.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(4);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd2.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(0);
        }
        if (unifiedNativeAd2.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(4);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd2.getAdvertiser());
            adView.getAdvertiserView().setVisibility(0);
        }
        adView.setNativeAd(unifiedNativeAd2);
    }
}
