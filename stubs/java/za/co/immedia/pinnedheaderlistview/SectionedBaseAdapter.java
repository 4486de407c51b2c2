// Stand-in for pinnedheaderlistview's SectionedBaseAdapter (library not served): the section callbacks the app
// overrides, flattened into one list of rows (each section's header, then its items).
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {
    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    /** Returns {section, position}, position -1 for the section header. */
    private int[] locate(int row) {
        for (int section = 0; section < getSectionCount(); section++) {
            int size = getCountForSection(section) + 1;
            if (row < size) {
                return new int[]{section, row - 1};
            }
            row -= size;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public Object getItem(int row) {
        int[] at = locate(row);
        return at[1] < 0 ? null : getItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int row) {
        int[] at = locate(row);
        return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int row) {
        return locate(row)[1] < 0 ? 0 : 1;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        int[] at = locate(row);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
                : getItemView(at[0], at[1], convertView, parent);
    }
}
