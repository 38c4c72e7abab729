/*
 * Runs a recorded course either as timed playback or as a browsable slide view, for a course
 * folder on the device or an http path. onCreate reads the launch extras, inflates the layout for
 * the requested orientation, wires every control and binds the course service, then calls
 * showSlide or startPlaybackOrShare. Local courses are read from course_index.xml or
 * page_index.xml under mPath. Online courses go through OnlinePlayManager, whose cache callbacks
 * create the Playback and carry out section seeks that were waiting for a page. Playback, the
 * section list built by buildSections, the pause flag and the bar-hide timer are shared by the UI
 * handlers, the lifecycle methods and the callbacks.
 */
package com.calnolix.apps.iemaker.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtalin.apps.views.HorizontalListView;
import com.galtalin.tools.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calnolix.apps.aidl.CollectParams;
import com.calnolix.apps.aidl.CourseAction;
import com.calnolix.apps.iemaker.base.data.CourseShareData;
import com.calnolix.apps.iemaker.base.data.NormalProperty;
import com.calnolix.apps.iemaker.base.data.RecorderUtils;
import com.calnolix.apps.iemaker.base.data.SectionData;
import com.calnolix.apps.iemaker.base.interactionlayer.data.SlideInPlaybackParam;
import com.calnolix.apps.iemaker.base.interactionlayer.data.User;
import com.calnolix.apps.iemaker.base.ooshare.MyShareManager;
import com.calnolix.apps.iemaker.base.ooshare.SharePlayControler;
import com.calnolix.apps.iemaker.base.playback.OnlinePlayManager;
import com.calnolix.apps.iemaker.base.playback.Playback;
import com.calnolix.apps.iemaker.base.playback.SlideInPlayback;
import com.calnolix.apps.iemaker.base.playback.xml.Loader;
import com.calnolix.apps.iemaker.base.playback.xml.PageXmlReader;
import com.calnolix.apps.iemaker.base.widget.SeekbarView;
import com.calnolix.apps.iemaker.base.widget.TouchView;
import com.calnolix.apps.iemaker.base.widget.VolumeControlPanel;
import com.calnolix.apps.share.ShareHelper;
import com.calnolix.apps.share.ShareInfo;
import com.osastudio.apps.BaseActivity;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShareHelper.OnShareListener because the ShareHelper built in onCreate is given this
 * activity as its listener, so share choices come back through onShare.
 */
public class PlaybackActivity extends BaseActivity implements ShareHelper.OnShareListener {
    /**
     * Lets a host add its own buttons to the attached bar; it is called from onCreate if set
     * before the layout exists, or at once from setupPlaybackActivityHandler if the bar already
     * exists.
     */
    public static interface PlaybackActivityHandler {
        public void addButtonToAttachedBarHandler(LinearLayout linearlayout);
    }

    /**
     * Receives cache progress for an online course and turns it into playback actions on the
     * enclosing activity.
     */
    final class CacheProgressTracker implements OnlinePlayManager.CacheProgressListener {
        String cachePath;
        int cacheIndex;

        public CacheProgressTracker(String path) {
            this.cachePath = null;
            this.cachePath = path;
            this.cacheIndex = -1;
        }

        public final void resetCachePath(String path) {
            this.cachePath = path;
            this.cacheIndex = -1;
        }

        @Override
        public final void onCacheCanceled() {
        }

        @Override
        public final void onCacheCompleted() {
        }

        /**
         * Each progress report can enable starting, record the first page as the thumbnail, create
         * the Playback, or finish a pending section seek. If mPlayback is still null (for example
         * while paused), a later report tries to create it again, so creation needs no separate
         * retry.
         */
        @Override
        public final void onCacheProgress(int idx, boolean completed) {
            // Any completed page sets startAllowed, which lets playPause create a Playback later
            // even if none was created here.
            if (completed) {
                PlaybackActivity.this.startAllowed = true;
            }

            // Only the first section's page, once cached, supplies the thumbnail; a course
            // property is created on demand from the path, title and a positive duration.
            if ((idx == 0) && completed && (PlaybackActivity.this.sections != null) && (PlaybackActivity.this.sections.size() > 0)) {
                PlaybackActivity.this.cachedThumbPath = PlaybackActivity.this.onlinePlayManager.getPageLocalCacheFilePath(PlaybackActivity.this.sections.get(0).mSectionRes);
                if (PlaybackActivity.this.mCourseProperty == null) {
                    PlaybackActivity.this.mCourseProperty = new NormalProperty();
                    PlaybackActivity.this.mCourseProperty.mPath = PlaybackActivity.this.mPath;
                    PlaybackActivity.this.mCourseProperty.mTitle = PlaybackActivity.this.fileName;
                    if (PlaybackActivity.this.mDuration > 0) {
                        PlaybackActivity.this.mCourseProperty.mCount = PlaybackActivity.this.mDuration;
                    }
                    PlaybackActivity.this.mCourseProperty.mLastViewTime = System.currentTimeMillis();
                }
                PlaybackActivity.this.mCourseProperty.mThumbPath = PlaybackActivity.this.cachedThumbPath;
            }

            // The Playback is created by the first progress report that arrives while the activity
            // is neither finishing nor paused, and it is started only if mbPlaying is still set.
            if ((PlaybackActivity.this.mPlayback == null) && !(PlaybackActivity.this.isFinishing())) {
                BaseUtils.outLog("PlaybackActivity", "start playback");
                if (!PlaybackActivity.this.mbOnPause) {
                    PlaybackActivity.this.mPlayback = new Playback(PlaybackActivity.this, PlaybackActivity.this.mHandler);
                    PlaybackActivity.this.mPlayback.setOnPlaybackCompletionListener(PlaybackActivity.this.completionListener);
                    PlaybackActivity.this.mPlayback.setProgressBar(PlaybackActivity.this.seekBar);
                    PlaybackActivity.this.mPlayback.setTimeTextView(PlaybackActivity.this.timeText, PlaybackActivity.this.totalTimeText);
                    PlaybackActivity.this.mPlayback.setPlayButton(PlaybackActivity.this.mPlayBtn);
                    PlaybackActivity.this.mPlayback.OnlinePlaySetHandler(PlaybackActivity.this.onlinePageCacheListener);
                    if (PlaybackActivity.this.mbPlaying) {
                        PlaybackActivity.this.mPlayback.start(PlaybackActivity.this.mTouchView
                                , PlaybackActivity.this.mPath
                                , PlaybackActivity.this.recordTrackItems
                                , PlaybackActivity.this.recordItems
                                , PlaybackActivity.this.mScreenWidth
                                , PlaybackActivity.this.mScreenHeight
                                , PlaybackActivity.this.mProgress);
                    }
                }

            } else {
                // A seek requested through pendingSectionIndex waits until the page at that index
                // reports progress; the index is cleared only when the seek actually runs, so
                // while paused the request stays pending for a later report.
                if ((PlaybackActivity.this.pendingSectionIndex == idx) && !(PlaybackActivity.this.isFinishing())) {
                    if (PlaybackActivity.this.mProgress != null) {
                        BaseUtils.outLog("onCacheProgress", "mProgress gone 748");
                        PlaybackActivity.this.mProgress.setVisibility(View.GONE);
                    }

                    SectionData s = PlaybackActivity.this.sections.get(idx);
                    if (!PlaybackActivity.this.mbOnPause) {
                        PlaybackActivity.this.mPlayback.seekToRecordIndex(s.mRecordTrackId, s.mRelaMilliSeconds, s.mRecordId);
                        PlaybackActivity.this.pendingSectionIndex = -1;
                    }
                }
            }
        }

