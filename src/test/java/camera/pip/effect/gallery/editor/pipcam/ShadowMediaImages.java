package camera.pip.effect.gallery.editor.pipcam;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Test stand-in for the device: Robolectric's own MediaStore.Images.Media.getBitmap returns a
 * blank 100x100 bitmap whatever the Uri. This one decodes the picture behind the Uri, as a device
 * does.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {

    /**
     * Replaces Robolectric's fixed blank bitmap, so code that loads through getBitmap sees the
     * real picture.
     */
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            // decodeStream gives null for data it cannot decode. The stream is closed whether or
            // not decoding succeeds.
            return BitmapFactory.decodeStream(in);
        }
    }
}
