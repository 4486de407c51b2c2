/*
 * Shows the executor details of one insurance installment: name, IBAN, street address, city, and
 * fax, phone, mobile and e-mail contacts. The installment ID travels in the fragment arguments
 * under ARG_ID and is read in onCreate. Once the bound views exist, populateDetails looks the
 * installment up in the injected AccountBalanceManager. Name and IBAN come from the installment's
 * additional-info entries, and the other rows come from its executor address and contacts. The
 * fax, phone, mobile, e-mail and IBAN rows are hidden when they have no value, and the mobile
 * number and e-mail are handed to IntentUtils when tapped.
 */
package com.selnovo.dovera.mp.ui.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.IntentUtils;
import app.util.TextFormatter;

import util.ViewUtils;
import args.FragmentArgs;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.core.data.MOAAdditionalinfo;
import com.selnovo.dovera.mp.model.MOAAdditionalinfoTypes;
import com.selnovo.dovera.mp.mvvm.system.BaseFragment;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * Fragment for displaying details of an executor.
 *
 */
public class ExecutorDetailFragment extends BaseFragment {

    private Activity activity;

    @Override
    protected String getAnalyticsScreenName() {
        return getString(R.string.analytics_payer_discipline);
    }

    /**
     * Payment storage - services.
     */
    @Inject AccountBalanceManager paymentStorage;

    /**
     * Argument key for the installment ID. ExecutorDetailActivity reads its int extra under this
     * same key and passes the value to newInstance.
     */
    public final static String ARG_ID = "arg_id";

