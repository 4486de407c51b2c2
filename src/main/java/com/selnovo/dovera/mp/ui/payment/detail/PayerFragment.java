/*
 * Shows a non-clickable list of insurance payer history entries, with a header describing one
 * selected payer and a footer giving the date from which the insuree's parent record is valid. The
 * payer ID comes from the fragment arguments in onCreate. onCreateView binds the list view, and
 * onViewCreated then calls updateScreen. updateScreen builds the header, footer and first adapter
 * through buildList, then switches to the full payer history once the loading task held by
 * taskStateHolder reports success. The progress, empty and error views live in the header and are
 * set from that task state each time an adapter is set.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.MOAInsuranceCategoryType;
import com.selnovo.dovera.mp.core.data.TaskState;
import com.selnovo.dovera.mp.core.domain.InsureeManager;
import com.selnovo.dovera.mp.mvvm.system.BaseFragment;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.google.inject.Inject;

import java.util.List;

import app.util.DateUtil;
import util.ViewUtils;
import args.FragmentArgs;
import roboguice.RoboGuice;
import roboguice.util.Ln;
import payerhistory.PayerHistoryController;
import di.ServiceLocator;

public class PayerFragment extends BaseFragment
{
	@BindView(R.id.listview) ListView listview;
	/**
	 * Not bound by ButterKnife: this field and the two below are taken from the inflated header in
	 * buildList, so they stay null until it has run.
	 */
	LinearLayout headerWrapper;
	ProgressBar progressBar;
	TextView emptyView;

	@Inject private AccountBalanceManager payerStorage;
	@Inject private PayerHistoryController taskStateHolder;

	// -10 means that no specific payer was requested
	private int payerId = -10;
	/**
	 * Resolved from the service locator when the fragment is constructed, unlike the two injected
	 * fields above, which are filled in onCreate.
	 */
	private InsureeManager insureeManager = ServiceLocator.get(InsureeManager.class);

	private void updateScreen()
	{
		setScreenTitle(R.string.payer_title);
		this.buildList();

		// buildList has already shown the actual payer history; on success this replaces the
		// adapter with the full history from getPayerHistory.
		if(taskStateHolder.getTaskState() == TaskState.SUCCESS)
		{
			this.reloadPayers();
		}
		else if(taskStateHolder.getTaskState() == TaskState.ERROR)
		{
			// Repeats the error state that showPayers sets, because buildList returns before
			// reaching showPayers when a requested payer is missing.
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(getString(R.string.error_load_data));
			progressBar.setVisibility(View.GONE);
		}
	}

	private void buildList()
	{
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View headerView = mInflater.inflate(R.layout.view_payer_header, listview, false);
		final TextView title = (TextView)headerView.findViewById(R.id.title);
		final TextView dateFrom = (TextView)headerView.findViewById(R.id.dateFrom);
		headerWrapper = (LinearLayout) headerView.findViewById(R.id.header_wrappter);
		progressBar = (ProgressBar) headerView.findViewById(android.R.id.progress);
		emptyView = (TextView) headerView.findViewById(android.R.id.empty);

		// Looked up even for the -10 default; a null result is accepted only in that case, because
		// the header then stays hidden and no payer field is read.
		final MOAInsuranceCategoryType actualPayer = payerStorage.findInsuranceCategoryById(payerId);
		if(actualPayer == null && payerId != -10)
		{
			Ln.e("No payer found (ID = " + payerId + ")");
			// Returning here leaves the list with no header, footer or adapter, but the progress
			// and empty views were already assigned above, so updateScreen can still toggle them.
			return;
		}

		if(payerId == -10)
		{
			ViewUtils.hide(headerWrapper);
			ViewUtils.hide(title);
		}
		else
		{
			ViewUtils.show(headerWrapper);
			ViewUtils.show(title);

			// A null type code or "40" selects the format that takes the payer name as a third
			// argument; any other code uses the two-argument format.
			if(actualPayer.getTypeCode() == null || actualPayer.getTypeCode().equals("40"))
			{
				ViewUtils.setText(title, getString(R.string.payment_who_value_server_type40,
						DateUtil.formatDayMonthYearGenitive(getActivity(), actualPayer.getDateFrom()),
						actualPayer.getTypeName(), actualPayer.getPayerName()));
			}
			else
			{
				ViewUtils.setText(title, getString(R.string.payment_who_value_server,
						DateUtil.formatDayMonthYearGenitive(getActivity(), actualPayer.getDateFrom()),
						actualPayer.getTypeName()));
			}

			dateFrom.setText(DateUtil.formatDayMonthYearGenitive(getActivity(), actualPayer.getDateFrom()));
		}

		LayoutInflater footerInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = footerInflater.inflate(R.layout.view_payer_footer, listview, false);
		bindFirstTimeInsured(footerView);

		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(false);
		// Added before showPayers calls setAdapter, which older platform versions require for
		// header and footer views; passing false makes both rows unselectable.
		listview.addHeaderView(headerView, null, false);
		listview.addFooterView(footerView, null, false);

		// The first adapter holds only the actual payer history; updateScreen may replace it right
		// after.
		showPayers(payerStorage.getActualPayerHistory());
	}

	/**
	 * Stores the ID under "arg_id", the key onCreate reads back into payerId.
	 */
	public static final PayerFragment newInstance(final int payerId)
	{
		return FragmentArgs.addArg(new PayerFragment(), "arg_id", payerId);
	}
	public static final PayerFragment newDefaultInstance()
	{
		return FragmentArgs.addArg(new PayerFragment(), "arg_id", -10);
	}

	/**
	 * Adapter for the payer rows; every row is disabled, so the list takes no clicks on them.
	 */
	private class PayerAdapter extends ArrayAdapter<MOAInsuranceCategoryType>
	{
		public PayerAdapter(final Context context, final List<MOAInsuranceCategoryType> items)
		{
			super(context, R.layout.payer_list_item, items);
		}

		@Override public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView == null)
			{
				final LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.payer_list_item, parent, false);
			}

			final TextView text = (TextView) convertView.findViewById(R.id.text);
			String title;

			final MOAInsuranceCategoryType payer = getItem(position);
			// Built from whichever dates are set, with null or zero treated as absent. With both
			// dates it reads the from-date, a space, then the payment_to_value text around the
			// thru-date. With only a thru-date it starts with that space, and with neither it
			// stays empty.
			final StringBuilder dateBuilder = new StringBuilder();


			if(payer.getDateFrom() != null && payer.getDateFrom() > 0)
			{
				dateBuilder.append(DateUtil.formatDayMonthYearGenitive(getActivity(), payer.getDateFrom()));
			}

			if(payer.getDateThru() != null && payer.getDateThru() > 0)
			{
				dateBuilder.append(" ").append(
						getString(R.string.payment_to_value, DateUtil.formatDayMonthYearGenitive(getActivity(),
																								 payer.getDateThru())));
			}


			// Same format choice as in the header, but the first argument is the date range built
			// above rather than the from-date alone.
			if(payer.getTypeCode() == null || payer.getTypeCode().equals("40"))
			{
				title = getString(R.string.payment_who_value_server_type40, dateBuilder, payer.getTypeName(),
								  payer.getPayerName());
			}
			else
			{
				title = getString(R.string.payment_who_value_server, dateBuilder, payer.getTypeName());
			}

			// Both branches set the color because rows are recycled through convertView; without
			// the else branch, a row that once showed type "60" in red would keep that color for a
			// later payer.
			if(payer.getTypeCode() != null && payer.getTypeCode().equals("60"))
			{
				text.setTextColor(getContext().getResources().getColor(R.color.payment_red_text));
			}
			else
			{
				text.setTextColor(getContext().getResources().getColor(R.color.text_primary));
			}

			text.setText(title);

			return convertView;
		}

		@Override public boolean isEnabled(int position)
		{
			return false;
		}
	}

	/**
	 * A new adapter is set on each call, so the list it is given fully replaces the rows shown
	 * before.
	 */
	private void showPayers(final List<MOAInsuranceCategoryType> payers)
	{
		final ListAdapter adapter = new PayerAdapter(getActivity(), payers);

		if(listview != null)
		{
			listview.setAdapter(adapter);
			listview.setDivider(null);

			// Only the four states listed change the indicators. In SUCCESS the empty view shows
			// only when the list has no entries: zero payers leaves it visible and hides the
			// progress bar.
			switch(taskStateHolder.getTaskState())
			{
				case CREATED:
				case RUNNING:
					emptyView.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					break;

				case SUCCESS:

					emptyView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					if(payers.size() > 0)
					{
						emptyView.setVisibility(View.GONE);
					}
					break;
				case ERROR:
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setText(getString(R.string.error_load_data));
					progressBar.setVisibility(View.GONE);
					break;
			}
		}
	}

	@Override protected String getAnalyticsScreenName()
	{
		return getString(R.string.analytics_payer_my_payer);
	}

	public void reloadPayers()
	{
		this.showPayers(payerStorage.getPayerHistory());
	}

	/**
	 * Fills the footer line only when the parent record and its valid-from value both exist;
	 * otherwise the footer is left as inflated.
	 */
	public void bindFirstTimeInsured(View footerView)
	{

		if(insureeManager.getParent() != null && insureeManager.getParent().getValidFrom() != null)
		{
			long validFrom = insureeManager.getParent().getValidFrom();

			String firstTimeInsuredStr = getString(R.string.payment_list_insured_from,
												   DateUtil.formatDayMonthYearGenitive(getActivity(), validFrom));

			TextView firstTimeInsured = (TextView) footerView.findViewById(R.id.first_time_insured);
			firstTimeInsured.setVisibility(View.VISIBLE);
			firstTimeInsured.setText(firstTimeInsuredStr);
		}
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		// Members are injected before super.onCreate, so the storage and task-state fields are
		// present for every later step; view fields are left to ButterKnife in onCreateView.
		RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
		super.onCreate(savedInstanceState);
		if(getArguments() != null && getArguments().containsKey("arg_id"))
		{
			payerId = getArguments().getInt("arg_id");
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.frg_payer_list, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override public void onSaveInstanceState(Bundle outState)
	{
		// Keeps payerId under the same key the arguments use, so onViewStateRestored can read it
		// back.
		outState.putInt("arg_id", payerId);
		super.onSaveInstanceState(outState);
	}

	@Override public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		updateScreen();
	}

	@Override public void onViewStateRestored(final Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		// This runs after onViewCreated, so the restored ID does not reach the screen that
		// updateScreen already built; that build used the ID read from the arguments in onCreate.
		if(savedInstanceState != null && savedInstanceState.containsKey("arg_id"))
		{
			payerId = savedInstanceState.getInt("arg_id");
		}
	}
}
