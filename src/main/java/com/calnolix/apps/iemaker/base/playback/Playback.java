/*
 * Replays a recorded whiteboard session. Audio tracks play one after another in a MediaPlayer
 * while a 40 ms Timer compares the track position with each record's start time and runs every
 * record that is due. Records are JSON actions: page changes, pen strokes, zoom, laser, child
 * objects and embedded media. When embedded video or audio plays, the track pauses and a media
 * timer runs an action list built by buildActionList, and resumeMedia then hands control back to
 * the track. Only one Timer runs at a time, held in mPlayingTimer. currentRecordIndex,
 * currentTrackIndex and lastAction are shared between the timer threads and the handler's thread,
 * and setup or start must run before any other playback call.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.child.ChildData;
import com.calnolix.apps.iemaker.base.child.ChildManager;
import com.calnolix.apps.iemaker.base.data.RecorderUtils;
import com.calnolix.apps.iemaker.base.widget.SeekbarView;
import com.calnolix.apps.iemaker.base.widget.TouchView;
import com.calnolix.apps.iemaker.base.widget.WBPathInfo;
import com.calnolix.apps.iemaker.base.widget.WBPointListInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays back a whiteboard record.<br/>
 * example steps: <br/>
 * 1. call the setup() or start() method with the record data<br/>
 * 2. set your OnPlaybackProgressListener<br/>
 */
public class Playback{
	
	Context mContext = null;
 	private SeekbarView seekBarView = null;
	
	TextView timeTextView = null;
	private TextView totalTimeTextView = null;
	Handler mHandler = null;
	TouchView mTouchView = null;
	/**
	 * Root folder of the record, kept without a trailing separator; setup derives the Audio, Pdf
	 * and Video folders from it.
	 */
	String basePath = null;
	String audioPath = null;
	String pdfPath = null;
	String mVideoPath = null;

	/**
	 * Tracks in play order; updateProgress adds the mDuration of every earlier track to turn a
	 * position inside one track into an overall position.
	 */
	ArrayList<RecorderUtils.RecordTrackItem> trackItems = null;
	/**
	 * Each record holds a JSON string, a start time on its track and the track's name;
	 * currentRecordIndex points at the last record handed over for execution.
	 */
	ArrayList<RecorderUtils.RecordItem> recordItems = null;

	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Number of Pdf folder entries accepted by PdfPageFileFilter, counted in setup.
	 */
	private int mPages = 0;
	/**
	 * -1 means no track is loaded; playTrack compares against it to choose between seeking the
	 * loaded player and building a new one.
	 */
	int currentTrackIndex = -1;
	private long currentTrackDuration = 0;
	String currentTrackTitle = null;

	boolean playing = false;
	
	/**
	 * Both this and lastRecordEnd are taken from the first record only, in setup.
	 */
	private long firstRecordStart = 0;
	private long lastRecordEnd = 0;
 	/**
 	 * The sync task executes records after this index, so play and seekToRecordIndex set it to one
 	 * less than the record that should run next.
 	 */
 	private int currentRecordIndex = -1;

	int mPageWidth = 0;
	int mPageHeight = 0;
	
	MediaPlayer trackPlayer = null;	
	/**
	 * Pen state set by startpen and reset by endpen; a colour of 0 makes pen events use mode 4
	 * instead of 2, and penIndex is -1 when no pen is active.
	 */
	float penWidth = 2.0f;
	int mPenColor = 0;
	int penIndex = -1;
	
	/**
	 * The one running Timer, either track sync or media sync; every start method cancels the
	 * previous one first.
	 */
	private Timer mPlayingTimer = null;
	
	OnPlaybackCompletionListener completionListener = null;
	private OnPlaybackProgressListener progressListener = null;
	private OnlinePageLocalCache onlineCache = null;
	boolean onlineMode = false;
	ProgressBar progressBar = null;
	boolean paused = false;
	boolean stopped = false;
	ImageView playButton = null;
	
	/**
	 * Values returned by getPlayerStatus.
	 */
	public static final int STATUS_STOP = 0;
	public static final int STATUS_PLAY = 1;
	public static final int STATUS_PAUSE = 2;
		 
	/**
	 * Offline mode: video_play and audio_play records are turned into an action list rather than
	 * played directly.
	 */
	public Playback(Context context, Handler handler){
		this(context, handler, false);
	}
	
	public Playback(Context context, Handler handler, boolean onlineMode){
		mContext = context;
		mHandler = handler;
		this.onlineMode = onlineMode;
	}
	
	public void setTimeTextView(TextView ctv, TextView ttv){
		timeTextView = ctv;
		totalTimeTextView = ttv;
	}
	
	public void setProgressBar(SeekbarView sb){
		seekBarView = sb;
	}
	
	public void setPlayButton(ImageView btn){
		playButton = btn;
	}
	
	public void setOnPlaybackCompletionListener(OnPlaybackCompletionListener l){
		completionListener = l;
	}
	
	public void setOnPlaybackProgressListener(OnPlaybackProgressListener l){
		progressListener = l;
	}
	
	/**
	 * showPage uses the cache only when pdfPath starts with "http", to map a record index and page
	 * name to a local file.
	 */
	public void OnlinePlaySetHandler(OnlinePageLocalCache l){
		onlineCache = l;
	}
	
	/**
	 * Only sets the flag that postShowProgress reads; no player is stopped.
	 */
	public void setStop(boolean bstopped){
		this.stopped = bstopped;
	}
	
	/**
	 * Prepares state without starting any audio. Widths and heights of zero or less become 0, and
	 * baseName must not be null because it is read before any check.
	 */
	public void setup(TouchView touchView, String baseName, ArrayList<RecorderUtils.RecordTrackItem> tracks, ArrayList<RecorderUtils.RecordItem> items, int width, int height){
		mScreenWidth = width > 0 ? width : 0;
		mScreenHeight = height > 0 ? height : 0;
		
		basePath = baseName;
		mTouchView = touchView;
		trackItems = tracks;
		recordItems = items;
		
		// Removes one trailing separator so that "/rec/" and "/rec" both give "/rec/Audio/".
		if(basePath.endsWith(File.separator))basePath = basePath.substring(0, basePath.length() - 1);
		audioPath = basePath + "/Audio/";
		pdfPath = basePath + "/Pdf/";
		mVideoPath = basePath + "/Video/";
		
		File dir = new File(pdfPath);
		// If the Pdf folder is missing or cannot be listed, mPages keeps its previous value.
		File[] fs = dir.exists() ? dir.listFiles(new PdfPageFileFilter(this)) : null;
		if(fs != null)mPages = fs.length;
 
		if(recordItems != null && recordItems.size() > 0){
			firstRecordStart = recordItems.get(0).mStartTime;
			lastRecordEnd = recordItems.get(0).mEndTime;
		}

		// With the indices reset, the next playTrack treats any index as a new track and builds a
		// fresh player.
		currentRecordIndex = -1;
		currentTrackIndex = -1;
		currentTrackDuration = 0;
		currentTrackTitle = null;
	}
	
	/**
	 * Clears the pause and stop flags, shows zero on the seek bar and time text, runs setup and
	 * then loads track 0 from position 0. The ProgressBar passed here is made visible by playTrack
	 * while a player is prepared.
	 */
	public void start(TouchView touchView, String baseName, ArrayList<RecorderUtils.RecordTrackItem> tracks, ArrayList<RecorderUtils.RecordItem> items, int width, int height, ProgressBar pb){
		paused = false;
		stopped = false;
		
		currentTrackIndex = -1;
		currentTrackDuration = 0;
		currentRecordIndex = -1;
		currentTrackTitle = null;
		progressBar = pb;
		
		if(seekBarView != null)seekBarView.setProgress(0);
		if(timeTextView != null)timeTextView.setText(BaseUtils.getTimeStringByMilliSec((long)0));
		
		setup(touchView, baseName, tracks, items, width, height);
		
		// When the track list is empty, playTrack returns false and nothing plays.
		int idx = 0;
		playTrack(idx, 0);
	}
	
