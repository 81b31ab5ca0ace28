/*
 * A title-less confirmation dialog built from dialog_leave with OK and Cancel buttons; only OK
 * reaches the listener passed to the constructor.
 */
package camera.pip.effect.gallery.editor.pipcam.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import camera.pip.effect.gallery.editor.pipcam.R;

/**
 * Asks before leaving the editor. OK closes the dialog and calls okClicked; Cancel only closes it.
 */
public class DialogLeave extends Dialog {

    public DialogLeave(Context context, final DialogLeaveButtonClicked listener) {
        super(context);
        // The window feature has to be requested before setContentView adds content, or the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_leave);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when okClicked runs. In
                // MainActivityTest, that call starts the start screen and finishes the editor.
                dismiss();
                listener.okClicked();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface DialogLeaveButtonClicked {
        void okClicked();
    }
}
