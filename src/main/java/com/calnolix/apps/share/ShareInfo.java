/*
 * Mutable bean with the share title, body text, target link and an image object;
 * ShareHelper.shareTo reads all four, and any may be left null.
 */
package com.calnolix.apps.share;

import com.umeng.socialize.media.UMImage;

/**
 * 要分享的内容：标题、正文、链接和图片。
 */
public class ShareInfo {
	private String title;
	private String content;
	private String targetUrl;
	/**
	 * Only its URL from toUrl() goes into the shared text.
	 */
	private UMImage uMediaObject;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public UMImage getuMediaObject() {
		return uMediaObject;
	}

	public void setuMediaObject(UMImage uMediaObject) {
		this.uMediaObject = uMediaObject;
	}
}
