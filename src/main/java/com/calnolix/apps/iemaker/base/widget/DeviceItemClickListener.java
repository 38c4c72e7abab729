package com.calnolix.apps.iemaker.base.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row picked in the device dialog becomes the one shared device; the list is redrawn.
 */
final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
	final SmartHubSelectDialog dialog;

	DeviceItemClickListener(SmartHubSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		for (int i = 0; i < dialog.mDeviceList.size(); i++) {
			dialog.mDeviceList.get(i).setShare(i == position);
		}
		if (dialog.mAdapter != null) {
			dialog.mAdapter.notifyDataSetChanged();
		}
	}
}
