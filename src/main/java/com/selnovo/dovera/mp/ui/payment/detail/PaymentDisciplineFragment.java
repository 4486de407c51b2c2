/*
 * Shows one explanation screen about a debtor's payment discipline, chosen by a
 * DebtorInstallmentType that newInstance stores as an ordinal int under "arg_type". onCreate
 * injects the balance manager, onCreateView inflates and binds the views, and onViewCreated reads
 * the ordinal back before calling populateContent, which fills in the sections for that type and
 * then sets the screen title. Taps on a link in text1 or on a question row push a
 * DoveraBrowserFragment into R.id.container on the back stack, so Back returns to this screen.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import util.AmountFormatter;
import util.ViewUtils;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.mvvm.system.BaseFragment;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.selnovo.dovera.mp.ui.component.DoveraBrowserFragment;
import com.google.inject.Inject;

import java.math.BigDecimal;

import normenia.DebtorInstallmentType;
import location.CustomLinkMovementMethod;
import args.FragmentArgs;

import roboguice.RoboGuice;
import roboguice.util.Ln;

/**
 * Acts as the link listener only for text1 in the PAID_LATE case; text3 uses plain enableLinks and
 * never reaches onWebLink.
 */
public class PaymentDisciplineFragment extends BaseFragment implements CustomLinkMovementMethod.LinkActionListener {

