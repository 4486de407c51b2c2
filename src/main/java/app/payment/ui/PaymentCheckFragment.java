/*
 * Prepares a payment as soon as the fragment is created, then replaces the container with a screen
 * matching the outcome. Arguments holding an item id and amount give a single-item payment with
 * the payment-of-RZ flag set; without them the selected installments from the card-select store
 * are summed into one payment. PreparePaymentTask runs the request, and the listener methods here
 * show either a verification-failed or a how-to-pay screen.
 */
package app.payment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.core.data.MOAWarningType;
import com.selnovo.dovera.mp.model.MOAPaymentItemType;
import com.selnovo.dovera.mp.model.PreparePayment;
import com.selnovo.dovera.mp.model.rest.PayerHistoryType;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.selnovo.dovera.mp.storage.PaymentCardSelectStore;
import com.selnovo.dovera.mp.ui.payment.mobilePayments.HowToPayFragment;
import com.selnovo.dovera.mp.ui.payment.mobilePayments.VerificationFailedFragment;
import com.google.inject.Inject;

import util.AmountFormatter;
import payerhistory.PayerHistoryController;
import app.network.PreparePaymentTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.RoboGuice;

/**
 * Fragment for checking payment.
 */
public class PaymentCheckFragment extends Fragment implements PreparePaymentTask.PaymentPreparationListener {

	@Inject
	AccountBalanceManager paymentStorage;

	@Inject
	PaymentCardSelectStore installmentStorage;

	@Inject
	PayerHistoryController paymentHistory;

	private BigDecimal totalAmount;

	/**
	 * Creates new PaymentCheckFragment.
	 * 
	 * @return new instance of PaymentCheckFragment
	 */
	public static PaymentCheckFragment newInstance() {
		return new PaymentCheckFragment();
	}

	/**
	 * Creates new PaymentCheckFragment.
	 * 
	 * @return new instance of PaymentCheckFragment
	 */
	public static PaymentCheckFragment newInstanceForItem(MOAPaymentItemType item) {
		PaymentCheckFragment res = new PaymentCheckFragment();
		Bundle args = new Bundle();
		args.putInt("id", item.getId());
		args.putSerializable("value", item.getPaymentAmount());
		res.setArguments(args);
		return res;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Members are injected first, since buildPaymentFromInstallments below reads
		// installmentStorage and the callbacks use paymentStorage.
		RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(PaymentCheckFragment.this);
		super.onCreate(savedInstanceState);
		// Both keys must be present; with only one of them supplied, the selected installments are
		// paid instead.
		if(getArguments()!=null && getArguments().containsKey("id") && getArguments().containsKey("value")){
			PreparePayment prepPayment = new PreparePayment();
			// totalAmount keeps the item amount so onVerificationSuccess can format it; an item of
			// 12.50 shows a total of 12.50.
			totalAmount = (BigDecimal) getArguments().getSerializable("value");
			prepPayment.setItemsForPayment(Collections.singletonList(new MOAPaymentItemType(getArguments().getInt("id"), totalAmount)));
			prepPayment.setPaymentOfRZ(true);
			startPreparePayment(prepPayment);
		}
		else{
			PreparePayment prepPayment = buildPaymentFromInstallments();
			startPreparePayment(prepPayment);
		}
	}

	private void startPreparePayment(PreparePayment prepPayment) {
		// The task gets this fragment as its listener, so its results come back through the
		// callbacks below.
		new PreparePaymentTask(getActivity(), prepPayment, this).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_check_payment, container, false);
	}

	private void showFragment(Fragment frg, String tag) {
		// Replaces whatever fragment occupies R.id.container in the hosting activity with the
		// given one.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, frg, tag)
				.commit();
	}

	@Override
	public void onPaymentError() {
		showFragment(VerificationFailedFragment.newInstance(null), "VerificationFailedFragment");
	}

	@Override
	public void onInstallmentsRejected(final List<InsuranceInstallmentData> rejected, MOAWarningType text) {
		// Rejected installments, when given, are stored for settlement before the failure screen
		// shows; text must be non-null, as its text is read unconditionally.
		if (rejected != null) {
			paymentStorage.setItemsForSettlement2(rejected);
		}
		showFragment(VerificationFailedFragment.newInstance(text.getText()), "VerificationFailedFragment");
	}

	@Override
	public void onVerificationSuccess(String url,MOAWarningType warning) {
		// Without a warning the how-to-pay screen gets only the URL and formatted total; with one
		// it also gets the warning text.
		if (warning == null)
			showFragment(HowToPayFragment.newInstance(url, AmountFormatter.format(totalAmount)),
					"HowToPayFragment");
		else
			showFragment(HowToPayFragment.newInstanceWithInfo(url,warning.getText(), AmountFormatter.format(totalAmount)),
					"HowToPayFragment");
	}

	/**
	 * Handles device's back events
	 */
	public void onBackPressed() {
		// Back clears the settlement data, reloads the items-for-settlement history and closes the
		// hosting activity.
		paymentStorage.clearSettlementData();
		paymentHistory.loadHistory(false, PayerHistoryType.ITEM_FOR_SETTLEMENT);
		getActivity().finish();
	}

	private PreparePayment buildPaymentFromInstallments() {
		// Resets the total, then adds each installment's residual amount, so residuals of 10.00
		// and 5.50 give 15.50; an empty selection yields an empty item list and a zero total.
		totalAmount = BigDecimal.ZERO;
		final ArrayList<InsuranceInstallmentData> installments = installmentStorage
				.getSelectedItems();
		PreparePayment prep = new PreparePayment();
		List<MOAPaymentItemType> paymentList;
		paymentList = new ArrayList<>();
		MOAPaymentItemType item;
		for (InsuranceInstallmentData inst : installments) {
			item = new MOAPaymentItemType(inst.getID(), inst.getAmountResidual());
			totalAmount = totalAmount.add(inst.getAmountResidual());
			paymentList.add(item);
		}
		prep.setItemsForPayment(paymentList);
		return prep;
	}

}
