/*
 * A full-screen, focusable popup that inflates share_popup_view and shows share targets in a
 * GridView. It closes when the cancel area is clicked or when a touch is released above the panel.
 * setIsNew picks the grid's data source. With false it builds a fixed five-entry list from the two
 * resource arrays. With true it installs ShareAdapter, which stays empty until setShareItems
 * supplies items. Item clicks are passed through setOnItemClickListener, and setIsNew(true) must
 * run before setShareItems.
 */
package com.calnolix.apps.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharePopupView extends PopupWindow implements OnTouchListener {

	private Context context;

	private LayoutInflater inflater;

	private View rootView;

	private GridView gridView;

	private RelativeLayout cancelLayout;

	private SimpleAdapter simpleAdapter;

	private List<ShareItem> shareItems;

	private ShareAdapter adapter;

	/**
	 * shareIcons and shareTitles are parallel arrays, so index i in each describes the same
	 * target. setIsNew(false) loops to shareIcons.length and indexes shareTitles with the same i,
	 * so both arrays must keep the same length and order.
	 */
	private int[] shareIcons = new int[] { R.drawable.umeng_share_wechat_btn,
			R.drawable.umeng_share_wxcircle_btn, R.drawable.umeng_share_qq_btn,
			R.drawable.umeng_share_qzone_btn, R. drawable.umeng_share_wawachat_btn  };
	private int[] shareTitles = new int[] { R.string.wechat_friends,
			R.string.wxcircle, R.string.qq_friends, R.string.qzone,
			R.string.wawachat };

	public SharePopupView(Context context) {
		super(context);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Width and height are set to MATCH_PARENT below, so rootView covers the whole screen and
		// its touch listener also receives touches outside the visible panel. No adapter is set
		// here; setIsNew must be called before the grid shows anything.
		rootView = inflater.inflate(R.layout.share_popup_view, null);

		gridView = (GridView) rootView.findViewById(R.id.share_gridView);
		cancelLayout = (RelativeLayout) rootView.findViewById(R.id.share_cancel);

		rootView.setOnTouchListener(this);
		this.setContentView(rootView);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// 实例化一个ColorDrawable
		int color = this.context.getResources().getColor(R.color.popup_root_view_bg);
		ColorDrawable dw = new ColorDrawable(color);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		cancelLayout.setOnClickListener(new CancelClickListener(this));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches above the panel's top edge count as outside; the popup closes on release
		// (ACTION_UP), not on press.
		int height = rootView.findViewById(R.id.share_pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < height) {
				dismiss();
			}

		}
		// Returning true consumes every touch on rootView, whether or not it dismisses the popup.
		return true;
	}

	/**
	 * Each call replaces the grid's adapter.
	 */
	public void setIsNew(boolean flag) {
		if (!flag) {
			List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < shareIcons.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The "ItemImage" and "ItemText" keys must match the from-array passed to
				// SimpleAdapter below, or those views stay unbound.
				map.put("ItemImage", shareIcons[i]);
				map.put("ItemText", context.getString(shareTitles[i]));
				list.add(map);
			}
			simpleAdapter = new SimpleAdapter(
					context,
					list,// 数据源
					R.layout.share_item,// gridview中的每一个item的显示布局
					new String[] { "ItemImage", "ItemText" },
					// 每个元素的组成：一个名称为ItemImage的图像，和一个名称为ItemText的文字
					new int[] { R.id.imageView1, R.id.textView1 });
			// 元素的图像、文字分别的ID号 必须和上面的定义匹配
			gridView.setAdapter(simpleAdapter);
		}else{
			adapter = new ShareAdapter();
			gridView.setAdapter(adapter);
		}

	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		gridView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * adapter exists only after setIsNew(true); before that it is null. The list is stored by
	 * reference, so later changes to it show after the next notifyDataSetChanged.
	 */
	public void setShareItems(List<ShareItem> shareItems) {
		this.shareItems = shareItems;
		adapter.notifyDataSetChanged();
	}

	/**
	 * getCount reports 0 while shareItems is null, so the grid is empty until setShareItems runs.
	 */
	private final class ShareAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return shareItems == null ? 0 : shareItems.size();
		}

		@Override
		public final Object getItem(int position) {
			// getItem always returns null and getItemId always returns 0, so click listeners must
			// rely on the position to find the ShareItem.
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {

			// A new view is inflated on every call and convertView is ignored. setText(int)
			// resolves titleId as a string resource.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.share_item, null);
			TextView textView = (TextView) convertView
					.findViewById(R.id.textView1);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			textView.setText(shareItems.get(position).getTitleId());
			imageView.setImageResource(shareItems.get(position).getIconId());
			return convertView;
		}

	}
}
