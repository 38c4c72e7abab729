/*
 * Binds a list of ParentClassInfoVO items to rows inflated from parent_class_cell_items, reusing
 * each row's views through a ViewHolder kept in the row's tag. Each row shows the title,
 * sub-content, publish time and view count. Null strings show as empty text, and an empty count
 * shows as "0". A tip image appears only for items whose publish time StringUtils.isToday accepts.
 * Tapping a row hands that row's item to the OnClickResult listener if one is set, and
 * notifyDataSetChanged(List) swaps the backing list before the redraw.
 */
package com.zenribex.wypt.parentclass.adapter;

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
import com.zenribex.wypt.parentclass.vo.ParentClassInfoVO;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;
import com.zenribex.wypt.util.StringUtils;

import java.util.List;

/**
 * 家长课堂列表
 */
public class ParentClassListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list read directly by getCount and getView; it must not be null, since getCount
     * calls size() on it.
     */
    private List<ParentClassInfoVO> rcdlist = null;
    private LayoutInflater layoutInflater = null;
    NewSharedPreferencesUtil sp = null;
    private OnClickResult onClickResult = null;

    public ParentClassListAdapter(Context context, List<ParentClassInfoVO> rcdlist) {
        this.mContext = context;
        this.rcdlist = rcdlist;
        layoutInflater = LayoutInflater.from(mContext);
        sp = new NewSharedPreferencesUtil(mContext);
    }

    /**
     * Can be set before or after rows are bound, because each click handler reads this field at
     * tap time.
     */
    public void setOnClickResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

    public int getCount() {
        return rcdlist.size();
    }

    /**
     * Returns the position boxed as an Integer, not the list element at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture this row's item.
        final ParentClassInfoVO csVO = rcdlist.get(position);

        final ViewHolder vh;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder stored in the tag; otherwise the holder saved at inflation is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.parent_class_cell_items, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // 当天发布的显示提示标记
        if (StringUtils.isToday(csVO.getPublishtime())) {
            vh.iv_tip.setVisibility(View.VISIBLE);
        } else {
            vh.iv_tip.setVisibility(View.GONE);
        }

        vh.tv_title.setText(replaceNull(csVO.getTitle()) + "");
        vh.tv_description.setText(replaceNull(csVO.getNoticesubcontent()) + "");
        vh.tv_time.setText(replaceNull(csVO.getPublishtime()) + "");
        // Worked example: a null view count becomes "" through replaceNull, then "0" below, so the
        // count cell never appears blank.
        String count = replaceNull(csVO.getViewcount());
        if ("".equals(count)) {
            count = "0";
        }
        vh.tv_comment_count.setText(count + "");
        // A new listener is attached on every bind, so a recycled row always reports the item it
        // currently shows rather than the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickResult != null) {
                    onClickResult.click(csVO);
                }
            }
        });
        return convertView;
    }

    /**
     * Maps "0" to "(New)"; "1", null and any other value give an empty string.
     */
    private String isNew(String str) {
        String result = "";
        if ("1".equals(str)) {
            result = "";
        } else if ("0".equals(str)) {
            result = "(New)";
        }
        return result;
    }

    /**
     * 判断传入字符串是否为null 为null返回""
     */
    private String replaceNull(String strName) {
        String strTemp = "";
        if (strName == null) {
            strName = strTemp;
        }
        return strName;
    }

    /**
     * Colours the text before the first ":  " with one colour and from one past that index to the
     * end with another; for "Tip:  hi" the index is 3, so "Tip" takes the first colour, the colon
     * at index 3 takes neither, and "  hi" takes the second.
     */
    protected Spannable initTextColor(String str) {
        SpannableString spannableString = new SpannableString(str);
        Spannable wordtoSpan = new SpannableString(str);
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#505A61")),
                0, str.indexOf(":  "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体颜色
        wordtoSpan
                .setSpan(
                        new ForegroundColorSpan(
                                Color.parseColor("#646464")),
                        str.indexOf(":  ") + 1, str.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordtoSpan;
    }

    /**
     * Replaces the list reference rather than copying into the old list, then has BaseAdapter
     * notify observers so the list view rebinds its visible rows.
     */
    public void notifyDataSetChanged(List<ParentClassInfoVO> rcdlist) {
        this.rcdlist = rcdlist;
        super.notifyDataSetChanged();
    }

    /**
     * Holds the row's child views, found once at inflation, so getView does not repeat
     * findViewById on each bind.
     */
    class ViewHolder {
        ViewHolder(View view) {
            iv_tip = (ImageView) view.findViewById(R.id.iv_tip);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_description = (TextView) view.findViewById(R.id.tv_description);
            tv_source = (TextView) view.findViewById(R.id.tv_source);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
        }

        private ImageView iv_tip;
        private TextView tv_title;
        private TextView tv_description;
        private TextView tv_source;
        private TextView tv_time;
        private TextView tv_comment_count;

        private TextView time;
        private TextView message;
    }

    public interface OnClickResult {
        void click(ParentClassInfoVO csVO);
    }
}