        @Override
        public final void onCacheStart() {
        }
    }

    /**
     * Error listener handed to OnlinePlayManager; only error id 0 is acted on and every other id
     * is ignored.
     */
    final class PlaybackFinishTarget implements OnlinePlayManager.ErrorListener {
        final PlaybackActivity activity = PlaybackActivity.this;

        private PlaybackFinishTarget() {
        }

        public final void onError(int errorId, String errorMsg) {
            switch (errorId) {
                case 0:
                    BaseUtils.showMessage(PlaybackActivity.this, errorMsg);
                    // The message is shown first, and the follow-up runnable is posted on mHandler
                    // half a second later.
                    PlaybackActivity.this.mHandler.postDelayed(new PlaybackFinishRunnable(this), 500);
            }
        }
    }

    /**
     * One-shot task scheduled by startBarShowTimer; it runs on the Timer's own thread.
     */
    final class PlaybackRefreshTarget extends TimerTask {
        final PlaybackActivity activity = PlaybackActivity.this;

        private PlaybackRefreshTarget() {
        }

        public final void run() {
            // Drops the timer first, then moves the view work onto the UI thread, because views
            // must not be touched from the timer thread.
            PlaybackActivity.this.stopBarShowTimer();
            PlaybackActivity.this.runOnUiThread(new PlaybackRefreshRunnable(this));
        }
    }


    /**
     * The string constants below are keys for launch extras; CACHE_ROOT names the extra that
     * carries the online cache directory.
     */
    public static final String CACHE_ROOT = "online_cache";
    public static final String COURSE_COLLECT_PARAMS = "course_collect_params";
    public static final String COURSE_SHARE_DATA = "course_share_data";
    public static final String DURATION = "duration";
    public static final String EXTRA_NAME_COURSE_PATH = "coursePath";
    public static final String EXTRA_NAME_COURSE_PROPERTY = "courseProperty";
    public static final String EXTRA_NAME_COURSE_THUMB = "courseThumb";
    public static final String EXTRA_NAME_SLIDEPAGE_DATA = "slide_page";
    public static final String FILE_NAME = "file name";
    public static final String FILE_PATH = "path";
    public static final String HAS_RESOURCE_FOLDER = "has_resource_folder";

    public static final String IS_SHOW_SLIDE = "is_show_slide";
    public static final String IS_SPLIT = "is_split";

    public static final String NEED_SHOW_SHARE_PLAY = "show_share_play";
    public static final String ORIENTATION = "orientation";
    public static final String PLAYBACK_TYPE = "playback_type";
    public static final int RESULT_SHAREPLAY = 10;

    /**
     * A player status of 0 means stopped; getPlayStatus also reports this value when no Playback
     * exists yet.
     */
    public static final int STATUS_STOP = 0;
    public static final int STUDENT_ID = 1;

    public static final int TEACHER_ID = 2;
    public static final String USER_ID = "user_id";
    /**
     * Static, so it is shared by every instance; onCreate clears it and onDestroy sets it.
     */
    private static boolean isDestroyed = false;

    /**
     * The static helpers below give the listener classes access to the activity's package-private
     * and private state.
     */
    static void enableStart(PlaybackActivity activity) {
        activity.startAllowed = true;
    }

    // Asks for confirmation before share play, or tells that no receiver is connected.
    static void confirmSharePlay(PlaybackActivity activity) {
        // A non-null shared device list is taken as a connected receiver; otherwise only a toast
        // is shown.
        MyShareManager manager = MyShareManager.getInstance(activity, activity.mHandler);
        if ((manager != null) && (manager.getSharedDevices() != null)) {
            // PlaybackConfirmCallback is passed together with the confirm label, and the cancel
            // label is passed with no callback.
            BaseUtils.ShowConfirmDialog(activity,
                    activity.getString(ResourceUtils.getStringId(activity, "course_shareplay_notice")),
                    ResourceUtils.getStringId(activity, "confirm"), new PlaybackConfirmCallback(activity),
                    ResourceUtils.getStringId(activity, "cancel"));
        } else {
            Toast.makeText(activity, ResourceUtils.getStringId(activity, "no_connected_receiver_msg"), Toast.LENGTH_LONG).show();
        }
    }

    static void clearSharePlayControler(PlaybackActivity activity) {
        activity.sharePlayControler = null;
    }

