/*
 * Shows a list of strings in a dialog and reports which row was tapped. The constructors load the
 * strings from a string-array resource, from an array of string ids, or as given, and then clamp
 * the requested width. onCreate inflates the layout, sets up the window dimming, and binds
 * ItemAdapter to the ListView. A tap calls the optional ItemClickListener, and its return value
 * decides whether the dialog closes.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalin.tools.ResourceUtils;

/**
 * @Description: 列表选择对话框。
 * 
 */
public class ItemListDialog extends Dialog {
    
    /**
     * 功能描述： 选项点击监听
     */
    public interface ItemClickListener {

        /**
         * which is the zero-based row position; return true to let the dialog dismiss after the
         * tap, or false to keep it open.
         */
        public boolean onItemClick(Dialog dlg, int which);
    }

    Context mContext = null;
    /**
     * ItemAdapter reads this array directly, so its length is the row count and it must be
     * non-null before the list is shown.
     */
    String[] mStrings = null;
    ListView mListView = null;
    /**
     * Width in pixels applied to the ListView in onCreate; the constructors keep it at least a
     * fifth of the screen's longer side.
     */
    int mWidth = 0;
    ItemClickListener mItemClickListener = null;

    /**
     * ItemListDialog构造函数
     * 
     * @param context
     * @param itemsId
     *            itemsId
     * @param wid
     *            wid，不小于窗口宽度的五分之一
     */
    public ItemListDialog(Context context, int itemsId, int wid) {
        super(
                context,
                ResourceUtils.getStyleId(context, "Theme_PageDialog"));

        // Must be set before the width clamp below, because getWindowsWidth reads mContext.
        mContext = context;
        mStrings = context.getResources().getStringArray(itemsId);

        // With a longer side of 1920 px the floor is 384, so wid 200 becomes 384 while wid 500
        // stays 500.
        mWidth = wid < getWindowsWidth() / 5 ? getWindowsWidth() / 5 : wid;
    }

    /**
     * ItemListDialog构造函数
     * 
     * @param context
     * @param ItemsIds
     *            ItemsIds
     * @param wid
     *            wid，不小于窗口宽度的五分之一
     */
    public ItemListDialog(Context context, int[] ItemsIds, int wid) {
        super(
                context,
                ResourceUtils.getStyleId(context, "Theme_PageDialog"));

        mContext = context;
        mStrings = new String[ItemsIds.length];
        for (int i = 0; i < ItemsIds.length; i++) {
            mStrings[i] = context.getString(ItemsIds[i]);
        }

        mWidth = wid < getWindowsWidth() / 5 ? getWindowsWidth() / 5 : wid;
    }

    /**
     * ItemListDialog构造函数
     * 
     * @param context
     * @param items
     *            items
     * @param wid
     *            wid，不小于窗口宽度的五分之一
     */
    public ItemListDialog(Context context, String[] items, int wid) {
        super(
                context,
                ResourceUtils.getStyleId(context, "Theme_PageDialog"));

        mContext = context;
        // The caller's array reference is stored as it is, so later changes to its elements show
        // up in the list.
        mStrings = items;

        mWidth = wid < getWindowsWidth() / 5 ? getWindowsWidth() / 5 : wid;
    }

    /**
     * Cached display size, with mDispW holding the longer side and mDispH the shorter; 0 means not
     * yet measured.
     */
    int mDispW = 0;
    int mDispH = 0;

    // 返回屏幕较长一边的长度
    private int getWindowsWidth() {
        // Measures only on the first call and reuses the cached value after that.
        if (mDispW <= 0) {
            WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            mDispW = display.getWidth();
            mDispH = display.getHeight();
            // The swap makes the result the same in either orientation, so a 1080x1920 portrait
            // display yields 1920.
            if (mDispW < mDispH) {
                int t = mDispH;
                mDispH = mDispW;
                mDispW = t;
            }
        }

        return mDispW;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(ResourceUtils.getLayoutId(
                mContext, "ecourse_list_dialog"));

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A dimAmount of 0 together with FLAG_DIM_BEHIND leaves the flag set but makes the dim
        // fully transparent.
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mListView = (ListView) findViewById(ResourceUtils.getId(
                mContext, "dialog_list"));

        ItemAdapter adapter = new ItemAdapter();
        mListView.setAdapter(adapter);

        if (mWidth > 0) {
            mListView.getLayoutParams().width = mWidth;
        }
        
        
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, every tap simply closes the dialog.
                boolean bDismiss = true;
                if (null != mItemClickListener) {
                    bDismiss = mItemClickListener.onItemClick(ItemListDialog.this, position);
                }

                if (bDismiss) {
                    ItemListDialog.this.dismiss();
                }

            }
        });
    }

    /**
     * Renders each string as a plain TextView and reuses convertView when the list recycles one.
     */
    private final class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mStrings.length;
        }

        @Override
        public Object getItem(int position) {
            return mStrings[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast relies on recycled views being the TextViews this adapter created.
            TextView tvItem = (TextView) convertView;
            if (null == tvItem) {
                tvItem = new TextView(mContext);
                tvItem.setTextColor(0xFF646464);
                tvItem.setTextSize(16);
                tvItem.setPadding(10, 10, 10, 10);
            }

            tvItem.setText(mStrings[position]);
            return tvItem;
        }
    }
    
    /**
     * 功能描述： 设置选项点击监听
     *
     * @param l 事件
     */
    public void setItemClickListener(ItemClickListener l) {
        mItemClickListener = l;
    }
}
