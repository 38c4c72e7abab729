/*
 * Full-screen popup with a transparent background that lists options. Each row is a TextView
 * showing value[i], with code[i] stored as its tag. Tapping a row reports its text and tag through
 * OnClickResult and dismisses the popup; tapping close or the body view dismisses without
 * reporting. The inflated layout is wrapped in a ViewFlipper, and showAtLocation plays the
 * popup_in animation on the rl container.
 */
package com.zenribex.wypt.comm;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenribex.wypt.R;

/**
 * 通用类
 * 
 *  
 * 
 */
public class CommPopWindows extends PopupWindow implements OnClickListener {

	private Activity mContext;
	private View mMenuView;
	private LinearLayout mListView;
	private ViewFlipper viewfipper;
	private RelativeLayout rl;
	final Animation animation1, animation2;
	private Button close;
	private TextView headName;
	private String title;
	/**
	 * click receives the trimmed displayed text first and the trimmed code tag second.
	 */
	public interface OnClickResult {
		public void click(String result, String vaule);
	}

	private OnClickResult onClickResult = null;

	public CommPopWindows(Activity context, String[] value, String[] code,
			String title) {
		super(context);
		mContext = context;
		this.title = title;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the layout's root layout params are not applied until it
		// is placed in the flipper.
		mMenuView = inflater.inflate(R.layout.comm_popwindows, null);
		viewfipper = new ViewFlipper(context);// 新建一个ViewFlipper
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		animation1 = AnimationUtils
				.loadAnimation(mContext, R.anim.popup_in);
		animation2 = AnimationUtils.loadAnimation(mContext,
				R.anim.popup_out);
		mListView = (LinearLayout) mMenuView.findViewById(R.id.mListView);
		rl = (RelativeLayout) mMenuView.findViewById(R.id.rl);
		headName = (TextView) mMenuView.findViewById(R.id.headName);
		close = (Button) mMenuView.findViewById(R.id.close);
		close.setOnClickListener(this);
		mMenuView.findViewById(R.id.body).setOnClickListener(this);
		mListView.setOnClickListener(this);
		headName.setText(title);
		// 加载数据
		for (int i = 0; i < code.length; i++) {
			LinearLayout convertView = (LinearLayout) inflater.inflate(
					R.layout.comm_popwindows_item, null);
			// Assumes the item layout's first child is a TextView; that view, not the row, gets
			// the tag and click listener.
			TextView tv = (TextView) convertView.getChildAt(0);
			tv.setText(value[i].toString());
			tv.setTag(code[i].toString());
			tv.setOnClickListener(this);
			mListView.addView(convertView);
		}
		viewfipper.addView(mMenuView);
		// 100 * 60000 = 6,000,000 ms. mMenuView is the flipper's only child, so flipping has no
		// other view to switch to.
		viewfipper.setFlipInterval(100 * 60000);// 每6000s切换一次
		// 设置弹出窗体的View
		this.setContentView(viewfipper);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// update applies the size, focus and background settings above to the window state.
		this.update();
	}
	public void setOnClickResult(OnClickResult onClickResult) {
		this.onClickResult = onClickResult;
	}
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Flipping and the entry animation start only after the window is attached by
		// super.showAtLocation.
		viewfipper.startFlipping();
		rl.startAnimation(animation1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
		case R.id.body:
			dismiss();
			break;
		// Taps on the list container itself are consumed without dismissing the popup.
		case R.id.mListView:
			break;

		default:
			// Only the row TextViews reach this branch, since they are the only other views given
			// this listener. With no listener set, a row tap just dismisses.
			if (onClickResult != null) {
				onClickResult.click(((TextView)v).getText().toString().trim(),v.getTag().toString().trim());
			}
			dismiss();
			break;
		}
	}

}
