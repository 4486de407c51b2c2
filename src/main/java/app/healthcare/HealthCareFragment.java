package app.healthcare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selnovo.dovera.mp.R;

/**
 * The health care history list of the selected insuree. The adapter loads older time windows as
 * the list is scrolled to its end.
 */
public class HealthCareFragment extends Fragment {
    private HealthCareAdapter adapter;

    public static HealthCareFragment newInstance() {
        return new HealthCareFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_health_care, container, false);
        adapter = new HealthCareAdapter(getActivity());
        ((ListView) view.findViewById(R.id.pinnedListView)).setAdapter(adapter);
        return view;
    }

    /**
     * Called by the activity once the app is unlocked: continues loading when the list is empty.
     */
    public void onResumeUnlocked() {
        if (adapter != null && adapter.hasNoItems()) {
            adapter.loadNextWindow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.cancelLoading();
        }
    }
}
