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

    /** Number of item view types; the library's default is one. */
    public int getItemViewTypeCount() {
        return 1;
    }

    /** Item view type within a section, from 0 to getItemViewTypeCount() - 1. */
    public int getItemViewType(int section, int position) {
        return 0;
    }

    /** Number of section header view types; the library's default is one. */
    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    /** Header view type of a section, from 0 to getSectionHeaderViewTypeCount() - 1. */
    public int getSectionHeaderViewType(int section) {
        return 0;
    }

    /** Header types first, then item types, as the library numbers them. */
    @Override
    public int getViewTypeCount() {
        return getSectionHeaderViewTypeCount() + getItemViewTypeCount();
    }

    @Override
    public int getItemViewType(int row) {
        int[] at = locate(row);
        return at[1] < 0 ? getSectionHeaderViewType(at[0])
                : getSectionHeaderViewTypeCount() + getItemViewType(at[0], at[1]);
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        int[] at = locate(row);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
                : getItemView(at[0], at[1], convertView, parent);
    }
}
