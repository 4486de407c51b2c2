/*
 * Shows toasts through a context that is passed through ContextHelper.resolve and stored at
 * construction. showLong takes text and showShort takes a string resource id.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {
    private final Context context;

    public ToastHelper(Context context) {
        this.context = app.util.ContextHelper.resolve(context);
    }

    public void showLong(CharSequence text) {
        Toast.makeText(this.context, text, Toast.LENGTH_LONG).show();
    }

    public void showShort(int textId) {
        Toast.makeText(this.context, textId, Toast.LENGTH_SHORT).show();
    }
}
