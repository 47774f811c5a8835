/*
 * Backs an AdapterView with a list of Sharer items, using each position as its item id; subclasses
 * supply getView.
 */
package com.selvivel.game.share.core;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

public abstract class BaseSharerAdapter extends BaseAdapter {

	protected List<Sharer> sharers;

	protected Context context;

	public BaseSharerAdapter(Context context, List<Sharer> sharers) {
		this.sharers = sharers;
		this.context = context;
	}

	/**
	 * Arrays.asList wraps the varargs array in a fixed-size list.
	 */
	public BaseSharerAdapter(Context context, Sharer... sharers) {
		this(context, Arrays.asList(sharers));
	}

	@Override
	public int getCount() {
		// A null list counts as zero items.
		return sharers == null ? 0 : sharers.size();
	}

	@Override
	public Sharer getItem(int location) {
		return sharers.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