    /**
     * Set in onCreate by the injector and read only by the WITHOUT_INSTALLMENT and
     * WITH_INSTALLMENT cases to show the signed total balance.
     */
    @Inject
    AccountBalanceManager storage;
    @BindView(R.id.smile_icon)
    ImageView smileIcon;
    @BindView(R.id.header1)
    TextView header1;
    @BindView(R.id.header2)
    TextView header2;
    @BindView(R.id.installmentList)
    FrameLayout installmentList;
    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.title2)
    TextView title2;
    @BindView(R.id.text2)
    TextView text2;
    @BindView(R.id.title3)
    TextView title3;
    @BindView(R.id.text3)
    TextView text3;
    @BindView(R.id.reactButton)
    Button reactButton;
    @BindView(R.id.question1)
    TextView question1;
    @BindView(R.id.question1_layout)
    LinearLayout question1Layout;
    @BindView(R.id.question2)
    TextView question2;
    @BindView(R.id.question2_layout)
    LinearLayout question2Layout;
    @BindView(R.id.question3)
    TextView question3;
    @BindView(R.id.question3_layout)
    LinearLayout question3Layout;

    /**
     * Assigned in onViewCreated before populateContent runs; populateContent switches on it, so a
     * null value there would throw.
     */
    private DebtorInstallmentType discipline;
    /**
     * Stays null until populateContent runs, which always assigns it before applyScreenTitle reads
     * it.
     */
    private String screenTitle = null;


    // hides all sections first, then shows only those belonging to the current discipline type
    private void populateContent() {
        ViewUtils.hide(smileIcon);
        ViewUtils.hide(header1);
        ViewUtils.hide(header2);
        ViewUtils.hide(installmentList);
        ViewUtils.hide(title1);
        ViewUtils.hide(text1);
        ViewUtils.hide(title2);
        ViewUtils.hide(text2);
        ViewUtils.hide(title3);
        ViewUtils.hide(text3);
        ViewUtils.hide(reactButton);
        ViewUtils.hide(question1Layout);
        ViewUtils.hide(question2Layout);
        ViewUtils.hide(question3Layout);

        // Default title for every type; only PREMIUMS_DEBTOR overrides it, and types with no case
        // below keep it with every section hidden.
        screenTitle = getString(R.string.how_pay_title);


        switch (discipline) {
            case HAS_PAYMENT_SCHEDULE:
                ViewUtils.show(installmentList);
                InstallmentListFragment installmentListFragment = InstallmentListFragment.newInstance();

                // replace rather than add, so running populateContent again swaps in a fresh list
                // instead of stacking a second one; no back stack entry is made, so Back does not
                // remove it.
                getFragmentManager().beginTransaction().replace(R.id.installmentList, installmentListFragment, "InstallmentListFragment").commit();
                break;

            case PAID_LATE:
                ViewUtils.showDrawable(getActivity(), smileIcon, R.drawable.ic_smile_scary_yellow);
                ViewUtils.showHtmlText(header1, getString(R.string.payment_discipline_late_header));
                ViewUtils.showHtmlText(text1, getString(R.string.payment_discipline_late_text1));
                // Registers this fragment so links in text1 go to onWebLink and open in the in-app
                // browser.
                ViewUtils.setLinkListener(text1, this);
                ViewUtils.showHtmlText(text2, getString(R.string.payment_discipline_late_text2));

                ViewUtils.showText(title3, getString(R.string.payment_what_wait_debtor_header));
                ViewUtils.showHtmlText(text3, getString(R.string.payment_discipline_late_text3));
                ViewUtils.enableLinks(text3);
                break;

            case WITHOUT_INSTALLMENT:
                BigDecimal totalDebt = BigDecimal.ZERO;
                try {
                    // The signed balance is kept here; abs() at display turns e.g. -12.50 into
                    // 12.50. If the lookup throws, zero is used instead.
                    totalDebt = storage.getTotalAccountBalance().getAmountTotal();
                } catch (Exception e) {
                    Ln.e("There is no AmountTotal at detail without installment.");
                }
                ViewUtils.showDrawable(getActivity(), smileIcon, R.drawable.ic_smile_frown);
                ViewUtils.showHtmlText(header1, getString(R.string.payment_discipline_without_header1));
                // compareTo returns -1 only for a strictly negative balance, e.g. -12.50 shows
                // header2 with the formatted 12.50; zero, a positive balance or the zero fallback
                // after a failed lookup leave header2 hidden.
                if (totalDebt.compareTo(BigDecimal.ZERO) == -1) {
                    ViewUtils.showHtmlText(header2,
                            getString(
                                    R.string.payment_discipline_without_header2,
                                    AmountFormatter.format(totalDebt.abs())
                            )
                    );
                } else {
                    // not show
                    header2.setVisibility(View.GONE);
                }
                ViewUtils.showText(title1, getString(R.string.payment_what_mean_and_to_do_header2));
                ViewUtils.showText(text1, getString(R.string.payment_what_mean_and_to_do));
                ViewUtils.showText(title2, getString(R.string.payment_pay_it_alone_header));
                ViewUtils.showText(text2, getString(R.string.payment_pay_it_alone));
                ViewUtils.showText(title3, getString(R.string.payment_what_will_be_header));
                ViewUtils.showText(text3, getString(R.string.payment_what_will_be));

                ViewUtils.show(question1Layout);
                ViewUtils.showText(question1, getString(R.string.payment_www_list_debtors_on_www));
                // Each call to populateContent sets a new listener, replacing any earlier one; the
                // tap pushes the debtor-list help page with a back stack entry.
                question1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container,
                                        DoveraBrowserFragment.ofLink(DoveraBrowserFragment.HelpLink.DEBTOR_LIST), "DoveraBrowserFragment")
                                .addToBackStack("DoveraBrowserFragment").commit();
                    }
                });
                ViewUtils.show(question2Layout);
                ViewUtils.showText(question2, getString(R.string.payment_www_installments_conditions));
                // Same navigation as question1 but to the installment-conditions help page;
                // question3Layout stays hidden in every case.
                question2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container,
                                        DoveraBrowserFragment
                                                .ofLink(DoveraBrowserFragment.HelpLink.INSTALLMENT_CONDITIONS), "DoveraBrowserFragment")
                                .addToBackStack("DoveraBrowserFragment").commit();
                    }
                });
                break;

            case WITH_INSTALLMENT:
                BigDecimal totalDeb = BigDecimal.ZERO;
                try {
                    // Same lookup and zero fallback as the WITHOUT_INSTALLMENT case.
                    totalDeb = storage.getTotalAccountBalance().getAmountTotal();
                } catch (Exception e) {
                    Ln.e("There is no AmountTotal at detail with installment.");
                }

                ViewUtils.showDrawable(getActivity(), smileIcon, R.drawable.ic_smile_scary_yellow);
                ViewUtils.showHtmlText(header1, getString(R.string.payment_discipline_with_header1));
                // Same sign rule as above: only a negative total shows header2, with its absolute
                // value formatted into the string.
                if (totalDeb.compareTo(BigDecimal.ZERO) == -1) {
                    ViewUtils.showHtmlText(header2,
                            getString(
                                    R.string.payment_discipline_with_header2,
                                    AmountFormatter
                                            .format(totalDeb.abs())
                            )
                    );
                } else {
                    header2.setVisibility(View.GONE);
                }
                // Reuses the installment list shown for HAS_PAYMENT_SCHEDULE, placed between the
                // headers and the two explanation sections.
                ViewUtils.show(installmentList);
                InstallmentListFragment listFragment = InstallmentListFragment.newInstance();
                getFragmentManager().beginTransaction()
                        .replace(R.id.installmentList, listFragment, "InstallmentListFragment").commit();
                ViewUtils.showText(title1, getString(R.string.payment_what_it_mean_header));
                ViewUtils.showText(text1, getString(R.string.payment_what_it_mean));
                ViewUtils.showText(title2, getString(R.string.payment_what_happen_not_pay_installment_header));
                ViewUtils.showText(text2, getString(R.string.payment_what_happen_not_pay_installment));
                break;

            case PREMIUMS_DEBTOR:
                // Replaces the default title; applyScreenTitle after the switch picks this value
                // up.
                screenTitle = getString(R.string.your_payer_title);

                ViewUtils.showText(text1, getString(R.string.payment_you_dont_have_to_do_nothing));
                // text1 is the only view shown in this case; its padding is set to zero and is not
                // restored by the other cases on the same view.
                text1.setPadding(0, 0, 0, 0);
                break;
        }
        // Runs after the switch so a title chosen inside a case takes effect.
        applyScreenTitle();
    }

    public static PaymentDisciplineFragment newInstance(DebtorInstallmentType discipline) {
        // The type travels as its ordinal, which onViewCreated maps back with values(), so the
        // enum's constant order decides which type is restored; a null discipline throws here.
        return FragmentArgs.withInt(new PaymentDisciplineFragment(), "arg_type", discipline.ordinal());
    }

    /**
     * Calls setScreenTitle only when a title has been chosen.
     */
    private void applyScreenTitle() {
        if (screenTitle != null) {
            setScreenTitle(screenTitle);
        }
    }

    @OnClick(R.id.reactButton)
    public void onReactClicked() {
        //not implemented
    }

    @Override
    public void onWebLink(String url) {
        // Opens the tapped URL from text1 in the browser fragment on the back stack, so Back
        // returns to this screen.
        getFragmentManager().beginTransaction().replace(R.id.container, DoveraBrowserFragment.ofUrl(url), "DoveraBrowserFragment")
                .addToBackStack("DoveraBrowserFragment").commit();
    }

    @Override
    protected String getAnalyticsScreenName() {
        // Screen name reported to analytics for every discipline type alike.
        return getString(R.string.analytics_payer_discipline);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so storage is already set when the base lifecycle
        // continues; views are skipped because ButterKnife binds them later in onCreateView.
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_payment_discipline, container, false);
        // Binding must finish here because populateContent, run from onViewCreated, uses every
        // bound field.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rejects a fragment made without newInstance or with its arguments stripped, before any
        // content is built.
        if (getArguments() == null || !getArguments().containsKey("arg_type")) {
            throw new IllegalStateException("Any argument specified or some of them is missing");
        }

        // An int outside the enum's range throws ArrayIndexOutOfBoundsException here.
        discipline = DebtorInstallmentType.values()[getArguments().getInt("arg_type")];

        // Runs on every view creation, so a recreated view is rebuilt from the same argument.
        populateContent();
    }

    @Override
    public void onCustomAction(String value) {
        //not implemented
    }
}
