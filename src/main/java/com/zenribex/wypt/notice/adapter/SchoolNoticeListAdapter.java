/*
 * Binds a list of notice records to list-view rows: each row shows a school label with an optional
 * grade, a date trimmed to the part before its first space, the heading, and a badge when the
 * record is unread. getView reuses recycled rows through a ViewHolder kept in the row's tag, and a
 * tap on a row hands its record to the OnClickResult set by the caller. notifyDataSetChanged(List)
 * swaps in a new list and redraws.
 */
package com.zenribex.wypt.notice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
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

/**
 * 类功能说明: 适配器
 */
public class SchoolNoticeListAdapter extends BaseAdapter {
	// 数据集
	private List<NoticeInfoVO> rcdlist = null;
	// 上下文对象
	private Context mContext = null;
	private LayoutInflater layoutInflater = null;

    NewSharedPreferencesUtil sp = null;
	private OnClickResult onClickResult = null;

	public interface OnClickResult {
		void click(NoticeInfoVO tVO);
	}

	public void setOnClickResult(OnClickResult onClickResult) {
		this.onClickResult = onClickResult;
	}

	public SchoolNoticeListAdapter(Context context, List<NoticeInfoVO> list) {
		this.mContext = context;
		this.rcdlist = list;
		layoutInflater = LayoutInflater.from(mContext);
	    sp = new NewSharedPreferencesUtil(mContext);
	}

	@Override
	public int getCount() {
		return rcdlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final NoticeInfoVO csVO = rcdlist.get(position);

		// Inflate only when no recycled row is given; a recycled row already carries its
		// ViewHolder in its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.school_notice_timeline_listview_item, null);
			// 实例化视图容器
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null or empty grade id drops the grade part, e.g. school 'X' with grade name '3' shows
		// 'X 3年级', otherwise just 'X'; null names show as empty.
		if(csVO.getGradeId()!=null&&!"".equals(csVO.getGradeId())){
			viewHolder.quyu.setText(replaceNull(csVO.getSchoolName())+" "+replaceNull(csVO.getGradeName())+"年级");
		}else{
			viewHolder.quyu.setText(replaceNull(csVO.getSchoolName()));
		}
		isNewImg(csVO.getReaded(), viewHolder);
		// 只显示日期部分
		if (csVO.getHeadingDate()!=null&&csVO.getHeadingDate().length()>10&&csVO.getHeadingDate().indexOf(" ")>=0) {
			// Only values longer than 10 chars that contain a space are cut, e.g. 'abcd efgh ijk'
			// shows 'abcd'; shorter values show whole, and null shows empty.
			viewHolder.time.setText(replaceNull(csVO.getHeadingDate().substring(0, csVO.getHeadingDate().indexOf(" "))));
		} else {
			viewHolder.time.setText(replaceNull(csVO.getHeadingDate()) + "");
		}
		viewHolder.message.setText(replaceNull(csVO.getHeading()));

		// Set on every call so a recycled row reports the record it now shows, not one it showed
		// before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (onClickResult != null) {
					onClickResult.click(csVO);
				}
			}
		});
		return convertView;
	}

	// 未读时显示新消息标记
	private void isNewImg(String readed, ViewHolder viewHolder) {
		// Only the exact string '0' shows the badge; null or any other value hides it, and
		// INVISIBLE keeps its space in the row.
		if("0".equals(readed)){
			viewHolder.imgNew.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imgNew.setVisibility(View.INVISIBLE);
		}
	}

	private String isNew(String readed) {
		if ("1".equals(readed)) {
			return "";
		} else if ("0".equals(readed)) {
			return "(New)";
		}
		return "";
	}

	/**
	 * Colors the text before the first ':  ' one shade and the text from one char past that index
	 * to the end another; drawstr must contain ':  ', since an index of -1 gives an invalid span
	 * range.
	 */
	protected Spannable initTextColor(String drawstr) {
		Spannable wordtoSpan = null;
		SpannableString spannable = new SpannableString(drawstr);
		wordtoSpan = new SpannableString(drawstr);
		wordtoSpan.setSpan(
				new ForegroundColorSpan(Color.parseColor("#505A61")), 0,
				drawstr.indexOf(":  "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#646464")),
				drawstr.indexOf(":  ") + 1, drawstr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return wordtoSpan;
	}

	class ViewHolder {
		private TextView quyu;
		private TextView time;
		private TextView message;
		private TextView isNew;
		public ImageView imgNew;
		public TextView title;
		public ViewHolder(View convertView) {
			quyu = (TextView) convertView.findViewById(R.id.quyu);
			imgNew = (ImageView) convertView.findViewById(R.id.isNew);
			time = (TextView) convertView.findViewById(R.id.time);
			message = (TextView) convertView.findViewById(R.id.message);

		}
	}

	private String replaceNull(String str) {
		String dis = "";
		if (str != null) {
			dis = str;
		}
		return dis;
	}

	/**
	 * Replaces the held list reference before the base refresh so getCount and getView read the
	 * new list.
	 */
	public void notifyDataSetChanged(List<NoticeInfoVO> rcdlist) {
		this.rcdlist = rcdlist;
		notifyDataSetChanged();
	}
}
