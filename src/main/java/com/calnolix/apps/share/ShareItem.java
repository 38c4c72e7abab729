/*
 * Holds one share target for the popup grid: a string resource id for its label, a drawable id for
 * its icon, and an int type code. SharePopupView's list mode reads only the label and icon.
 */
package com.calnolix.apps.share;

public class ShareItem {
	
	int titleId;
	int iconId;
	int shareType;
	
	public ShareItem(int titleId,int iconId,int shareType){
		this.titleId = titleId;
		this.iconId = iconId;
		this.shareType = shareType;
	}

	public int getIconId() {
		return iconId;
	}

	public int getShareType() {
		return shareType;
	}

	public int getTitleId() {
		return titleId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}
	

}
