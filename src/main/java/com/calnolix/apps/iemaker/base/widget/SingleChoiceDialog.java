/*
 * Shows a dialog with a title, a single-choice list of strings and cancel and confirm buttons. The
 * constructor only stores the data. onCreate sets the layout by resource name, and setupViews then
 * finds the views and binds them. The button listeners receive this dialog and read its
 * package-visible fields. ConfirmCallback reports the dialog, the chosen index and the chosen
 * string.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalin.tools.ResourceUtils;

import java.util.ArrayList;

public class SingleChoiceDialog extends Dialog {

    private Context mContext = null;
    
    ConfirmCallback mConfirmCallback = null;

    private View mCancelBtn = null;
    private View mConfirmBtn = null;
    ListView mListView = null;

    private String mTitle = null;
    
    private int mCurrentSelect = 0;
    
    ArrayList<String> mStringArray = null;

	public SingleChoiceDialog(Context context, String title, ArrayList<String> stringarray, int currentsel, ConfirmCallback confirmcallback) {
		// The dialog theme is looked up by name at run time through ResourceUtils.
		super(context, ResourceUtils.getStyleId(context, "Theme_PageDialog"));
        mContext = context;
        mTitle = title;
        mStringArray = stringarray;
        mCurrentSelect = currentsel;
        mConfirmCallback = confirmcallback;
	}

    private void setupViews() {
        mCancelBtn = this.findViewById(ResourceUtils.getId(mContext, "cancel_btn"));
        mConfirmBtn = this.findViewById(ResourceUtils.getId(mContext, "confirm_btn"));
        mListView = (ListView) this.findViewById(ResourceUtils.getId(mContext, "listview"));
        
        TextView tv = (TextView) this.findViewById(ResourceUtils.getId(mContext, "title"));
        tv.setText(mTitle);

        // The list is filled only when the list view exists and the array is non-null and
        // non-empty. Otherwise the list stays empty.
        if (mListView != null && mStringArray != null && mStringArray.size() > 0) {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String> (mContext, ResourceUtils.getLayoutId(mContext, "ecourse_base_single_choice_item"), mStringArray);
            mListView.setAdapter(arrayAdapter);
            mListView.setItemsCanFocus(false);
            // Single choice mode lets the ListView track one checked row, which starts at
            // mCurrentSelect.
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mListView.setItemChecked(mCurrentSelect, true);
        }

        if (mCancelBtn != null) {
        	// The cancel and confirm buttons are optional in the layout and are wired only when
        	// found.
        	mCancelBtn.setOnClickListener(new SingleChoiceCancelListener(this));
        }

        if (mConfirmBtn != null) {
        	mConfirmBtn.setOnClickListener(new SingleChoiceConfirmListener(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews must run after setContentView, because findViewById searches the content set
        // here.
        this.setContentView(ResourceUtils.getLayoutId(mContext, "ecourse_base_singlechoice_view"));
        setupViews();
    }

    // interface for user confirmed choice
    public interface ConfirmCallback {
        void onConfirm(Dialog dialog, int which, String configstr);
    }
}