    @BindView(R.id.executor_details)
    LinearLayout executorDetails;
    @BindView(R.id.no_data)
    TextView noData;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.fax_wrapper)
    RelativeLayout faxWrapper;
    @BindView(R.id.fax)
    TextView fax;
    @BindView(R.id.phone_wrapper)
    RelativeLayout phoneWrapper;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.phone_layout)
    RelativeLayout phoneLayout;
    @BindView(R.id.phone_number)
    TextView phoneNumber;
    @BindView(R.id.mail_layout)
    RelativeLayout mailLayout;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.iban_title)
    TextView ibanTitle;
    @BindView(R.id.iban)
    TextView iban;

    /**
     * Stays null when the arguments carry no ARG_ID. populateDetails passes it to
     * findInstallmentById as it is.
     */
    private Integer installmentId = null;
    private InsuranceInstallmentData installmentData;
    /**
     * Set only when a mobile number is shown. The click listener reads this field at tap time.
     */
    private String mobileNumber = "";

    /**
     * Hands the new fragment, ARG_ID and arg to FragmentArgs.withInt. onCreate reads the
     * installment ID back from getArguments() under ARG_ID.
     */
    public static ExecutorDetailFragment newInstance(int arg) {
        return FragmentArgs.withInt(new ExecutorDetailFragment(), ExecutorDetailFragment.ARG_ID, arg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // inject members except views
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);

        // Injection runs before super.onCreate, so paymentStorage is already set when the
        // superclass's onCreate runs. Views are left out here because they are bound in
        // onCreateView.
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (getArguments() != null && getArguments().containsKey(ARG_ID)) {
            installmentId = getArguments().getInt(ARG_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frg_executor_detail, container, false);
        // Fills the @BindView fields from the inflated layout. They are unusable before this
        // point, which is why populateDetails waits for onViewCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs for each new view, so the installment is looked up and the details filled again
        // whenever the view is recreated.
        populateDetails();
    }

    private void populateDetails() {
        installmentData = paymentStorage.findInstallmentById(installmentId);
        // With neither address nor contacts there is nothing to list. The details block and the
        // e-mail and mobile rows are hidden, and the no-data text is shown.
        if (installmentData.getExecutorAddress() == null && installmentData.getExecutorContacts() == null) {
            executorDetails.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            mailLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
        } else {
            executorDetails.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            // Shown here for now; the e-mail check below decides its final visibility.
            mailLayout.setVisibility(View.VISIBLE);
            String executorName = "";
            String executorIBAN = "";
            if (installmentData.getAdditionalinfo() != null && installmentData.getAdditionalinfo().getMoaadditionalinfo() != null) {
                // For each attribute the last matching entry wins, and entries with other
                // attributes are ignored. If nothing matches, the name and IBAN stay empty, and
                // the empty IBAN hides both IBAN views below.
                for (MOAAdditionalinfo info : installmentData.getAdditionalinfo().getMoaadditionalinfo()) {
                    if (info.getAtribute().equals(MOAAdditionalinfoTypes.EXECUTOR_NAME.value())) {
                        executorName = info.getValue();
                    } else if (info.getAtribute().equals(MOAAdditionalinfoTypes.EXECUTOR_IBAN.value())) {
                        executorIBAN = TextFormatter.formatNumber(info.getValue());
                    }
                }
            }
            name.setText(executorName);

            StringBuilder addressText = new StringBuilder();
            // When the address is null, the address and city views are neither filled nor hidden,
            // so they keep whatever state the layout gives them.
            if (installmentData.getExecutorAddress() != null) {
                // Street and house number are joined with one space only when both are present.
                // Street "Main" and number "12" give "Main 12", a number alone gives "12", and
                // neither hides the view.
                if (installmentData.getExecutorAddress().getStreetName() != null && installmentData.getExecutorAddress().getStreetName().length() > 0) {
                    addressText.append(installmentData.getExecutorAddress().getStreetName());
                }
                if (installmentData.getExecutorAddress().getHouseNumber() != null && installmentData.getExecutorAddress().getHouseNumber().length() > 0) {
                    if (addressText.length() > 0) addressText.append(" ");
                    addressText.append(installmentData.getExecutorAddress().getHouseNumber());
                }
                if (addressText.length() > 0) {
                    address.setText(addressText);
                } else {
                    ViewUtils.hide(address);
                }
            }
            // Postal code and city name follow the same joining rule, with the postal code first.
            StringBuilder cityText = new StringBuilder();
            if (installmentData.getExecutorAddress() != null) {
                if (installmentData.getExecutorAddress().getPostalCode() != null && installmentData.getExecutorAddress().getPostalCode().length() > 0) {
                    cityText.append(installmentData.getExecutorAddress().getPostalCode());
                }
                if (installmentData.getExecutorAddress().getCityName() != null && installmentData.getExecutorAddress().getCityName().length() > 0) {
                    if (cityText.length() > 0) cityText.append(" ");
                    cityText.append(installmentData.getExecutorAddress().getCityName());
                }
                if (cityText.length() > 0) {
                    city.setText(cityText);
                } else {
                    ViewUtils.hide(city);
                }
            }

            // An empty value here means no IBAN entry was found, or TextFormatter.formatNumber
            // returned an empty string.
            if (!executorIBAN.isEmpty()) {
                ViewUtils.show(ibanTitle);
                ViewUtils.showText(iban, executorIBAN);
            } else {
                ViewUtils.hide(ibanTitle);
                ViewUtils.hide(iban);
            }

            // Each of the fax, phone, mobile and e-mail rows needs contacts to be present and a
            // non-empty value; otherwise that row is hidden.
            if (installmentData.getExecutorContacts() != null && installmentData.getExecutorContacts().getFaxNumber() != null && !installmentData.getExecutorContacts().getFaxNumber().isEmpty()) {
                ViewUtils.show(faxWrapper);
                fax.setText(installmentData.getExecutorContacts().getFaxNumber());
            } else {
                ViewUtils.hide(faxWrapper);
            }

            if (installmentData.getExecutorContacts() != null && installmentData.getExecutorContacts().getPhoneNumber() != null && !installmentData.getExecutorContacts().getPhoneNumber().isEmpty()) {
                ViewUtils.show(phoneWrapper);
                phone.setText(installmentData.getExecutorContacts().getPhoneNumber());
            } else {
                ViewUtils.hide(phoneWrapper);
            }

            if (installmentData.getExecutorContacts() != null && installmentData.getExecutorContacts().getMobileNumber() != null && !installmentData.getExecutorContacts().getMobileNumber().isEmpty()) {
                ViewUtils.show(phoneLayout);
                // Stored in the field before the listener is attached, so a tap passes the number
                // shown here to IntentUtils.callNumber.
                mobileNumber = installmentData.getExecutorContacts().getMobileNumber();
                phoneNumber.setText(mobileNumber);
                phoneNumber.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        IntentUtils.callNumber(ExecutorDetailFragment.this.getActivity(), mobileNumber);
                    }
                });
            } else {
                ViewUtils.hide(phoneLayout);
            }

            if (installmentData.getExecutorContacts() != null && installmentData.getExecutorContacts().getEmailAddress() != null && !installmentData.getExecutorContacts().getEmailAddress().isEmpty()) {
                ViewUtils.show(mailLayout);
                // Captured in a final local for the listener. On a tap, the listener calls
                // IntentUtils.sendEmail with this address, the payment_executor_email_subject
                // string and an empty string.
                final String emailAddress = installmentData.getExecutorContacts().getEmailAddress();
                email.setText(emailAddress);
                email.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        IntentUtils.sendEmail(ExecutorDetailFragment.this.getActivity(), emailAddress, getString(R.string.payment_executor_email_subject), "");
                    }
                });
            } else {
                ViewUtils.hide(mailLayout);
            }
        }
    }
}
