/*
 * Shows a single button for a payment schedule that is not yet active. Tapping it replaces the
 * payment detail container with a browser fragment opened on the schedule activation help link.
 * The step is added to the back stack, so pressing Back brings this screen back.
 */
package com.selnovo.dovera.mp.ui.payment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.ui.component.DoveraBrowserFragment;

import roboguice.RoboGuice;

public class NotActivatedScheduleFragment extends Fragment {

    @BindView(R.id.activate_payment_schedule) Button activatePaymentSchedule;

    public static NotActivatedScheduleFragment newInstance() {
        return new NotActivatedScheduleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injects members, without views, before super.onCreate runs.
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_not_acivated_schedule, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is set here, after onCreateView has bound the button.
        activatePaymentSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces whatever occupies the payment detail container in this fragment's
                // manager, so that container must exist in the host layout.
                getFragmentManager().beginTransaction()
                        .replace(R.id.paymentDetailFragment, DoveraBrowserFragment.ofLink(DoveraBrowserFragment.HelpLink.ACTIVATE_PAYMENT_SCHEDULE))
                        .addToBackStack("DoveraBrowserFragment")
                        .commit();
            }
        });

    }
}
