/*
 * Lists the POIs of a cluster in an alert dialog and opens the detail screen of the one the user
 * picks. showFor flattens the cluster into parallel arrays of ids, icon resources and titles
 * stored in the fragment arguments, so the dialog can be rebuilt from them after recreation.
 * onCreate turns the arguments into the adapter, onCreateDialog attaches it, and onClick maps the
 * chosen row back to a POI id.
 */
package com.selnovo.dovera.mp.maps.system;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.system.SecuredActivity;
import com.selnovo.dovera.mp.model.Poi;
import com.selnovo.dovera.mp.ui.poi.PoiDetailActivity;
import com.selnovo.dovera.mp.ui.poi.PoiDetailUnsecuredActivity;
import com.twotoasters.clusterkraf.ClusterPoint;

import app.util.DisplayUtils;

public final class ClusterPoiChooserDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String TAG = "ClusterPoiChooserDialogFragment";
    private static final String ARG_IDS = "ids";
    private static final String ARG_ICONS = "icons";
    private static final String ARG_TITLES = "titles";

    private IdenticalPoiAdapter mAdapter;

    /**
     * Needs every point's tag to be a Poi with id and type, as the points built by PoiDatabaseTask
     * are.
     */
    public static final void showFor(FragmentManager fm, ClusterPoint clusterPoint) {
        // Initialize arguments
        final int clusterSize = clusterPoint.size();

        // Bundles cannot hold the Poi objects here, so each field goes into its own array sharing
        // the same index; row i shows icons[i] and titles[i] and opens ids[i].
        final long[] ids = new long[clusterSize];
        final int[] icons = new int[clusterSize];
        final String[] titles = new String[clusterSize];

        for (int i = 0; i < clusterSize; i++) {
            final Poi poi = (Poi) clusterPoint.getPointAtOffset(i).getTag();
            ids[i] = poi.getLocalId();
            icons[i] = poi.getType().getIconRes();
            titles[i] = poi.getName();
        }

        // Create arguments
        final Bundle args = new Bundle(3);
        args.putLongArray(ARG_IDS, ids);
        args.putIntArray(ARG_ICONS, icons);
        args.putStringArray(ARG_TITLES, titles);

        final ClusterPoiChooserDialogFragment chooserDialog = new ClusterPoiChooserDialogFragment();
        chooserDialog.setArguments(args);
        // The tag lets the fragment manager find the dialog again after recreation.
        chooserDialog.show(fm, TAG);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row position, which getItem maps to the stored local id.
        Long id = mAdapter.getItem(which);

        Activity activity = getActivity();
        // A secured host opens the secured detail screen and any other host the unsecured one,
        // matching the single-POI tap in MapLifecycleFragment.
        if (activity instanceof SecuredActivity) {
            Intent intent = PoiDetailActivity.createIntent(id.longValue());
            startActivity(intent);
        } else {
            Intent intent = PoiDetailUnsecuredActivity.createIntent(id.longValue());
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize data
        final Bundle args = getArguments();
        // Only showFor sets all three keys, so a dialog created any other way fails here instead
        // of later in the adapter.
        if (args == null || !args.containsKey(ARG_IDS) || !args.containsKey(ARG_ICONS) || !args.containsKey(ARG_TITLES)) {
            throw new IllegalArgumentException("Arguments are not valid");
        }

        final long[] ids = args.getLongArray(ARG_IDS);
        final int[] icons = args.getIntArray(ARG_ICONS);
        final String[] titles = args.getStringArray(ARG_TITLES);

        // Create adapter
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Built here rather than in onCreateDialog because onCreate runs first and onCreateDialog
        // and onClick both rely on the adapter existing.
        mAdapter = new IdenticalPoiAdapter(inflater, ids, icons, titles);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.MojaDovera_AlertDialogTheme);
        alertDialog.setAdapter(mAdapter, this);
        return alertDialog.create();
    }

    /**
     * Read-only adapter over the three parallel arrays; it keeps the arrays it was given rather
     * than copying them.
     */
    private static final class IdenticalPoiAdapter extends BaseAdapter {
        private final int mCount;
        private final LayoutInflater mInflater;
        private final long[] mIds;
        private final int[] mIcons;
        private final String[] mTitles;

        public IdenticalPoiAdapter(LayoutInflater inflater, long[] ids, int[] icons, String[] titles) {
            mCount = ids.length;
            // Unequal lengths would let a row index past the end of a shorter array, so
            // construction fails at once.
            if (mCount != icons.length || mCount != titles.length) {
                throw new IllegalArgumentException("Arrays lengths does not match");
            }

            mInflater = inflater;
            mIds = ids;
            mIcons = icons;
            mTitles = titles;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Long getItem(int position) {
            return mIds[position];
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids of their own, so the position is used; the POI id is reached
            // through getItem instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already has its padding set, so only a newly inflated one gets 6 dp
            // padding and 10 dp between icon and text.
            if (convertView == null) {
                convertView = mInflater.inflate(android.R.layout.simple_list_item_1, null);
                int pad = DisplayUtils.dpToPx(6, parent.getContext());
                convertView.setPadding(pad, pad, pad, pad);
                ((TextView) convertView).setCompoundDrawablePadding(DisplayUtils.dpToPx(10, parent.getContext()));
            }

            final TextView textView = (TextView) convertView;
            // The icon resource is drawn at the start of the text, with no top, end or bottom
            // drawables.
            textView.setCompoundDrawablesWithIntrinsicBounds(mIcons[position], 0, 0, 0);
            textView.setText(mTitles[position]);

            return textView;
        }
    }
}
