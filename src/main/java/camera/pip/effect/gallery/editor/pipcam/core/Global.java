/*
 * Holds app-wide state in the Application object, which lives as long as the app's process: a
 * shared bitmap, a selected image string, and an output folder and file name fixed once in
 * onCreate. The folder is PIPIMAGE under external storage, and the name is "image" followed by the
 * millisecond clock at process start and ".png". That name stays the same for the whole process
 * unless setmImagename replaces it, so every caller reading it in between gets the same name.
 */
package camera.pip.effect.gallery.editor.pipcam.core;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;

public class Global extends Application {
    Bitmap image;
    String selectedImage="";
    File filepath, dir;
    String mImagename="";
    Calendar cal;

    public String getSelectedImage() {
        return selectedImage;
    }

    public void setSelectedImage(String selectedImage) {
        this.selectedImage = selectedImage;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        filepath = Environment.getExternalStorageDirectory();
        cal = Calendar.getInstance();
        dir = new File(filepath.getAbsolutePath() + "/PIPIMAGE/");
        // The result of mkdirs is not checked, so the folder may be missing when getFilePath is
        // read later.
        dir.mkdirs();
        mImagename="image"+cal.getTimeInMillis()+".png";

    }

    public void setmImagename(String mImagename) {
        this.mImagename = mImagename;
    }

    public String getFilePath() {
        // dir is set only in onCreate, so this path is valid only after the Application has been
        // created.
        return dir.getAbsolutePath();

    }

    public String getmImagename() {
        return mImagename;
    }
}
