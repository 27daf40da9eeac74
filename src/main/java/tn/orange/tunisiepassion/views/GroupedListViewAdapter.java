/*
 * Maps a single flat list of rows onto sections of items, where each section contributes one
 * header row followed by its item rows. A section with no items gets a header row only when
 * empty-section headers are switched on. Subclasses supply the section counts, items and views.
 * getCount and getCoordinates walk the sections in the same order, so every row position resolves
 * to a section and item. getView and onItemClick use that mapping to build the views and route
 * clicks.
 */
package tn.orange.tunisiepassion.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class GroupedListViewAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

	private ListView listView;
	private LayoutInflater inflater;
	/**
	 * When true, a section with no items still gets a header row; getCount and getCoordinates both
	 * read this flag, so the row count and the position mapping stay in step.
	 */
	private boolean mShowingEmptySectionHeader = false;

	public GroupedListViewAdapter(ListView listView) {
		this.listView = listView;
		this.inflater = LayoutInflater.from(listView.getContext());
	}

	public void setShowingEmptySectionHeader(boolean value) {
		mShowingEmptySectionHeader = value;
	}
	
	public abstract T getItem(int section, int item);

	public abstract int getNumberOfSections();

	public abstract int getCountForSection(int section);

	public abstract View getViewForHeader(int section, LayoutInflater inflater);

	public abstract View getViewForItem(int section, int item, T data,
			LayoutInflater inflater);

	public abstract void onItemClick(int section, int item, T data);

	@Override
	public int getCount() {
		int total = 0;
		// For example, with section counts 2, 0 and 3 and the flag off, the total is 3 + 0 + 4 =
		// 7.
		for (int i = 0, sec = getNumberOfSections(); i < sec; i++) {
			int temp = getCountForSection(i);
			if (temp > 0 || mShowingEmptySectionHeader) {
				total++; // Header
			}
			total += temp; // Items
		}

		return total;
	}

	@Override
	public Object getItem(int position) {
		// An adapter position: the list has already taken its header views off.
		IndexPath path = getCoordinates(position);

		return getItem(path.section, path.item);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		IndexPath indexPath = getCoordinates(position);
		View v = null;
		if (indexPath.item == IndexPath.HEADER) {
			v = getViewForHeader(indexPath.section, inflater);
			if( v != null ) {
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Swallows clicks so headers don't trigger item clicks
					}
				});
			}
		} else if (indexPath.item >= 0) {
			v = getViewForItem(indexPath.section, indexPath.item,
					getItem(indexPath.section, indexPath.item), inflater);
		}

		// Out-of-range positions and null views from the subclass become an empty View, so a view
		// is always returned.
		if( v == null ) {
			v = new View(listView.getContext());
		}
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// AdapterView click positions include the list's own header views, so those are subtracted
		// before mapping; the check below ignores header rows and INVALID results.
		IndexPath indexPath = getCoordinates(position
				- listView.getHeaderViewsCount());

		if (indexPath.item >= 0) {
			onItemClick(indexPath.section, indexPath.item,
					getItem(indexPath.section, indexPath.item));
		}
	}

	/**
	 * Takes one off position for each header passed. With counts 2, 0 and 3 and the flag off,
	 * position 4 becomes 1 after section 0 and then 0 after section 2's header, giving item 0 of
	 * section 2. Position 3 reaches -1 at that point, which is HEADER.
	 */
	public IndexPath getCoordinates(int position) {
		for (int i = 0, sec = getNumberOfSections(); i < sec; i++) {
			int temp = getCountForSection(i);
			if (temp == 0) {
				if (mShowingEmptySectionHeader) {
					position--;
					if (position == IndexPath.HEADER) {
						return new IndexPath(i, IndexPath.HEADER);
					}
				}
			} else {

				position--;
				if (position < temp) {
					return new IndexPath(i, position);
				}

				position -= temp;
			}
		}

		return new IndexPath(IndexPath.INVALID, IndexPath.INVALID);
	}
}
