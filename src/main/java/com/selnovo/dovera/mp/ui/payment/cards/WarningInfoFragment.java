/*
 * Shows the payer warnings from AccountBalanceManager as one text block. RoboGuice injects the
 * fields in onCreate, and the view is inflated and then hidden when it is created. Each time the
 * screen resumes unlocked, the warnings are read again and joined with line breaks. The whole
 * fragment view is shown only when some text results.
 */
package com.selnovo.dovera.mp.ui.payment.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.MOAWarningType;
import com.selnovo.dovera.mp.core.system.UnlockListener;
import com.selnovo.dovera.mp.storage.AccountBalanceManager;
import com.google.inject.Inject;

import java.util.List;

import roboguice.RoboGuice;

/**
 * The warnings the server sent with the payer info, one per line, on top of the payment cards;
 * hidden when there are none.
 */
public class WarningInfoFragment extends Fragment implements UnlockListener {

    /**
     * Injected in onCreate, so it is null before then.
     */
    @Inject
    AccountBalanceManager installmentStorage;

    /**
     * Set in onCreateView. refreshWarnings uses it only after checking that a view exists.
     */
    TextView warningText;

    public static WarningInfoFragment newInstance() {
        return new WarningInfoFragment();
    }

    /**
     * Returns without doing anything when there is no view, for example after the view has been
     * destroyed.
     */
    private void refreshWarnings() {
        if (getView() == null) {
            return;
        }
        List<MOAWarningType> warnings = installmentStorage.getWarnings2();
        StringBuilder text = new StringBuilder();
        // A null list, null entries and null texts are all skipped. For example, texts "A", null
        // and "B" give "A", a line break, then "B".
        if (warnings != null) {
            for (MOAWarningType warning : warnings) {
                if (warning != null && warning.getText() != null) {
                    // A separator goes only between texts, never before the first one.
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(warning.getText());
                }
            }
        }
        warningText.setText(text);
        // Empty text, including when no warnings are stored, hides the entire fragment view.
        getView().setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are injected with the application context before super.onCreate runs.
        RoboGuice.getInjector(DoveraApplication.getContext()).injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_warning_info, container, false);
        warningText = view.findViewById(R.id.warningText);
        return view;
    }

    @Override
    public void onResumeUnlocked() {
        refreshWarnings();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts hidden until the warnings are read.
        view.setVisibility(View.GONE);
    }
}
