// Stand-in for the Appodeal SDK's app-wall native ad view (the ad service is not served here):
// it shows the ad's title.
package com.appodeal.ads.native_ad.views;

import android.content.Context;
import android.widget.TextView;

import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeAdView;

public class NativeAdViewAppWall extends NativeAdView {
    public NativeAdViewAppWall(Context context, NativeAd nativeAd) {
        super(context);
        TextView title = new TextView(context);
        title.setText(nativeAd.getTitle());
        addView(title);
    }
}
