package app.healthcare;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.domain.Loaded;
import com.selnovo.dovera.mp.feature.synezo.data.DrugPaymentRefundTask;
import com.selnovo.dovera.mp.ui.HealthCareFilterActivity;

import org.koin.java.KoinJavaComponent;

import io.reactivex.disposables.Disposable;
import repository.DataStore;

/**
 * The health care history list of the selected insuree. The adapter loads older time windows as
 * the list is scrolled to its end; the menu opens the category filter.
 */
public class HealthCareFragment extends Fragment {
    private HealthCareAdapter adapter;
    private ListView listView;
    private boolean filterOpened;
    private final DataStore refundStore = KoinJavaComponent.get(DataStore.class);
    private Disposable refundData;

    public static HealthCareFragment newInstance() {
        return new HealthCareFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_health_care, container, false);
        listView = view.findViewById(R.id.pinnedListView);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_health_care, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.health_care_filter) {
            filterOpened = true;
            startActivity(new Intent(getActivity(), HealthCareFilterActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the activity once the app is unlocked: the first time and after the filter a new
     * adapter shows the stored items of the chosen categories; an empty list loads the next
     * window. The counter row's next refund comes from the drug payment refund data, loaded here
     * when no screen has loaded it yet.
     */
    public void onResumeUnlocked() {
        if (adapter == null || filterOpened) {
            filterOpened = false;
            adapter = new HealthCareAdapter(getActivity());
            listView.setAdapter(adapter);
        }
        if (adapter.hasNoItems()) {
            adapter.loadNextWindow();
        }
        if (!(refundStore.latestValue() instanceof Loaded)) {
            new DrugPaymentRefundTask(getActivity()).execute();
        }
        refundData = refundStore.observe().subscribe(data -> {
            // An empty list keeps its footer ("no data" or refresh) as the last load left it.
            if (!adapter.hasNoItems()) adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (refundData != null) {
            refundData.dispose();
        }
        if (adapter != null) {
            adapter.cancelLoading();
        }
    }
}
