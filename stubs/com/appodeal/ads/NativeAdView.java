// Stand-in for the Appodeal SDK's native ad view (the ad service is not served here).
package com.appodeal.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void destroy() {
        removeAllViews();
    }
}
