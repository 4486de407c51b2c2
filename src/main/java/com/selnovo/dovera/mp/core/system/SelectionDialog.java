/*
 * Shows a titled list of items in a dialog and reports which one was tapped. Subclasses supply
 * bindView to fill each row and onItemSelected to handle a tap. onItemSelected receives the
 * position and can look the item up with getItemAt. onCreate inflates the dialog layout, then
 * wires the click listener and an adapter over the held list.
 */
package com.selnovo.dovera.mp.core.system;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.selnovo.dovera.mp.R;

public abstract class SelectionDialog<T> extends Dialog {
	protected final Context context;
	/**
	 * The adapter and getItemAt both read this same list object; no copy is made here.
	 */
	protected final List<T> items;
	protected final int titleRes;
	protected final int itemLayoutRes;
	protected ListView listView;

	public SelectionDialog(Context context, int titleRes, List<T> items, int itemLayoutRes) {
		super(context, android.R.style.Theme_Dialog);

		this.context = context;
		this.titleRes = titleRes;
		this.items = items;
		this.itemLayoutRes = itemLayoutRes;

		// Called in the constructor because Android accepts window features only before content is
		// set, and content is set in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected ListAdapter createAdapter() {
		return new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position doubles as the row id, so the id passed to click handlers equals
				// the position.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view;
				// Rows are recycled, so bindView must set every field it uses rather than assume a
				// freshly inflated view.
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(itemLayoutRes, null);
				} else {
					view = convertView;
				}
				SelectionDialog.this.bindView(view, (T) getItem(position));
				return view;
			}
		};
	}

	public abstract void bindView(View view, T item);

	protected AdapterView.OnItemClickListener createItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemSelected(position);
			}
		};
	}

	public abstract void onItemSelected(int position);

	public T getItemAt(int position) {
		return items.get(position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selection);

		listView = (ListView) findViewById(R.id.selectionList);

		listView.setOnItemClickListener(createItemClickListener());

		listView.setAdapter(createAdapter());

		TextView title = (TextView) findViewById(R.id.selectionTitle);
		title.setText(titleRes);
	}
}
