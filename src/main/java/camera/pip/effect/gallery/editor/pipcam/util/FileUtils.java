package camera.pip.effect.gallery.editor.pipcam.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import camera.pip.effect.gallery.editor.pipcam.core.Global;

public class FileUtils {

    /**
     * Asks the media scanner to rescan the PIPIMAGE folder, so that gallery apps drop the files
     * deleted there.
     */
    public static void refreshGallery(Context context) {
        Global global = (Global) context.getApplicationContext();
        // Null mime types and a null callback: the scan runs in the background and gives no notice
        // when it ends.
        MediaScannerConnection.scanFile(context, new String[]{global.getFilePath()}, null, null);
    }
}