	/**
	 * The video position is saved before pausing so that resume can seek back to it. The track
	 * timer is cancelled, so no records run while paused.
	 */
	public void pause(){
		paused = true;
		if(mVideoView != null)
		{
			pausedVideoPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
		
		pauseAudio();
		
		if(trackPlayer != null){
			trackPlayer.pause();
			cancelPlayingTimer();
		}
		
		if(playButton != null){
			playButton.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_base_play"));
		}
	}
	
	/**
	 * Invoked from findNextRecordIndex, which runs on a Timer thread, so the button change goes
	 * through mHandler. trackPlayer must be non-null here.
	 */
	public void pauseWithoutButtonChange(){
		mHandler.post(new ResetPlayButtonRunnable(this) );
		
		pauseAudio();
		
		if(trackPlayer.isPlaying()){
			trackPlayer.pause();
			cancelPlayingTimer();
		}
	}
	
	/**
	 * Video position saved by pause and restored by resume.
	 */
	int pausedVideoPosition = 0;
	/**
	 * Set by the video runnables when a VideoView is attached and cleared by stopVideo. While it
	 * and mVideoView are both set, a play action seeks the existing view instead of creating a new
	 * one.
	 */
	String videoPathPlaying = null;
	
	/**
	 * Restarts whichever media was active, checking an attached video first, then embedded audio,
	 * then the track. Each branch starts its matching timer: media type 0 for video, 1 for audio,
	 * or the track sync timer. The track branch needs trackPlayer to be non-null.
	 */
	public void resume(){
		paused = false;
		if(mVideoView != null)
		{
			mVideoView.seekTo(pausedVideoPosition);
			mVideoView.start();
			startMediaTimer(0);
		}
		else if(mAudioPlayer != null)
		{
			mAudioPlayer.start();
			startMediaTimer(1);
		}
		else
		{
			if(!trackPlayer.isPlaying()){
				trackPlayer.start();
				if(trackItems != null && trackItems.size() > 0) startTrackTimer(currentTrackTitle);
			}
		}
		
		if(playButton != null){
			playButton.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_base_pause"));
		}
	}
	
	/**
	 * Like pauseWithoutButtonChange, but embedded audio and the button are left alone; only the
	 * track player and its timer stop.
	 */
	public void holdOn(){
		if(trackPlayer.isPlaying()){
			trackPlayer.pause();
			cancelPlayingTimer();
		}
	}
	
	public int getCurrentRecordIndex(){
		return currentRecordIndex;
	}
	
	/**
	 * Sums track durations in the unit that updateProgress reports; for example, tracks of 60000
	 * and 45000 give 105000.
	 */
	public int getTotalTime(){
		int total = 0;
		for(int i=0; i<trackItems.size(); i++){
			total += trackItems.get(i).mDuration;
		}
		return total;
	}
	
	/**
	 * Starts a track from its beginning. currentRecordIndex is set one before the track's first
	 * record, so the sync task's next candidate is that record.
	 */
	public void play(int track){
		int record = trackItems.get(track).mBeginRecordIndex;
		if(track >= 0 && record >= 0){
			currentRecordIndex = record-1;
			playTrack(track, 0);
		}
	}
	
	/**
	 * Only seeks while the status is not STATUS_PLAY; during play, the call only refreshes the
	 * button icon. If the track is already loaded, playTrack seeks it directly; otherwise the seek
	 * position goes to TrackPreparedListener.
	 */
	public void seekToRecordIndex(int track, long seek, int record){
		if(getPlayerStatus() != STATUS_PLAY){
			if(track >= 0 && record >= 0){
				currentRecordIndex = record-1;
				playTrack(track,(int)seek);
			}
		}
		
		if(playButton != null){
			if(getPlayerStatus() == STATUS_PLAY){
				playButton.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_base_pause"));
			}else{
				playButton.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_base_play"));
			}
		}
	}
	
	/**
	 * STATUS_PAUSE also covers the case where playing is set but neither the track, a video nor
	 * embedded audio is running. One example is the gap after executeAction pauses the track and
	 * before the posted video view starts. trackPlayer must be non-null while playing is set and
	 * paused is false.
	 */
	public int getPlayerStatus(){
		if(!playing) return STATUS_STOP;
		if(paused || (!trackPlayer.isPlaying() && (mVideoView==null || !mVideoView.isPlaying()) && (mAudioPlayer==null || !mAudioPlayer.isPlaying()))) return STATUS_PAUSE;
		return STATUS_PLAY;
	}

	/**
	 * Embedded media is stopped first. The track player is stopped only when playing is set, and
	 * an IllegalStateException from stop is caught. The player is then released whether or not it
	 * was stopped, and all indices return to their initial values.
	 */
	public void stop(){		
		stopped = true;
		if(mVideoView != null)
		{
			stopVideo();
		}
		
		stopAudio();
		
		if(playing){
			try{
				trackPlayer.stop();
				cancelPlayingTimer();
				playing = false;
				if(playButton != null){
					playButton.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_base_play"));
				}
			}catch(IllegalStateException e){}
		}
			
		if(trackPlayer != null){
			trackPlayer.release();
			trackPlayer = null;
		}
		
		currentTrackIndex = -1;
		currentRecordIndex = -1;
		currentTrackDuration = 0;
		currentTrackTitle = null;
	}

	/**
	 * Returns null, not an empty list, when "children" is absent, null or empty. Each entry needs
	 * childtype, id, content, left, top, right, bottom and rotate, or the JSONException goes to
	 * the caller.
	 */
	static ArrayList<ChildData> parseChildren(JSONObject playObj) throws JSONException {
		JSONArray jarray = null;
		ArrayList<ChildData> children = null;
		if(playObj.isNull("children") == false)
		{
			jarray = playObj.getJSONArray("children");
			if(jarray != null && jarray.length() > 0)
			{
				for(int i = 0; i < jarray.length(); i ++)
				{
					JSONObject ch = jarray.getJSONObject(i);
					if(ch != null)
					{
						ChildData child = new ChildData();
						child.mChildType = ch.getString("childtype");
						child.mId = ch.getInt("id");
						child.mContent = ch.getString("content");
						child.mRelativeRect = new RectF();
						child.mRelativeRect.left = (float)ch.getDouble("left");
						child.mRelativeRect.top = (float)ch.getDouble("top");
						child.mRelativeRect.right = (float)ch.getDouble("right");
						child.mRelativeRect.bottom = (float)ch.getDouble("bottom");
					
						child.mDegree = (float)ch.getDouble("rotate");
						// The list is created on the first parsed entry, which keeps the null
						// return for the empty case.
						if(children == null) children = new ArrayList<ChildData>();
						children.add(child);
					}
				}
			}
		}
		return children;
	}
	
	/**
	 * Created by the first showPage and reused afterwards. newchild records call it directly, so
	 * they rely on a page having been shown first.
	 */
	ChildManager mChildManager = null;
	
	/**
	 * Clears zoom, removes the previous page's children and recycles the old bitmap, then loads
	 * the new page image scaled to the screen size. Without an image, the view is sized from the
	 * recorded page size. The page-kind flags set by executeRecord choose the background and
	 * whether a centred play icon is shown.
	 */
	private void showPage(int idx, String page, int pw, int ph, ArrayList<ChildData> children){
		if(mTouchView != null)
	 	{
			mTouchView.clearZoom();
			if(mTouchView.getVisibility() != View.VISIBLE) 
			{
				mTouchView.setVisibility(View.VISIBLE);
			}
		}

		if(mChildManager == null)
		{
			mChildManager = new ChildManager(mContext, mTouchView, null, null, childRectHandler, null);
		}
		else
		{
			mChildManager.removeChildrenFormPage();
		}

		// The current bitmap is recycled before the next page image is allocated, so two page
		// bitmaps are not held at once.
		Bitmap bitmap = mTouchView.getImageBitmap();
		if(bitmap != null && bitmap.isRecycled() == false)
		{
			bitmap.recycle();
			bitmap = null;
		}
		
		float ratio = 1.0f; 
		if(page != null){
			String filePath = null;
 			// Remote records get page files through onlineCache. Without a cache, filePath stays
 			// null and the page falls back to a blank view of the recorded size.
 			if(pdfPath.startsWith("http") || pdfPath.startsWith("https")){
				if(onlineCache!=null){
					filePath = onlineCache.getLocalCachePath(idx, page);
 				}
			}else{
				filePath = pdfPath + page;
			}
 			
 			if(filePath != null){
 				bitmap = BaseUtils.loadBitmap(filePath, mScreenWidth, mScreenHeight);
 				if(bitmap != null){
 					BitmapFactory.Options opts = BaseUtils.loadBitmapOptions(filePath);
 					if(opts != null && opts.outWidth > 0) {
 						// ratio is the loaded width over the file's own width; for example, a
 						// 2000-pixel-wide page loaded at 1000 gives 0.5.
 						ratio = (float)bitmap.getWidth()/opts.outWidth;
 					}
 				}
 			}
		}

		if(bitmap != null){
			mTouchView.setImageBitmap(bitmap, ratio, pw, ph);
		}else{
			// Each dimension falls back in order: recorded page size, then the view's current
			// size, then the screen size. A zero or negative value moves on to the next choice.
			int viewWidth = 0, viewHeight = 0;
			viewWidth = mPageWidth;
			viewHeight = mPageHeight;
			if(viewWidth <= 0){
				viewWidth = mTouchView.getWidth();
			}
			if(viewWidth <= 0){
				viewWidth = mScreenWidth;
			}
			if(viewHeight <= 0){
				viewHeight = mTouchView.getHeight();
			}
			if(viewHeight <= 0){
				viewHeight = mScreenHeight;
			}
			mTouchView.setImageBitmapWidthAndHeight(viewWidth, viewHeight, pw, ph);
		}
		
		// The play icon is looked up and created under the same id, so repeated showPage calls
		// reuse one icon instead of stacking new ones.
		ImageView ib = (ImageView)mTouchView.findViewById(ResourceUtils.getId(mContext, "video_btn"));
		if(whiteboardPage)
		{
			mTouchView.setBackgroundColor(0xffdddddd);
			if(ib != null)
			{
				mTouchView.removeView(ib);
			}
		}
		else 
		if (videoThumbPage) {
			mTouchView.setBackgroundColor(0xffdddddd);
			if (ib == null) {
				ib = new ImageView(mContext);
				ib.setId(ResourceUtils.getId(mContext, "video_btn"));
				ib.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				ib.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_play_icon"));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				mTouchView.addView(ib, params);
			} else {
				ib.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_play_icon"));
			}
		} else if (audioPage) {
			// Audio pages get a black background; every other page kind uses the same grey.
			mTouchView.setBackgroundColor(0xff000000);
			if (ib == null) {
				ib = new ImageView(mContext);
				ib.setId(ResourceUtils.getId(mContext, "video_btn"));
				ib.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				ib.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_play_icon"));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				mTouchView.addView(ib, params);
			} else {
				ib.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_play_icon"));
			}
		}
		else
		{
			mTouchView.setBackgroundColor(0xffdddddd);
			if(ib != null)
			{
				mTouchView.removeView(ib);
			}
		}
		
		if(mTouchView != null && children != null && children.size() > 0)
		{
			if(mChildManager != null)
			{
				for(int i = 0; i < children.size(); i ++)
				{
					ChildData cd = children.get(i);
					// Child content is stored relative to the Pdf folder and is prefixed here,
					// which changes the ChildData objects passed in.
					cd.mContent = pdfPath + cd.mContent;
				}
				mChildManager.restoreChildren(children);
				mTouchView.onAddNewChild();
			}
		}
		
		mTouchView.invalidate();
	}
	
	/**
	 * Hands a batch of stroke points to the TouchView as a touch from ip "0" with action 2. Screen
	 * size is 0, and the width is narrowed to a byte.
	 */
	private void sendPointListEvent(int mode, List<PointF> pl, int color, int width, int penid){
		WBPointListInfo info = new WBPointListInfo();
		info.mode = (byte)mode;
		info.mPointList = pl;
		info.mScreenWidth = 0;
		info.mScreenHeight = 0;
		info.color = color;
		info.ip = "0";
		info.action = 2;
		info.width = (byte) width;
		
		if(mTouchView != null){
			mTouchView.userTouchEvent(info, penid);
		}
	}
	
	/**
	 * Coordinates are truncated to short, so 12.7 becomes 12. Callers pass mode 2 for a coloured
	 * pen, 4 for colour 0 and 5 for the laser, with action 0 to begin and 1 to end.
	 */
	final void sendPenEvent(int mode, int action, float x, float y, int color, int width, int penid){
		WBPathInfo info = new WBPathInfo();
		info.mode = (byte)mode;
	 	info.x = (short)(int) x;
		info.y = (short)(int) y;
		info.mScreenWidth =  0;
		info.mScreenHeight = 0;
		info.color = color;
		info.ip = "0";
		info.action = (byte)action;
		info.width = (byte) width;
		
 		if(mTouchView != null){
 			mTouchView.userTouchEvent(info, penid);
		}
	}
	
	/**
	 * Executes the record at the given index on the playback.
	 */
	static void executeRecord(Playback playback, int index){
		// Indexes past the end are ignored. A JSONException thrown in this block aborts the
		// record, and lastAction then keeps the previous record.
		if(playback.recordItems != null && index < playback.recordItems.size()){
			RecorderUtils.RecordItem item = playback.recordItems.get(index);
			try{
				JSONObject obj = new JSONObject(item.mJSONString);
				String sortid = obj.getString("sortid");
				// Page records stop any embedded media and reset all three page-kind flags before
				// showPage reads them.
				if(sortid.equals("pdfpage")){
					String page = obj.getString("pagename");
					// Sizes arrive as strings; a missing key gives 0, while a non-numeric value
					// throws NumberFormatException, which this method does not catch.
					int width = !obj.isNull("screen_width") ? Integer.valueOf(obj.getString("screen_width")) : 0;
					int height = !obj.isNull("screen_height") ? Integer.valueOf(obj.getString("screen_height")) : 0;
					// direction is parsed but not used
					Integer.valueOf(obj.getString("direction"));
					ArrayList<ChildData> children = parseChildren(obj);
					playback.stopVideo();
					playback.stopAudio();
					playback.whiteboardPage = false;
					playback.videoThumbPage = false;
					playback.audioPage = false;
					playback.mPageWidth = width;
					playback.mPageHeight = height;
					playback.showPage(index, page, playback.mPageWidth, playback.mPageHeight, children);
				}else if(sortid.equals("whiteboard")){
					// pagename may be absent, in which case showPage draws a blank page of the
					// recorded size.
					String page = !obj.isNull("pagename") ? obj.getString("pagename") : null;
					int width = !obj.isNull("screen_width") ? Integer.valueOf(obj.getString("screen_width")) : 0;
					int height = !obj.isNull("screen_height") ? Integer.valueOf(obj.getString("screen_height")) : 0;
					Integer.valueOf(obj.getString("direction"));
					ArrayList<ChildData> children = parseChildren(obj);
					playback.stopVideo();
					playback.stopAudio();
					playback.whiteboardPage = true;
					playback.videoThumbPage = false;
					playback.audioPage = false;
					playback.mPageWidth = width;
					playback.mPageHeight = height;
					playback.showPage(index, page, playback.mPageWidth, playback.mPageHeight, children);
				}else if(sortid.equals("videothumb")){
					String page = !obj.isNull("pagename") ? obj.getString("pagename") : null;
					int width = !obj.isNull("screen_width") ? Integer.valueOf(obj.getString("screen_width")) : 0;
					int height = !obj.isNull("screen_height") ? Integer.valueOf(obj.getString("screen_height")) : 0;
					Integer.valueOf(obj.getString("direction"));
					playback.stopVideo();
					playback.stopAudio();
					playback.whiteboardPage = false;
					playback.videoThumbPage = true;
					playback.audioPage = false;
					playback.mPageWidth = width;
					playback.mPageHeight = height;
					playback.showPage(index, page, playback.mPageWidth, playback.mPageHeight, null);
				}else if(sortid.equals("handscale")){
					// Only the first scale point is used.
					float scale = Float.valueOf(obj.getString("handscale"));
					JSONArray points = obj.getJSONArray("scalepoint");
					float x = Float.valueOf(points.getJSONObject(0).getString("relativex"));
					float y = Float.valueOf(points.getJSONObject(0).getString("relativey"));
					TouchView touchView = playback.mTouchView;
					// Zoom is applied only when the scale changes, but the pan below runs on every
					// record whose scale differs from 1.
					if(playback.handScale != scale){
						playback.handScale = scale;
						touchView.zoomTo(scale);
					}
					if(playback.handScale != 1.0){
						// pan so that the scale point ends up in the middle of the view
						RectF bitmapRect = touchView.getCurrentBitmapRect();
						float originScale = touchView.getBitmapOriginScale();
						// Integer halving of the view size is followed by the bitmap offset; for
						// example, width 1000, x 300, originScale 2 and left 50 give dx = 500 -
						// 600 - 50 = -150.
						float dx = touchView.getWidth() / 2 - x * originScale;
						float dy = touchView.getHeight() / 2 - originScale * y;
						if(bitmapRect != null){
							dx -= bitmapRect.left;
							dy -= bitmapRect.top;
						}
						touchView.panBy(dx, dy);
					}
				}else if(sortid.equals("startpen")){
					// Begins a pen session; the colour and width stay in effect for the freepen
					// records that follow.
					playback.penIndex = Integer.valueOf(obj.getString("penindex"));
					playback.penWidth = Float.valueOf(obj.getString("penwidth"));
					// This default applies when pencolor is not a number.
					long color = -16754986L;
					try{
						color = Long.valueOf(obj.getString("pencolor"));
					}catch(NumberFormatException e){}
					// For example, a stored 0x112233FF becomes 0xFF112233. A stored 0 stays 0,
					// which selects mode 4 in the pen events.
					if(color != 0L){
						// the low byte of the stored colour becomes the alpha byte
						playback.mPenColor = (int)(color & 0xffL) << 24 | (int)(color >> 8 & 0xffffffL);
					}else{
						playback.mPenColor = 0;
					}
				}else if(sortid.equals("endpen")){
					// Width and pen index are reset before the end event is sent, so that event
					// carries width 2 and pen -1. A stroke is closed only when the previous record
					// was freepen, and lastAction must already be set.
					playback.penWidth = 2.0f;
					playback.penIndex = -1;
					if(playback.lastAction.getString("sortid").equals("freepen")){
						if(playback.mPenColor == 0){
							playback.sendPenEvent(4, 1, 0.0f, 0.0f, playback.mPenColor, (int)playback.penWidth, playback.penIndex);
						}else{
							playback.sendPenEvent(2, 1, 0.0f, 0.0f, playback.mPenColor, (int)playback.penWidth, playback.penIndex);
						}
					}
				}else if(sortid.equals("freepen")){
					// Nothing is drawn when penWidth is 0 or less.
					if(playback.penWidth > 0.0f){
						JSONArray points = obj.getJSONArray("freepen");
						if(points != null && points.length() > 0){
							int i;
							// Directly after startpen, the first point opens the stroke with
							// action 0 and the rest follow as one point list. Otherwise every
							// point extends the open stroke.
							if(playback.lastAction.getString("sortid").equals("startpen")){
								float x = Float.valueOf(points.getJSONObject(0).getString("relativex"));
								float y = Float.valueOf(points.getJSONObject(0).getString("relativey"));
								if(playback.mPenColor == 0){
									playback.sendPenEvent(4, 0, x, y, playback.mPenColor, (int)playback.penWidth, playback.penIndex);
								}else{
									playback.sendPenEvent(2, 0, x, y, playback.mPenColor, (int)playback.penWidth, playback.penIndex);
								}
								i = 1;
							}else{
								i = 0;
							}
							ArrayList<PointF> pl = new ArrayList<PointF>();
							for(; i < points.length(); i++){
								// Null entries in the point array are skipped.
								if(!points.isNull(i)){
									float x = Float.valueOf(points.getJSONObject(i).getString("relativex"));
									float y = Float.valueOf(points.getJSONObject(i).getString("relativey"));
									pl.add(new PointF(x, y));
								}
							}
							if(pl.size() > 0){
								if(playback.mPenColor == 0){
									playback.sendPointListEvent(4, pl, playback.mPenColor, (int)playback.penWidth, playback.penIndex);
								}else{
									playback.sendPointListEvent(2, pl, playback.mPenColor, (int)playback.penWidth, playback.penIndex);
								}
							}
						}
					}
				}else if(sortid.equals("penshow")){
					int pen = Integer.valueOf(obj.getString("penindex"));
					String show = obj.getString("penshow");
					// Shows or hides the path of the given pen index for ip "0"; any value other
					// than "yes" hides it.
					playback.mTouchView.setPathShow("0", pen, show.equals("yes"));
				}else if(sortid.equals("laser")){
					// Errors in laser data are only logged, so lastAction is still updated for a
					// malformed laser record.
					try{
						JSONArray points = obj.getJSONArray("laser");
						float x = Float.valueOf(points.getJSONObject(0).getString("relativex"));
						float y = Float.valueOf(points.getJSONObject(0).getString("relativey"));
						if(obj.getString("show").equals("yes")){
							playback.sendPenEvent(5, 0, x, y, 0, 0, -1);
						}else{
							playback.sendPenEvent(5, 1, x, y, 0, 0, -1);
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}else if(sortid.equals("penclear")){
					WBPathInfo info = new WBPathInfo();
					// Mode 8 with pen -1 is the event that penclear sends to the TouchView.
					info.mode = 8;
					info.ip = "0";
					TouchView touchView = playback.mTouchView;
					if(touchView != null){
						touchView.userTouchEvent(info, -1);
					}
				}else if(sortid.equals("video_play")){
					// In online mode, a relative path is joined to the Video folder and an http
					// path is used as converted. An attached video is sought and continued;
					// otherwise the track is paused and a new view is attached on the handler
					// thread. Offline, the play record and its following pause or stop become an
					// action list.
					if(playback.onlineMode){
						String videoPath = null;
						if(!obj.isNull("video_path")){
							videoPath = obj.getString("video_path");
						}
						int position;
						if(!obj.isNull("video_position")){
							position = Integer.valueOf(obj.getString("video_position"));
						}else{
							position = 0;
						}
						if(!TextUtils.isEmpty(videoPath)){
							playback.stopAudio();
							TouchView touchView = playback.mTouchView;
							String path = !videoPath.startsWith("http")
									? playback.mVideoPath + BaseUtils.convertUrl(videoPath) : BaseUtils.convertUrl(videoPath);
							if(playback.videoPathPlaying != null && playback.mVideoView != null){
								playback.mVideoView.seekTo(position);
								if(!playback.mVideoView.isPlaying()){
									playback.mVideoView.start();
								}
							}else{
								playback.stopVideo();
								// trackPlayer must be non-null here.
								playback.trackPlayer.pause();
								playback.mHandler.post(playback.new AttachVideoRun(path, playback.mContext, touchView, position));
							}
						}
					}else{
						playback.buildActionList(index);
					}
				}else if(sortid.equals("videostop")){
					playback.stopVideo();
				}else if(sortid.equals("videopause")){
					playback.pauseVideo();
				}else if(sortid.equals("audio")){
					// Audio pages show no image and no children; showPage gives them a black
					// background with a play icon.
					int width = !obj.isNull("screen_width") ? Integer.valueOf(obj.getString("screen_width")) : 0;
					int height = !obj.isNull("screen_height") ? Integer.valueOf(obj.getString("screen_height")) : 0;
					Integer.valueOf(obj.getString("direction"));
					playback.stopVideo();
					playback.stopAudio();
					playback.whiteboardPage = false;
					playback.videoThumbPage = false;
					playback.audioPage = true;
					playback.mPageWidth = width;
					playback.mPageHeight = height;
					playback.showPage(index, null, playback.mPageWidth, playback.mPageHeight, null);
				}else if(sortid.equals("audio_play")){
					// Paths that start with http or already lie under the Video folder are only
					// converted; others are prefixed. A new player is prepared on a worker thread
					// and MediaPreparedListener gets the start position, while an existing player
					// seeks instead.
					if(playback.onlineMode){
						String path;
						if(!obj.isNull("audio_path")){
							path = obj.getString("audio_path");
						}else{
							path = null;
						}
						int position = 0;
						if(!obj.isNull("audio_position")){
							position = Integer.valueOf(obj.getString("audio_position"));
						}
						if(!TextUtils.isEmpty(path)){
							playback.stopVideo();
							if(path != null){
								if(!path.startsWith("http") && !path.startsWith(playback.mVideoPath)){
									path = playback.mVideoPath + BaseUtils.convertUrl(path);
								}else{
									path = BaseUtils.convertUrl(path);
								}
							}
							Uri uri = Uri.parse(path);
							BaseUtils.outLog("playAudio", path);
							if(playback.mAudioPlayer == null){
								playback.mAudioPlayer = new MediaPlayer();
								playback.mAudioPlayer.reset();
								playback.mAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
								if(playback.progressBar != null)playback.progressBar.setVisibility(View.VISIBLE);
								new Thread(new AudioPlayPrepareRunnable(playback, uri)).start();
								playback.mAudioPlayer.setOnPreparedListener(new MediaPreparedListener(playback, position));
								playback.mAudioPlayer.setOnCompletionListener(new AudioPlayCompletionListener(playback));
							}else{
								playback.mAudioPlayer.seekTo(position);
								if(!playback.mAudioPlayer.isPlaying()){
									playback.mAudioPlayer.start();
								}
							}
						}
					}else{
						playback.buildActionList(index);
					}
				}else if(sortid.equals("audiostop")){
					playback.stopAudio();
				}else if(sortid.equals("audiopause")){
					playback.pauseAudio();
				}else if(sortid.equals("newchild")){
					// Adds one child to the current page. mChildManager must already exist, which
					// only showPage ensures.
					ChildData child = new ChildData();
					child.mChildType = obj.getString("childtype");
					child.mId = obj.getInt("id");
					child.mContent = obj.getString("content");
					child.mRelativeRect = new RectF();
					child.mRelativeRect.left = (float)obj.getDouble("left");
					child.mRelativeRect.top = (float)obj.getDouble("top");
					child.mRelativeRect.right = (float)obj.getDouble("right");
					child.mRelativeRect.bottom = (float)obj.getDouble("bottom");
					child.mDegree = (float)obj.getDouble("rotate");
					child.mContent = playback.pdfPath + child.mContent;
					playback.mChildManager.restoreChild(child);
					playback.mTouchView.onAddNewChild();
				}else if(sortid.equals("childPosChange")){
					int childId = obj.getInt("childId");
					RectF rect = new RectF();
					rect.left = (float)obj.getDouble("left");
					rect.top = (float)obj.getDouble("top");
					rect.right = (float)obj.getDouble("right");
					rect.bottom = (float)obj.getDouble("bottom");
					float degree = (float)obj.getDouble("rotate");
					// Position changes and deletions are ignored until a page has been shown.
					if(playback.mChildManager != null){
						playback.mChildManager.setChildPos(childId, rect, degree);
					}
				}else if(sortid.equals("childDelete")){
					int childId = obj.getInt("childId");
					if(playback.mChildManager != null){
						playback.mChildManager.deleteChild(childId);
					}
				}
				// freepen and endpen compare against this record to decide whether a stroke must
				// be opened or closed.
				playback.lastAction = obj;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	final boolean playTrack(int index, int seek){
		// Returns false for an empty list or an index outside it.
		if(trackItems.size() <= 0) return false;
		if(index >= trackItems.size() || index < 0) return false;
		
		// For the loaded track, it only seeks and, if the track is not playing, restarts it with a
		// fresh sync timer. The player is kept.
		if(currentTrackIndex >= 0 && currentTrackIndex == index){
			if(trackPlayer != null){
				trackPlayer.seekTo(seek);
			
				if(!trackPlayer.isPlaying()){
					trackPlayer.start();
					
					if(trackItems != null && trackItems.size() > 0)
						startTrackTimer(currentTrackTitle);
				}
			}
			return true;
		}

		// A different track replaces the old player entirely. Title and duration are read again,
		// and the duration later decides when findNextRecordIndex moves on.
		currentTrackIndex = index;
		
		if(trackPlayer != null){
			trackPlayer.release();
			trackPlayer = null;
		}
		
		currentTrackTitle = trackItems.get(currentTrackIndex).mTitle;
		currentTrackDuration = trackItems.get(currentTrackIndex).mDuration;
		
		// Track titles are file names inside the Audio folder; for example, title a.mp3 under /rec
		// gives /rec/Audio/a.mp3.
		final Uri uri = Uri.parse(audioPath + currentTrackTitle);
		
		trackPlayer = new MediaPlayer();
		trackPlayer.reset();
		trackPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		if(progressBar != null)progressBar.setVisibility(View.VISIBLE);

		// TrackPrepareRunnable receives the uri on its own thread. TrackPreparedListener gets the
		// seek position, and the completion and error listeners handle the end of the track or a
		// failure.
		new Thread(new TrackPrepareRunnable(this, uri)).start();			
			
		trackPlayer.setOnPreparedListener(new TrackPreparedListener(this, seek));
		
		trackPlayer.setOnCompletionListener(new TrackCompletionListener(this));
		trackPlayer.setOnErrorListener(new PlayerErrorRecoveryListener(this,seek));
		return true;
	}
	  
	/**
	 * Runs every 40 ms on the Timer thread. It keeps asking findNextRecordIndex for the next due
	 * record and posts a SeekRunnable for each, so several records that fell due in one tick are
	 * all posted in order. currentRecordIndex advances before each post, so the next lookup moves
	 * past that record.
	 */
	final class TrackSyncTask extends TimerTask {
		final Playback playback = Playback.this;
		String mTrackName = null;
		Timer timer = null;
		
		public TrackSyncTask(String trackName, Timer t){
			mTrackName = trackName;
			timer = t;
		}
		
		@Override
		public final void run() {
			int idx = findNextRecordIndex(mTrackName);
			// The loop ends when the lookup returns -1 or the unchanged current index.
			while(recordItems != null && idx > currentRecordIndex){
				if(recordItems.get(idx).mTrackName != null){
					currentRecordIndex = idx;
					mHandler.post(new SeekRunnable(this, idx));
					idx = findNextRecordIndex(mTrackName);
					continue;
				}
				// A record without a track name cancels this task's timer.
				if(timer != null){
					timer.cancel();
					timer = null;
					if(timer == mPlayingTimer)mPlayingTimer = null;
				}
			}			
		}		 
	}
	
	/**
	 * Replaces any running timer, so track sync and media sync never run together. The first tick
	 * runs at once, then every 40 ms.
	 */
	final void startTrackTimer(String title){
		if(mPlayingTimer != null){
			mPlayingTimer.cancel();
			mPlayingTimer = null;
		}
		
		mPlayingTimer = new Timer();
		mPlayingTimer.schedule(new TrackSyncTask(title, mPlayingTimer), 0, 40);
	}
	
	/**
	 * Also drives progress: while the track plays, it reports the position. Once the position
	 * passes the recorded duration, it pauses and schedules the next track after 100 ms, or
	 * finishes after the last track. Returns the next index when that record is due,
	 * currentRecordIndex when it is not yet due, and -1 when nothing plays, records are used up,
	 * or the record has no track name.
	 */
	private synchronized int findNextRecordIndex(String trackName){
		int idx = currentRecordIndex;
		try{
			idx += 1;
			if(trackPlayer != null && trackPlayer.isPlaying()){
				int nowP = trackPlayer.getCurrentPosition();
				// Normal progress needs the position below both the player's duration and the
				// recorded one. For example, duration 60000 at position 60020 triggers the track
				// change, while exactly 60000 triggers nothing.
				if(nowP < trackPlayer.getDuration() && nowP < currentTrackDuration){
					updateProgress(nowP);
				}
				else{
					if(nowP > currentTrackDuration){
						updateProgress(nowP);
						pauseWithoutButtonChange();
						if(currentTrackIndex < trackItems.size()-1){
							mHandler.postDelayed(new NextTrackRunnable(this), 100);
						}else{
							mHandler.post(new FinishPlaybackRunnable(this));
						}
					}
				}
				
				if(recordItems != null && idx < recordItems.size()){
					RecorderUtils.RecordItem item = recordItems.get(idx);
					if(item.mTrackName == null)return -1;
					if(!item.mTrackName.equals(trackName)){
						int start = -1;
						int end = -1;
						for(int i=0; i<trackItems.size(); i++){
							if(start < 0 && item.mTrackName.equals(trackItems.get(i).mTitle)){
								start = i;
							}else{
								if(end < 0 && trackName.equals(trackItems.get(i).mTitle)){
									end = i;
								}
							}
							
							if(start >= 0  && end >= 0){
								break;
							}
						}
						// A record tagged with another track counts as due only when start < end.
						// That holds when its track is listed before the current one, or is not
						// listed while the current one is.
						return (start < end) ? idx : -1;
					}else{
						// Within the same track, a record is due once its start time is before the
						// position; for example, start 5000 at position 5040 returns idx.
						return (item.mStartTime < nowP) ? idx : currentRecordIndex;
					}
				}
			}
		}catch(IllegalStateException e){
			e.printStackTrace();
		}		
		return -1;
	}

	/**
	 * Adds the durations of earlier tracks to a position inside the current track; for example,
	 * track 2 at 3000 after tracks of 60000 and 45000 gives 108000. The seek bar is set directly,
	 * ProgressUpdateRunnable is posted to the handler, and progressListener runs on the calling
	 * thread, which is a Timer thread for the sync tasks.
	 */
	private void updateProgress(int nowP){
		int p = nowP;
		for(int i=0; i<trackItems.size() && i<currentTrackIndex; i++){
			p += trackItems.get(i).mDuration;		
		}
 		if(seekBarView != null){
			seekBarView.setProgress(p);
		}
 		mHandler.post(new ProgressUpdateRunnable(this, p));

 		if(progressListener != null){
 			progressListener.onProgress(p);
 		}
	}
	
	/**
	 * One step of an embedded media segment. mMediaType is 0 for video and 1 for audio, and
	 * actionType is media_play, media_pause or media_stop. actionTime is the position inside the
	 * media file, trackStartTime is the record's time on the track, and recordIndex points to the
	 * source record.
	 */
	final class MediaAction {
		int mMediaType;
		
		String actionType = null;
		String mMediaPath = null;
		int actionTime = -1;
		int trackStartTime = -1;
		String trackName = null;
		int recordIndex = -1;
	 
		public MediaAction(int type, String at, String mediaPath, int time1, int trackStartTime, String trackName, int recordIndex){
			this.mMediaType = type;
			this.actionType = at;
			this.mMediaPath = mediaPath;
			this.actionTime = time1;
			this.trackStartTime = trackStartTime;
			this.trackName = trackName;
			this.recordIndex = recordIndex;
	 	}
		
		/**
		 * Leaves actionTime at -1; buildActionList fills it in afterwards.
		 */
		public MediaAction(int type, String at, String mediaPath, int trackStartTime, String trackName, int recordIndex){
			this.mMediaType = type;
			this.actionType = at;
			this.mMediaPath = mediaPath;
			this.trackStartTime = trackStartTime;
			this.trackName = trackName;
			this.recordIndex = recordIndex;
		}
	}
	
	/**
	 * JSON of the last executed record; it stays null until a record has run.
	 */
	JSONObject lastAction;
	/**
	 * Index into actionList of the last action run. MediaSyncTask only looks at actions after it,
	 * and buildActionList resets it to 0.
	 */
	int lastActionIndex = 0;
	
	/**
	 * Media counterpart of TrackSyncTask. Every 40 ms, while a video view or embedded audio player
	 * exists, it runs each action whose time has passed, in order.
	 */
	private final class MediaSyncTask extends TimerTask {
		Timer timer = null;
		int mMediaType = 0;
	 
		public MediaSyncTask(Timer t, int type) {
			this.timer = t;
			this.mMediaType = type;
	 	}

		@Override
		public final void run() {
			if(mVideoView != null || mAudioPlayer != null){					
				int eventIndex = 0;
				if(actionList != null && actionList.size() > 0){
					eventIndex = getActionIndex(mMediaType, lastActionIndex);
					// A -1 or unchanged index from getActionIndex ends the loop for this tick.
					while(eventIndex > lastActionIndex){
						BaseUtils.outLog("InsertMediaPlayingSyncTimerTask", "Timer action index =" + eventIndex);
						lastActionIndex = eventIndex;
						executeAction(eventIndex);
						eventIndex = getActionIndex(mMediaType, lastActionIndex);
					}
				}
			}		 
		}
	}
	
	/**
	 * Media position of the current play action. It is subtracted from the media position so that
	 * progress continues from where the track stopped.
	 */
	private int actionBaseTime = 0;
	ArrayList<MediaAction> actionList = null;
	
	/**
	 * mediaType 0 selects the video lookup and 1 the audio lookup. Any other value gives 0, which
	 * never exceeds lastActionIndex, so nothing runs.
	 */
	private synchronized int getActionIndex(int mediaType, int lastActionIndex) 
	{
		int eventIndex = 0;
		switch(mediaType)
		{
		case 0:
			eventIndex = getVideoActionIndex(lastActionIndex);
			break;
		case 1:
			eventIndex = getAudioActionIndex(lastActionIndex);
			break;
		}
		return eventIndex;
	}
	
	/**
	 * Reports progress as track position plus media time since the play action; for example, track
	 * at 20000, base 5000 and video at 8000 give 23000. Returns the next action index once its
	 * actionTime has passed, the given index if it is not yet due, and -1 when the video is not
	 * playing or no actions remain.
	 */
	private synchronized int getVideoActionIndex(int index) 
	{
		try {
			int idx = index + 1;
			if(mVideoView != null && mVideoView.isPlaying()){
				int nowP = mVideoView.getCurrentPosition();
				if(nowP < mVideoView.getDuration()){
					int playedTrackInterval = 0;
					if(trackPlayer != null)
					{
						playedTrackInterval = trackPlayer.getCurrentPosition();
					}
					// A media position below the base time is added without subtracting the base.
					if(nowP >= actionBaseTime)
					{
						updateProgress(playedTrackInterval + nowP - actionBaseTime);
					}
					else
					{
						updateProgress(playedTrackInterval + nowP);
					}
				}

				if(actionList != null && idx < actionList.size()){
					MediaAction action = actionList.get(idx);
					return (action.actionTime < nowP) ? idx : index;
				}
			}
		} 
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		}
		
		return -1;		
	}
	
	/**
	 * Same rules as getVideoActionIndex, applied to the embedded audio player.
	 */
	private synchronized int getAudioActionIndex(int index) 
	{
		try {
			int idx = index + 1;
			if(mAudioPlayer != null && mAudioPlayer.isPlaying()){
				int nowP = mAudioPlayer.getCurrentPosition();
				if(nowP < mAudioPlayer.getDuration()){
					int playedTrackInterval = 0;
					if(trackPlayer != null)
					{
						playedTrackInterval = trackPlayer.getCurrentPosition();
					}
					if(nowP >= actionBaseTime)
					{
						updateProgress(playedTrackInterval + nowP - actionBaseTime);
					}
					else
					{
						updateProgress(playedTrackInterval + nowP);
					}
				}

				if(actionList != null && idx < actionList.size()){
					MediaAction action = actionList.get(idx);
					if(action.actionTime < nowP){
						BaseUtils.outLog("getAudioActionIndex", "current=" + nowP + ", action time=" + action.actionTime);
						return idx;
					}
					else
					{
						return index;
					}
				}
			}
		} 
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		}
		
		return -1;		
	}
	
	/**
	 * Collects the media play, pause and stop records starting at idx into the
	 * action list and executes the first action. Collecting ends at the first
	 * other record, at a play of another media, or after a pause or stop.
	 */
	final void buildActionList(int idx){
		// Path of the first play record; a later play record naming a different path ends the
		// collection.
		String mediaPath = null;
		// Each call starts a fresh list, replacing the actions of any earlier segment.
		actionList = new ArrayList<MediaAction>();
		lastActionIndex = 0;
		while(idx < recordItems.size()){
			RecorderUtils.RecordItem item = recordItems.get(idx);
			String playPath;
			try{
				JSONObject obj = new JSONObject(item.mJSONString);
				String sortid = obj.getString("sortid");
				if(sortid.equals("video_play") || sortid.equals("audio_play")){
					int seekTime = 0;
					if(actionList.size() > 0){ 
						actionList.get(actionList.size()-1);
					}
					
					if (!obj.isNull("video_path")) {
						playPath = obj.getString("video_path");
					} else if (!obj.isNull("audio_path")){
						playPath = obj.getString("audio_path");
					} else {
						playPath = null;
					}
					
					if (!obj.isNull("video_position")) {
						seekTime = Integer.valueOf(obj.getString("video_position"));
					} else if (!obj.isNull("audio_position")){
						seekTime = Integer.valueOf(obj.getString("audio_position"));
					} else {
						seekTime = 0;
					}
					
					// The play record for different media is not added, and the list ends before
					// it.
					if (mediaPath != null) {
						if (!mediaPath.equals(playPath)) break;
						playPath = mediaPath;
					}
					
					int mediaType = sortid.equals("video_play") ? 0 : 1;
					
					// actionTime is the seek position inside the media, and trackStartTime keeps
					// the record's track time so that later pause and stop times can be derived.
					MediaAction action = new MediaAction(mediaType, "media_play", playPath, seekTime, (int)item.mStartTime ,item.mTrackName, idx);
					
					actionList.add(action);
				}
				else if(sortid.equals("videostop") || sortid.equals("audiostop")){
					// A stop with no earlier play ends collection with an empty list, so nothing
					// is executed.
					if(actionList == null || actionList.size() <= 0)break;
					MediaAction last = actionList.get(actionList.size()-1);
					if(last.actionType.equals("media_stop")){
						idx++;
						continue;
					}
					if(actionList.size() > 0){
						int mediaType = sortid.equals("videostop") ? 0 : 1;
						MediaAction action = new MediaAction(mediaType, "media_stop", mediaPath, (int)item.mStartTime, item.mTrackName, idx);
						
						if(last.actionType.equals("media_play")){
							// Stop position equals the play position plus the track time elapsed
							// since the play; for example, play at 4000 recorded at 10000 and stop
							// recorded at 16000 give 10000.
							action.actionTime = last.actionTime + ((int)item.mStartTime - last.trackStartTime);
						}else {
							action.actionTime = last.actionTime;
						}
						actionList.add(action);
					}
					break;
				}
				else{
					// Any record other than a pause ends collection, and a pause also needs an
					// earlier play.
					if (!(sortid.equals("videopause") || sortid.equals("audiopause"))
							|| actionList == null || actionList.size() <= 0) {
						break;
					}
					MediaAction last = actionList.get(actionList.size()-1);
					if(actionList.size() > 0){
						int mediaType = sortid.equals("videopause") ? 0 : 1;
						MediaAction action = new MediaAction(mediaType,"media_pause", mediaPath, (int)item.mStartTime, item.mTrackName, idx);
						if(last.actionType.equals("media_play")){
							action.actionTime = last.actionTime + ((int)item.mStartTime - last.trackStartTime);
						}else {
							action.actionTime = last.actionTime;
						}
						actionList.add(action);
					}
					break;
				}				
			}catch(JSONException e){ 
				// A malformed record keeps the current media path and is skipped.
				playPath = mediaPath;
				e.printStackTrace();
			}
			idx++;
			mediaPath = playPath;
		}
		
		// When the list ends on a play, a stop is added at the record where collection ended,
		// limited to the last record. That record's time, converted as above, becomes the media
		// stop position.
		if(actionList.size() > 0){
			MediaAction last = actionList.get(actionList.size()-1);
			if(!last.actionType.equals("media_stop") && !last.actionType.equals("media_pause")){				
				int stopIndex = Math.min(idx, recordItems.size() - 1);
				RecorderUtils.RecordItem item = recordItems.get(stopIndex);
				MediaAction action = new MediaAction(last.mMediaType, "media_stop", mediaPath, (int)item.mStartTime, item.mTrackName, stopIndex);
				if(last.actionType.equals("media_play")){
					action.actionTime = last.actionTime + ((int)item.mStartTime - last.trackStartTime);
				}else {
					action.actionTime = last.actionTime;
				}
				
				actionList.add(action);
			}			
			// Running action 0 pauses the track and starts the media with its timer; MediaSyncTask
			// runs the remaining actions.
			executeAction(0);
		}
	}
	
	/**
	 * media_play pauses the track, cancels the track timer and starts the video or embedded audio
	 * at actionTime. Pause and stop halt the media and call resumeMedia with the record's track
	 * time and index. Returns false when there is no action at index.
	 */
	final boolean executeAction(int index){
		if(actionList == null || index >= actionList.size()) return false;
		// lastActionIndex only moves forward here, so running an earlier index does not rewind it.
		if(lastActionIndex < index)lastActionIndex = index;
		MediaAction action = actionList.get(index);
		
		String path = action.mMediaPath;
		int mediaType = action.mMediaType;
		int actionTime = action.actionTime;
		int trackStartTime = action.trackStartTime;
		if(action.actionType.equals("media_play")){
			if(trackPlayer != null && trackPlayer.isPlaying()){
				trackPlayer.pause();
			}
			
			cancelPlayingTimer();
			
			actionBaseTime = actionTime;
			switch(mediaType)
			{
			case 0:
				{
					// Relative video paths are joined to the Video folder; http paths are used
					// unchanged.
					if (path != null && !path.startsWith("http")) {
						path = mVideoPath + path;
					}
					
					// A new VideoView is posted to the handler thread only when none is attached;
					// otherwise the existing view seeks and continues.
					if(videoPathPlaying == null || mVideoView == null)
					{
						stopVideo();
						
						mHandler.post(new SwitchToVideoRun(path, mContext, mTouchView, actionTime));
					}
					else
					{
						startMediaTimer(0);
						mVideoView.seekTo(actionTime);
						if(!mVideoView.isPlaying()) mVideoView.start();
					}
				}
				
				break;
			case 1:
				{
						stopVideo();
						// Audio files also live in the Video folder; paths already under it or
						// starting with http are not prefixed.
						if (path != null && !path.startsWith(mVideoPath) && !path.startsWith("http")) {
							path = mVideoPath + path;
						}
						final Uri uri = Uri.parse(path);
						
						BaseUtils.outLog("playAudio", path);
						if(mAudioPlayer == null)
						{
							mAudioPlayer = new MediaPlayer();
							mAudioPlayer.reset();
							mAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							
							{
								if(progressBar != null)progressBar.setVisibility(View.VISIBLE);
						
								// The source is prepared on a worker thread, and
								// MediaPreparedListener receives the start position.
								new Thread(new AudioSourcePrepareRunnable(this, uri)).start();							
							}				
								
							mAudioPlayer.setOnPreparedListener(new MediaPreparedListener(this, actionTime));
							
							mAudioPlayer.setOnCompletionListener(new AudioCompletionListener(this));
							mAudioPlayer.setOnErrorListener(new AudioErrorListener(this));
						}
						else
						{
							mAudioPlayer.seekTo(actionTime);
							if(!mAudioPlayer.isPlaying()) mAudioPlayer.start();
						}
						
						
						// The timer starts at once, but getAudioActionIndex returns -1 until the
						// player reports that it is playing.
						startMediaTimer(1);
				}
				break;
			}

	 		}else if(action.actionType.equals("media_pause")){
				switch(mediaType)
				{
				case 0:
					pauseVideo();
					break;
				case 1:
					pauseAudio();
					break;
				}

	 			cancelPlayingTimer();
	
				resumeMedia(trackStartTime, action.recordIndex);
	 		}
			else if(action.actionType.equals("media_stop")){
				switch(mediaType)
				{
				case 0:
					stopVideo();
					break;
				case 1:
					stopAudio();
					break;
				}
	 			cancelPlayingTimer();
	
				resumeMedia(trackStartTime, action.recordIndex);
	 		}
			return true;
		}

	/**
	 * Seeks and restarts the track only when it is not playing. Setting currentRecordIndex to the
	 * pause or stop record makes track sync continue after the media records. The track timer
	 * replaces the media timer in every case.
	 */
	final void resumeMedia(int trackPosition, int recordIndex){
		if(trackPlayer != null && !trackPlayer.isPlaying()){
			if(trackPosition >= 0)trackPlayer.seekTo(trackPosition);
			if(recordIndex >= 0)currentRecordIndex = recordIndex;
			trackPlayer.start();
		}
		
		startTrackTimer(currentTrackTitle);
	}
	
	/**
	 * Must run on the handler's thread, since it adds a full-size VideoView inside the TouchView.
	 * It sets videoPathPlaying, seeks to the action's position and starts the video, and its
	 * prepared, completion and error listeners receive this runnable.
	 */
	public class SwitchToVideoRun implements Runnable{
		final Playback playback = Playback.this;
		final String mPath;
		Context mContext = null;
		ViewGroup container = null;
		int seekPosition = 0;
		
		public SwitchToVideoRun(String path, Context c, ViewGroup v, int seek){
			mPath = path;
			mContext = c;
			container = v;
			seekPosition = seek;
		}

		@Override
		public void run() {
			mVideoView = new VideoView(mContext);
			MediaController mc = new MediaController(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			container.addView(mVideoView, params);
			
			mc.hide();
			mc.setAnchorView(mVideoView.getRootView());
			mVideoView.setVideoPath(mPath);
			videoPathPlaying = mPath;
			mVideoView.seekTo(seekPosition);
			mVideoView.setOnPreparedListener(new SwitchVideoPreparedListener(this));
			mVideoView.setOnCompletionListener(new SwitchVideoCompletionListener(this));
			mVideoView.setOnErrorListener(new SwitchVideoErrorListener(this));
			mVideoView.start();
		}
	}
	
	/**
	 * Used by online video_play records; it differs from SwitchToVideoRun only in its listener
	 * classes, and its completion listener also gets the MediaController.
	 */
	public class AttachVideoRun implements Runnable{
		final Playback playback = Playback.this;
		final String mPath;
		Context mContext = null;
		ViewGroup container = null;
		int seekPosition = 0;
		
		public AttachVideoRun(String path, Context c, ViewGroup v, int seek){
			mPath = path;
			mContext = c;
			container = v;
			seekPosition = seek;
		}

		@Override
		public void run() {
			mVideoView = new VideoView(mContext);
			MediaController mc = new MediaController(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			container.addView(mVideoView, params);
			
			mc.hide();
			mc.setAnchorView(mVideoView.getRootView());
			mVideoView.setVideoPath(mPath);
			videoPathPlaying = mPath;
			mVideoView.seekTo(seekPosition);
			mVideoView.setOnPreparedListener(new VideoPreparedListener(this));
			mVideoView.setOnCompletionListener(new VideoCompletionListener(this, mc));
			mVideoView.setOnErrorListener(new VideoErrorListener(this));
			mVideoView.start();
		}
	}
	
	VideoView mVideoView = null;
	MediaPlayer mAudioPlayer = null;
	
	/**
	 * Playback stops at once, but the view is removed later through RemoveVideoViewRunnable on the
	 * handler. videoPathPlaying is cleared now, so the next play action builds a new view.
	 */
	final void stopVideo(){
		if(mVideoView != null){
			if(mVideoView.isPlaying()){
				mVideoView.stopPlayback();
			}
			
			mHandler.post(new RemoveVideoViewRunnable(this));
		}
	
		videoPathPlaying = null;
	}
	
	final void pauseVideo(){
		if(mVideoView != null && mVideoView.isPlaying()){
			mVideoView.pause();
		}
	}
	
	/**
	 * Releases the player and drops it, so the next audio play creates and prepares a new one.
	 */
	final void stopAudio(){
		if (mAudioPlayer != null) {
			if(mAudioPlayer.isPlaying()){
				mAudioPlayer.stop();
			}
			
			mAudioPlayer.release();
			mAudioPlayer = null;
		}
	}
	
	final void pauseAudio(){
		if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
			mAudioPlayer.pause();
		}
	}
	
	/**
	 * Cancels whichever sync timer is running, track or media.
	 */
	final void cancelPlayingTimer(){
		if(mPlayingTimer != null){
			mPlayingTimer.cancel();
			mPlayingTimer = null;
		}
	}
	
	/**
	 * Media type 0 syncs against the VideoView and 1 against the embedded audio player; the first
	 * tick runs at once, then every 40 ms.
	 */
	final void startMediaTimer(int mediaType){
		if(mPlayingTimer != null){
			mPlayingTimer.cancel();
			mPlayingTimer = null;
		}
		
		mPlayingTimer = new Timer();
		mPlayingTimer.schedule(new MediaSyncTask(mPlayingTimer, mediaType), 0, 40);
	}

	/**
	 * Drops the reference without cancelling the timer.
	 */
	static void clearPlayingTimer(Playback playback){
		playback.mPlayingTimer = null;
	}

	static boolean playTrackFromStart(Playback playback, int index){
		return playback.playTrack(index, 0);
	}

	static void startVideoTimer(Playback playback){
		playback.startMediaTimer(0);
	}

	/**
	 * Stops and releases the track player, cancels the timer, clears playing, resets the play icon
	 * and passes basePath to the completion listener.
	 */
	static void finishPlayback(Playback playback){
		if(playback.trackPlayer != null){
			playback.trackPlayer.stop();
			playback.trackPlayer.release();
			playback.trackPlayer = null;
		}
		playback.cancelPlayingTimer();
		playback.playing = false;
		if(playback.playButton != null){
			playback.playButton.setImageResource(ResourceUtils.getDrawableId(playback.mContext, "ecourse_base_play"));
		}
		if(playback.completionListener != null){
			playback.completionListener.onCompletion(playback, playback.basePath);
		}
	}

	/**
	 * Skipped once stopped is set or when the track player is gone.
	 */
	static void postShowProgress(Playback playback){
		if(playback.trackPlayer != null && !playback.stopped){
			playback.mHandler.post(new ShowProgressRunnable(playback));
		}
	}

	/**
	 * Skips a track that cannot be played: the next track starts, or playback finishes after the
	 * last one.
	 */
	final void moveOn(){
		if(trackItems != null && currentTrackIndex < trackItems.size()-1){
			playTrack(currentTrackIndex + 1, 0);
		}else{
			finishPlayback(this);
		}
	}

	/**
	 * Drops the reference without releasing the player.
	 */
	static void clearAudioPlayer(Playback playback){
		playback.mAudioPlayer = null;
	}

	public static interface TrackChangeHandler {
		void playNext(int trackIndex);
	}
	
	// Whiteboard
	boolean whiteboardPage = false;
	// Video thumbnail page
	boolean videoThumbPage = false;
	// Audio page
	boolean audioPage = false;

	/**
	 * Last applied zoom. handscale records zoom only when this changes and pan on every record
	 * whose scale differs from 1.
	 */
	float handScale = 1.0f;
	
	public static interface OnPlaybackCompletionListener{
		/**
		 * objid receives basePath from finishPlayback.
		 */
		void onCompletion(Playback playback, String objid);
	}

	public static interface OnPlaybackProgressListener{
		void onProgress(int progress);
	}	

	public static interface OnlinePageLocalCache{
		/**
		 * idx is the record index and name the pagename passed to showPage; returning null leaves
		 * the page blank.
		 */
		public String getLocalCachePath(int idx, String name);
	}	
	
	/**
	 * Passed to the ChildManager that the first showPage creates.
	 */
	private ChildManager.ChildRectTransformHandler childRectHandler = new ChildRectTransformAdapter(this);
}
