/*
 * Fills a Spinner from parallel arrays of display names and keys and reads the selection back. The
 * key comes from the adapter's getItem; the name comes from the tag of a freshly built row view.
 */
package com.zenribex.wypt.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.androidannotations.annotations.EBean;

/**
 * Spinner处理类: 按名称和key填充Spinner, 读取选中的key和名称
 */
@EBean
public class BaseSpinner {

	private Context context;

	public BaseSpinner(Context context) {
		this.context = context;
	}

	/**
	 * 填充Spinner并选中selKey对应的项(为null或找不到时选中第一项)
	 */
	public void initSprinnerByKey(Spinner spinner, final String[] names, final String[] keys, String selKey) {
		spinner.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// The count comes from names, so keys must be at least as long as names, or
				// getItem goes past the end of keys.
				return names.length;
			}

			@Override
			public Object getItem(int position) {
				return keys[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
				tv.setPadding(16, 16, 16, 16);
				tv.setText(names[position]);
				// The tag holds the display name, which getSpinnerValue reads back.
				tv.setTag(names[position]);
				return tv;
			}
		});
		// The loop does not stop at a match, so with duplicate keys the last matching index is
		// selected.
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] != null && keys[i].equals(selKey)) {
				spinner.setSelection(i);
			}
		}
	}

	/** 选中项的key */
	public String getSpinnerKey(Spinner spinner) {
		int position = spinner.getSelectedItemPosition();
		return position < 0 ? "" : (String) spinner.getAdapter().getItem(position);
	}

	/** 选中项的名称 */
	public String getSpinnerValue(Spinner spinner) {
		int position = spinner.getSelectedItemPosition();
		if (position < 0) {
			return "";
		}
		// Passing null as convertView forces a new TextView, so the tag always holds
		// names[position] for that position.
		View view = spinner.getAdapter().getView(position, null, spinner);
		return (String) view.getTag();
	}
}
