package com.calnolix.apps.iemaker.base.data;

import com.calnolix.apps.iemaker.base.PageInfo;

/**
 * A page sent to the share box as fastjson (keys "sortid", "mPath", "width", "height"). The
 * sortid names the page type with the recorder's words: whiteboard, videothumb, audio, or
 * pdfpage for image pages.
 */
public class PageSendData {
	private String sortid;
	private String mPath;
	private int width;
	private int height;

	public PageSendData(PageInfo info) {
		mPath = info.mPath;
		width = info.mPageWidth;
		height = info.mPageHeight;
		if (info.mPageType == PageInfo.PAGE_TYPE.WHITEBOARD) {
			sortid = "whiteboard";
		} else if (info.mPageType == PageInfo.PAGE_TYPE.VIDEO) {
			sortid = "videothumb";
		} else if (info.mPageType == PageInfo.PAGE_TYPE.AUDIO) {
			sortid = "audio";
		} else {
			sortid = "pdfpage";
		}
	}

	public String getSortid() {
		return sortid;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public String getmPath() {
		return mPath;
	}

	public void setmPath(String path) {
		mPath = path;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