    /**
     * Turns the recorded items into seekable sections; only records whose JSON sortid is pdfpage,
     * whiteboard, videothumb or audio become sections. Returns null, not an empty list, when there
     * are no tracks or no matching records. recordItems must be non-null whenever recordTrackItems
     * is non-empty.
     */
    static ArrayList<SectionData> buildSections(ArrayList<RecorderUtils.RecordItem> recordItems, ArrayList<RecorderUtils.RecordTrackItem> recordTrackItems) {
        ArrayList<SectionData> result = null;
        if ((recordTrackItems != null) && (recordTrackItems.size() > 0)) {
            int trackId = 0;
            String trackName = null;
            for (int i = 0; i < recordItems.size(); ++i) {

                RecorderUtils.RecordItem record = recordItems.get(i);

                try {
                    JSONObject json = new JSONObject(record.mJSONString);
                    String sortId = json.getString("sortid");
                    if (sortId.equals("pdfpage") || sortId.equals("whiteboard") || sortId.equals("videothumb") || sortId.equals("audio")) {
                        SectionData s = new SectionData();
                        s.mRecordId = i;
                        // The track index is looked up only when the record's track name changes;
                        // if no track title matches, the previous trackId is kept.
                        if ((record.mTrackName != null) && ((trackName == null) || (!record.mTrackName.equals(trackName)))) {
                            trackName = record.mTrackName;
                            for (int i1 = 0; i1 < recordTrackItems.size(); ++i1) {
                                if ((recordTrackItems.get(i1).mTitle != null) && recordTrackItems.get(i1).mTitle.equals(trackName)) {
                                    trackId = i1;
                                    break;
                                }
                            }
                        }

                        s.mRecordTrackId = trackId;
                        s.mRelaMilliSeconds = record.mStartTime;
                        // Absolute time is the record's start plus the durations of all earlier
                        // tracks. With track durations of 60000 and 45000 ms and a record at 3000
                        // ms in track 1, the result is 60000 + 3000 = 63000 ms.
                        long absoMilliSeconds = record.mStartTime;
                        if (trackId > 0) {
                            for (int j = 0; j < trackId; ++j)
                                absoMilliSeconds += recordTrackItems.get(j).mDuration;
                        }

                        s.mAbsoMilliSeconds = absoMilliSeconds;
                        // The page name is optional, and mSectionRes stays unset when it is null
                        // or absent; onCacheProgress later looks up section 0's mSectionRes in the
                        // cache.
                        if (!json.isNull("pagename"))
                            s.mSectionRes = json.getString("pagename");
                        if (result == null) {
                            result = new ArrayList<SectionData>();
                        }
                        result.add(s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Does nothing unless a share-play controller is currently open.
     */
    static void syncSharePlayStatus(PlaybackActivity activity, int status) {
        if (activity.sharePlayControler != null) {
            activity.sharePlayControler.syncShareplayStatus(status);
        }
    }

    // Sets up the slide playback once the touch view has been laid out.
    static void setupSlidePlayback(PlaybackActivity activity, TouchView touchView, ArrayList pages, String path,
            ViewGroup container, ListView listView, HorizontalListView listViewH, FrameLayout layout,
            ImageView stateButton) {
        // Requires mSlideInPlayback to be non-null. The size comes from the touch_parent view and
        // is 0 by 0 if that view is missing. After setup the layout listener is cleared so that
        // setup cannot run again on a later layout.
        if (activity.mTouchView.isAlreadyLayout()) {
            View parent = activity.findViewById(ResourceUtils.getId(activity, "touch_parent"));
            int width = 0;
            int height = 0;
            if (parent != null) {
                width = parent.getWidth();
                height = parent.getHeight();
            }
            activity.mSlideInPlayback.setup(touchView, pages, path, container, listView, listViewH, layout,
                    stateButton, width, height);
            activity.mSlideInPlayback.setSlideInPlaybackHandler(activity.slidePlaybackHandler);
            activity.mTouchView.setLayoutFinishListener(null);
        } else {
            // Before the first layout the sizes would not be known, so the same arguments are
            // stored in a listener that is registered for when layout finishes.
            activity.mTouchView.setLayoutFinishListener(new SlideInLayoutListener(activity, touchView, pages,
                    path, container, listView, listViewH, layout, stateButton));
        }
    }

    // Sets up the online slide playback once the touch view has been laid out.
    static void setupOnlineSlidePlayback(PlaybackActivity activity, TouchView touchView, ArrayList pages,
            String path, ListView listView, HorizontalListView listViewH,
            SlideInPlayback.OnlineSlidePageLocalCache cache, ProgressBar bar) {
        // Same layout-dependent pattern as setupSlidePlayback, but uses the online page cache and
        // progress bar instead of the container and state button.
        if (activity.mTouchView.isAlreadyLayout()) {
            View parent = activity.findViewById(ResourceUtils.getId(activity, "touch_parent"));
            int width = 0;
            int height = 0;
            if (parent != null) {
                width = parent.getWidth();
                height = parent.getHeight();
            }
            activity.mSlideInPlayback.setup(touchView, pages, path, listView, listViewH, cache, bar, width, height);
            activity.mSlideInPlayback.setSlideInPlaybackHandler(activity.slidePlaybackHandler);
            activity.mTouchView.setLayoutFinishListener(null);
        } else {
            activity.mTouchView.setLayoutFinishListener(new PlaybackSlideSetupListener(activity, touchView,
                    pages, path, listView, listViewH, cache, bar));
        }
    }

    static void clearResourceFolderFlag(PlaybackActivity activity) {
        activity.hasResourceFolder = false;
    }

    /**
     * Checking the "http" prefix also covers "https"; a null or empty path gives false.
     */
    static boolean isHttpPath(String path) {
        return (!(TextUtils.isEmpty(path)) && ((path.startsWith("http")) || (path.startsWith("https"))));
    }

    /**
     * True only when the folder exists and holds a page_index.xml, the same file showSlide parses
     * for local courses.
     */
    public static boolean isNeedSlide(String path) {
        boolean result = false;
        if ((path != null) && (new File(path).exists())) {
            String pathName = BaseUtils.joinFilePath(path, "page_index.xml");
            if (new File(pathName).exists()) {
                result = true;
            }
        }

        return result;
    }
    private OnlinePlayManager.OnlineCourseSlideHandler slideHandler;

    SlideInPlayback.OnlineSlidePageLocalCache slideCacheListener;

    PageXmlReader.ParseFinishListener slideParseListener;

    protected CollectParams collectParams;

    protected CourseAction courseAction;
    private CourseServiceConnection courseServiceConnection;
    private OnlinePlayManager.CourseIsReady courseReadyListener;
    private int displayMode;
    private Playback.OnPlaybackCompletionListener completionListener;
    private boolean flagUnused;
    private TextView timeText;
    TextView totalTimeText;
    /**
     * Set by cache progress or enableStart; until then playPause will not create a Playback when
     * none exists.
     */
    private boolean startAllowed;
    private boolean showSharePlay;
    Handler mHandler;
    private PlaybackActivityHandler playbackActivityHandler;
    protected CourseShareData shareData;
    protected CourseShareData originShareData;
    protected SlideInPlaybackParam mSlideInPlaybackParam;
    /**
     * True between onPause and onResume; cache callbacks check it so that no Playback is created
     * and no seek runs while the activity is in the background.
     */
    public boolean mbOnPause;
    /**
     * Starts true; a Playback created from a cache callback or playPause is started only while
     * this stays set.
     */
    public boolean mbPlaying;
    protected SlideInPlayback mSlideInPlayback;



    protected LinearLayout mAttachedBar;
    protected boolean isSplitCourse;
    private PageXmlReader.ParseFinishListener parseListener;
    private Loader.OnLoadFinishListener loadFinishListener;
    Loader.OnLoadFinishListener loadListener;
    Loader loader;
    OnlinePlayManager onlinePlayManager;
    private Playback.OnlinePageLocalCache onlinePageCacheListener;
    private String onlineCacheDir;
    private int userId;
    protected int mOrientation;
    /**
     * Section list from buildSections; it may be null, so section navigation checks it before use.
     */
    ArrayList<SectionData> sections;
    ArrayList<PageInfo> pageInfos;
    int pageIndex;
    int lastPageIndex;
    ArrayList<RecorderUtils.RecordTrackItem> recordTrackItems;
    ArrayList<RecorderUtils.RecordItem> recordItems;
    /**
     * Index of a section whose seek waits for its page to be cached; -1 means nothing is pending.
     */
    int pendingSectionIndex;
    protected String mPath;
    String fileName;
    long mDuration;

    ProgressBar mProgress;
    protected int mScreenHeight;
    protected int mScreenWidth;
    protected View rootView;
    protected ViewGroup mToolbarContainer;
    protected ShareHelper shareHelper;


    private View backButton;

    protected View mCloseBtn;
    protected View mShareBtn;
    protected View mSharePlayBtn;
    protected View mCollectBtn;
    protected View mPraiseBtn;

    protected View mControlBar;
    private ImageView mPlayBtn;
    protected View mRewind;
    protected View mForward;
    protected View mVolumeBtn;
    protected NormalProperty mCourseProperty;
    private Timer mPlayingTimer;
    SeekbarView seekBar;
    private SeekbarView.OnSeekBarChangeListener seekBarListener;
    private View slideLeftBar;
    private View prevButton;
    private View nextButton;
    private View playbackButton;
    private String cachedThumbPath;
    ListView  thumbList;
    HorizontalListView  thumbListH;
    private View thumbListGroup;
    FrameLayout menuLayout;
    protected Playback mPlayback;
    ImageView mStateButton;
    SlideInPlayback.SlideInPlaybackHandler slidePlaybackHandler;
    CacheProgressTracker cacheProgressHandler;
    private boolean autoPlay;
    boolean hasResourceFolder;
    int playbackType;
    protected MyShareManager mShareManager;
    SharePlayControler sharePlayControler;
    TouchView mTouchView;
    private View topBar;
    private SharePlayControler.ControlerHandler mControlerHandler;
    VolumeControlPanel volumePanel;
    protected boolean bShowSlide;
    /**
     * Time of the last accepted click, used by isClickAllowed to drop clicks that come within 600
     * ms of it.
     */
    long lastClickTime;

    /**
     * Every listener is created once here and handed out later. mHandler exists before onCreate
     * runs, so it can be passed to the share manager there. lastClickTime starts at construction,
     * so a click within 600 ms of it is ignored.
     */
    public PlaybackActivity() {
        this.mTouchView = null;
        this.mPath = null;

        this.fileName = null;
        this.mDuration = 0;
        this.cachedThumbPath = null;
        this.mPlayback = null;
        this.loader = null;
        this.mProgress = null;
        this.onlinePlayManager = null;
        this.sections = null;
        this.pendingSectionIndex = -1;
        this.recordItems = null;
        this.recordTrackItems = null;
        this.onlineCacheDir = null;
        this.userId = 0;
        this.volumePanel = null;
        this.displayMode = 0;
        this.mPlayBtn = null;
        this.timeText = null;
        this.totalTimeText = null;
        this.topBar = null;
        this.backButton = null;
        this.mCloseBtn = null;
        this.mShareBtn = null;
        this.mSharePlayBtn = null;
        this.mCollectBtn = null;
        this.mPraiseBtn = null;
        this.mControlBar = null;
        this.mRewind = null;
        this.mForward = null;
        this.mVolumeBtn = null;
        this.mToolbarContainer = null;
        this.flagUnused = false;
        this.seekBar = null;
        this.slideLeftBar = null;
        this.prevButton = null;
        this.nextButton = null;
        this.playbackButton = null;
        this.mCourseProperty = null;
        this.mPlayingTimer = null;
        this.courseServiceConnection = new CourseServiceConnection();
        this.mbOnPause = false;
        this.startAllowed = false;
        this.showSharePlay = true;
        this.mbPlaying = true;
        this.mSlideInPlayback = null;
        this.thumbList = null;
        this.thumbListH = null;
        this.thumbListGroup = null;
        this.menuLayout = null;
        this.mStateButton = null;
        this.playbackActivityHandler = null;
        this.mAttachedBar = null;
        this.playbackType = 0;
        this.bShowSlide = false;
        this.autoPlay = true;
        this.hasResourceFolder = true;
        this.mOrientation = 0;
        this.mShareManager = null;
        this.sharePlayControler = null;
        this.mHandler = new PlaybackHandler(this);
        this.lastClickTime = System.currentTimeMillis();
        this.pageInfos = null;
        this.pageIndex = -1;
        this.lastPageIndex = -1;
        this.mControlerHandler = new ControlerListener(this);
        this.loadFinishListener = new LocalLoadFinishListener(this);
        this.seekBarListener = new PlaybackSeekBarListener(this);
        this.completionListener = new PlaybackCompletionListener(this);
        this.courseReadyListener = new OnlineReadyListener(this);
        this.loadListener = new LoadFinishListener(this);
        this.cacheProgressHandler = null;
        this.onlinePageCacheListener = new LocalCachePathProvider(this);
        this.slideHandler = new OnlineSlideHandler(this);
        this.slidePlaybackHandler = new SlidePlaybackHandler(this);
        this.parseListener = new ParseFinishHandler(this);
        this.slideParseListener = new SlideParseFinishListener(this);
        this.slideCacheListener = new OnlineSlideCacheListener(this);
    }


    /**
     * Walks the page tree depth-first and gives every page's audio manager the slide playback's
     * recorder handler. Does nothing for a null or empty list, or before mSlideInPlayback exists.
     */
    final void attachAudioHandlers(List<PageInfo> pageList) {
        if ((pageList != null) && (pageList.size() > 0) && (this.mSlideInPlayback != null)) {
            for (PageInfo p : pageList) {
                if (p.mPageAudioManager != null) {
                    p.mPageAudioManager.setAudioRecorderHandler(this.mSlideInPlayback.getAudioRecorderHandler());
                }

                if ((p.mChildrenPageList != null) && (p.mChildrenPageList.size() > 0)) {
                    attachAudioHandlers(p.mChildrenPageList);
                }
            }
        }

    }

    /**
     * Debounces clicks: a click is accepted only if more than 600 ms have passed since the last
     * accepted one, and only accepted clicks move the mark. With a mark at 10000, a click at 10500
     * is rejected, and a click at 10700 is then accepted because 700 exceeds 600.
     */
    private synchronized boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        boolean result = false;
        if ((now - lastClickTime) > 600) {
            result = true;
            lastClickTime = now;
        }

        return result;
    }

    /**
     * Returns the index of the last section whose mRecordId is not greater than the current
     * record. With record ids 0, 5 and 9, record 7 gives 1, record 12 gives 2, and record 0 (or no
     * Playback) gives 0. If the first section starts after the current record, the result is -1.
     */
    private int getCurrentSectionIndex() {
        int result = 0;
        long recordId = 0;
        if (mPlayback != null) {
            recordId = mPlayback.getCurrentRecordIndex();
        }

        if (recordId > 0) {
            if ((sections != null) && (sections.size() > 0)) {
                for (int i = 0; i < sections.size(); ++i) {
                    if (sections.get(i).mRecordId > recordId) {
                        return i - 1;
                    }
                }
            }
            // Reached when no section starts after the current record, so the current one is the
            // last section; callers check that sections is non-empty first.
            result = sections.size() - 1;
        }

        return result;
    }

    final void showVolumePanel() {
        if (volumePanel != null) {
            // Refreshed before it is shown, so the panel reflects the current volume.
            volumePanel.update();
            volumePanel.setVisibility(View.VISIBLE);
        }
    }

    private void startSharePlay(String path) {
        // Only one controller may be open: while sharePlayControler is non-null, further calls do
        // nothing. The dialog cannot be cancelled by the user, and DismissListener is attached
        // after it is shown.
        if (sharePlayControler == null) {
            sharePlayControler = new SharePlayControler(this, path, mShareManager, mControlerHandler);
            sharePlayControler.setCancelable(false);
            sharePlayControler.show();
            sharePlayControler.setOnDismissListener(new DismissListener(this));
        }
    }

    final void hideVolumePanel() {
        if (volumePanel != null) {
            volumePanel.setVisibility(View.GONE);
        }
    }

    final void showBars() {
        // Visibility 0 is View.VISIBLE. Each call restarts the 5-second timer that later hides the
        // bars again.
        if ((topBar != null) && (topBar.getVisibility() != 0))
            topBar.setVisibility(View.VISIBLE);
        if ((mControlBar != null) && (mControlBar.getVisibility() != 0))
            mControlBar.setVisibility(View.VISIBLE);

        startBarShowTimer();
    }

    final void hideBars() {
        // Also hides the volume panel and cancels the hide timer, so a stale timer cannot fire
        // after the bars are already gone.
        if ((topBar != null) && (topBar.getVisibility() == 0))
            topBar.setVisibility(View.GONE);
        if ((mControlBar != null) && (mControlBar.getVisibility() == 0))
            mControlBar.setVisibility(View.GONE);
        hideVolumePanel();
        stopBarShowTimer();
    }

    /**
     * Either hands the course to a connected share receiver or starts local playback, loading the
     * course first when its records are not yet known.
     */
    final void startPlaybackOrShare() {
        // In slide mode nothing happens until a slide page is current.
        if ((mSlideInPlayback != null) && (mSlideInPlayback.getCurrentPageInfo() == null))
        {
            return;
        }

        boolean hasDeviceShared = (mShareManager != null) && (mShareManager.getSharedDevices() != null);
        if (hasDeviceShared) {
            // Caches an image of the current whiteboard page before sharing.
            if (mSlideInPlayback != null)
                mSlideInPlayback.cacheImageIfWhiteBoard();
            String name;
            String shareName;

            if (mPath != null) {
                name = mPath;

                if (name. startsWith("http")) {
                    // Receivers get the web play address without a .zip extension:
                    // ".../course.zip" becomes ".../course", and any other http path is sent
                    // unchanged.
                    if (name.endsWith(".zip")) {
                        shareName = name.substring(0, name.lastIndexOf("."));
                    }
                    else {
                        shareName = name;
                    }
                    mShareManager.sendWebPlayUrl(shareName);
                    startSharePlay(fileName);

                }
                else {
                    // A local course is shared by folder. File drops the trailing separator that
                    // onCreate added, so getName returns the folder's own name for the dialog.
                    mShareManager.shareLocalCourse(mPath);
                    File file = new File(mPath);
                    shareName = file.getName();
                    startSharePlay(shareName);
                }
            }
        } else {
            // Without a receiver, the slide interface is hidden and the touch view is reset for
            // full-screen timed playback.
            if (slideLeftBar != null) {
                slideLeftBar.setVisibility(View.GONE);
            }
            // The attached bar is hidden only when mOrientation is 0.
            if ((mAttachedBar != null) && mOrientation == 0) {
                mAttachedBar.setVisibility(View.GONE);
            }
            if (nextButton != null) {
                nextButton.setVisibility(View.GONE);
            }
            if (prevButton != null) {
                prevButton.setVisibility(View.GONE);
            }
            if (thumbList != null) {
                thumbList.setVisibility(View.GONE);
            }
            if (thumbListGroup != null) {
                thumbListGroup.setVisibility(View.GONE);
            }
            if (menuLayout != null) {
                menuLayout.setVisibility(View.GONE);
            }
            showBars();
            if (mTouchView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTouchView.getLayoutParams();
                if (params != null) {
                    params.setMargins(0, 0, 0, 0);
                    // -1 is MATCH_PARENT; the margins and size set for slide mode are undone here.
                    params.width = -1;
                    params.height = -1;
                    mTouchView.setLayoutParams(params);
                }

                mTouchView.setTouchable(false);
                mTouchView.setCanvasRatio(1.0F);
                mTouchView.setVisibility(View.INVISIBLE);
            }

            if (mSlideInPlayback != null) {
                mSlideInPlayback.emptyPage();
            }
            mbPlaying = true;
            // A second start reuses the records already loaded; otherwise they are fetched first,
            // with the progress bar shown.
            if ((mPlayback != null) && (recordItems != null) && (recordTrackItems != null)) {
                mPlayback.start(mTouchView, mPath, recordTrackItems, recordItems, mScreenWidth, mScreenHeight, mProgress);
            }
            else {
                if (mProgress != null) {
                    mProgress.setVisibility(View.VISIBLE);
                }
                if (isHttpPath(mPath)) {
                    String path = mPath;
                    if (onlinePlayManager == null) {
                        onlinePlayManager = new OnlinePlayManager(this
                                , mHandler
                                ,new PlaybackFinishTarget()
                                , onlineCacheDir
                                , collectParams != null? collectParams.updateTime : null);
                    }
                    // Online courses are prepared by OnlinePlayManager, which is created once and
                    // reuses the cache directory and the update time from collectParams when
                    // present.
                    onlinePlayManager.prepareCourse(path, courseReadyListener);
                } else {

                    // mPath always ends with a separator after onCreate, so simple concatenation
                    // forms the index path.
                    String path=mPath+"course_index.xml";

                    if (mPlayback == null) {
                        mPlayback = new Playback(this, mHandler);
                        mPlayback.setOnPlaybackCompletionListener(completionListener);
                        mPlayback.setProgressBar(seekBar);
                        mPlayback.setTimeTextView(timeText, totalTimeText);
                        mPlayback.setPlayButton(mPlayBtn);
                    }


                    // A new Loader is made on each call, and its result arrives through
                    // loadFinishListener.
                    loader = new Loader(this, mHandler);
                    loader.startload(path, loadFinishListener);

                }
            }
        }
    }

    /**
     * In slide mode, a running playback (status other than 0) is stopped and the slides are shown
     * again; otherwise the slide view handles back itself. Outside slide mode, back stops playback
     * and finishes.
     */
    protected void baseOnBackPressed() {
        BaseUtils.outLog("PlaybackActivity", "onBackPressed");
        if (this.bShowSlide)
        {
            boolean handled = false;
            if ((mPlayback != null) && (mPlayback.getPlayerStatus() != 0))
            {
                handled = true;
                mPlayback.stop();
                showSlide();
            }
            if ((!(handled)) && (this.mSlideInPlayback != null))
                this.mSlideInPlayback.backPlaybackSlide();
        }
        else {
            stopPlaybackAndFinish(null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //手指按下屏幕
            case MotionEvent.ACTION_DOWN:
                int x = (int)event.getRawX();
                if (mToolbarContainer.getVisibility() == View.VISIBLE) {
                    int width = mToolbarContainer.getWidth();
                    int[] location = new int[2];
                    mToolbarContainer.getLocationOnScreen(location);
                    int left = location[0];
                    int right = left + width;
                    if ((x < left) || (x > right)) {
                        mToolbarContainer.setVisibility(View.GONE);
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    public int getPlayStatus(){
        return mPlayback !=  null? mPlayback.getPlayerStatus() : STATUS_STOP;
    }

    /**
     * Results are passed on to the slide playback, if one exists.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSlideInPlayback != null)
            mSlideInPlayback.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        baseOnBackPressed();

    }

    /**
     * Setup order matters: extras, then orientation, then screen size, then layout, views and
     * listeners, then the service binding, and only then is playback or the slide view started.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            mPath = args.getString(PlaybackActivity.FILE_PATH);
            fileName = args.getString(PlaybackActivity.FILE_NAME);
            onlineCacheDir = args.getString(PlaybackActivity.CACHE_ROOT);
            userId = args.getInt(PlaybackActivity.USER_ID);
            originShareData = (CourseShareData)args.getParcelable(PlaybackActivity.COURSE_SHARE_DATA);
            collectParams = (CollectParams)args.getParcelable(PlaybackActivity.COURSE_COLLECT_PARAMS);
            // The literal equals NEED_SHOW_SHARE_PLAY.
            showSharePlay = args.getBoolean("show_share_play", true);
            // Read from the Intent directly; the default 0 equals
            // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so the landscape layout is used when no
            // orientation is given.
            mOrientation = getIntent().getIntExtra(PlaybackActivity.ORIENTATION, 0);
            bShowSlide = args.getBoolean(PlaybackActivity.IS_SHOW_SLIDE, false);
            playbackType = args.getInt(PlaybackActivity.PLAYBACK_TYPE, 0);
            isSplitCourse =  args.getBoolean(PlaybackActivity.IS_SPLIT, false);
            hasResourceFolder = args.getBoolean(PlaybackActivity.HAS_RESOURCE_FOLDER, true);
            mSlideInPlaybackParam = (SlideInPlaybackParam)args.getParcelable(SlideInPlaybackParam.class.getSimpleName());
        }

        // The share manager is started here only in share-screen mode; onResume fetches the same
        // instance again.
        if ((mSlideInPlaybackParam != null) && (mSlideInPlaybackParam.mIsShareScreen)) {
            mShareManager = MyShareManager.getInstance(this, mHandler);
            mShareManager.start();
        }

        // The playback type overrides the extras: 16 turns off slides and turns on autoplay, 18
        // turns on slides and turns off autoplay, 19 turns on both, and 17 or any other value
        // keeps the values from the extras.
        if (playbackType != 0) {
            switch (playbackType) {
                case 16:
                    bShowSlide = false;
                    autoPlay = true;
                    break;
                case 17:
                default:
                    break;
                case 18:
                    bShowSlide = true;
                    autoPlay = false;
                    break;
                case 19:
                    bShowSlide = true;
                    autoPlay = true;
            }
        }
        int newOrientation = getResources().getConfiguration().orientation;

        // Configuration and ActivityInfo use different constants (portrait is 1 in both, but
        // landscape is 2 in Configuration and 0 in ActivityInfo), so each side is compared through
        // its own class before the orientation is locked.
        if ((mOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) && (newOrientation == Configuration.ORIENTATION_LANDSCAPE))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if ((mOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) && (newOrientation == Configuration.ORIENTATION_PORTRAIT))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        isDestroyed = false;
        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // Display.getWidth and getHeight give the full display size; negative values are clamped
        // to 0.
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();
        mScreenWidth = (mScreenWidth > 0)? mScreenWidth: 0;
        mScreenHeight = (mScreenHeight > 0)? mScreenHeight: 0;
        if (mCourseProperty == null) {
            mCourseProperty = new NormalProperty();
        }
        this.mCourseProperty.mPath = this.mPath;
        this.mCourseProperty.mTitle = fileName;

        // Requires a non-null FILE_PATH extra. The separator is added so that "/x/course" becomes
        // "/x/course/" and later concatenations such as "course_index.xml" form valid paths.
        if (!(this.mPath.endsWith(File.separator))) {
            this.mPath = (String.valueOf(mPath) + File.separator);
        }

        if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setContentView(ResourceUtils.getLayoutId(this, "ecourse_activity_playback"));
        else {
            setContentView(ResourceUtils.getLayoutId(this, "ecourse_activity_playback_p"));
        }

        this.rootView = findViewById(ResourceUtils.getId(this, "playback_root_layout"));
        this.mTouchView = ((TouchView)findViewById(ResourceUtils.getId(this, "touch_view")));
        if (this.mTouchView != null) {
            this.mTouchView.setShareManager(this.mShareManager);
        }
        this.mProgress = ((ProgressBar)findViewById(ResourceUtils.getId(this, "pgr")));
        this.topBar = findViewById(ResourceUtils.getId(this,  "top_bar"));
        this.backButton = findViewById(ResourceUtils.getId(this,  "back_btn"));
        this.mCloseBtn = findViewById(ResourceUtils.getId(this, "close_btn"));
        this.mShareBtn = findViewById(ResourceUtils.getId(this, "share_btn"));
        this.mSharePlayBtn = findViewById(ResourceUtils.getId(this, "shareplay_btn"));
        this.mCollectBtn = findViewById(ResourceUtils.getId(this, "collect_btn"));
        this.mPraiseBtn = findViewById(ResourceUtils.getId(this, "praise_btn"));
        this.mControlBar = findViewById(ResourceUtils.getId(this, "control_bar"));
        this.mControlBar.setBackgroundColor(getResources().getColor( ResourceUtils.getColorId(this,"translucent_black")));
        this.seekBar = ((SeekbarView)findViewById(ResourceUtils.getId(this,  "seekbar_view")));
        this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.mPlayBtn = ((ImageView)findViewById(ResourceUtils.getId(this, "play_btn")));
        this.timeText = ((TextView)findViewById(ResourceUtils.getId(this, "time")));
        this.totalTimeText = ((TextView)findViewById(ResourceUtils.getId(this, "total_time")));
        this.mRewind = findViewById(ResourceUtils.getId(this, "rewind_btn"));
        this.mForward = findViewById(ResourceUtils.getId(this, "forward_btn"));
        this.volumePanel = (VolumeControlPanel) findViewById(ResourceUtils.getId(this, "volume_panel"));

        this.slideLeftBar = findViewById(ResourceUtils.getId(this, "slide_left_bar"));
        this.prevButton = findViewById(ResourceUtils.getId(this, "prev_btn"));
        this.nextButton = findViewById(ResourceUtils.getId(this,  "next_btn"));
        this.playbackButton = findViewById(ResourceUtils.getId(this, "playback_btn"));
        this.mToolbarContainer = ((ViewGroup)findViewById(ResourceUtils.getId(this, "toolbarContainer")));
        this.thumbList = ((ListView)findViewById(ResourceUtils.getId(this, "thumb_list")));
        this.thumbListH = ((HorizontalListView )findViewById(ResourceUtils.getId(this, "thumnails_list_h")));
        this.thumbListGroup = findViewById(ResourceUtils.getId(this, "thumb_list_grp"));
        this.menuLayout = ((FrameLayout)findViewById(ResourceUtils.getId(this, "menu_layout")));
        this.mStateButton = ((ImageView)findViewById(ResourceUtils.getId(this, "state_button")));
        this.mAttachedBar = ((LinearLayout)findViewById(ResourceUtils.getId(this, "attached_bar")));
        // A handler is usually set after onCreate, and setupPlaybackActivityHandler covers that
        // case.
        if (this.playbackActivityHandler != null) {
            this.playbackActivityHandler.addButtonToAttachedBarHandler(this.mAttachedBar);
        }
        View btn1 = findViewById(ResourceUtils.getId(this, "save_icon"));
        if (btn1 != null) {
            // The save icon appears only for local courses.
            if (isHttpPath(this.mPath))
                btn1.setVisibility(View.GONE);
            else {
                btn1.setVisibility(View.VISIBLE);
            }

        }

        btn1 = findViewById(ResourceUtils.getId(this, "save_btn"));
        if (btn1 != null) {
            btn1.setOnClickListener(new PlaybackSaveClickListener(this));
        }
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.mCloseBtn.setOnClickListener(new CloseClickListener(this));
        this.mShareBtn.setOnClickListener(new ShareClickListener(this));
        this.mSharePlayBtn.setOnClickListener(new SharePlayClickListener(this));
        this.mCollectBtn.setOnClickListener(new CollectClickListener(this));
        this.mPraiseBtn.setOnClickListener(new PraiseClickListener(this));
        this.mTouchView.setOnClickListener(new TouchClickListener(this));
        this.mPlayBtn.setOnClickListener(new PlayClickListener(this));
        this.mRewind.setOnClickListener(new RewindClickListener(this));

        this.mForward.setOnClickListener(new SectionForwardListener(this));
        if (this.mVolumeBtn != null)
            this.mVolumeBtn.setOnClickListener(new BarToggleListener(this));
        if (this.prevButton != null)
            this.prevButton.setOnClickListener(new PlaybackPrevClickListener(this));
        if (this.nextButton != null)
            this.nextButton.setOnClickListener(new PlaybackNextClickListener(this));
        if (this.playbackButton != null) {
            if (playbackType == 18)
                this.playbackButton.setVisibility(View.GONE);
            this.playbackButton.setOnClickListener(new PlaybackControlClickListener(this));
        }

        // In slide mode the share, collect and praise buttons are hidden. The share-play button is
        // hidden in both modes.
        if (this.bShowSlide)
        {
            this.mShareBtn.setVisibility(View.GONE);
            this.mCollectBtn.setVisibility(View.GONE);
            this.mPraiseBtn.setVisibility(View.GONE);
            this.mSharePlayBtn.setVisibility(View.GONE);
        }
        else {
            this.mShareBtn.setVisibility(View.VISIBLE);
            this.mCollectBtn.setVisibility(View.VISIBLE);
            this.mPraiseBtn.setVisibility(View.VISIBLE);
            this.mSharePlayBtn.setVisibility(View.GONE);
        }
        shareHelper = new ShareHelper(this, this);
        String name = getPackageName();
        // Flag 1 is BIND_AUTO_CREATE. courseAction stays null until the connection reports, so
        // onShare checks it before use; onDestroy unbinds the same connection.
        bindService(new Intent(name + ".course.action").setPackage(name), this.courseServiceConnection, 1);

        if (this.bShowSlide)
            showSlide();
        else {
            startPlaybackOrShare();
        }
        // The image loader is initialised with default settings after the views exist.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    protected void onDestroy()
    {
        // The share receiver is told to leave share mode before the manager's cache is cleared and
        // the manager is stopped.
        isDestroyed = true;
        if (this.mShareManager != null) {
            this.mShareManager.sendExitShareMode();
            this.mShareManager.clearCache();
            this.mShareManager.stop();
        }

        if (mPlayback != null) {
            this.mPlayback.stop();

        }
        if (this.mTouchView != null)
            this.mTouchView.destroy();
        unbindService(this.courseServiceConnection);
        if (mSlideInPlayback != null) {
            mSlideInPlayback.destroy();
        }
        super.onDestroy();
    }

    /**
     * Volume keys are given to the volume panel only while a Playback exists and is not stopped,
     * with the bars and panel shown; otherwise they go to the default handling. volumeUp and
     * volumeDown call this with a null event.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if ((this.mPlayback != null) && (this.mPlayback.getPlayerStatus() != 0)) {
                    showBars();
                    showVolumePanel();
                    if (this.volumePanel != null)
                        result = this.volumePanel.onKeyDown(keyCode, event);
                    else
                        result = super.onKeyDown(keyCode, event);
                }
                else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    protected void onPause() {
        // Set first, so cache callbacks that arrive during or after the pause neither create a
        // Playback nor seek.
        this.mbOnPause = true;
        // Releases the wake lock that onResume acquired, so the screen may sleep while the
        // activity is in the background.
        BaseUtils.releaseWakeLock(this);
        if (this.mPlayback != null) {
            this.mPlayback.pause();
        }
        stopBarShowTimer();
        if (this.mSlideInPlayback != null) {
            // Audio recorders in the slide pages are stopped when the activity pauses.
            this.mSlideInPlayback.stopAllAudioRecorder();
        }
        super.onPause();
    }

    protected void onResume() {
        this.mbOnPause = false;
        // The share manager instance is fetched again and given to the touch view each time the
        // activity resumes.
        if ((this.mSlideInPlaybackParam != null) && (this.mSlideInPlaybackParam.mIsShareScreen)) {
            this.mShareManager = MyShareManager.getInstance(this, this.mHandler);
        }
        if ((this.mShareManager != null) && (this.mTouchView != null)) {
            this.mTouchView.setShareManager(this.mShareManager);
        }
        BaseUtils.acquirWakeLock(this);
        super.onResume();
    }

    /**
     * Types below 4 go through ShareHelper, using the thumbnail or the launcher icon as the image.
     * Other types go to the bound course service once it has connected. Without share data, nothing
     * happens.
     */
    @Override
    public void onShare(int type) {
        String url = null;
        // Nothing happens at all without share data.
        if (this.shareData != null) {
            url = this.shareData.getShareAddress();

            // Without a share address, a positive id is appended as the vId query parameter of a
            // fixed play address; with neither, the target URL stays null or empty.
            if (TextUtils.isEmpty(url)) {
                if (this.shareData.getId() > 0) {
                    url = "http://course.example:8080/weike/play?vId=" + this.shareData.getId();
                }
            }

            if (type < 4) {
                ShareInfo info = new ShareInfo();
                info.setTitle(this.shareData.getTitle());
                info.setContent(this.shareData.getAuthor());
                info.setTargetUrl(url);

                UMImage urlImage;
                if (!TextUtils.isEmpty(this.shareData.getThumbnail())) {
                    urlImage = new UMImage(this, this.shareData.getThumbnail());
                } else {
                    urlImage = new UMImage(this, ResourceUtils.getDrawableId(this, "ecourse_ic_launcher"));
                }
                info.setuMediaObject(urlImage);

                shareHelper.shareTo(type, info);
            } else {
                try {
                    // courseAction is null until the bound service connects, and a remote failure
                    // is only logged.
                    if ((this.shareData != null) && (this.courseAction != null))
                        this.courseAction.shareCourse(this.shareData.getSharedResource());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Debounced, and every accepted call shows the bars. Status 2 resumes and status 1 pauses;
     * other statuses do nothing. With no Playback yet, one is created only after startAllowed has
     * been set, and it is started only while mbPlaying is true.
     */
    public void playPause() {
        if (isClickAllowed()) {
            showBars();
            if (mPlayback != null) {
                int status = mPlayback.getPlayerStatus();
                if (status == 2) {
                    mPlayback.resume();
                } else if (status == 1) {
                    mPlayback.pause();

                }
            } else if(startAllowed){
                if ((mPlayback == null) && !(isFinishing())) {
                    BaseUtils.outLog("PlaybackActivity", "start playback");
                    mPlayback = new Playback(this, mHandler);
                    mPlayback.setOnPlaybackCompletionListener(completionListener);
                    mPlayback.setProgressBar(seekBar);
                    mPlayback.setTimeTextView(this.timeText, this.totalTimeText);
                    mPlayback.setPlayButton(mPlayBtn);
                    mPlayback.OnlinePlaySetHandler(onlinePageCacheListener);
                }
                if (mPlayback != null) {
                    if (this.mbPlaying) {
                        this.mPlayback.start(this.mTouchView, this.mPath, this.recordTrackItems
                                , this.recordItems, mScreenWidth, mScreenHeight, this.mProgress);
                    }
                }

            }
        }
    }

    /**
     * Jumps to the start of the section after the current one. With three sections and current
     * index 1, it seeks to section 2; at index 2 it does nothing. A playing Playback (status 1) is
     * paused first without changing the play button.
     */
    public void sectionForward() {
        if (isClickAllowed()) {
            showBars();
            if ((this.mPlayback != null) && (this.sections != null) && (this.sections.size() > 0)) {
                int sectionId = getCurrentSectionIndex();
                BaseUtils.outLog("PlaybackActivity", "section Id = " + sectionId + " / " + this.sections.size());
                if (sectionId < (this.sections.size() - 1)) {
                    SectionData s = this.sections.get(sectionId + 1);

                    if (this.mPlayback.getPlayerStatus() == 1) {
                        this.mPlayback.pauseWithoutButtonChange();

                    }
                    this.mPlayback.seekToRecordIndex(s.mRecordTrackId, s.mRelaMilliSeconds, s.mRecordId);

                }

            }
        }
    }

    /**
     * Jumps to the start of the previous section, not back to the start of the current one: index
     * 2 seeks to section 1, and index 0 does nothing.
     */
    public void sectionRewind() {
        if (isClickAllowed()) {
            showBars();
            if ((this.mPlayback != null) && (this.sections != null) && (this.sections.size() > 0)) {
                int sectionId = getCurrentSectionIndex();
                if (sectionId > 0) {
                    SectionData s = this.sections.get(sectionId - 1);
                    if (this.mPlayback.getPlayerStatus() == 1) {
                        this.mPlayback.pauseWithoutButtonChange();

                    }
                    this.mPlayback.seekToRecordIndex(s.mRecordTrackId, s.mRelaMilliSeconds, s.mRecordId);

                }

            }
        }

    }

    /**
     * Covers the case where the handler is set after onCreate has already found the attached bar.
     * ph must be non-null whenever the bar exists.
     */
    public void setupPlaybackActivityHandler(PlaybackActivityHandler ph) {
        this.playbackActivityHandler = ph;
        if (this.mAttachedBar != null)
            this.playbackActivityHandler.addButtonToAttachedBarHandler(this.mAttachedBar); }

    /**
     * Switches to slide mode: shows the slide navigation and thumbnails, hides the playback bars
     * and makes the touch view touchable. Pages that were already parsed are set up again after
     * layout; otherwise an online course asks OnlinePlayManager for its slides, and a local course
     * parses page_index.xml. It always returns true, even when no page file is found and nothing
     * loads.
     */
    protected boolean showSlide() {
        if (this.slideLeftBar != null) {
            this.slideLeftBar.setVisibility(View.VISIBLE);
        }
        if (this.nextButton != null) {
            this.nextButton.setVisibility(View.VISIBLE);
        }
        if (this.prevButton != null) {
            this.prevButton.setVisibility(View.VISIBLE);
        }

        // The parameters can turn off the previous and next buttons that were just shown.
        if ((mSlideInPlaybackParam != null) && mSlideInPlaybackParam.mNotShowSlideBtn) {
            if (this.prevButton != null) {
                this.prevButton.setVisibility(View.GONE);
            }
            if (this.nextButton != null) {
                this.nextButton.setVisibility(View.GONE);
            }
        }

        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }

        if (this.thumbList != null)
            this.thumbList.setVisibility(View.VISIBLE);
        if (this.thumbListGroup != null)
            this.thumbListGroup.setVisibility(View.VISIBLE);
        if (this.menuLayout != null) {
            this.menuLayout.setVisibility(View.VISIBLE);
        }
        hideBars();
        if (this.mTouchView != null) {
            this.mTouchView.setTouchable(true);
            this.mTouchView.setVisibility(View.INVISIBLE);
        }



        if ((this.mSlideInPlayback != null) && (this.pageInfos != null) && (this.pageInfos.size() > 0)) {
            this.mTouchView.setLayoutFinishListener(new PlaybackLayoutFinishListener(this));
        } else if (isHttpPath(mPath)) {
            String path = mPath;
            if ((this.mProgress != null) && (this.mProgress.getVisibility() != 0)) {
                this.mProgress.setVisibility(View.VISIBLE);
            }
            if (this.onlinePlayManager == null) {
                this.onlinePlayManager = new OnlinePlayManager(this, this.mHandler
                        , new PlaybackFinishTarget()
                        , this.onlineCacheDir, this.collectParams != null? this.collectParams.updateTime : null);
            }
            this.onlinePlayManager.prepareCourseSlide(path, this.slideHandler);
        } else {
            String pathName = mPath+"page_index.xml";
            if (new File(pathName).exists()) {
                if (mSlideInPlayback == null) {
                    mSlideInPlayback = new SlideInPlayback(this, this.mShareManager, this.mHandler);
                    this.mSlideInPlayback.setSlideInPlaybackHandler(this.slidePlaybackHandler);
                }

                // The reader is given the current user from the parameters (null if none) before
                // loading, and the result arrives through parseListener.
                PageXmlReader pageReader = new PageXmlReader(pathName);
                User curUser = null;
                if (this.mSlideInPlaybackParam != null) {
                    curUser = this.mSlideInPlaybackParam.mCurUser;
                }
                pageReader.setUser(curUser);
                pageReader.setParseFinishListener(this.parseListener);
                pageReader.startload();
            }
        }
        return true;
    }

    /**
     * Cancels any running timer, then schedules a one-shot hide after 5000 ms. Each call makes a
     * new Timer, and so a new timer thread.
     */
    public void startBarShowTimer() {
        if (mPlayingTimer != null) {
            mPlayingTimer.cancel();
            mPlayingTimer = null;
        }
        mPlayingTimer = new Timer();
        mPlayingTimer.schedule(new PlaybackRefreshTarget(), 5000);
    }

    public void stopBarShowTimer() {
        if (mPlayingTimer != null) {
            mPlayingTimer.cancel();
            mPlayingTimer = null;
        }
    }
    /**
     * A running Playback is stopped; a stopped one is only marked as stopped. The follow-up
     * runnable is posted with zero delay on a Handler for the calling thread's looper, so it runs
     * after the current message has finished.
     */
    protected void stopPlaybackAndFinish(String filePath) {
        if (mPlayback != null) {
            int status = mPlayback.getPlayerStatus();
            if (status != STATUS_STOP)
                mPlayback.stop();

            else {
                mPlayback.setStop(true);
            }
        }
        new android.os.Handler().postDelayed(new PlaybackStopRunnable(this, filePath), 0);
    }

    /**
     * An empty path is ignored. Requires mSlideInPlayback to be non-null. Clearing pageInfos makes
     * showSlide load the new course instead of reusing the old pages. showSlide appends
     * page_index.xml directly, so newFilePath needs a trailing separator.
     */
    protected void updateByNewFile(String newFilePath) {
        if (!(TextUtils.isEmpty(newFilePath))) {
            this.mSlideInPlayback.emptyPage();
            this.pageInfos = null;
            this.mPath = newFilePath;
            showSlide();
        }
    }

    public void volumeDown() {
        onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
    }

    public void volumeUp() {
        onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);

    }

    /**
     * courseAction is valid only between connect and disconnect; onShare checks it before use.
     */
    private final class CourseServiceConnection implements ServiceConnection {
        private CourseServiceConnection() {}

        public final void onServiceConnected(ComponentName name, IBinder service) {
            PlaybackActivity.this.courseAction = CourseAction.Stub.asInterface(service);
        }

        public final void onServiceDisconnected(ComponentName name) {
            PlaybackActivity.this.courseAction = null;
        }
    }
}
