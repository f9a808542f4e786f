package unnamed;

import android.content.Context;

import com.appodeal.ads.AdType;

/**
 * Tells whether an ad of a type with this eCPM may still be shown; the storage's caller hands it in.
 */
public interface EcpmValidator {
    /**
     * False means an ad of this type and eCPM must not be shown.
     */
    boolean isValid(Context context, AdType adType, double ecpm);
}
