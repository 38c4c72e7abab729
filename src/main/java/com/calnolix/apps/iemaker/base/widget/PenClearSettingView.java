/*
 * Shows an eraser settings panel with three eraser widths plus undo, clear-all and close buttons,
 * and reports each choice to a PenClearSettingHandler. The constructor inflates the layout,
 * highlights the button for the starting width and routes every button to one onClick. Width
 * clicks report the chosen width and move the highlight. Undo and clear first drop all highlights,
 * then call the handler. Close only calls the handler. A null handler leaves the buttons working
 * visually but reports nothing.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtalin.tools.ResourceUtils;

public class PenClearSettingView extends LinearLayout implements View.OnClickListener{
	/**
	 * Eraser widths by index; widths[i] belongs to the button whose ID is widths_id[i].
	 */
	static final int [] widths = {20, 30, 40 };
	private Context mContext = null;
	/**
	 * Field initializers run after super(context) returns, so getContext() is already usable here.
	 * Each of the three names must match a view in the inflated layout.
	 */
	final int [] widths_id = {
		ResourceUtils.getId(getContext(), "eraser_width0"),
		ResourceUtils.getId(getContext(), "eraser_width1"),
		ResourceUtils.getId(getContext(), "eraser_width2"),
	};
	
	public interface PenClearSettingHandler {
		public abstract void onWidthChange(int width);
		public abstract void undo();
		public abstract void clearAll();
		public abstract void close();
	}
	private PenClearSettingHandler mPenClearSettingHandler = null;
	
	public PenClearSettingView(Context context, int width, PenClearSettingHandler handler){
		super(context);
		mContext = context;
		mPenClearSettingHandler = handler;
		LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(mContext, "ecourse_pen_clear_setting"), this);
		int i;
		// Highlights the button whose width equals the given one. A width not in the table, such
		// as 25, leaves all three buttons plain.
		for (i = 0; i < widths.length; i++){
			if (width == widths[i]){
				((ImageView)findViewById(widths_id[i])).setBackgroundResource(ResourceUtils.getDrawableId(mContext, "bg_top_hl"));
				break;
			}
		}
		
		for (i = 0; i < widths_id.length; i++){
			findViewById(widths_id[i]).setOnClickListener(this);
		}
		
		findViewById(ResourceUtils.getId(mContext, "undo_btn")).setOnClickListener(this);
		findViewById(ResourceUtils.getId(mContext, "clear")).setOnClickListener(this);
		findViewById(ResourceUtils.getId(mContext, "penclear_close_btn")).setOnClickListener(this);
	}
	
	/**
	 * Resets the three width buttons, undo and clear to the plain background, so after undo or
	 * clear no width stays highlighted.
	 */
	private void clearHighlight() {
		for (int i = 0; i < widths_id.length; i++){
			((ImageView)findViewById(widths_id[i])).setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ecourse_top_btn_bg"));
		} 
		((ImageView)findViewById(ResourceUtils.getId(mContext, "undo_btn"))).setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ecourse_top_btn_bg"));
		((ImageView)findViewById(ResourceUtils.getId(mContext, "clear"))).setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ecourse_top_btn_bg"));
	}
	
	/**
	 * index must be 0 to 2. The handler hears widths[index] before the highlight moves, so index 1
	 * reports 30 and then highlights only the middle button.
	 */
	private void setEraserWidth(int index) {
		int width = widths[index];
		if (mPenClearSettingHandler != null){
			mPenClearSettingHandler.onWidthChange(width);
		}
		
		ImageView iv;
		for ( int i = 0; i < widths_id.length; i++){
			iv = (ImageView)findViewById(widths_id[i]);
			if (i == index){
				iv.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "bg_top_hl"));
			}else{
				iv.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ecourse_top_btn_bg"));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// IDs are looked up again by name on each click instead of being read from widths_id. IDs
		// that match none of the names are ignored.
		int id = v.getId();
		
		if (id == ResourceUtils.getId(mContext, "eraser_width0")){
			setEraserWidth(0);
		} else if (id == ResourceUtils.getId(mContext, "eraser_width1")){
			setEraserWidth(1);
		} else if (id == ResourceUtils.getId(mContext, "eraser_width2")){
			setEraserWidth(2);
		} else if (id == ResourceUtils.getId(mContext, "undo_btn")){
			clearHighlight();
			if (mPenClearSettingHandler != null)
				mPenClearSettingHandler.undo();
		} else if (id == ResourceUtils.getId(mContext, "clear")){
			clearHighlight();
			if (mPenClearSettingHandler != null)
				mPenClearSettingHandler.clearAll();
		} else if (id == ResourceUtils.getId(mContext, "penclear_close_btn")){
			if (mPenClearSettingHandler != null)
				mPenClearSettingHandler.close();
		}
	}
}
