/*
 * Shows a list of ChildrenVO as children_item rows, each with the student name, and passes a
 * tapped row's child to an optional OnClickResult callback.
 */
package com.zenribex.wypt.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.user.vo.ChildrenVO;

import java.util.List;

public class ChildrenAdapter extends BaseAdapter{
	private List<ChildrenVO> childrenVOs = null; 
	private LayoutInflater layoutInflater = null;
	private Context mContext;
	private OnClickResult onClickResult = null;
	public ChildrenAdapter(Context context,List<ChildrenVO> childrenVOs){
		this.mContext = context;
		this.childrenVOs = childrenVOs;
		layoutInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// The list is stored, not copied, so the row count follows later changes to it.
		return childrenVOs.size();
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
		final ChildrenVO children = childrenVOs.get(position);
		ViewHolder vh = null;
		// A recycled row already carries its ViewHolder as its tag, so only fresh rows are
		// inflated and searched for views.
		if (convertView==null) {
			convertView = layoutInflater.inflate(R.layout.children_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		vh.childrenName.setText(children.getStudentName());
		// The listener is replaced on every bind, so a recycled row reports the child now at its
		// position, not the one it first showed.
		vh.childrenItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The callback is read at click time, so it may be set after rows exist; with none
				// set, taps do nothing.
				if(onClickResult != null)
					onClickResult.click(children);
			}
		});
		return convertView;
	}
	class ViewHolder{
		private TextView childrenName;
		private LinearLayout childrenItem;
		public ViewHolder(View view){
			childrenName = (TextView) view.findViewById(R.id.childrenName);
			childrenItem = (LinearLayout) view.findViewById(R.id.childrenItem);
		}
	}
	public OnClickResult getOnClickResult() {
		return onClickResult;
	}

	public void setOnClickResult(OnClickResult onClickResult) {
		this.onClickResult = onClickResult;
	}

	public interface OnClickResult{
		public void click(ChildrenVO childrenVO);
	}
}
