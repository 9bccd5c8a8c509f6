// Stand-in for androidx.appcompat.app.AlertDialog (appcompat is served only as an AAR): the dialog
// shows its message and takes the cancel listener; the buttons are accepted but not drawn.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

public class AlertDialog extends AppCompatDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private DialogInterface.OnCancelListener onCancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * The text and the listener are dropped, so no button can ever be clicked, and the
         * listener is never called; the real builder adds a button that calls it.
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            TextView view = new TextView(context);
            view.setText(message);
            dialog.setContentView(view);
            dialog.setOnCancelListener(onCancelListener);
            return dialog;
        }
    }
}
