/*
 * Builds its view in code as a padded row of a spinner and a message text, and is made only
 * through create. The message can be set or changed while the dialog is shown.
 */
package isz.io.horse.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;

    private LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(30, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
        // Touches outside do not close it, but back still cancels it because the dialog stays
        // cancelable.
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
