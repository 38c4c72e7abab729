/*
 * Feeds a ListView with one display-only row per TeachClassDataVO, showing class, course, grade
 * and school names as "label：  value" lines. Rows are inflated once and then reused through a
 * ViewHolder stored in the view tag. initTextColor colors each label and its value in two
 * different grays. This adapter has no click callback, and notifyDataSetChanged(List) swaps the
 * backing list before redrawing.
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
import com.zenribex.wypt.schoolInfo.vo.TeachClassDataVO;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;

import java.util.List;

public class TeachClassAdapter extends BaseAdapter {
    private Context mContext;
    private List<TeachClassDataVO> rcdlist = null;
    private LayoutInflater layoutInflater = null;
    NewSharedPreferencesUtil sp = null;


    public TeachClassAdapter(Context mContext, List<TeachClassDataVO> rcdlist) {
        super();
        this.mContext = mContext;
        this.rcdlist = rcdlist;
        layoutInflater = LayoutInflater.from(mContext);
        sp = new NewSharedPreferencesUtil(mContext);
    }

    @Override
    public int getCount() {
        // size() is called directly, so the list given to the constructor or to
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
        final TeachClassDataVO tcdVO = rcdlist.get(position);
        ViewHolder vh = null;
        // A fresh row is inflated only when there is nothing to recycle; otherwise the cached
        // ViewHolder is read from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.my_teach_class_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Null fields become empty text, so a row still shows every label, e.g. "班级名称：  " when the
        // class name is missing.
        vh.className.setText(initTextColor("班级名称：" + "  " + replaceNull(tcdVO.getClassName())));
        vh.courseName.setText(initTextColor("课程名称：" + "  " + replaceNull(tcdVO.getCourseName())));
        vh.gradeName.setText(initTextColor("年级名称：" + "  " + replaceNull(tcdVO.getGradeName())));
        vh.shcoolName.setText(initTextColor("学校名称：" + "  " + replaceNull(tcdVO.getSchoolName())));
        return convertView;
    }

    class ViewHolder {
        private TextView className, courseName, gradeName, shcoolName;

        public ViewHolder(View view) {

            className = (TextView) view.findViewById(R.id.className);
            courseName = (TextView) view.findViewById(R.id.courseName);
            gradeName = (TextView) view.findViewById(R.id.gradeName);
            shcoolName = (TextView) view.findViewById(R.id.shcoolName);
        }
    }

    private String replaceNull(String str) {

        return str == null ? "" : str;
    }

    /**
     * The label before "：" gets #595959 and the text after it gets #7f7f7f, with the colon itself
     * left unspanned. For "年级名称：  7", indexOf returns 4, giving [0,4) for the label and [5,8) for
     * the two spaces and "7". Every caller includes the separator, so indexOf is never -1.
     */
    protected Spannable initTextColor(String set) {
        SpannableString emotionSS = null;
        emotionSS = new SpannableString(set);
        Spannable word = emotionSS;
        Spannable wordtoSpan = new SpannableString(set);
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#595959")), 0, set.indexOf("：" + "  "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#7f7f7f")), set.indexOf("：" + "  ") + 1, set.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        word = wordtoSpan;
        return word;
    }

    /**
     * The new list is used by reference; getCount and getView read it from the next layout pass.
     */
    public void notifyDataSetChanged(List<TeachClassDataVO> rcdlist) {
        this.rcdlist = rcdlist;

        super.notifyDataSetChanged();
    }

}
