// Stand-in for androidx.appcompat.app.AppCompatDialog (appcompat is served only as an AAR): a plain Dialog.
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;

public class AppCompatDialog extends Dialog {
    public AppCompatDialog(Context context) {
        super(context);
    }
}
