package camera.pip.effect.gallery.editor.pipcam;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Starts the app as a device would: resolves the launcher activity from the manifest, launches it
 * and saves what its window shows as target/start.png. Run by name only: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives null when no launcher activity matches, and this line then fails
        // with a NullPointerException.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo;
        // Names the component explicitly, so the built activity gets the same intent a launcher
        // would send.
        launcher.setClassName(info.packageName, info.name);
        // setup runs create, start, resume and visible, so the window is laid out before it is
        // rendered.
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher)
                .setup().get();
        View window = activity.getWindow().getDecorView();
        Bitmap screen = TestSupport.render(window);
        File png = TestSupport.writePng(screen, new File("target/start.png").getAbsoluteFile());
        System.out.println("Start screen of " + info.name + " saved to " + png);
    }
}
