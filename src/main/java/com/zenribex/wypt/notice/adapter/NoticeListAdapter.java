/*
 * Turns a list of NoticeInfoVO into rows of notice_timeline_listview_item. Each row shows the
 * school, grade and class, a new badge, the date part of the heading date, and the notice content.
 * The isTeacher flag given at construction always hides the badge for teachers; other users see it
 * when the item is unread. Row views are reused through a ViewHolder kept in the view tag. A tap
 * passes the row's item to the OnClickResult callback if one is set.
 */
package com.zenribex.wypt.notice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.notice.vo.NoticeInfoVO;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;

import java.util.List;

public class NoticeListAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<NoticeInfoVO> rcdlist = null;
	private LayoutInflater layoutInflater = null;
	NewSharedPreferencesUtil sp = null;
	private OnClickResult onClickResult = null;
	private String type = "";
	/**
	 * Unboxed in getView, so it must not be null or binding throws NullPointerException.
	 */
	private Boolean isTeacher;
	/**
	 * Keeps the caller's list reference rather than a copy, so the caller's later changes show
	 * after notifyDataSetChanged.
	 */
	public NoticeListAdapter(Context mContext, List<NoticeInfoVO> rcdlist, String type, Boolean isTeacher){
		this.mContext = mContext;
		this.rcdlist = rcdlist;
		layoutInflater=LayoutInflater.from(mContext);
		sp = new NewSharedPreferencesUtil(mContext);
		this.type = type;
		this.isTeacher = isTeacher;
	}

	/**
	 * 回调方法
	 * @param onClickResult
	 */
	public void setOnClickResult(OnClickResult onClickResult){
		this.onClickResult = onClickResult;
	}
	
	public int getCount() {
		return rcdlist.size();
	}

	/**
	 * Returns the position itself, not the NoticeInfoVO.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		final NoticeInfoVO csVO = rcdlist.get(position);
		ViewHolder vh;
		if(view==null){
			view=layoutInflater.inflate(R.layout.notice_timeline_listview_item,null);
			vh = new ViewHolder(view);
			view.setTag(vh);
		}else {
			vh = (ViewHolder) view.getTag();
		}

		// The school name is followed by one space, with grade and class joined directly. School
		// "S", grade "G", class "C" gives "S GC". Null parts become empty.
		vh.quyu.setText(replaceNull(csVO.getSchoolName())+" "+replaceNull(csVO.getGradeName())+replaceNull(csVO.getClassName()));
		// Teachers always get "1", so the badge stays hidden whatever the item's read state.
		if(isTeacher){
			isNewImg("1", vh);
		}else{
			isNewImg(csVO.getReaded(), vh);
		}

		// A heading date longer than 10 characters that contains a space is cut at the first
		// space, for example "yyyy-MM-dd HH:mm" to "yyyy-MM-dd". Other values are shown whole.
		if(csVO.getHeadingDate()!=null&&csVO.getHeadingDate().length()>10&&csVO.getHeadingDate().indexOf(" ")>=0){
			vh.time.setText(replaceNull(csVO.getHeadingDate().substring(0,csVO.getHeadingDate().indexOf(" "))));
		}else{
			vh.time.setText(replaceNull(csVO.getHeadingDate())+"");
		}
		
		// The row body shows the notice content from getGovContent, not the heading.
		vh.message.setText(replaceNull(csVO.getGovContent()));
		
		// Set on every bind so a recycled row reports its current item.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onClickResult!=null){
					onClickResult.click(csVO);
				}
			}
		});
		
		return view;
	}
	
	/**
	 * 判断是否已读
	 */
	private void isNewImg(String readed,ViewHolder vh){

		// Only "0" shows the badge. INVISIBLE keeps its space so the row layout does not shift.
		if("0".equals(readed)){
			vh.imgNew.setVisibility(View.VISIBLE);
		}else{
			vh.imgNew.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 判断是否已读
	 */
	private String isNew(String readed){

		String isNew = "";
		if("1".equals(readed)){
			isNew = "";
		}else if("0".equals(readed)){
			isNew = "(New)";
		}

		return isNew;
	}
	class ViewHolder{
		private TextView quyu;
		public ImageView imgNew;
		public TextView title;
		private TextView time;
		private TextView message;
		private TextView isNew;

		/**
		 * Looks up four child views. The badge uses the view whose id is isNew.
		 */
		public ViewHolder(View view){
			quyu = (TextView) view.findViewById(R.id.quyu);
			imgNew = (ImageView) view.findViewById(R.id.isNew);
			time = (TextView) view.findViewById(R.id.time);
			message = (TextView) view.findViewById(R.id.message);
		}
	}
	private String replaceNull(String name){
		if(name==null){
			name = "";
		}
		return name;
	}
	/**
	 * Colours the text before the first ":  " in one colour, and from the character after the
	 * colon to the end in another.
	 */
	protected Spannable initTextColor(String name) {
		Spannable wordtoSpan = new SpannableString(name);
		SpannableString ss = new SpannableString(name);
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#505A61")), 0, name.indexOf(":  "),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#646464")), name.indexOf(":  ")+1, name.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return wordtoSpan;
	}
	
	public interface OnClickResult{
		public void click(NoticeInfoVO csVO);
	}

	/**
	 * Swaps in the list given, then triggers the normal redraw.
	 */
	public void notifyDataSetChanged(List<NoticeInfoVO> rcdlist) {
		this.rcdlist = rcdlist;
		notifyDataSetChanged();
	}
}
