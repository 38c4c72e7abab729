/*
 * Parses a course index XML file on its own thread with XmlReadHandler and keeps the records,
 * tracks and text fields it yields. The result goes to the listener on the handler's thread, or on
 * the loader thread when no handler was given. The getters are meant to be read after onFinish
 * reports success.
 */
package com.calnolix.apps.iemaker.base.playback.xml;

import android.content.Context;
import android.os.Handler;

import com.calnolix.apps.iemaker.base.data.RecorderUtils.RecordItem;
import com.calnolix.apps.iemaker.base.data.RecorderUtils.RecordTrackItem;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 在后台线程里用 XmlReadHandler 读 course_index.xml，读完后在 handler 的线程上回调
 * onFinish(loader, 文件, 是否成功)。
 */
public class Loader {

	public interface OnLoadFinishListener {
		void onFinish(Loader loader, String xmlFile, boolean success);
	}

	private final Context mContext;
	private final Handler mHandler;
	private ArrayList<RecordItem> mRecords;
	private ArrayList<RecordTrackItem> mRecordTracks;
	private String mKnowledge;
	private String mDescription;
	private String mRecordName;

	public Loader(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * Each call starts a new thread, and one loader's fields are overwritten by whichever parse
	 * succeeds last.
	 */
	public void startload(final String xmlFile, final OnLoadFinishListener listener) {
		new Thread(new Runnable() {
			public void run() {
				final boolean success = parse(xmlFile);
				Runnable report = new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onFinish(Loader.this, xmlFile, success);
						}
					}
				};
				// Without a handler the listener runs on the background loader thread, not the UI
				// thread.
				if (mHandler != null) {
					mHandler.post(report);
				} else {
					report.run();
				}
			}
		}, "course-loader").start();
	}

	/** 解析文件；文件不存在或格式不对时返回 false */
	boolean parse(String xmlFile) {
		// A null path or a missing file fails fast without creating a parser.
		if (xmlFile == null || !new File(xmlFile).exists()) {
			return false;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// XmlReadHandler 按 localName 匹配
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XmlReadHandler handler = new XmlReadHandler();
			parser.parse(new File(xmlFile), handler);
			// The fields are set only after a complete parse, so a failed parse leaves earlier
			// values in place.
			mRecords = handler.getRecords();
			mRecordTracks = handler.getRecordTracks();
			mKnowledge = handler.getKnowledge();
			mDescription = handler.getDescription();
			mRecordName = handler.getRecordName();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Null until a parse has succeeded.
	 */
	public ArrayList<RecordItem> getRecords() {
		return mRecords;
	}

	public ArrayList<RecordTrackItem> getRecordTracks() {
		return mRecordTracks;
	}

	public String getKnowledge() {
		return mKnowledge;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getRecordName() {
		return mRecordName;
	}
}
