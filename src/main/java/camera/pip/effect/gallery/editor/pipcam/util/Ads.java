package camera.pip.effect.gallery.editor.pipcam.util;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it serves no ad, so every request ends
 * in onError and the caller hides its ad container.
 */
public class Ads {

    public static void initAds(Context context) {
    }

    /**
     * Calls onError at once, on the caller's thread; onAdLoaded and onAdOpened are never called.
     */
    public static void showAds(Activity activity, RelativeLayout container, OnAdsListener listener) {
        listener.onError();
    }

    public interface OnAdsListener {
        void onError();

        void onAdLoaded();

        void onAdOpened();
    }
}
