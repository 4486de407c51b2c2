package com.selnovo.dovera.mp.ui.component;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.AlertDialogFragment;
import com.selnovo.dovera.mp.mvvm.system.ToolbarHost;
import com.selnovo.dovera.mp.ui.payment.mobilePayments.PaymentResultFragment;
import args.FragmentArgs;

/**
 * Embedded browser, which handles some custom stuff
 */
public class DoveraBrowserFragment extends Fragment {
    @BindView(R.id.webview)
    protected WebView mWebView;

    @BindView(android.R.id.progress)
    protected ProgressBar mLoading;

    protected String url;
    protected String title;

    /**
     * Set by showErrorDialog and cleared by reload. Only the main-frame error path checks it, so
     * an SSL error can still show a further dialog.
     */
    protected boolean errorShown = false;

    /**
     * The URL is stored under "arg_url", the key onCreate requires whenever arguments are present.
     */
    public static DoveraBrowserFragment ofUrl(String url) {
        return FragmentArgs.withArgument(new DoveraBrowserFragment(), "arg_url", url);
    }

    public static final DoveraBrowserFragment ofUrlAndTitle(String url, String title) {
        return FragmentArgs.withArguments(new DoveraBrowserFragment(), "arg_url", url, "arg_title", title);
    }

    /**
     * The title is resolved from string resources at the moment this is called, not when the link
     * is defined.
     */
    public static final DoveraBrowserFragment ofLink(HelpLink helpLink) {
        return ofUrlAndTitle(helpLink.getUrl(), helpLink.getTitle());
    }

    /**
     * Matches the dialog click listener signature so it can be passed as a method reference; it
     * closes the whole host activity.
     */
    private void finishActivity(View view) {
        getActivity().finish();
    }

