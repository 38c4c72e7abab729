/*
 * Turns a list of StudentInfoVO into rows of notice_check_case_item: user id, name, a yes/no
 * column taken from delflag, and a date shown only for the yes case. Rows alternate between two
 * background colours by position. The ViewHolder caches the child views and the default text
 * colours of the yes/no column, so a recycled row can go back from red to its default. A tap
 * passes the row's student to the OnClickResult callback if one is set.
 */
package com.zenribex.wypt.notice.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.vo.StudentInfoVO;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;

import java.util.List;

public class NoticeCheckCaseAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<StudentInfoVO> rcdlist = null;
	private LayoutInflater layoutInflater = null;
	NewSharedPreferencesUtil sp = null;
	private OnClickResult onClickResult = null;
	private String type = "";
	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public NoticeCheckCaseAdapter(Context mContext,List<StudentInfoVO> rcdlist, String type){
		this.mContext = mContext;
		this.rcdlist = rcdlist;
		layoutInflater=LayoutInflater.from(mContext);
		sp = new NewSharedPreferencesUtil(mContext);
		this.type = type;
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
	 * Returns the position itself, not the StudentInfoVO.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		final StudentInfoVO ciVO = rcdlist.get(position);
		ViewHolder vh;

		if (view == null) {
			view = layoutInflater.inflate(R.layout.notice_check_case_item,null);
			vh = new ViewHolder(view);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		vh.itemTV1.setText(replaceNull(ciVO.getUserid()));
		vh.itemTV2.setText(replaceNull(ciVO.getName()));

		// A delflag of "1" shows "是" in the layout's own colours along with the trimmed create
		// date. Any other value, null included, shows "否" in red and hides the date. Both branches
		// set colour and visibility, because a recycled row would otherwise keep what the previous
		// item left.
		if("1".equals(ciVO.getDelflag())){
			vh.itemTV3.setText("是");
			vh.itemTV3.setTextColor(vh.itemTV3Colors);
			// A create date longer than 10 characters that contains a space is cut to its part
			// before the first space. For example "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd".
			if(ciVO.getCreatedate()!=null && ciVO.getCreatedate().length()>10 && ciVO.getCreatedate().indexOf(" ")>=0){
				vh.itemTV4.setText(replaceNull(ciVO.getCreatedate().substring(0, ciVO.getCreatedate().indexOf(" "))));
			}else{
				vh.itemTV4.setText(replaceNull(ciVO.getCreatedate())+"");
			}
			vh.itemTV4.setVisibility(View.VISIBLE);
		}else{
			vh.itemTV3.setText("否");
			vh.itemTV3.setTextColor(Color.RED);
			// INVISIBLE rather than GONE keeps the date column's width, so the columns stay lined
			// up.
			vh.itemTV4.setVisibility(View.INVISIBLE);
		}

		// Even positions get the light blue background and odd ones white. Both are set on every
		// bind so recycled rows don't carry the wrong stripe.
		if(position%2==0){
			view.setBackgroundColor(Color.parseColor("#c5e3fa"));
		}else{
			view.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onClickResult!=null){
					onClickResult.click(ciVO);
				}
			}
		});

		return view;
	}
	
	class ViewHolder{

		private TextView itemTV1;
		private TextView itemTV2;
		private TextView itemTV3;
		private TextView itemTV4;
		private ColorStateList itemTV3Colors;

		public ViewHolder(View view){
			itemTV1 = (TextView) view.findViewById(R.id.itemTV1);
			itemTV2 = (TextView) view.findViewById(R.id.itemTV2);
			itemTV3 = (TextView) view.findViewById(R.id.itemTV3);
			// Read right after inflation, before any bind has changed the text colour, so it holds
			// the layout's default colours for restoring later.
			itemTV3Colors = itemTV3.getTextColors();
			itemTV4 = (TextView) view.findViewById(R.id.itemTV4);
		}
	}
	private String replaceNull(String name){
		if(name==null){
			name = "";
		}
		return name;
	}
	/**
	 * Colours the text before the first full-width "：  " in one colour, and from the character
	 * after it to the end in another.
	 */
	protected Spannable initTextColor(String name) {
		Spannable wordtoSpan = new SpannableString(name);
		SpannableString ss = new SpannableString(name);
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#595959")), 0, name.indexOf("：  "),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#7f7f7f")), name.indexOf("：  ")+1, name.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return wordtoSpan;
	}
	
	public interface OnClickResult{
		public void click(StudentInfoVO ciVO);
	}

	/**
	 * Swaps in the list given, then triggers the normal redraw.
	 */
	public void notifyDataSetChanged(List<StudentInfoVO> rcdlist) {
		this.rcdlist = rcdlist;
		notifyDataSetChanged();
	}
}
