/*
 * Wraps a SeekBar in a transparent FrameLayout and draws small dots over it, one for each time in
 * a list, each placed in proportion to the total time. initSeekBar sets the total, sets it as the
 * seekbar maximum and posts a delayed message to mHandler. onSizeChanged records the view width,
 * which onDraw uses to place the dots. Seekbar changes go to a SeekbarChangeListener built with
 * this view, and outside code can register its own listener.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.galtalin.tools.ResourceUtils;

import java.util.ArrayList;

/*
 * SeekbarView combines a seekbar with point markers drawn at given times.
 */
public class SeekbarView extends FrameLayout {
	private Context mContext;
	
	SeekBar mSeekbar;
	int mSeekbarProgressPadding;
	int mSeekbarProgressWidth;

	private long mTotal;
	ArrayList<Long> mTimeList;
	
	OnSeekBarChangeListener mListener;
	Handler mHandler = new SeekbarProgressHandler(this);

	public SeekbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		mTimeList = new ArrayList<Long>();
		
        setBackgroundColor(0x00000000);

        mSeekbar = new SeekBar(mContext);
		mSeekbar.setProgressDrawable(getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "ecourse_seekbar_progress")));
		Drawable seekbarThumb = getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "ecourse_slide_button"));
		// Half the thumb width is used as the left and right padding, so the track ends line up
		// with the thumb centre. onDraw applies the same inset to the dots.
		mSeekbarProgressPadding = seekbarThumb.getIntrinsicWidth()/2;
		mSeekbar.setThumb(seekbarThumb);
		mSeekbar.setPadding(mSeekbarProgressPadding, 0, mSeekbarProgressPadding, 0);
        addView(mSeekbar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		
		mSeekbar.setOnSeekBarChangeListener(new SeekbarChangeListener(this));
	}

	public int getProgress() {
		return mSeekbar.getProgress();
	}

	public void initSeekBar(long time, ArrayList<Long> timeList){
		mTotal = time;
		if( timeList != null ) {
			// A null list keeps the current list, which starts empty.
			mTimeList = timeList;
		}
		// The long total is cast to int for the seekbar maximum, so values above Integer.MAX_VALUE
		// wrap.
		mSeekbar.setMax((int) mTotal);
		// Posts an empty message with what 0 to the handler after 200 ms.
		mHandler.sendEmptyMessageDelayed(0, 200);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A total of zero or less draws no dots, which also avoids dividing by zero.
		if(mTotal > 0){
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(getResources().getColor(ResourceUtils.getColorId(mContext, "point")));
			for (Long time:mTimeList) {
				// The arithmetic is done in long and truncates. For example, with width 500,
				// padding 10, total 1000 and time 250, x is 10 + 480*250/1000 = 130. Each dot has
				// a radius of 5 px and is centred vertically on the seekbar.
				canvas.drawCircle(mSeekbarProgressPadding + (mSeekbarProgressWidth - 2*mSeekbarProgressPadding)*time/mTotal, mSeekbar.getHeight()/2, 5, paint);	
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Stores the whole view width. The seekbar uses MATCH_PARENT, so this is also the seekbar
		// width.
		mSeekbarProgressWidth = w;
	}
	
	public interface OnSeekBarChangeListener {
		public void onStartTrackingTouch();
		public void onStopTrackingTouch(long time);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	public void setProgress(int progress) {
		mSeekbar.setProgress(progress);
	}
}
