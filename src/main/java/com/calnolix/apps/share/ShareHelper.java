/*
 * Shows a share popup at the bottom of a view and reports the position of the tapped row to
 * OnShareListener as the share type, so the list order must match the type values. shareTo builds
 * one plain-text message from the content, link and image URL. Non-empty parts are joined by
 * newlines. It then opens the system chooser, titled by the type.
 */
package com.calnolix.apps.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

/**
 * 分享：弹出分享面板（SharePopupView，按 ShareType 的顺序列出各平台），选中的平台交给
 * OnShareListener.onShare(type)；shareTo 把标题、正文、链接（和图片地址）用系统分享发出去。
 */
public class ShareHelper {

	public interface OnShareListener {
		void onShare(int type);
	}

	private final Activity mActivity;
	private final OnShareListener mListener;
	private SharePopupView mPopupView;

	public ShareHelper(Activity activity, OnShareListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	/** 在 parent 底部弹出分享面板 */
	public void show(View parent) {
		// The popup is built once and reused, and its item listener is bound to the mListener
		// given at construction.
		if (mPopupView == null) {
			mPopupView = new SharePopupView(mActivity);
			mPopupView.setIsNew(false);
			mPopupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// The popup is dismissed before the callback, so the listener can open another
					// screen with it already gone.
					mPopupView.dismiss();
					if (mListener != null) {
						mListener.onShare(position);
					}
				}
			});
		}
		mPopupView.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/** 按平台类型分享 */
	public void shareTo(int type, ShareInfo info) {
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(info.getContent())) {
			text.append(info.getContent());
		}
		if (!TextUtils.isEmpty(info.getTargetUrl())) {
			// Newlines only go between non-empty parts. Example: empty content with a link and an
			// image URL gives the link, a newline, then the image URL.
			if (text.length() > 0) text.append('\n');
			text.append(info.getTargetUrl());
		}
		if (info.getuMediaObject() != null && !TextUtils.isEmpty(info.getuMediaObject().toUrl())) {
			if (text.length() > 0) text.append('\n');
			text.append(info.getuMediaObject().toUrl());
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The title goes into EXTRA_SUBJECT as given, null included.
		intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(platformName(type))));
	}

	/**
	 * Maps the type to a string resource for the chooser title; any type not listed, negative ones
	 * included, gets the default string.
	 */
	private static int platformName(int type) {
		switch (type) {
			case ShareType.SHARE_TYPE_WECHAT:
				return R.string.wechat_friends;
			case ShareType.SHARE_TYPE_WECHATMOMENTS:
				return R.string.wxcircle;
			case ShareType.SHARE_TYPE_QQ:
				return R.string.qq_friends;
			case ShareType.SHARE_TYPE_QZONE:
				return R.string.qzone;
			default:
				return R.string.wawachat;
		}
	}
}
