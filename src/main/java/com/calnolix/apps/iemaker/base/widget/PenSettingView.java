/*
 * Shows a pen or text settings panel with three size buttons, twelve color swatches, close and
 * undo, and reports choices to a PenSettingHandler. The type picks the sizes the three buttons
 * stand for: pen widths or text sizes. The constructor maps the incoming width and color to table
 * positions, marks them, and only then wires close and undo. Clicks on size or color buttons go to
 * one onClick, which updates the shared selection state and notifies the handler.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtalin.tools.ResourceUtils;

public class PenSettingView extends LinearLayout implements View.OnClickListener{
	public static final int TYPE_PEN = 0;
	public static final int TYPE_TEXT = 1;
	private int mType = TYPE_PEN;
	/**
	 * Pen widths and text sizes share the same three buttons; mType decides which array a position
	 * is read from.
	 */
	public static final int[] PEN_W   = { 2,4,9 };
	public static final int[] TEXTSIZE = { 18, 24, 30 };
	/**
	 * Twelve opaque ARGB colors, matched by index to colors_id.
	 */
	public static final int[] colors   = { 0xFFFCEE70,0xFFFE9600,0xFFFF6500,0xFFFF9997,
									0xFFFE0000,0xFFFE4895,0xFF825EFE,0xFFA0DAF2,
									0xFF0300FD,0xFF63C800,0xFF793200,0xFF000000 };

	PenSettingHandler mPenSettingHandler = null;
	final int [] widths_id = {
		ResourceUtils.getId(getContext(), "pen_width0"),
		ResourceUtils.getId(getContext(), "pen_width1"),
		ResourceUtils.getId(getContext(), "pen_width2")
	};
	final int [] colors_id = {
		ResourceUtils.getId(getContext(), "color0"),
		ResourceUtils.getId(getContext(), "color1"),
		ResourceUtils.getId(getContext(), "color2"),
		ResourceUtils.getId(getContext(), "color3"),
		ResourceUtils.getId(getContext(), "color4"),
		ResourceUtils.getId(getContext(), "color5"),
		ResourceUtils.getId(getContext(), "color6"),
		ResourceUtils.getId(getContext(), "color7"),
		ResourceUtils.getId(getContext(), "color8"),
		ResourceUtils.getId(getContext(), "color9"),
		ResourceUtils.getId(getContext(), "color10"),
		ResourceUtils.getId(getContext(), "color11")
	};
	/**
	 * Both positions stay 0 when the constructor's width or color is not found in its table.
	 */
	private int mPenWidthPositon = 0;
	private int mPenColorPosition = 0;
	private Context mContext = null;
	
	public interface PenSettingHandler {
		public abstract void onWidthChange(int width);
		public abstract void onColorChange(int color);
		public abstract void close();
		public abstract void undo();
	}
	
	public PenSettingView(Context context, int width, int color, PenSettingHandler handler){
		this(TYPE_PEN, context, width, color, handler);
	}

	public PenSettingView(int type, Context context, int width, int color, PenSettingHandler handler){
		super(context);
		mType = type;
		mContext = context;
		LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(mContext, "ecourse_pen_setting_cmc"), this);
		int i;
		// Any type other than TYPE_PEN reads TEXTSIZE, so TYPE_TEXT with width 24 gives position
		// 1.
		int[] array = (mType == TYPE_PEN) ? PEN_W : TEXTSIZE;
		for (i = 0; i < array.length; i++){
			if (width == array[i]){
				mPenWidthPositon = i;
				break;
			}
		}
		for (i = 0; i < colors.length; i++){
			if (color == colors[i]){
				mPenColorPosition = i;
				break;
			}
		}
		// Must run after both positions are found, because it marks them as the initial selection.
		initPenSettingView();
		
		mPenSettingHandler = handler;
		// Close and undo get listeners only when a handler is supplied; with a null handler those
		// two buttons do nothing.
		if (mPenSettingHandler != null){
			findViewById(ResourceUtils.getId(mContext, "pensetting_close_btn")).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPenSettingHandler.close();
				}
			});
			
			findViewById(ResourceUtils.getId(mContext, "pensetting_undo_btn")).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPenSettingHandler.undo();
				}
			});
		}
	}

	/**
	 * The chosen size is shown through the view's selected state. The chosen color is shown by an
	 * arrow icon drawn on its swatch.
	 */
	private void initPenSettingView() {
		int i;
		for (i = 0; i < widths_id.length; i++){
			findViewById(widths_id[i]).setOnClickListener(this);
		}
		
		for (i = 0; i < colors_id.length; i++){
			findViewById(colors_id[i]).setOnClickListener(this);
		}

		((ImageView)findViewById(widths_id[mPenWidthPositon])).setSelected(true);
		((ImageView)findViewById(colors_id[mPenColorPosition])).
			setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_jiaxiao_deit_colorarrow_ico"));
	}
	
	private void setPenColor(int index) {
		// An index past the end falls back to the first color.
		if (index >= colors_id.length)
			index = 0;
		int color = colors[index];
		if (mPenSettingHandler != null){
			mPenSettingHandler.onColorChange(color);
		}
		ImageView iv;
		for ( int i = 0; i < colors_id.length; i++){
			iv = (ImageView)findViewById(colors_id[i]);
			if (i == index){
				iv.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_jiaxiao_deit_colorarrow_ico"));
			}else{
				// Removes the arrow from every swatch except the chosen one.
				iv.setImageBitmap(null);
			}
		}
	}
	
	private void setPenWidth(int index) {
		// Index 2 reports 9 for a pen and 30 for text. Either branch falls back to index 0 for an
		// index past the end.
		int width = 0;
		if (mType == TYPE_PEN){
			if (index >= widths_id.length)
				index = 0;
			width = PEN_W[index];
		} else {
			if (index >= widths_id.length)
				index = 0;
			width = TEXTSIZE[index];
		}
		if (mPenSettingHandler != null){
			mPenSettingHandler.onWidthChange(width);
		}
		
		ImageView iv;
		for ( int i = 0; i < widths_id.length; i++){
			iv = (ImageView)findViewById(widths_id[i]);
			if (i == index){
				iv.setSelected(true);
			}else{
				iv.setSelected(false);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A click on a size button skips the color search. IDs found in neither array are ignored.
		boolean bHit = false;
		for (int i = 0; i < widths_id.length; i++){
			if (id == widths_id[i]){
				setPenWidth(i);
				bHit = true;
				break;
			}
		}
		
		if (!bHit)
			for (int i = 0; i < colors_id.length; i++){
				if (id == colors_id[i]){
					setPenColor(i);
					break;
				}
			}
	}
}
