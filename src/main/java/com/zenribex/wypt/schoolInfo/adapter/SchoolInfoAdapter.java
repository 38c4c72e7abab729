/*
 * Feeds a ListView with one row per SchoolInfoVO. Each row shows the school's full name plus four
 * "label：  value" lines built from the VO's directly, owner, address and tel fields, and
 * initTextColor tints each line gray. getView inflates or reuses a row, finds its TextViews once
 * through a ViewHolder kept in the view's tag, and fills them from the list. A tap on a row goes
 * to the OnClickResult set through setOnClickResult, if one is set. notifyDataSetChanged(List)
 * swaps the backing list and redraws.
 */
package com.zenribex.wypt.schoolInfo.adapter;

import android.content.Context;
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
import com.zenribex.wypt.schoolInfo.vo.SchoolInfoVO;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;

import java.util.List;

public class SchoolInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<SchoolInfoVO> rcdlist = null;
    private LayoutInflater layoutInflater = null;
    NewSharedPreferencesUtil sp = null;
    /**
     * Optional callback; row taps are ignored while it is null.
     */
    private OnClickResult onClickResult = null;

    public SchoolInfoAdapter(Context mContext, List<SchoolInfoVO> rcdlist) {
        super();
        this.mContext = mContext;
        this.rcdlist = rcdlist;
        layoutInflater = LayoutInflater.from(mContext);
        sp = new NewSharedPreferencesUtil(mContext);
    }

    public void setOnClickResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

    @Override
    public int getCount() {
        // size() is called directly, so the list passed to the constructor or to
        // notifyDataSetChanged(List) must be non-null.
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
        final SchoolInfoVO siVO = rcdlist.get(position);
        ViewHolder vh = null;
        // A recycled row already carries its ViewHolder in the tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.school_info_list_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // replaceNull turns a missing field into empty text so the label still shows, e.g. a null
        // tel renders as "电话：  ".
        vh.schoolName.setText(replaceNull(siVO.getSchoolFullName()));
        vh.schoolDirectly.setText(initTextColor("直属：" + "  " + replaceNull(siVO.getSchoolDirectly())));
        vh.name.setText(initTextColor("校长：" + "  " + replaceNull(siVO.getSchoolOwner())));
        vh.schoolAddress.setText(initTextColor("地址：" + "  " + replaceNull(siVO.getSchoolAddress())));
        vh.schoolTel.setText(initTextColor("电话：" + "  " + replaceNull(siVO.getSchoolTel())));
        // The listener is set again on every bind because a reused row may now show a different
        // school; the final siVO makes the tap report the school at this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickResult != null)
                    onClickResult.click(siVO);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView schoolName, schoolDirectly, name, schoolAddress, schoolTel;

        public ViewHolder(View view) {

            schoolName = (TextView) view.findViewById(R.id.schoolName);
            schoolDirectly = (TextView) view.findViewById(R.id.schoolDirectly);
            name = (TextView) view.findViewById(R.id.name);
            schoolAddress = (TextView) view.findViewById(R.id.schoolAddress);
            schoolTel = (TextView) view.findViewById(R.id.schoolTel);
        }
    }

    private String replaceNull(String str) {

        return str == null ? "" : str;
    }

    /**
     * Colors the label before the full-width colon and everything after the colon, leaving the
     * colon itself without a span. For "电话：  123", indexOf returns 2, so the first span covers
     * [0,2) "电话" and the second covers [3,8), the two spaces and "123". Every caller here builds
     * the text with "：  ", so indexOf never returns -1. Both spans use the same gray in this
     * adapter.
     */
    protected Spannable initTextColor(String set) {
        SpannableString emotionSS = null;
        emotionSS = new SpannableString(set);
        Spannable word = emotionSS;
        Spannable wordtoSpan = new SpannableString(set);
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, set.indexOf("：" + "  "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), set.indexOf("：" + "  ") + 1, set.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        word = wordtoSpan;
        return word;
    }

    /**
     * Keeps the caller's list by reference instead of copying items, so later changes to that list
     * show up on the next redraw.
     */
    public void notifyDataSetChanged(List<SchoolInfoVO> rcdlist) {
        this.rcdlist = rcdlist;
        super.notifyDataSetChanged();
    }

    public interface OnClickResult {
        public void click(SchoolInfoVO siVO);
    }
}