    protected void showErrorDialog() {
        errorShown = true;
        // getActivity() returns null once the fragment is detached, and showing a dialog after
        // state is saved throws IllegalStateException; both end silently with no dialog.
        try {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setArguments(AlertDialogFragment.createArgs(R.string.glb_error, R.string.browser_general_error));
            dialog.setDialogClickListener(this::finishActivity);
            dialog.show(getActivity().getSupportFragmentManager(), null);
        } catch (IllegalStateException | NullPointerException e) {
            //we are not in activity so we don't show the dialog
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If no arguments bundle exists at all, url stays null and no exception is thrown; only a
        // bundle lacking "arg_url" fails.
        if (getArguments() != null) {
            if (!getArguments().containsKey("arg_url")) {
                throw new IllegalStateException("URL is not specified");
            }

            url = getArguments().getString("arg_url");

            title = getArguments().getString("arg_title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_dovera_browser, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires the host activity to implement ToolbarHost; any other host throws
        // ClassCastException when a title is set.
        if (!TextUtils.isEmpty(title)) {
            ((ToolbarHost) getActivity()).setScreenTitle(title);
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("dovera://")){
                    try {
                        replaceFragment(PaymentResultFragment.create(Uri.parse(url).getPath()), "PaymentResultFragment");
                    } catch (IllegalStateException e) {
                        // we are not in activity so we don't show the result screen
                    }
                    return true;
                }else {
                    // Returning true after loading the link ourselves keeps navigation inside this
                    // WebView and shows the progress bar before onPageStarted fires.
                    showLoading(true);
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showLoading(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoading(true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Sub-resource failures such as images are ignored. After one dialog, further
                // main-frame errors stay silent until reload clears errorShown.
                if (request.isForMainFrame() && !errorShown) {
                    showErrorDialog();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the insecure connection, so the page is not shown; the dialog
                // appears regardless of errorShown.
                handler.cancel();
                showErrorDialog();
            }
        });

        reload();
    }

    /**
     * The host activity's layout must contain R.id.container; commit schedules the replacement
     * rather than running it immediately.
     */
    protected void replaceFragment(final Fragment fragment, final String tag) {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
    }

    /**
     * Clearing the flag first lets a failure of the new load show the error dialog again.
     */
    public void reload() {
        errorShown = false;
        mWebView.loadUrl(url);
    }

    /**
     * Returns true when it consumed back by stepping through WebView history; false tells the
     * caller to handle back itself.
     */
    public boolean handleBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return false;
    }

    /**
     * Nothing happens while mLoading is null, i.e. before views are bound or after they are
     * cleared.
     */
    protected void showLoading(Boolean show) {
        if (show) {
            if (mLoading != null) {
                mLoading.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLoading != null) {
                mLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * HelpLink enum holds links to other WWW content shown inside the application.
     * <p>
     * each value holds the web page URL and the "titleRes" id of its name inside strings.xml
     */
    public enum HelpLink {
        /**
         * Each value pairs a page URL with a string resource id for its title. Some values share a
         * URL and differ only in title, e.g. HOW_TO_PAY_INSURANCE and HOW_TO_PAY_LEVY.
         */
        I_WOULD_REACT("https://www.insurer.example/chunk/question", R.string.i_want_respond),
        HOW_TO_PAY_INSURANCE("https://www.insurer.example/platitel/tema-navod-ako-platit-odvody", R.string.payment_www_how_to_pay),
        WHAT_YOU_RISK("https://www.insurer.example/platitel/tema-vsetko-o-dlhoch-a-dlznikoch/a317/co-riskujete-ked-neplatite", R.string.payment_www_what_you_risk),
        WHAT_TO_DO_IN_DEBT("https://www.insurer.example/platitel/tema-vsetko-o-dlhoch-a-dlznikoch/a316/co-robit-ked-mate-dlh", R.string.payment_www_what_to_do_in_debt),
        DEBTOR_LIST("https://www.insurer.example/overenia/dlznici/zoznam-dlznikov", R.string.payment_www_list_debtors_on_www),
        HOW_WE_TO_SAVE_LIVES("https://www.insurer.example/poistenec/tema-nadstandard-od-poistovne/a1408/pomahame-zachranovat-zivoty", R.string.payment_www_how_we_help_to_save_lives),
        WHAT_YOU_INTERSTATE_ABOUT_INSURANCE("https://www.insurer.example/najcastejsie-otazky/poistenie-poistne-a-povinnosti", R.string.payment_www_what_you_interstate_about_insurance),
        INSTALLMENT_CONDITIONS("https://www.insurer.example/platitel/tema-vsetko-o-dlhoch-a-dlznikoch/a1373/podmienky-pre-posudenie-ziadosti-o-splatkovy-kalendar", R.string.payment_www_installments_conditions),
        ALL_ABOUT_ANNUAL("https://www.insurer.example/platitel/tema-odvody-na-zdravotne-poistenie/a2117/rocne-zuctovanie-poistneho-za-rok-2016", R.string.payment_annual_question),
        ALL_ABOUT_DEBT_AND_DEBTOR("https://www.insurer.example/platitel/tema-vsetko-o-dlhoch-a-dlznikoch", R.string.payment_www_all_about_debt_and_debtor),
        HOW_TO_PAY_LEVY("https://www.insurer.example/platitel/tema-navod-ako-platit-odvody", R.string.payment_www_how_to_pay_levy),
        ACTIVATE_PAYMENT_SCHEDULE("https://www.insurer.example/platitel/tema-vsetko-o-dlhoch-a-dlznikoch/a1373/podmienky-pre-posudenie-ziadosti-o-splatkovy-kalendar", R.string.payment_www_activate_payment_schedule),
        ABOUT_COMFORTPAY("https://ep.insurer.example/Login.aspx?ReturnUrl=%2f", R.string.comfortpayment_about_title);

        private final String url;
        private final int titleRes;

        HelpLink(String url, int titleRes) {
            this.url = url;
            this.titleRes = titleRes;
        }

        public String getTitle() {
            return DoveraApplication.getContext().getResources().getString(titleRes);
        }

        public String getUrl() {
            return url;
        }
    }
}
