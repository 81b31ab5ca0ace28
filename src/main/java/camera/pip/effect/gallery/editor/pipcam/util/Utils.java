package camera.pip.effect.gallery.editor.pipcam.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class Utils {

    /**
     * Opens this app's page in the store app, or the same page on the web when no store app is
     * installed.
     */
    public static void rateApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // Only a store app handles the market scheme. Without one this throws
            // ActivityNotFoundException, and the web page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // If nothing handles https either, this second call throws out of rateApp.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
