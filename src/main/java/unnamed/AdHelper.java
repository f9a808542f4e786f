/*
 * Offers a static connectivity check with its toast, and a lazily made singleton that keeps one
 * interstitial across screens. displayInterstitial creates the ad and starts its load on the first
 * call. The caller's next step goes in onClosed, which runs after the ad closes when one was
 * ready, or at once while another load is requested.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's connection check and its AdMob interstitial between screens.
 */
public class AdHelper {
    private static AdHelper instance;
    private InterstitialAd interstitialAd;

    private AdHelper() {
    }

    public static AdHelper getInstance() {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    public static boolean isInternetOn(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void alert(Context context) {
        Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the interstitial when one is loaded and runs onClosed when it closes; otherwise asks
     * for the next one and runs onClosed at once.
     */
    public void displayInterstitial(Activity activity, final Runnable onClosed) {
        if (this.interstitialAd == null) {
            this.interstitialAd = new InterstitialAd(activity.getApplicationContext());
            this.interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        if (this.interstitialAd.isLoaded()) {
            // The listener is replaced on each showing, so the onClosed that runs is the one
            // passed with this call.
            this.interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    onClosed.run();
                }
            });
            this.interstitialAd.show();
            return;
        }
        // Cleared so that an earlier caller's onClosed stays out of the next showing.
        this.interstitialAd.setAdListener(null);
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        onClosed.run();
    }
}
