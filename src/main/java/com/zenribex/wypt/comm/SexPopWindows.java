/*
 * A full-screen popup that offers two choices and a cancel. Tapping a choice passes that
 * TextView's tag, trimmed, to OnClickResult and closes the popup. The inflated menu is wrapped in
 * a ViewFlipper that becomes the popup content. showAtLocation starts the flipper and plays
 * popup_in on the rl container.
 */
package com.zenribex.wypt.comm;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenribex.wypt.R;

/**
 * 性别选择弹窗
 */
public class SexPopWindows extends PopupWindow implements View.OnClickListener {

	private Activity mContext;

	private View mMenuView;

	private ViewFlipper viewfipper;

	final Animation animation1;

	final Animation animation2;

	private RelativeLayout rl;
	
	private Button cancelBtn;
	
	private TextView man ;
	
	private TextView woman ;
	
	public interface OnClickResult{
		public void click(String str);
	}
	
	/**
	 * Stays null until set; the clicks then only close the popup.
	 */
	private OnClickResult onClickResult = null;

	public void setOnClickResult(OnClickResult onClickResult) {
		this.onClickResult = onClickResult;
	}

	@SuppressWarnings("deprecation")
	public SexPopWindows(Activity context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.sex_popwindows, null);
		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		animation1 = AnimationUtils.loadAnimation(mContext,
				R.anim.popup_in);
		animation2 = AnimationUtils.loadAnimation(mContext,
				R.anim.popup_out);
		rl = (RelativeLayout) mMenuView.findViewById(R.id.rl);
		cancelBtn = (Button) mMenuView.findViewById(R.id.cancelBtn);
		man = (TextView) mMenuView.findViewById(R.id.man);
		woman = (TextView) mMenuView.findViewById(R.id.woman);
		cancelBtn.setOnClickListener(this);
		man.setOnClickListener(this);
		woman.setOnClickListener(this);
		// Tapping the surrounding body area closes the popup without a callback, like cancel does.
		mMenuView.findViewById(R.id.body).setOnClickListener(this);

		viewfipper.addView(mMenuView);
		// 100 * 60000 = 6,000,000 ms, or 100 minutes, and the flipper holds only mMenuView.
		viewfipper.setFlipInterval(100 * 60000);
		// 设置弹出窗体的View
		this.setContentView(viewfipper);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// A fully transparent background. PopupWindow is known to need a background drawable for a
		// focusable popup to close on the back key or an outside touch on older Android.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.update();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewfipper.startFlipping();
		rl.startAnimation(animation1);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.man:{
			// The layout must give man and woman a tag; the tag's text, not the visible label, is
			// what gets passed on.
			if (onClickResult!=null) onClickResult.click(man.getTag().toString().trim());
			dismiss();
			break;	
		}
		case R.id.woman:{
			if (onClickResult!=null) onClickResult.click(woman.getTag().toString().trim());
			dismiss();
			break;	
		}
		case R.id.cancelBtn:{
			dismiss();
			break;	
		}
		case R.id.body:{
			dismiss();
			break;	
		}
		default:
			break;
		}
	}
}
