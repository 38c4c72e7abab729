/*
 * Pull-parses a page index XML into a tree of PageInfo. One stack tracks the open pages and
 * another tracks the lists new pages go into, so nesting in child_page builds parent, child and
 * sibling links. Recorder elements become AudioRecorderData in the innermost open page's
 * AudioRecordManager. Inside an audio_recorders block, the user elements before them supply owners
 * and colors. Parsing runs on a new thread, and the result goes to the listener on the main
 * looper.
 */
package com.calnolix.apps.iemaker.base.playback.xml;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.calnolix.apps.iemaker.base.PageInfo;
import com.calnolix.apps.iemaker.base.interactionlayer.data.User;
import com.calnolix.apps.iemaker.base.record.xml.PageXmlTags;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecordManager;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorder;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderData;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderOnwer;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读 PageXmlWriter 写出的 page_index.xml：按文档顺序得到各页（child_page 里的为下一级页面），
 * 页上的喇叭放进该页的 AudioRecordManager（所属人来自 users）。路径保持文件名，由调用者补上目录。
 * 在后台线程解析，结果在主线程回调。
 */
public class PageXmlReader {

	public interface ParseFinishListener {
		void onParseFinish(boolean success, ArrayList<PageInfo> pages, String version);
	}

	private final String mXmlPath;
	private User mUser;
	private ParseFinishListener mListener;
	private String mVersion;

	public PageXmlReader(String xmlPath) {
		mXmlPath = xmlPath;
	}

	/** 没有写 memId 的喇叭归这个用户 */
	public void setUser(User user) {
		// Used by readRecorder to fill in a recorder's owner when the element has no member id.
		mUser = user;
	}

	public void setParseFinishListener(ParseFinishListener listener) {
		mListener = listener;
	}

