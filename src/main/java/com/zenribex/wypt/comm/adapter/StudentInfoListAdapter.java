/*
 * Binds a list of student records to list rows and reuses each row's views through a holder kept
 * in the view's tag. Every row shows the user id and name. The type string given at construction
 * decides the last two columns: either a yes/no mark from delflag with a trimmed date, or the
 * parent's name and phone. A tap on a row passes its record to the listener set with
 * setOnClickResult.
 */
package com.zenribex.wypt.comm.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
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

/**
 * 学生成员列表的adapter
 */
public class StudentInfoListAdapter extends BaseAdapter {
	private Context mContext;
	private List<StudentInfoVO> rcdlist = null;
	private LayoutInflater layoutInflater = null;
	NewSharedPreferencesUtil sp = null;
	private OnClickResult onClickResult = null;
	/**
	 * Read by getView: "1" shows the flag and date columns, and any other value shows the parent
	 * columns.
	 */
	private String type = "";

	public StudentInfoListAdapter(Context context, List<StudentInfoVO> rcdlist,
			String type) {
		this.mContext = context;
		this.rcdlist = rcdlist;
		this.layoutInflater = LayoutInflater.from(mContext);
		sp = new NewSharedPreferencesUtil(mContext);
		this.type = type;
	}

	public void setOnClickResult(OnClickResult onclickResults) {
		onClickResult = onclickResults;
	}

	public int getCount() {
		return rcdlist.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final StudentInfoVO ciVO = rcdlist.get(position);
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so a row is inflated and its
		// holder is stored in the tag. Otherwise the holder from that earlier inflate is reused.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.student_infolist_item,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.itemTV1.setText(replaceNull(ciVO.getUserid()));
		viewHolder.itemTV2.setText(replaceNull(ciVO.getName()));
		// Restores the layout's own text color, because a recycled row may still be red from an
		// earlier "否" row.
		viewHolder.itemTV3.setTextColor(viewHolder.itemTV3Colors);
		if ("1".equals(type)) {
			if ("1".equals(ciVO.getDelflag())) {
				viewHolder.itemTV3.setText("是");
				// A date longer than 10 characters that contains a space keeps only the part
				// before the first space. For example, a 19-character value with its space at
				// index 10 shows its first 10 characters. Any other value is shown as is, and null
				// is shown as empty.
				if (ciVO.getCreatedate() != null && ciVO.getCreatedate().length() > 10 && ciVO.getCreatedate().indexOf(" ") >= 0) {
					viewHolder.itemTV4.setText(replaceNull(ciVO
							.getCreatedate().substring(0, ciVO.getCreatedate().indexOf(" "))));
				} else {
					viewHolder.itemTV4.setText(replaceNull(ciVO
							.getCreatedate()) + "");
				}
				
				viewHolder.itemTV4.setVisibility(View.VISIBLE);
			} else {
				viewHolder.itemTV3.setText("否");
				viewHolder.itemTV3.setTextColor(Color.RED);
				viewHolder.itemTV4.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.itemTV3.setText(ciVO.getParentname());
			viewHolder.itemTV4.setText(ciVO.getParentphone());
		}

		// Even positions get the tint and odd positions get white, and this is set on every bind,
		// so recycled rows keep the stripes in order.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#c5e3fa"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		// A new listener is attached on every bind, so a recycled row reports the record it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickResult != null) {
					onClickResult.click(ciVO);
				}

			}
		});
		return convertView;

	}

	private String replaceNull(String str){
		if(str==null){
			str = "";
		}
		return str;
	}
	/**
	 * Colors the text before the first "：  " separator dark gray and the text after the colon
	 * lighter gray; the colon itself gets neither span. For "Name：  Tom" the separator is at 4, so
	 * spans cover 0–4 and 5 to the end. The content must contain the separator.
	 */
	protected Spannable initTextColor(String content) {
		Spannable proDetail = null;
		proDetail = new SpannableString(content);
		Spannable spn = new SpannableString(content);
		spn.setSpan(
				new ForegroundColorSpan(Color.parseColor("#595959")),
				0,
				content.indexOf("：  "),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spn.setSpan(
				new ForegroundColorSpan(Color.parseColor("#7f7f7f")),
				content.indexOf("：  ") + 1,
				content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		proDetail = spn;
		return proDetail;
	}

	class ViewHolder {
		private TextView itemTV1;
		private TextView itemTV2;
		private TextView itemTV3;
		private TextView itemTV4;
		/**
		 * Captured once from the freshly inflated layout so that getView can undo the red
		 * override.
		 */
		private ColorStateList itemTV3Colors;

		public ViewHolder(View view) {
			itemTV1 = (TextView) view.findViewById(R.id.itemTV1);
			itemTV2 = (TextView) view.findViewById(R.id.itemTV2);
			itemTV3 = (TextView) view.findViewById(R.id.itemTV3);
			itemTV4 = (TextView) view.findViewById(R.id.itemTV4);
			itemTV3Colors = itemTV3.getTextColors();
		}
	}

	/**
	 * Swaps the backing list before refreshing, so getCount and getView read the new list.
	 */
	public void notifyDataSetChanged(List<StudentInfoVO> rcdlist) {
		this.rcdlist = rcdlist;
		notifyDataSetChanged();
	}

	public interface OnClickResult {
		public void click(StudentInfoVO vo);
	}

}
