/*
 * Shows a short help screen about comfort payment whose single link opens the matching help page.
 * onCreateView inflates the layout and binds the link view, and onViewCreated then sets the screen
 * title and link text and attaches the click listener. A click replaces this fragment in
 * R.id.container with a browser fragment for the about-comfort-pay help link. The transaction is
 * added to the back stack, so back can return here.
 */
package com.selnovo.dovera.mp.ui.payment.mobilePayments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.mvvm.system.BaseFragment;
import com.selnovo.dovera.mp.ui.component.DoveraBrowserFragment;

import util.ViewUtils;

import roboguice.RoboGuice;

public class ComfortPaymentAboutFragment extends BaseFragment {

    @BindView(R.id.comfortpay_settings_link)
    TextView comforpaySettingsLink;

    /**
     * Takes no arguments. Every instance shows the same static content.
     */
    public static ComfortPaymentAboutFragment newInstance() {
        return new ComfortPaymentAboutFragment();
    }

    private void openSafetyInfo(View view) {
        // The browser page replaces this fragment in R.id.container. The back stack entry
        // lets back bring this screen back.
        getFragmentManager()
            .beginTransaction()
            .replace(R.id.container, DoveraBrowserFragment.ofLink(DoveraBrowserFragment.HelpLink.ABOUT_COMFORTPAY), "DoveraBrowserFragment")
            .addToBackStack("DoveraBrowserFragment")
            .commit();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return null;
    }

    /**
     * Public so callers can get the same listener the link uses. The view argument is passed
     * through but not read by openSafetyInfo.
     */
    public View.OnClickListener createSettingsLinkListener() {
        return view -> openSafetyInfo(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Members are injected before super.onCreate runs. No view exists yet, so only non-view
        // members are injected.
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.frg_comfortpayment_about, container, false);

        // Binding must happen here, before onViewCreated, which reads comforpaySettingsLink.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setScreenTitle(R.string.comfortpayment_about_title);

        ViewUtils.setText(comforpaySettingsLink, getString(R.string.comfortpayment_about_safety));

        comforpaySettingsLink.setOnClickListener(createSettingsLinkListener());

    }
}
