/*
 * Binds DoveraBrowserFragment's views. The constructor finds the web view and progress bar in the
 * inflated layout and assigns them to the fragment's fields, failing if either is missing or of
 * another type. unbind nulls those fields and may run only once.
 */
package com.selnovo.dovera.mp.ui.component;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnovo.dovera.mp.R;

public class DoveraBrowserFragment_ViewBinding implements Unbinder {
    private DoveraBrowserFragment target;

    public DoveraBrowserFragment_ViewBinding(DoveraBrowserFragment target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
        target.mLoading = Utils.findRequiredViewAsType(source, android.R.id.progress, "field 'mLoading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        DoveraBrowserFragment target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.mLoading = null;
    }
}