	/**
	 * Any exception makes the result null, so the listener gets success false and a null list.
	 */
	public void startload() {
		new Thread(new Runnable() {
			public void run() {
				ArrayList<PageInfo> pages = null;
				try {
					pages = parse();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final ArrayList<PageInfo> result = pages;
				// The listener is always called on the main thread. mVersion is whatever was read
				// before any failure and may be null.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (mListener != null) {
							mListener.onParseFinish(result != null, result, mVersion);
						}
					}
				});
			}
		}, "page-xml-reader").start();
	}

	/**
	 * Reads the whole file. An exception propagates, and the finally block still closes the
	 * stream.
	 */
	ArrayList<PageInfo> parse() throws Exception {
		InputStream in = new FileInputStream(mXmlPath);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			ArrayList<PageInfo> top = new ArrayList<PageInfo>();
			// 当前所在的页（栈顶为最内层）和每一级的页列表
			ArrayList<PageInfo> pageStack = new ArrayList<PageInfo>();
			ArrayList<List<PageInfo>> listStack = new ArrayList<List<PageInfo>>();
			listStack.add(top);
			// Maps member id to color for the current audio_recorders block, so recorders can take
			// their owner's color.
			Map<String, Integer> ownerColors = new HashMap<String, Integer>();
			boolean inRecorders = false;
			List<AudioRecorderOnwer> owners = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if (PageXmlTags.VERSION.equals(tag)) {
						// nextText moves to the end tag, so the version element's text is read in
						// one step.
						mVersion = parser.nextText().trim();
					} else if (PageXmlTags.TAG_PAGE.equals(tag)) {
						PageInfo page = readPage(parser);
						List<PageInfo> list = listStack.get(listStack.size() - 1);
						// The level is the number of enclosing pages. For example, a page inside
						// one child_page of a top page gets level 1.
						page.mPageLevel = pageStack.size();
						page.mBrothersPageList = list;
						if (!pageStack.isEmpty()) {
							PageInfo parent = pageStack.get(pageStack.size() - 1);
							page.mParentPageInfo = parent;
							// Each page added inside a child_page sets its parent's child list to
							// that same list, so all the siblings share it.
							parent.mChildrenPageList = list;
						}
						list.add(page);
						pageStack.add(page);
					} else if (PageXmlTags.CHILD_PAGE.equals(tag)) {
						// Pages that open from here until the matching end tag go into this fresh
						// list.
						listStack.add(new ArrayList<PageInfo>());
					} else if (PageXmlTags.AUDIO_RECODERS.equals(tag)) {
						inRecorders = true;
						owners = new ArrayList<AudioRecorderOnwer>();
						// Each audio_recorders block starts with an empty owner list and color
						// map.
						ownerColors.clear();
					} else if (PageXmlTags.USER.equals(tag) && owners != null) {
						// Users outside an audio_recorders block are ignored, because owners is
						// null there.
						AudioRecorderOnwer owner = new AudioRecorderOnwer(
								parser.getAttributeValue(null, PageXmlTags.MEMBER_ID),
								parser.getAttributeValue(null, PageXmlTags.USER_NAME), true);
						// A missing or unparsable color becomes -1.
						owner.color = parseInt(parser.getAttributeValue(null, PageXmlTags.RECORDER_COLOR), -1);
						owners.add(owner);
						if (owner.memId != null) {
							ownerColors.put(owner.memId, owner.color);
						}
					} else if (PageXmlTags.RECODER.equals(tag) && !pageStack.isEmpty()) {
						// audio_recorders 里的是喇叭；直接写在 page 下的是音频子控件，同样作为该页的喇叭读回
						PageInfo page = pageStack.get(pageStack.size() - 1);
						// Colors are only applied inside audio_recorders; recorders written
						// directly under a page get no owner color.
						AudioRecorderData data = readRecorder(parser, inRecorders ? ownerColors : null);
						if (page.mPageAudioManager == null) {
							// The manager is created lazily, so a page with no recorders keeps a
							// null manager.
							page.mPageAudioManager = new AudioRecordManager(null);
						}
						page.mPageAudioManager.addAudioRecorder(data);
						if (inRecorders && owners != null) {
							// The block's owner list is handed over again after every recorder it
							// contains.
							page.mPageAudioManager.setOnwers(owners);
						}
					}
				} else if (event == XmlPullParser.END_TAG) {
					if (PageXmlTags.TAG_PAGE.equals(tag)) {
						// Closing a page makes its parent the innermost page again.
						pageStack.remove(pageStack.size() - 1);
					} else if (PageXmlTags.CHILD_PAGE.equals(tag)) {
						// An empty child_page leaves the enclosing page with a null child list
						// instead of an empty one.
						List<PageInfo> list = listStack.remove(listStack.size() - 1);
						if (list.isEmpty() && !pageStack.isEmpty()) {
							pageStack.get(pageStack.size() - 1).mChildrenPageList = null;
						}
					} else if (PageXmlTags.AUDIO_RECODERS.equals(tag)) {
						inRecorders = false;
						// Recorders after this point no longer pick up owner colors.
						owners = null;
					}
				}
				event = parser.next();
			}
			return top;
		} finally {
			in.close();
		}
	}

	private PageInfo readPage(XmlPullParser parser) {
		// A missing or unknown type name falls back to IMAGE instead of failing the whole parse.
		PageInfo.PAGE_TYPE type = PageInfo.PAGE_TYPE.IMAGE;
		String typeName = parser.getAttributeValue(null, PageXmlTags.PAGE_TYPE);
		if (typeName != null) {
			try {
				type = PageInfo.PAGE_TYPE.valueOf(typeName);
			} catch (IllegalArgumentException e) {
				type = PageInfo.PAGE_TYPE.IMAGE;
			}
		}
		PageInfo page = new PageInfo(type,
				parser.getAttributeValue(null, PageXmlTags.MEDIA_PATH),
				parser.getAttributeValue(null, PageXmlTags.FILE_PATH),
				parseInt(parser.getAttributeValue(null, PageXmlTags.SCREEN_WIDTH), 0),
				parseInt(parser.getAttributeValue(null, PageXmlTags.SCREEN_HEIGHT), 0));
		// A missing or bad index becomes 0.
		page.id = parseInt(parser.getAttributeValue(null, PageXmlTags.PAGE_INDEX), 0);
		return page;
	}

	private AudioRecorderData readRecorder(XmlPullParser parser, Map<String, Integer> ownerColors) {
		AudioRecorderData data = new AudioRecorderData();
		String id = parser.getAttributeValue(null, PageXmlTags.RECORDER_ID);
		if (id != null) {
			try {
				// A missing or non-numeric id leaves the default set by the AudioRecorderData
				// constructor.
				data.mId = Long.parseLong(id);
			} catch (NumberFormatException e) {
			}
		}
		// Parsed as a float and then truncated, so "1500.9" gives 1500, and a missing value gives
		// 0.
		data.mDuration = (long) parseFloat(parser.getAttributeValue(null, PageXmlTags.DURATION));
		data.mSavePath = parser.getAttributeValue(null, PageXmlTags.FILE_PATH);
		data.mRelativeX = (int) parseFloat(parser.getAttributeValue(null, PageXmlTags.RELATIVE_X));
		data.mRelativeY = (int) parseFloat(parser.getAttributeValue(null, PageXmlTags.RELATIVE_Y));
		data.mType = parseInt(parser.getAttributeValue(null, PageXmlTags.RECORDER_TYPE), 0);
		data.mOwnerId = parser.getAttributeValue(null, PageXmlTags.MEMBER_ID);
		// The file has no owner for this recorder, so it falls back to the user set through
		// setUser, if any.
		if (data.mOwnerId == null && mUser != null) {
			data.mOwnerId = mUser.mId;
		}
		// The color is only set when the owner id appears among the block's users; otherwise the
		// default color stays.
		if (ownerColors != null && data.mOwnerId != null && ownerColors.containsKey(data.mOwnerId)) {
			data.mColor = ownerColors.get(data.mOwnerId);
		}
		// 状态不写入文件：有录音文件的喇叭读回后可播放
		data.mState = data.mSavePath != null ? AudioRecorder.STATE_TO_PLAY : AudioRecorder.STATE_RECORDER;
		return data;
	}

	private static int parseInt(String value, int def) {
		if (value == null) return def;
		try {
			// Integers are tried first, then floats truncated toward zero. For example, "3.9"
			// gives 3, and "abc" gives def.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			try {
				return (int) Float.parseFloat(value.trim());
			} catch (NumberFormatException e2) {
				return def;
			}
		}
	}

	private static float parseFloat(String value) {
		// Null or unparsable text gives 0.
		if (value == null) return 0;
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
