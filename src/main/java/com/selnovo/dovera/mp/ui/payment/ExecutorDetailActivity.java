package com.selnovo.dovera.mp.ui.payment;

import android.os.Bundle;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.SecuredActivity;

import roboguice.inject.ContentView;

/**
 * Hosts an {@link ExecutorDetailFragment} for the installment ID passed in the intent.
 */
@ContentView(R.layout.act_executor_detail)
public class ExecutorDetailActivity extends SecuredActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show the Up button in the action bar.
        showHomeButton();
        setScreenTitle(R.string.general_exekutor);
    }

    @Override
    public void onResumeUnlocked() {
        super.onResumeUnlocked();

        // Runs on every resume. The fragment is added only when the container is still empty,
        // so later resumes add no further back-stack entry.
        Bundle b = getIntent().getExtras();
        ExecutorDetailFragment fragment;
        if (b != null) {
            // A missing ARG_ID extra yields 0.
            int installmentId = b.getInt(ExecutorDetailFragment.ARG_ID);
            fragment = ExecutorDetailFragment.newInstance(installmentId);
        } else {
            throw new IllegalStateException("Any parameter not specified");
        }

        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack("ExecutorDetailFragment")
                    .commit();
        }
    }
}
