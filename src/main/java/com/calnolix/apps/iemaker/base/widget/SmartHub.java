/*
 * Provides an image button for choosing a share device. On click it asks the share manager for the
 * connected devices and shows a SmartHubSelectDialog listing them. If no devices are connected,
 * the button disables itself instead. The dialog receives the stored QR code handler and a
 * SmartHubConfirmCallback built with this view. The user's choice callback is kept in a
 * package-visible field for that callback to reach. Outside code drives the icon and the enabled
 * state through the connection methods.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.ooshare.ConnectedDevice;
import com.calnolix.apps.iemaker.base.ooshare.MyShareManager;

import java.util.ArrayList;

public class SmartHub extends ImageView implements View.OnClickListener {

    private Context mContext = null;
    SmartHubChoiceCallback mUserConfirmCallback = null;
    
    ArrayList<ConnectedDevice> mShareboxList = null;

    private MyShareManager mShareManager = null;
    SmartHubSelectDialog mDialog = null; 
    
    private SmartHubSelectDialog.QRCodeHandler mQRCodeHandler = null;
    /**
     * One confirm callback is created for this view and passed to every dialog it opens.
     */
    private SmartHubSelectDialog.ConfirmCallback mConfirmCallback = new SmartHubConfirmCallback(this);

    public SmartHub(Context context) {
        this(context, null);
    }

    public SmartHub(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // The button starts with the disconnected icon and enabled.
        this.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_sharedevice_sele"));
        this.setOnClickListener(this);
        enable();
    }
    
    private void showSmartHubList() {
    	// Until setShareManager is called, a click does nothing.
    	if (mShareManager != null) {
    		mShareboxList = mShareManager.getConnectedDevice();
            if (mShareboxList != null && mShareboxList.size() > 0){
                // Any dialog still on screen is dismissed before it is replaced, so at most one is
                // visible.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

            	// Each click builds a new dialog from the current device list.
            	mDialog  = new SmartHubSelectDialog(mContext, mShareboxList, mQRCodeHandler, mConfirmCallback);
            	// Touches outside the dialog do not close it.
            	mDialog.setCanceledOnTouchOutside(false);
            	mDialog.show();
            } else {
            	// A null or empty device list switches to the disconnected icon and disables the
            	// button. It stays disabled until enable or connedted is called.
            	disable();
            }
    	}
    }
    
    /**
     * Callback function. To change button state when a device connected.
     */
    public void connedted() {
        // connected
        this.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_sharedevice_connected_sele"));
        this.setEnabled(true);
    }

    /**
     * Callback function. To change button state when all devices disconnected.
     * We don't allow user click smarthub button when all devices disconnected.
     */
    public void disable() {
        disconnedted();
        // A disabled view gets no clicks, so onClick and the device list cannot be reached.
        this.setEnabled(false);
    }

    /**
     * Callback function. To change button state when all devices disconnected.
     */
    public void disconnedted() {
        // disconnected
        this.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_sharedevice_sele"));
    }

    public void enable() {
        this.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        showSmartHubList();
    }

    public void setChoiceCallback(SmartHubChoiceCallback callback) {
        mUserConfirmCallback = callback;
    }
    
    public void setQRCodeHandler(SmartHubSelectDialog.QRCodeHandler qrcodehandler) {
        mQRCodeHandler = qrcodehandler;
    }

    public void setShareManager(MyShareManager sharemanager) {
        mShareManager = sharemanager;
    }

    // interface for user confirmed choice
    public interface SmartHubChoiceCallback {
        void onChoiceChange(SmartHub smarthub, ConnectedDevice selectdevice);
    }
}
