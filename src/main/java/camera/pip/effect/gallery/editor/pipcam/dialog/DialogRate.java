/*
 * A title-less dialog built from dialog_rate with Rate and Later buttons, each reporting to its
 * own method of the listener passed in.
 */
package camera.pip.effect.gallery.editor.pipcam.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import camera.pip.effect.gallery.editor.pipcam.R;

/**
 * Asks the user to rate the app. Either button closes the dialog before its listener method runs.
 */
public class DialogRate extends Dialog {

    public DialogRate(Context context, final OnButtonClicked listener) {
        super(context);
        // Has to precede setContentView, which adds the content; requesting a feature afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // In FirstActivityTest, rateClicked opens the store page while the start screen
                // stays, whereas laterClicked finishes it.
                listener.rateClicked();
            }
        });
        findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.laterClicked();
            }
        });
    }

    public interface OnButtonClicked {
        void laterClicked();

        void rateClicked();
    }
}
