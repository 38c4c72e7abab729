package com.zenribex.wypt.message.adapter;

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
import com.zenribex.wypt.message.vo.MessageVO;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	private List<MessageVO> rcdlist = null;
	private Context mContext;
	private LayoutInflater layoutInflater = null;
	NewSharedPreferencesUtil sp = null;

	public MessageListAdapter(Context mContext, List<MessageVO> rcdlist) {
		this.mContext = mContext;
		this.rcdlist = rcdlist;
		layoutInflater = LayoutInflater.from(mContext);
		sp=new NewSharedPreferencesUtil(mContext);
	}
	
	private OnClickResult onClickResult = null;

	public interface OnClickResult {
		public void click(MessageVO tVO);
	}

	public void setOnClickResult(OnClickResult onClickResult) {
		this.onClickResult = onClickResult;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MessageVO csVO = rcdlist.get(position);
		ViewHolder vh;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.message_list_item,
					null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.messageTitle.setText(replaceNull(csVO.getMsgTitle()));
		if(csVO.getReaded()){
			vh.imgNew.setVisibility(View.GONE);
		}else{
			vh.imgNew.setVisibility(View.VISIBLE);
		}
		

		if(csVO.getHeadingDate() != null && csVO.getHeadingDate().length() > 10 && csVO.getHeadingDate().indexOf(" ") >= 0){
			vh.time.setText(replaceNull(csVO.getHeadingDate().substring(0, csVO.getHeadingDate().indexOf(" "))));
		}else{
			vh.time.setText(replaceNull(csVO.getHeadingDate()) + "");
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (MessageListAdapter.this.onClickResult != null) {
					MessageListAdapter.this.onClickResult.click(csVO);
				}
			}
		});
		return convertView;
	}

	private String replaceNull(String str) {
		if (null == str) {
			return "";
		}
		return str;
	}

	protected Spannable initTextColor(String str) {
		Spannable word = new SpannableString(str);
		Spannable wordtoSpan = new SpannableString(str);
		wordtoSpan.setSpan(
				new ForegroundColorSpan(Color.parseColor("#505A61")), 0,
				str.indexOf(":  "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#646464")),
				str.indexOf(":  ") + 1, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色
		return wordtoSpan;
	}

	public void notifyDataSetChanged(List<MessageVO> rcdlist) {
		this.rcdlist = rcdlist;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private TextView messageTitle;
		public ImageView imgNew;
		private TextView time;

		public ViewHolder(View view) {
			messageTitle = (TextView) view.findViewById(R.id.messageTitle);
			imgNew = (ImageView) view.findViewById(R.id.isNew);
			time = (TextView) view.findViewById(R.id.time);
		}
	}
}
