/*
 * Lists connected devices, marks as checked those whose bShare flag is set, and wires the QR code,
 * cancel and confirm buttons. The listener classes receive this dialog and read its
 * package-visible fields. Each device is shown by its name cut at the last underscore. The row
 * check marks come from each device's bShare flag, not from the ListView selection. onCreate sets
 * the layout by name and then calls setupViews.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.ooshare.ConnectedDevice;

import java.util.ArrayList;

/*
 * Dialog that lists the connected smart hub devices and lets the user pick one.
 */
public class SmartHubSelectDialog extends Dialog {

    private Context mContext = null;
    ArrayList<ConnectedDevice> mDeviceList = null;

    QRCodeHandler mQRCodeHandler = null;
    ConfirmCallback mConfirmCallback = null;

    View mQRCodeBtn = null;
    private View mCancelBtn = null;
    private View mConfirmBtn = null;
    private ListView mListView = null;

    private String mDevice_head = null;
    
    /**
     * -1 means no device is selected.
     */
    private int mCurrentSelect = -1;
    
    private ArrayList<String> mStringArray = null;
    
    DeviceAdapter mAdapter = null;

    public SmartHubSelectDialog(Context context, ArrayList<ConnectedDevice> array, QRCodeHandler qrcodehandler, ConfirmCallback callback) {
        super(context, ResourceUtils.getStyleId(context, "Theme_PageDialog"));
        mContext = context;
        mDeviceList = array;
        mQRCodeHandler = qrcodehandler;
        mConfirmCallback = callback;
        mDevice_head = mContext.getString(ResourceUtils.getStringId(mContext, "smart_hub"));
    }

    /**
     * Builds display names, for example "Hub_01" becomes "Hub". A name with no underscore, or with
     * only a leading one such as "_x", is kept whole.
     */
    private ArrayList<String> getDeviceNamelist(ArrayList<ConnectedDevice> deviceList) {
        ArrayList<String> nameList = new ArrayList<String>();
        
        for (int i=0; i<deviceList.size(); i++) {
            ConnectedDevice device = deviceList.get(i);
            device.getShare();
        	int nPos;
        	String device_name = device.device.getName();
        	nPos = device_name.lastIndexOf("_");
        	// lastIndexOf returns -1 when there is no underscore. Treating 0 the same means a name
        	// is cut only at an underscore after its first character.
        	if (nPos <= 0) {
        		nPos = device_name.length();
        	}
        	device_name = device_name.substring(0, nPos);
            nameList.add(device_name);
        }
        return nameList;
    }
    
    private void setupViews() {
        mQRCodeBtn = this.findViewById(ResourceUtils.getId(mContext, "qrcode_btn"));
        mCancelBtn = this.findViewById(ResourceUtils.getId(mContext, "negative_btn"));
        mConfirmBtn = this.findViewById(ResourceUtils.getId(mContext, "positive_btn"));
        mListView = (ListView) this.findViewById(ResourceUtils.getId(mContext, "listview"));
        // The name list only decides whether the adapter is installed. The adapter reads
        // mDeviceList directly.
        mStringArray = getDeviceNamelist(mDeviceList);

        if (mListView != null && mStringArray != null && mStringArray.size() > 0){
            mAdapter = new DeviceAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setItemsCanFocus(false);

            mListView.setOnItemClickListener(new DeviceItemClickListener(this));
            // The first device with bShare set becomes the checked item. If none is set, nothing
            // is checked.
            for (int i=0; i<mDeviceList.size(); i++) {
            	if (mDeviceList.get(i).bShare) {
            		mCurrentSelect = i;
                    break;
            	}
            }

            if (mCurrentSelect >= 0) {
            	mListView.setItemChecked(mCurrentSelect, true);
            }
        }

        if (mCancelBtn != null) {
            // Each button is optional in the layout and is wired only when found.
            mCancelBtn.setOnClickListener(new DismissClickListener(this));
        }

        if (mConfirmBtn != null) {
            mConfirmBtn.setOnClickListener(new ConfirmClickListener(this));
        }
        
        if (mQRCodeBtn != null) {
        	mQRCodeBtn.setOnClickListener(new QRCodeClickListener(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtils.getLayoutId(mContext, "ecourse_smarthub_select_view"));
        setupViews();
    }

    // handler for the QR code button
    public interface QRCodeHandler {
    	void handlerQRCode();
    }

    /*
     * interface for user confirmed choice
     */
    public interface ConfirmCallback {
        void onConfirm(Dialog dialog, int which, ConnectedDevice selectdevice);
    }
    
    final class DeviceAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			// A null list gives an empty list view instead of failing.
			return (mDeviceList != null) ? mDeviceList.size() : 0;
		}

		@Override
		public final Object getItem(int itemPosition) {
            return (Object)mDeviceList.get(itemPosition);
		}

		@Override
		public final long getItemId(int itemPosition) {
            // The row position serves as the item id.
            return itemPosition;
		}

		@Override
		public final View getView(int itemPosition, View convertView, ViewGroup parent) {
	        // A recycled row is reused. Inflating a new row needs mContext to be an Activity,
	        // because of the cast.
	        if (convertView == null) {
	            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
	            convertView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "ecourse_base_single_choice_item"), null);
	        }

	        // The root view of the row layout must be a CheckedTextView.
	        CheckedTextView checkTV = (CheckedTextView) convertView;
	        ConnectedDevice dev = mDeviceList.get(itemPosition);

	        int nPos;
	    	// The trimming rule here is the same as in getDeviceNamelist.
	    	String device_name = dev.device.getName();
	    	nPos = device_name.lastIndexOf("_");
	    	if (nPos <= 0) {
	    		nPos = device_name.length();
	    	}
	    	device_name = device_name.substring(0, nPos);

	    	int text_color_gray = 0xFF646464;
	    	int text_color_black = 0xFF309569;
	    	checkTV.setText(device_name);

	        // A device with bShare set is shown checked in the second colour. All other devices
	        // are shown unchecked in the first colour.
	        if (dev.bShare) {
	        	checkTV.setChecked(true);
	        	checkTV.setTextColor(text_color_black);
	        } else {
	        	checkTV.setChecked(false);
	        	checkTV.setTextColor(text_color_gray);
	        }

	        return (convertView);
		}
    }
    
}
