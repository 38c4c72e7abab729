package com.calnolix.apps.iemaker.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.libs.yilib.pickimages.MediaInfo;
import com.galtalin.apps.views.DragSortDeleteAdapter;
import com.galtalin.apps.views.DragSortHListView;
import com.galtalin.apps.views.DragSortListView;
import com.galtalin.apps.views.RayMenu;
import com.galtalin.client.pojo.ResourceInfo;
import com.galtalin.tools.ResourceUtils;
import com.galtalin.tools.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolix.apps.iemaker.base.child.Child;
import com.calnolix.apps.iemaker.base.child.ChildManager;
import com.calnolix.apps.iemaker.base.data.NormalProperty;
import com.calnolix.apps.iemaker.base.interactionlayer.data.SlideInputParam;
import com.calnolix.apps.iemaker.base.interactionlayer.data.User;
import com.calnolix.apps.iemaker.base.ooshare.MyShareManager;
import com.calnolix.apps.iemaker.base.playback.xml.PageXmlReader;
import com.calnolix.apps.iemaker.base.record.Recorder;
import com.calnolix.apps.iemaker.base.record.xml.PageXmlWriter;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderData;
import com.calnolix.apps.iemaker.base.widget.CourseStartDialog;
import com.calnolix.apps.iemaker.base.widget.ImportDialog;
import com.calnolix.apps.iemaker.base.widget.PaintView;
import com.calnolix.apps.iemaker.base.widget.PenClearSettingView;
import com.calnolix.apps.iemaker.base.widget.PenSettingView;
import com.calnolix.apps.iemaker.base.widget.SaveDialog;
import com.calnolix.apps.iemaker.base.widget.SmartHub;
import com.calnolix.apps.iemaker.base.widget.TouchView;
import com.calnolix.apps.iemaker.base.widget.VideoAudioPlayDialog;
import com.calnolix.apps.iemaker.base.widget.mediapicker.AudioPickDialog;
import com.calnolix.apps.iemaker.base.widget.mediapicker.ResourcePickerDialog;
import com.osastudio.common.utils.LQImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements ChildStateChangeListener so that any non-zero child state change drops the drawing
 * mode back to 0; the many callback fields below are built once per manager with a back reference
 * to it and are handed to views in onCreate and displayPage.
 */
public class SlideManager extends BaseSlideManager implements ChildManager.ChildStateChangeListener {
    /**
     * Extra keys read in onCreate; the LOAD_FILE_PATH value gets a trailing separator and becomes
     * both mLoadFilePath and mOpenSlidePath, and LOAD_FILE_PAGES is stored in mPages.
     */
    public static final String LOAD_FILE_PATH = "load_file_path";
    public static final String LOAD_FILE_PAGES = "load_file_pages";
    /**
     * Folder created under BaseUtils.ROOT; onCreate deletes any earlier copy and recreates it, and
     * onDestroy deletes it again, so nothing in it outlives one editing session.
     */
    protected static final String TEMP_SAVE_FOLDER_NAME = "CourseSlideTemp";

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; insertVideoPage rejects an existing local file larger
     * than this with a toast, while a URL passes because File.exists is false for it.
     */
    protected static final long VIDEO_FILE_LIMIT = 50 * 1024 * 1024; // 50M

    /**
     * Slide size in pixels, -1 until known; displayPage uses the screen size as decode bounds
     * while these are not positive, and every new PageInfo is created with the current values.
     */
    protected int mSlideWidth = -1;
    protected int mSlideHeight = -1;
    /**
     * Index into mPageList of the page on screen; each insert moves it to the slot of the newly
     * added page, and pageSwitch and switchToPage keep it within the list.
     */
    protected int mCurrentPageIndex = 0;

    protected View mPrevBtn = null;
    protected View mNextBtn = null;
    protected View mRecBtn = null;
    protected View mPauseBtn = null;
    protected AlertDialog.Builder dlg = null;
    protected int mScreenWidth;
    protected int mScreenHeight;

    /**
     * Starting pen width, eraser width and pen color; displayPage pushes all three into the
     * TouchView on every page change, and the setting views receive them as their initial values.
     */
    protected int mPenWidth = PenSettingView.PEN_W[0];
    protected int mEraserWidth = 30;
    protected int mPenColor = PenSettingView.colors[4];

    protected SlideInputParam mSlideInputParam;
    /**
     * Orders file names in loadPagesFromFolder before they become PDF_IMAGE pages.
     */
    private static Comparator<String> sTitleComparator = new PdfPageComparator();

    SaveDialog saveDialog;

    protected String mLoadFilePath = null;
    protected int mPages = 0;

    /**
     * Null until initPages or the first insert; the image, audio, video and resource inserts
     * create it lazily, while insertWhiteboardPage and loadPagesFromFile call size on it directly.
     */
    protected ArrayList<PageInfo> mPageList = null;
    protected VideoAudioPlayDialog mVideoAudioDialog = null;
    protected Recorder mRecorder = null;
    protected VideoView mVideoView = null;
    /**
     * Set in onCreate to the cache folder path ending in a separator, so file names are appended
     * to it by plain concatenation throughout the class.
     */
    protected String mPageTempSavePath = null;
    /**
     * Base for generated file names: everything before its first dot plus an underscore and the
     * current time in milliseconds; defaults to "pdf_page_0.jpg" and displayPage replaces it with
     * the name of each PDF_IMAGE page shown.
     */
    protected String mLastPageName = null;
    /**
     * Incremented by copyFileAsync for each submitted copy; SavePageTask sleeps in 200 ms steps
     * until it is zero or below before writing pages.
     */
    protected int mThreadCount = 0;
    /**
     * Created on first use by copyFileAsync with three threads and shut down and cleared in
     * onDestroy.
     */
    protected ExecutorService mExecutorService = null;
    protected SmartHub mShareboxBtn = null;
    protected TextView mDurationTxt = null;
    protected int mLeft = -1;
    protected int mTop = -1;
    protected SlidesHandler mSlidesHandler = null;
    protected CourseHandler mCourseHandler = null;
    protected String mDefaultCourseSaveRoot = null; // 创建新课时，课的保存跟路径
    protected boolean mbNeedResume = false; // showSaveCourseDialog时标记是否需要resume

    // 课件、课的说明
    protected String mCourseKnowledge = null;
    protected String mCourseDscp = null;

    protected String mBgMusicPath = null; // 背景音乐

    protected DragSortListView mThumbList = null;
    protected DragSortHListView mThumbList_h = null;
    protected ThumbAdapter mThumbAdapter = null;
    protected String mOpenSlidePath = null; // 打开的课件的路径

    /**
     * Holds the last bitmap copyToCache decoded from a local file; it is re-encoded into the cache
     * from here.
     */
    protected Bitmap mTempInsertBmp = null;

    protected Recorder.ClipMusicHandler mClipMusicHandler = null; // 录课时内置剪辑音频

    /**
     * When true, SavePageTask saves without setting a result or finishing the Activity;
     * SaveInstanceState sets it, and each SavePageTask clears it after it completes.
     */
    protected boolean mbOnlySavePageFile = false;// 是否仅保存课件数据，不进行其他页面跳转
    /**
     * When true, the record button opens a media pick with request 17 before the first recording,
     * and onCreate leaves out the default audio, video and material menu items.
     */
    boolean mbAutoPickMedia = false;// 是否自动触发一次媒体选择
    /**
     * Course type; 19 by default, while 18 adds the menu items with ids 13 and 12 and, like
     * mbAutoPickMedia, leaves out the audio, video and material items.
     */
    protected int mCourseType = 19;
    /**
     * Set by setPendingRecordResume; while true onResume shows the pause alert instead of
     * resuming, and insertResourcesToCurrent does not arm mbWaitMediaPick. stopRecording and
     * recorderRecord clear it.
     */
    boolean mbPendingRecordResume = false;
    /**
     * Output file handed to the camera by launchCamera; onActivityResult falls back to it when the
     * result intent carries no readable content URI.
     */
    private String mCameraImagePath = null;

    /**
     * Kept so showPauseAlert builds a new dialog only when none is showing.
     */
    AlertDialog mPauseAlertDialog = null;

    /**
     * Passed to the share manager and to each Recorder this class creates.
     */
    protected Handler mHandler = new SlideMessageHandler(this);
    /**
     * 媒体库图片点击回调
     */
    ResourcePickerDialog.ResourceItemClickCallback mMediaItemClickCallback = new MediaItemClickCallback(this);
    /**
     * 拍照后回调
     */
    private ResourcePickerDialog.CameraClickCallback mCameraClickCallback = new CameraClickHandler(this);
    /**
     * 提交选择音频id回调
     */
    private AudioPickDialog.AudioItemClickCallback mAudioItemClickCallback = new AudioPickClickCallback(this);

    /**
     * The listener objects from here down wrap this manager, so every view that receives one reads
     * and changes this instance's state.
     */
    VideoAudioPlayDialog.VideoDialogStopListener mVideoDialogStopListener = new VideoStopHandler(this);
    private TouchView.OnClickListener mOnClickListener = new TouchViewClickListener(this);
    private PenSettingView.PenSettingHandler mPenSettingHandler = new PenSettingChangeHandler(this);
    private PenClearSettingView.PenClearSettingHandler mPenClearSettingHandler = new PenClearSettingChangeHandler(this);
    private SmartHub.SmartHubChoiceCallback mSmartHubChoiceCallback = new SmartHubChoiceHandler(this);
    private ImportDialog.FileSelectHandler mFileSelectHandler = new BgMusicFileSelectHandler(this);
    private TouchView.DownEventHandle mDownEventHandle = new TouchDownEventHandler(this);
    private ChildManager.ChildRectTransformHandler mChildRectTransformHandler = new ChildRectTransformHandlerImpl(this);
    private Recorder.GetPagesHandler mGetPagesHandler = new GetPagesCallback(this);
    private TouchView.TouchViewLayoutFinishListener mLayoutFinishListener = new TouchViewLayoutListener(this);

    private DragSortHListView.DragSortHandler mDragHandler = new DragHandler(this);
    private AdapterView.OnItemClickListener mItemClickListener = new ThumbItemClickListener(this);
    private AdapterView.OnItemLongClickListener mItemLongClickListener = new ThumbItemLongClickListener(this);

    public SlideManager(Activity ctx, SlidesHandler slidesHandler, CourseHandler courseHandler,
                        String defaultCourseSaveRoot) {
        // Defaults to course type 19 without automatic media picking.
        this(ctx, slidesHandler, courseHandler, defaultCourseSaveRoot, 19, false);
    }

    public SlideManager(Activity ctx, SlidesHandler slidesHandler, CourseHandler courseHandler,
                        String defaultCourseSaveRoot, int courseType, boolean autoPickMedia) {
        // Only stores the collaborators; no view, cache folder or share manager exists until
        // onCreate runs.
        super(ctx);
        BaseUtils.outLog("camera", "new SlideManager");
        mContext = ctx;
        mSlidesHandler = slidesHandler;
        mCourseHandler = courseHandler;
        mDefaultCourseSaveRoot = defaultCourseSaveRoot;
        mCourseType = courseType;
        mbAutoPickMedia = autoPickMedia;
    }

    public SlideManager(Activity ctx, SlidesHandler slidesHandler, CourseHandler courseHandler,
                        String defaultCourseSaveRoot, boolean autoPickMedia) {
        // Same as the six-argument constructor with course type 19.
        this(ctx, slidesHandler, courseHandler, defaultCourseSaveRoot, 19, autoPickMedia);
    }

    /**
     * 菜单项id对应的图标
     */
    private int getMenuIconId(int menu) {
        // Maps a menu item id to a drawable looked up by resource name; ids with no case (0, 7 and
        // anything above 13) keep the camera icon, and ids 9 and 13 share the audio icon.
        int adefault = ResourceUtils.getDrawableId(mContext, "ecourse_menu_camera");
        switch (menu) {
            case 1:
                adefault = ResourceUtils.getDrawableId(mContext, "ecourse_menu_img");
                break;
            case 2:
                adefault = ResourceUtils.getDrawableId(mContext, "ecourse_menu_camera");
                break;
            case 3:
                adefault = ResourceUtils.getDrawableId(mContext, "ecourse_menu_whiteboard");
                break;
            case 4:
                adefault = ResourceUtils.getDrawableId(mContext, "ecourse_menu_curve");
                break;
            case 5:
                adefault = ResourceUtils.getDrawableId(mContext, "ecourse_menu_laser");
                break;
            case 6:
                adefault = ResourceUtils.getDrawableId(mContext, "ecourse_menu_earser");
                break;
            case 8:
                adefault = ResourceUtils.getDrawableId(mContext, "ecourse_menu_video");
                break;
            case 9:
                adefault = ResourceUtils.getDrawableId(mContext, "ecourse_menu_audio");
                break;
            case 10:
                adefault = ResourceUtils.getDrawableId(mContext, "ecourse_menu_material_personal");
                break;
            case 11:
                adefault = ResourceUtils.getDrawableId(mContext, "ecourse_menu_material_public");
                break;
            case 12:
                adefault = ResourceUtils.getDrawableId(mContext, "ecourse_menu_recorde");
                break;
            case 13:
                adefault = ResourceUtils.getDrawableId(mContext, "ecourse_menu_audio");
                break;
            default:
                break;
        }
        return adefault;
    }

    /**
     * 当前页的绘制内容合成为临时图片，返回图片路径，页面信息不变
     */
    static String snapshotPage(SlideManager manager, int index) {
        // Returns an image path for the page at index without touching its PageInfo: if the canvas
        // was edited, the page bitmap and drawing are combined on white for whiteboards or light
        // gray otherwise and written as JPEG into the cache; if nothing was edited or the write
        // fails, the page's own path comes back, and null when the list is empty or index is past
        // its end.
        String path;
        if (manager.mPageList != null && manager.mPageList.size() > 0 && index < manager.mPageList.size()) {
            PageInfo info = manager.mPageList.get(index);
            TouchView touchView = manager.mTouchView;
            PaintView paintView = touchView.getPaintView();
            Bitmap bmp = touchView.getImageBitmap();
            if (paintView.isEdited()) {
                BaseUtils.createLocalDiskPath(manager.mPageTempSavePath);
                Bitmap memoryBmp = paintView.getCanvasBitmap();
                if (TextUtils.isEmpty(manager.mLastPageName)) {
                    manager.mLastPageName = "pdf_page_0.jpg";
                }
                String fileName;
                // A page without a path gets a fresh name, e.g. with mLastPageName
                // "pdf_page_4.jpg" the file becomes "pdf_page_4_<millis>.jpg"; a page with a path
                // reuses its file name, so a second snapshot overwrites the first.
                if (TextUtils.isEmpty(info.mPath)) {
                    fileName = manager.mLastPageName.substring(0, manager.mLastPageName.indexOf("."))
                            + "_" + System.currentTimeMillis() + ".jpg";
                } else {
                    fileName = BaseUtils.getFileNameFromPath(info.mPath);
                }
                BaseUtils.outLog("cachePaintView", "cache name=" + fileName);
                boolean saved;
                String cachePath;
                if (memoryBmp != null && !memoryBmp.isRecycled()) {
                    cachePath = manager.mPageTempSavePath + fileName;
                    Bitmap combine = BaseUtils.combineBitmap(bmp, memoryBmp,
                            info.mPageType.equals(PageInfo.PAGE_TYPE.WHITEBOARD) ? 0xFFFFFFFF : 0xFFDDDDDD);
                    saved = BaseUtils.writeToCacheJPEG(combine, cachePath);
                    combine.recycle();
                } else {
                    cachePath = null;
                    saved = false;
                }
                path = saved ? cachePath : info.mPath;
            } else {
                path = info.mPath;
            }
        } else {
            path = null;
        }
        return path;
    }

    /**
     * 图片视频音频都放到CourseSlideTemp里面，以便课件暂存以及打包上传
     *
     * @param path
     * @param newName
     * @return
     */
    private String copyToCache(String path, String newName) {
        // Accepts a local file that exists or any path starting with "http"; everything else
        // yields null, which callers store as the page path.
        if (path == null || (!new File(path).exists() && !path.startsWith("http"))) {
            return null;
        }

        String destPath = mPageTempSavePath + newName;

        // An existing destination returns null instead of overwriting, so the inserted page ends
        // up without a path.
        if (new File(destPath).exists()) {
            destPath = null;
        } else {
            if (path.startsWith("http")) {
                // URLs are downloaded straight into the cache; a failed download returns null.
                if (BaseUtils.downloadByUrl(path, new File(destPath))) {
                    return destPath;
                }
                destPath = null;
            } else {
                // Local images are decoded with 1280 and 800 as size arguments and re-encoded
                // rather than copied byte for byte; a failed decode returns null.
                mTempInsertBmp = BaseUtils.loadBitmap(path, 1280, 800, false);
                if (mTempInsertBmp != null && !mTempInsertBmp.isRecycled()) {
                    String ext = BaseUtils.getFileExt(path);
                    // jpg and jpeg stay JPEG and png stays PNG. bmp and other types are written as
                    // PNG with the extension switched, so "pdf_page_0_<millis>.bmp" becomes
                    // "pdf_page_0_<millis>.png".
                    if (ext.toLowerCase().contains("jpg") || ext.toLowerCase().contains("jpeg")) {
                        BaseUtils.writeToCacheJPEG(mTempInsertBmp, destPath);
                    } else if (ext.toLowerCase().contains("png")) {
                        BaseUtils.writeToCachePNG(mTempInsertBmp, destPath);
                    } else {
                        destPath =  destPath.substring(0,destPath.lastIndexOf("."))+".png";
                        BaseUtils.writeToCachePNG(mTempInsertBmp, destPath);
                    }
                } else {
                    destPath = null;
                }
            }
        }

        return destPath;
    }

    private void displayPage(int selected, int prevSelected) {
        // Nothing happens without a TouchView or with an empty list, so callers must add the page
        // before calling.
        if (mTouchView == null || mPageList == null || mPageList.size() <= 0) {
            return;
        }

        // Removes the previous page's children and audio recorders from the view first; update
        // passes the same index twice, so the current page is cleared and then restored below.
        if (prevSelected >= 0 && prevSelected < mPageList.size()) {
            clearPageChildrenAndAudios(mPageList.get(prevSelected));
        }

        // Clamps out-of-range requests, e.g. with 3 pages selected 5 becomes 2 and -1 becomes 0.
        if (selected < 0) {
            selected = 0;
        } else if (selected >= mPageList.size()) {
            selected = mPageList.size() - 1;
        }

        // Resets zoom and reapplies share manager, recorder and pen settings, because these belong
        // to the manager and the TouchView is shared by all pages.
        mTouchView.clearZoom();

        mTouchView.setShareManager(mShareManager);
        mTouchView.setRecorder(mRecorder);

        mTouchView.setLineColor(mPenColor);
        mTouchView.setLineWidth(mPenWidth);
        mTouchView.setEraserWidth(mEraserWidth);
        mTouchView.setDrawMode(mDrawMode);
        // The old page bitmap is recycled before the new one is set, so each switch releases the
        // previous image.
        Bitmap bmp = mTouchView.getImageBitmap();
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        PageInfo info = mPageList.get(selected);
        PageDisplayParams params = new PageDisplayParams();
        params.pageIndex = selected;
        params.pageType = info.mPageType;
        params.mPath = info.mPath;
        // Decode bounds use the slide size once known and the screen size before that.
        int outWidth = mSlideWidth > 0 ? mSlideWidth : mScreenWidth;
        int outheight = mSlideHeight > 0 ? mSlideHeight : mScreenHeight;
        params.bitmap = BaseUtils.loadBitmap(params.mPath, outWidth, outheight);
        if (params.bitmap != null) {
            // Scale is decoded width over original width, e.g. a 1600-pixel-wide file decoded to
            // 800 gives 0.5; it stays 0 when decoding fails or the header gives no width.
            BitmapFactory.Options opts = BaseUtils.loadBitmapOptions(params.mPath);
            if (opts != null && opts.outWidth > 0) {
                params.scale = (float) params.bitmap.getWidth() / (float) opts.outWidth;
            }
        }
        // Remembering the PDF page name makes later generated names start from the page just
        // viewed.
        if (params.pageType.equals(PageInfo.PAGE_TYPE.PDF_IMAGE)) {
            mLastPageName = BaseUtils.getFileNameFromPath(params.mPath);
        }
        // A whiteboard without an image only sizes the view to the slide; every other case sets
        // the bitmap, which may be null.
        if (params.pageType.equals(PageInfo.PAGE_TYPE.WHITEBOARD) && params.bitmap == null) {
            mTouchView.setImageBitmapWidthAndHeight(mSlideWidth, mSlideHeight, -1, -1);
        } else {
            mTouchView.setImageBitmap(params.bitmap, params.scale, -1, -1);
        }

        PageInfo aInfo = mPageList.get(selected);
        // Video and audio pages get a centered play button, created once with id video_btn and
        // reused; whiteboards and images remove it, and the background is white for whiteboards
        // and audio and light gray otherwise.
        ImageView videoBtn = (ImageView) mTouchView.findViewById(ResourceUtils.getId(mContext, "video_btn"));
        // Set Background Color
        if (aInfo.mPageType.equals(PageInfo.PAGE_TYPE.VIDEO) || aInfo.mPageType.equals(PageInfo.PAGE_TYPE.AUDIO)) {
            mTouchView.setBackgroundColor(0x00000000);
            if (videoBtn == null) {
                videoBtn = new ImageView(mContext);
                videoBtn.setId(ResourceUtils.getId(mContext, "video_btn"));
                videoBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                mTouchView.addView(videoBtn, lp);
                videoBtn.setOnClickListener(new ToolbarClickListener(this));
            }
            if (aInfo.mPageType.equals(PageInfo.PAGE_TYPE.VIDEO)) {
                mTouchView.setBackgroundColor(0xFFDDDDDD);
                videoBtn.setImageResource(ResourceUtils
                        .getDrawableId(mContext, "ecourse_play_icon"));
            } else {
                mTouchView.setBackgroundColor(0xFFFFFFFF);
                videoBtn.setImageResource(ResourceUtils
                        .getDrawableId(mContext, "ecourse_play_icon"));
            }
        } else if (aInfo.mPageType.equals(PageInfo.PAGE_TYPE.WHITEBOARD)) {
            mTouchView.setBackgroundColor(0xFFFFFFFF);
            if (videoBtn != null) {
                mTouchView.removeView(videoBtn);
            }
        } else {
            mTouchView.setBackgroundColor(0xFFDDDDDD);
            if (videoBtn != null) {
                mTouchView.removeView(videoBtn);
            }
        }

        onPageSwitch();

        if (mTouchView != null) {
            // Children and audio recorders of the new page go back on the view after onPageSwitch,
            // with recorder positions converted by mTransformARPosToCurScreenFunction.
            if (aInfo.mChildManager != null) {
                aInfo.mChildManager.restoreChildren();
                mTouchView.onAddNewChild();
            }
            if (aInfo.mPageAudioManager != null) {
                aInfo.mPageAudioManager.setShareManager(mShareManager);
                aInfo.mPageAudioManager.restoreRecorderForPage(mContext, mTouchView,
                        mTransformARPosToCurScreenFunction);
            }
        }

        mTouchView.invalidate();

        // Refreshing the adapter moves the thumbnail highlight, and setSelection scrolls whichever
        // list exists to the page.
        if (mThumbAdapter != null) {
            mThumbAdapter.notifyDataSetChanged();
        }

        if (mThumbList != null) {
            mThumbList.setSelection(selected);
        }
        if (mThumbList_h != null) {
            mThumbList_h.setSelection(selected);
        }

        // Every displayed page is sent to the share manager, including redisplays from update.
        if (mShareManager != null) {
            mShareManager.sendPage(aInfo);
        }
    }

    /**
     * 按输入参数添加菜单项
     */
    private void addMenuItems(RayMenu m) {
        // Vertical ids are added before horizontal ones, each with its icon from getMenuIconId; an
        // empty or null horizontal array just ends after the vertical items.
        if (mSlideInputParam.mRayMenusV != null && mSlideInputParam.mRayMenusV.length > 0) {
            for (int i = 0; i < mSlideInputParam.mRayMenusV.length; i++) {
                RayMenu.MenuItem item = new RayMenu.MenuItem();
                item.id = mSlideInputParam.mRayMenusV[i];
                item.icon = getMenuIconId(item.id);
                m.addItem(RayMenu.MenuType.VERTICAL, item);
            }
        }

        if (mSlideInputParam.mRayMenusH == null
                || mSlideInputParam.mRayMenusH.length <= 0) {
            return;
        }
        for (int j = 0; j < mSlideInputParam.mRayMenusH.length; j++) {
            RayMenu.MenuItem item = new RayMenu.MenuItem();
            item.id = mSlideInputParam.mRayMenusH[j];
            item.icon = getMenuIconId(item.id);
            m.addItem(RayMenu.MenuType.HORIZONTAL, item);
        }

    }

    static void stopRecord(SlideManager manager, String path) {
        // Stops without the finish flag; finishRecord passes true, and both clear the recorder
        // afterwards.
        manager.stopRecording(path, false);
    }

    /**
     * 在容器中播放视频，录制中则同时记录
     */
    static void playVideo(SlideManager manager, String path, Context context, ViewGroup container) {
        // The VideoView is attached by a runnable posted to mHandler rather than inline; the
        // recorder logs a play at position 0 only while its status is 1, and the share manager is
        // told in every case.
        manager.mHandler.post(manager.new AttachVideoRun(path, context, container));
        if (manager.mRecorder != null && manager.mRecorder.getRecorderStatus() == 1) {
            manager.mRecorder.videoPlay(path, 0);
        }
        if (manager.mShareManager != null) {
            manager.mShareManager.sendVideoPlay(path, 0);
        }
    }

    /**
     * 图片视频音频都放到CourseSlideTemp里面，以便课件暂存以及打包上传
     *
     * @param path
     * @param newName
     */
    private void copyFileAsync(String path, String newName, PageInfo pPageInfo) {
        // Only existing local files are copied, and an existing destination is skipped, so neither
        // case adds to mThreadCount.
        if (path == null || !new File(path).exists()) {
            return;
        }
        String destPath = mPageTempSavePath + newName;
        if (new File(destPath).exists()) {
            return;
        }
        CopyMediaRunnable runnable = new CopyMediaRunnable(this, path, destPath, pPageInfo);
        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(3);
        }
        // The count rises before submission so a SavePageTask started now still waits for this
        // copy.
        mThreadCount++;
        mExecutorService.submit(runnable);
    }

    private void stopRecording(String path, boolean finish) {
        // Stopping cancels any pending resume request.
        mbPendingRecordResume = false;
        if (mRecorder != null) {
            // stop is called only for a non-zero status, and the pause button hides only if the
            // recorder reports 0 afterwards.
            if (mRecorder.getRecorderStatus() != 0) {
                mRecorder.stop(true, path, finish, mCourseKnowledge, mCourseDscp);

                if (mRecorder.getRecorderStatus() == 0) {
                    mPauseBtn.setVisibility(View.GONE);
                }
            }
            // The recorder is dropped in every case, so the next recording builds a new Recorder
            // with fresh callbacks.
            mRecorder = null;

            if (mRecBtn != null) {
                ((ImageView) mRecBtn).setImageResource(ResourceUtils.getDrawableId(mContext,
                        "ecourse_btn_rec"));
                // The record button goes back to the record icon and to the space-check save
                // listener it had in onCreate.
                mRecBtn.setOnClickListener(new SpaceCheckSaveClickListener(this));
            }
        }
    }

    private void insertResourcesToCurrent(ArrayList<ResourceInfo> resourseInfoList) {
        // 播放中或录制中的视频，先停止
        dismissVideoDialog();

        // Insertion slot is one past the current page when pages exist, else 0; e.g. current 2 of
        // 5 pages puts the new page at 3.
        int selected = mCurrentPageIndex;
        if (mPageList == null) {
            mPageList = new ArrayList<PageInfo>();
        }
        if (mPageList.size() > 0) {
            selected++;
        }

        // The current page is cached with its drawing before it is cleared; here the section is
        // added whenever status is 1, without asking checkNeedAddRecordSection.
        if (selected > 0) {
            PageInfo prevPageInfo = mPageList.get(mCurrentPageIndex);
            PageInfo recorderPi = (PageInfo) prevPageInfo.clone();
            recorderPi.mPath = cachePaintView(mCurrentPageIndex);
            if (mRecorder != null && mRecorder.getRecorderStatus() == 1
                    && recorderPi != null) {
                mRecorder.addRecordSectionInfo(recorderPi);
            }
            clearPageChildrenAndAudios(prevPageInfo);
        }

        if (TextUtils.isEmpty(mLastPageName)) {
            mLastPageName = "pdf_page_0.jpg";
        }

        // With the recorder at status 2 and no pending resume, mbWaitMediaPick makes
        // insertMediaProgressUpdate start recording again once the media is in.
        if (mRecorder != null && mRecorder.getRecorderStatus() == 2) {
            if (!mbPendingRecordResume) {
                mbWaitMediaPick = true;
            }
        }
        InsertMediasTask task = new InsertMediasTask(selected, resourseInfoList);
        task.execute();
    }

    static void setTouchLineWidth(SlideManager manager, int width) {
        TouchView touchView = manager.mTouchView;
        if (touchView != null) {
            touchView.setLineWidth(width);
        }
    }

    final void insertVideoPage(String videoPath, String videoThumbnail) {
        BaseUtils.outLog("SlideActivity", "insertVideoPageToCurrent " + videoPath);
        // 播放中或录制中的视频，先停止
        dismissVideoDialog();
        // 选择的视频大小应该有一个限制1024*1024*50
        File dest = new File(videoPath);
        // Files over VIDEO_FILE_LIMIT are refused before anything on the current page changes.
        if (dest.exists() && BaseUtils.getFileSizes(dest) > VIDEO_FILE_LIMIT) {
            Toast.makeText(mContext, ResourceUtils.getStringId(mContext, "fileLarge"),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Same slot rule as the other inserts: after the current page, or 0 on an empty list.
        int selected = mCurrentPageIndex;
        if (mPageList == null) {
            mPageList = new ArrayList<PageInfo>();
        }
        if (mPageList.size() > 0) {
            selected++;
        }

        // The snapshot is held until after the new page is shown, so the recorder gets the old
        // page as a section before turnToVideo.
        PageInfo recorderPi = null;
        if (selected > 0) {
            PageInfo prevPageInfo = mPageList.get(mCurrentPageIndex);
            recorderPi = (PageInfo) prevPageInfo.clone();
            recorderPi.mPath = cachePaintView(mCurrentPageIndex);
            clearPageChildrenAndAudios(prevPageInfo);
        }

        if (mTouchView != null) {
            mTouchView.clearZoom();
        }

        if (TextUtils.isEmpty(mLastPageName)) {
            mLastPageName = "pdf_page_0.jpg";
        }
        String fileNm = videoPath;
        PageInfo info = null;
        // Local videos get a thumbnail: either the given one or a frame from getVideoThumbnail
        // written into the cache under a generated .jpg name; the video file is then copied there
        // on the pool.
        if (fileNm != null && !fileNm.startsWith("http")) {
            String newName = mLastPageName.substring(0, mLastPageName.indexOf("."))
                    + "_" + System.currentTimeMillis() + ".jpg";

            if (videoThumbnail == null) {
                Bitmap videoThumbBmp = BaseUtils.getVideoThumbnail(videoPath);
                fileNm = BaseUtils.joinFilePath(mPageTempSavePath, newName);
                if (videoThumbBmp != null && !videoThumbBmp.isRecycled()) {
                    BaseUtils.writeToCacheJPEG(videoThumbBmp, fileNm);
                }
            } else {
                fileNm = videoThumbnail;
            }
            info = new PageInfo(PageInfo.PAGE_TYPE.VIDEO, videoPath, fileNm,
                    mSlideWidth, mSlideHeight);
            copyFileAsync(videoPath, BaseUtils.getFileNameFromPath(videoPath), info);
        } else {
            // Remote videos keep their URL as media path and use the supplied thumbnail, which may
            // be null.
            info = new PageInfo(PageInfo.PAGE_TYPE.VIDEO, videoPath, videoThumbnail,
                    mSlideWidth, mSlideHeight);
            fileNm = videoThumbnail;
        }

        // Adds at the slot, or appends when the slot equals the list size.
        if (selected < mPageList.size()) {
            mPageList.add(selected, info);
        } else {
            mPageList.add(info);
        }

        mCurrentPageIndex = selected;

        if (mThumbAdapter != null) {
            mThumbAdapter.notifyDataSetChanged();
        }

        update();
        // While recording, the section for the old page goes in only if checkNeedAddRecordSection
        // agrees, then the recorder turns to the new video page at position 0.
        if (mRecorder != null && mRecorder.getRecorderStatus() == 1) {
            if (recorderPi != null && mRecorder.checkNeedAddRecordSection()) {
                mRecorder.addRecordSectionInfo(recorderPi);
            }

            mRecorder.turnToVideo(fileNm, videoPath, 0, mSlideWidth,
                    mSlideHeight, false);
        }
    }

    static void setTouchLineColor(SlideManager manager, int color) {
        TouchView touchView = manager.mTouchView;
        if (touchView != null) {
            touchView.setLineColor(color);
        }
    }

    static void finishRecord(SlideManager manager, String path) {
        manager.stopRecording(path, true);
    }

    static void clearTouchCanvas(SlideManager manager) {
        TouchView touchView = manager.mTouchView;
        if (touchView != null) {
            PaintView paintView = touchView.getPaintView();
            if (paintView != null) {
                // Clears the drawing layer through PaintView.clearCanvas(true); a missing view or
                // paint view is ignored.
                paintView.clearCanvas(true);
            }
        }
    }

    static void setTouchEraserWidth(SlideManager manager, int width) {
        TouchView touchView = manager.mTouchView;
        if (touchView != null) {
            touchView.setEraserWidth(width);
        }
    }

    /**
     * 从课件文件夹中的图片生成页面列表
     */
    private ArrayList<PageInfo> loadPagesFromFolder(String folderPath) {
        // Returns null when folderPath is null or missing; otherwise lists mLoadFilePath through
        // PageFileFilter, sorts names with PdfPageComparator and makes one PDF_IMAGE page per
        // file, returning an empty list when none match.
        ArrayList<PageInfo> pages = null;
        if (folderPath != null && new File(folderPath).exists()) {
            pages = new ArrayList<PageInfo>();
            File folder = new File(mLoadFilePath);
            if (folder.exists()) {
                if (!mLoadFilePath.endsWith(File.separator)) {
                    mLoadFilePath += File.separator;
                }
                File[] files = folder.listFiles(new PageFileFilter(this));
                ArrayList<String> names = null;
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (names == null) {
                            names = new ArrayList<String>();
                        }
                        names.add(files[i].getName());
                    }
                }
                if (names != null && names.size() > 0) {
                    Collections.sort(names, sTitleComparator);
                    for (int i = 0; i < names.size(); i++) {
                        String pagePath = mLoadFilePath + names.get(i);
                        pages.add(new PageInfo(PageInfo.PAGE_TYPE.PDF_IMAGE, pagePath, mSlideWidth, mSlideHeight));
                    }
                }
            }
        }
        return pages;
    }

    /**
     * 初始化页面：按输入参数插入资源或白板，或打开课件，否则显示开始对话框
     */
    static void initPages(SlideManager manager) {
        // Starts from an empty list and takes one of three paths: create from passed resources
        // (media type 2 with media) or a whiteboard, open the folder in mLoadFilePath, or show the
        // start dialog.
        manager.mPageList = new ArrayList<PageInfo>();
        if (manager.mSlideInputParam != null && manager.mSlideInputParam.mIsCreateAndPassResParam) {
            if (manager.mSlideInputParam.mMediaType == 2) {
                if (manager.mSlideInputParam.mMediaInfos != null && manager.mSlideInputParam.mMediaInfos.size() > 0) {
                    manager.insertResourcesToCurrent(getResourceInfos(manager.mSlideInputParam.mMediaInfos));
                }
            } else {
                manager.insertWhiteboardPage();
            }
        } else if (manager.mLoadFilePath != null) {
            manager.loadPagesFromFile();
        } else {
            manager.showStartDialog();
        }
    }

    /**
     * 切换到指定页
     */
    static void switchToPage(SlideManager manager, int index) {
        // Requests for the current index or outside the list are ignored.
        if (manager.mPageList != null && manager.mPageList.size() > 0 && index >= 0
                && index < manager.mPageList.size() && index != manager.mCurrentPageIndex) {
            manager.dismissVideoDialog();
            int oldIndex = manager.mCurrentPageIndex;
            PageInfo prevPageInfo = manager.mPageList.get(oldIndex);
            // The old page is cached and cloned before switching so the recorder receives its
            // final drawing as a section.
            PageInfo backPi = null;
            if (prevPageInfo != null) {
                backPi = (PageInfo) prevPageInfo.clone();
                backPi.mPath = manager.cachePaintView(oldIndex);
            }
            manager.mCurrentPageIndex = index;
            manager.displayPage(manager.mCurrentPageIndex, oldIndex);
            PageInfo info = manager.mPageList.get(index);
            BaseUtils.outLog("pageSwitch", info.mPath);
            // While recording, the recorder turns to the new page by type with direction 0,
            // receiving the page's mbNewCache flag and child list.
            if (manager.mRecorder != null && manager.mRecorder.getRecorderStatus() == 1) {
                if (backPi != null && manager.mRecorder.checkNeedAddRecordSection()) {
                    manager.mRecorder.addRecordSectionInfo(backPi);
                }
                if (info.mPageType == PageInfo.PAGE_TYPE.WHITEBOARD) {
                    manager.mRecorder.turnToWhiteboard(info.mPath, 0, manager.mSlideWidth, manager.mSlideHeight,
                            info.mbNewCache, info.mChildManager != null ? info.mChildManager.getChildlist() : null);
                } else if (info.mPageType == PageInfo.PAGE_TYPE.VIDEO) {
                    manager.mRecorder.turnToVideo(info.mPath, info.mMediaPath, 0, manager.mSlideWidth,
                            manager.mSlideHeight, info.mbNewCache);
                } else {
                    manager.mRecorder.turnToPdfPage(info.mPath, 0, manager.mSlideWidth, manager.mSlideHeight,
                            info.mbNewCache, info.mChildManager != null ? info.mChildManager.getChildlist() : null);
                }
            }
            // mbNewCache is cleared after the recorder has read it, so only the first visit after
            // a fresh cache reports it.
            info.mbNewCache = false;
        }
    }

    static void onToolMenuClick(SlideManager manager, int menu) {
        // Ids 4 and 6 toggle the tool menu and id 5 sets draw mode 0; other ids are ignored.
        switch (menu) {
            case 4:
                manager.showOrDismissToolMenu();
                break;
            case 5:
                manager.setDrawMode(0);
                break;
            case 6:
                manager.showOrDismissToolMenu();
                break;
            default:
                break;
        }
    }

    /**
     * 插入图片页
     */
    final void insertImagePage(String imgPath) {
        BaseUtils.outLog("SlideActivity", "insertImagePageToCurrent " + imgPath);
        dismissVideoDialog();
        int selected = mCurrentPageIndex;
        if (mPageList == null) {
            mPageList = new ArrayList<PageInfo>();
        }
        if (mPageList.size() > 0) {
            selected++;
        }

        PageInfo recorderPi = null;
        if (selected > 0) {
            PageInfo prevPageInfo = mPageList.get(mCurrentPageIndex);
            recorderPi = (PageInfo) prevPageInfo.clone();
            recorderPi.mPath = cachePaintView(mCurrentPageIndex);
            clearPageChildrenAndAudios(prevPageInfo);
        }

        if (TextUtils.isEmpty(mLastPageName)) {
            mLastPageName = "pdf_page_0.jpg";
        }

        // Keeps the source extension, e.g. "/sdcard/a.png" with base "pdf_page_2.jpg" is cached as
        // "pdf_page_2_<millis>.png"; copyToCache may switch the extension to .png.
        String ext = imgPath.substring(imgPath.lastIndexOf("."));
        String newName = mLastPageName.substring(0, mLastPageName.indexOf("."))
                + "_" + System.currentTimeMillis() + ext;
        String path = copyToCache(imgPath, newName);
        // The page is created even when copyToCache returned null, in which case it has no image
        // path.
        PageInfo info = new PageInfo(PageInfo.PAGE_TYPE.IMAGE, path, mSlideWidth, mSlideHeight);

        if (selected < mPageList.size()) {
            mPageList.add(selected, info);
        } else {
            mPageList.add(info);
        }

        mCurrentPageIndex = selected;

        if (mThumbAdapter != null) {
            mThumbAdapter.notifyDataSetChanged();
        }
        update();

        // While recording, the old page goes in as a section when checkNeedAddRecordSection
        // allows, and the recorder turns to the new image as a PDF page without children.
        if (mRecorder != null && mRecorder.getRecorderStatus() == 1) {
            if (recorderPi != null && mRecorder.checkNeedAddRecordSection()) {
                mRecorder.addRecordSectionInfo(recorderPi);
            }
            mRecorder.turnToPdfPage(path, 0, mSlideWidth, mSlideHeight, false, null);
        }
    }

    /**
     * 获得从外部插入图片的ResourceInfo
     */
    public static ArrayList<ResourceInfo> getResourceInfos(ArrayList<MediaInfo> data) {
        // Wraps each MediaInfo path as a type-2 ResourceInfo, the type insertMedia handles as an
        // image; null or empty input returns null, not an empty list.
        ArrayList<ResourceInfo> list = null;
        if (data != null && data.size() > 0) {
            list = new ArrayList<ResourceInfo>();
            int ln = data.size();
            for (int i = 0; i < ln; i++) {
                ResourceInfo info = new ResourceInfo();
                info.setType(2);
                MediaInfo mi = data.get(i);
                info.setImgPath(mi.mPath);
                list.add(info);

            }
        }

        return list;
    }

    /**
     * 从课件文件夹选课件
     */
    final void showStartDialog() {
        // The start dialog cannot be dismissed by touching outside; cancelling it goes to
        // CourseStartCancelListener.
        CourseStartNewCallback newCallback = new CourseStartNewCallback(this);
        CourseStartOpenCallback openCallback = new CourseStartOpenCallback(this);
        CourseStartDialog dlg = new CourseStartDialog(mContext, newCallback, openCallback);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnCancelListener(new CourseStartCancelListener(this));
        dlg.show();
    }

    /**
     * 插入音频页
     */
    final void insertAudioPage(String audioPath) {
        BaseUtils.outLog("SlideActivity", "insertAudioPageToCurrent " + audioPath);

        dismissVideoDialog();
        int selected = mCurrentPageIndex;
        if (mPageList == null) {
            mPageList = new ArrayList<PageInfo>();
        }
        if (mPageList.size() > 0) {
            selected++;
        }

        PageInfo recorderPi = null;
        if (selected > 0) {
            PageInfo prevPageInfo = mPageList.get(mCurrentPageIndex);
            recorderPi = (PageInfo) prevPageInfo.clone();
            recorderPi.mPath = cachePaintView(mCurrentPageIndex);
            clearPageChildrenAndAudios(prevPageInfo);
        }
        // Audio pages show a placeholder image copied from the raw resource ecourse_audio_page
        // into the cache under a generated .jpg name; if the write leaves no file, the page has no
        // image path.
        String defaultFile = null;
        if (TextUtils.isEmpty(mLastPageName)) {
            mLastPageName = "pdf_page_0.jpg";
        }

        String newName = mLastPageName.substring(0, mLastPageName.indexOf("."))
                + "_" + System.currentTimeMillis() + ".jpg";
        defaultFile = mPageTempSavePath + newName;

        BaseUtils.saveRawFileToLocal(mContext, ResourceUtils.getRawId(mContext, "ecourse_audio_page"), defaultFile);
        if (!new File(defaultFile).exists()) {
            defaultFile = null;
        }

        // clear mTouchView's Zoom
        if (mTouchView != null) {
            mTouchView.clearZoom();
        }

        if (TextUtils.isEmpty(mLastPageName)) {
            mLastPageName = "pdf_page_0.jpg";
        }

        // The page stores the audio path as media and the placeholder as its image.
        PageInfo info = new PageInfo(PageInfo.PAGE_TYPE.AUDIO, audioPath, defaultFile,
                mSlideWidth, mSlideHeight);

        // copy file to slide cache
        if (!audioPath.startsWith("http")) {
            String audioNm = BaseUtils.getFileNameFromPath(audioPath);
            copyFileAsync(audioPath, audioNm.toLowerCase(), info);
        }

        if (selected < mPageList.size()) {
            mPageList.add(selected, info);
        } else {
            mPageList.add(info);
        }

        mCurrentPageIndex = selected;

        if (mThumbAdapter != null) {
            mThumbAdapter.notifyDataSetChanged();
        }
        update();

        // The recorder sees audio pages as PDF pages showing the placeholder image.
        if (mRecorder != null && mRecorder.getRecorderStatus() == 1) {
            if (recorderPi != null && mRecorder.checkNeedAddRecordSection()) {
                mRecorder.addRecordSectionInfo(recorderPi);
            }
            mRecorder.turnToPdfPage(info.mPath, 0, mSlideWidth,
                    mSlideHeight, false, null);
        }
    }

    /**
     * 启动相机拍照，照片保存到临时目录
     */
    final void launchCamera() {
        // The photo is named after the current milliseconds inside the cache folder; the camera
        // writes there through EXTRA_OUTPUT and request 12 is handled in onActivityResult.
        String timeStamp = Long.toString(System.currentTimeMillis());
        String destPath = timeStamp + ".jpg";
        BaseUtils.createLocalDiskPath(mPageTempSavePath);
        mCameraImagePath = BaseUtils.joinFilePath(mPageTempSavePath, destPath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraImagePath)));
        mContext.startActivityForResult(intent, 12);
        BaseUtils.outLog("camera", "cameraImageView() mCameraImagePath=" + mCameraImagePath);
    }

    /**
     * <p/>
     * Description: load pages from course folder. <br>
     */
    final void loadPagesFromFile() {
        // Snapshots and clears the current page before anything else; mPageList must already
        // exist, as initPages ensures.
        dismissVideoDialog();
        int selected = mCurrentPageIndex;
        if (mPageList.size() > 0) {
            selected++;
        }

        PageInfo prevPageInfo = null;
        if (selected > 0) {
            prevPageInfo = mPageList.get(mCurrentPageIndex);
            PageInfo recorderPi = (PageInfo) prevPageInfo.clone();
            recorderPi.mPath = cachePaintView(mCurrentPageIndex);
            if (mRecorder != null && mRecorder.getRecorderStatus() == 1) {
                mRecorder.addRecordSectionInfo(recorderPi);
            }

            clearPageChildrenAndAudios(prevPageInfo);
        }

        // A missing folder stops here, after the current page has already been cleared.
        if (mLoadFilePath == null || !new File(mLoadFilePath).exists()) {
            return;
        }

        if (!mLoadFilePath.endsWith(File.separator)) {
            mLoadFilePath += File.separator;
        }
        String fileNm = mLoadFilePath;
        // The listener inserts parsed pages starting at the slot after the current page.
        PageParseListener listener = new PageParseListener(mLoadFilePath, selected);
        if (fileNm != null && new File(fileNm).exists()) {
            String xmlPath = BaseUtils.joinFilePath(fileNm, "page_index.xml");
            // page_index.xml is preferred and parsed by PageXmlReader with the current user;
            // without it the folder's images become pages and the listener is called directly.
            if (new File(xmlPath).exists()) {
                PageXmlReader reader = new PageXmlReader(xmlPath);
                reader.setUser(mSlideInputParam != null ? mSlideInputParam.mCurUser : null);
                reader.setParseFinishListener(listener);
                reader.startload();
            } else {
                listener.onParseFinish(true, loadPagesFromFolder(fileNm), null);
            }
        }
    }

    final void insertWhiteboardPage() {
        dismissVideoDialog();
        // oldIndex is passed to displayPage because the new page goes after it, so the old page is
        // still at that index when its children are removed.
        int oldIndex = mCurrentPageIndex;
        int selected = mCurrentPageIndex;
        if (mPageList.size() > 0) {
            selected++;
        }

        PageInfo recorderPi = null;
        if (selected > 0) {
            PageInfo prevPageInfo = mPageList.get(mCurrentPageIndex);
            recorderPi = (PageInfo) prevPageInfo.clone();
            recorderPi.mPath = cachePaintView(mCurrentPageIndex);
            clearPageChildrenAndAudios(prevPageInfo);
        }

        // A whiteboard page starts without an image path; it gets one only after cachePaintView
        // saves a drawing.
        PageInfo info = new PageInfo(PageInfo.PAGE_TYPE.WHITEBOARD, null, mSlideWidth,
                mSlideHeight);

        if (selected < mPageList.size()) {
            mPageList.add(selected, info);
        } else {
            mPageList.add(info);
        }

        mCurrentPageIndex = selected;

        if (mThumbAdapter != null) {
            mThumbAdapter.notifyDataSetChanged();
        }
        displayPage(mCurrentPageIndex, oldIndex);
        if (mRecorder != null && mRecorder.getRecorderStatus() == 1) {
            if (recorderPi != null && mRecorder.checkNeedAddRecordSection()) {
                mRecorder.addRecordSectionInfo(recorderPi);
            }
            // The recorder turns to a whiteboard with no image and the new-cache flag set.
            mRecorder.turnToWhiteboard(null, 0, mSlideWidth,
                    mSlideHeight, true, null);
        }
    }

    /**
     * 录制按钮：未开始录制且需自动选择媒体时先选择背景音乐，否则开始录制
     */
    static void onRecordClick(SlideManager manager) {
        // A missing recorder counts as status 0; with auto pick on and no recording started, the
        // user first picks background audio with request 17.
        int status = manager.mRecorder != null ? manager.mRecorder.getRecorderStatus() : 0;
        if (manager.mbAutoPickMedia && status == 0) {
            manager.pickMultimedia(2, 17);
        } else {
            manager.startRecording();
        }
    }

    final void startRecording() {
        // Starts or resumes with the background music chosen last, which may be null.
        recorderRecord(mBgMusicPath);
    }

    static void setPendingRecordResume(SlideManager manager) {
        // Makes the next onResume show the pause alert instead of resuming straight away.
        manager.mbPendingRecordResume = true;
    }

    final boolean pauseRecording() {
        // Returns true only if the recorder was at status 1 and was told to pause; the cached
        // current page goes with the pause call, and a playing video is reported stopped first.
        if (mRecorder != null) {
            PageInfo recorderPi = null;
            if (mPageList != null && mPageList.size() > 0 && mCurrentPageIndex >= 0) {
                PageInfo prevPageInfo = mPageList.get(mCurrentPageIndex);
                recorderPi = (PageInfo) prevPageInfo.clone();
                recorderPi.mPath = cachePaintView(mCurrentPageIndex);
            }

            if (mRecorder.getRecorderStatus() == 1) {
                if (mVideoView != null) {
                    mRecorder.videoStop();
                }
                mRecorder.pause(recorderPi);
                // Once paused, the pause button hides and the record button switches to the save
                // listener.
                if (mRecorder.getRecorderStatus() == 2) {
                    mPauseBtn.setVisibility(View.GONE);

                    if (mRecBtn != null) {
                        ((ImageView) mRecBtn).setImageResource(ResourceUtils.getDrawableId(
                                mContext, "ecourse_btn_rec"));
                        mRecBtn.setOnClickListener(new SaveClickListener(this));
                    }
                }
                return true;
            }
        }
        return false;
    }

    final void showPauseAlert() {
        // Builds a new alert only when none is showing, so repeated resumes do not stack dialogs.
        if (mPauseAlertDialog == null || !mPauseAlertDialog.isShowing()) {
            mPauseAlertDialog = new AlertDialog.Builder(mContext)
                    .setMessage(ResourceUtils.getStringId(mContext, "record_pause_alert"))
                    .setPositiveButton(ResourceUtils.getStringId(mContext, "confirm"), new ClearDialogClickListener(this))
                    .setNegativeButton(ResourceUtils.getStringId(mContext, "cancel"), new DismissDialogClickListener(this))
                    .setOnCancelListener(new DismissDialogCancelListener(this))
                    .show();
        }
    }

    /**
     * 显示当前页的视频或音频播放对话框
     */
    static void showMediaPlayDialog(SlideManager manager) {
        // Audio pages open the dialog in audio mode and every other type in video mode; the
        // current index must point to a page.
        VideoAudioPlayDialog.MEDIA_TYPE type = VideoAudioPlayDialog.MEDIA_TYPE.VIDEO;
        PageInfo info = manager.mPageList.get(manager.mCurrentPageIndex);
        if (info.mPageType.equals(PageInfo.PAGE_TYPE.AUDIO)) {
            type = VideoAudioPlayDialog.MEDIA_TYPE.AUDIO;
        }
        manager.mVideoAudioDialog = new VideoAudioPlayDialog(manager.mContext, info.mMediaPath, info.mPath,
                manager.mRecorder, manager.mVideoDialogStopListener, type, true);
        manager.mVideoAudioDialog.show();
    }

    final void dismissVideoDialog() {
        // Safe to call with no dialog; the field is cleared so later calls skip dismissing.
        if (mVideoAudioDialog != null) {
            mVideoAudioDialog.dismiss();
        }
        mVideoAudioDialog = null;
    }

    final void setDrawMode(int mode) {
        // The toolbar is rebuilt only when the mode changes: 0 hides the tool UI, 2 shows pen
        // settings and 4 eraser settings; the TouchView gets the mode even when unchanged.
        if (mDrawMode != mode) {
            mDrawMode = mode;

            mToolbarContainer.removeAllViews();

            switch (mode) {
                case 0:
                    clearSelectButtonState();
                    break;
                case 2:
                    showPenSetting();
                    break;
                case 4:
                    showPenClearSetting();
                    break;
                default:
                    break;
            }
        }

        if (mTouchView != null) {
            mTouchView.setDrawMode(mode);
        }
    }

    public void SaveInstanceState() {
        // Saves without leaving the screen: mbOnlySavePageFile stops SavePageTask from finishing
        // the Activity.
        mbOnlySavePageFile = true;
        cachePaintView(mCurrentPageIndex);
        File cacheFolder = new File(mPageTempSavePath);

        // Saves only when the cache holds more than one entry, to the opened slide folder or else
        // to a new folder titled with the new_slide string inside the first slides folder; with
        // neither, nothing is saved.
        if (cacheFolder.exists() && cacheFolder.list().length > 1) {
            String path = mOpenSlidePath;
            if (path == null) {
                String title = mContext.getString(ResourceUtils.getStringId(mContext, "new_slide"));
                if (mSlidesHandler != null) {
                    ArrayList<NormalProperty> slideFolders = mSlidesHandler
                            .getSlidesFolderList();
                    if (slideFolders != null && slideFolders.size() > 0) {
                        NormalProperty slide = slideFolders.get(0);
                        String parFolderPath = slide.mPath;
                        String fileTitle = BaseUtils.getFileTitle(title,
                                parFolderPath, null);
                        path = BaseUtils.joinFilePath(parFolderPath, fileTitle);
                    }
                }

            }
            if (path != null) {
                SavePageTask task = new SavePageTask();
                task.execute(path);
            }
        }
    }

    /**
     * 将编辑过的页面合成缓存图片并更新页面路径
     *
     * @param index
     * @return 页面图片路径
     */
    protected String cachePaintView(int index) {
        // Unlike snapshotPage this updates the PageInfo: an edited page is combined and saved as
        // JPEG, and its path and mbNewCache change; the return value is the page path, which stays
        // null for an unedited whiteboard.
        String path = null;
        if (mPageList != null && mPageList.size() > 0 && index < mPageList.size()) {
            PageInfo info = mPageList.get(index);
            TouchView touchView = mTouchView;
            PaintView paintView = touchView.getPaintView();
            Bitmap bmp = touchView.getImageBitmap();

            if (paintView.isEdited()) {// 编辑过
                BaseUtils.createLocalDiskPath(mPageTempSavePath);
                Bitmap memoryBmp = paintView.getCanvasBitmap();

                if (TextUtils.isEmpty(mLastPageName)) {
                    mLastPageName = "pdf_page_0.jpg";
                }
                boolean saved = false;
                // The tag always has exactly one "cache_" prefix, e.g. ".../cache_pdf_page_2.jpg"
                // gives "pdf_page_2.jpg" and then "cache_pdf_page_2.jpg"; getFileTitle then
                // chooses the final name in the cache folder with ".jpg".
                String tag = TextUtils.isEmpty(info.mPath) ? mLastPageName
                        : BaseUtils.getFileNameFromPath(info.mPath);
                if (tag.startsWith("cache_")) {
                    tag = tag.substring("cache_".length());
                }
                tag = "cache_" + tag;
                final String fileName = BaseUtils.getFileTitle(tag, mPageTempSavePath,
                        ".jpg");
                BaseUtils.outLog("cachePaintView", "cache name=" + fileName);
                if (memoryBmp != null && !memoryBmp.isRecycled()) {
                    path = mPageTempSavePath + fileName;
                    // Whiteboards and audio pages are combined on white and everything else on
                    // light gray, matching the backgrounds displayPage uses.
                    Bitmap combine = BaseUtils.combineBitmap(bmp, memoryBmp,
                            (info.mPageType.equals(PageInfo.PAGE_TYPE.WHITEBOARD)) ? 0xFFFFFFFF
                                    : (info.mPageType.equals(PageInfo.PAGE_TYPE.AUDIO)) ? 0xFFFFFFFF : 0xFFDDDDDD);
                    saved = BaseUtils.writeToCacheJPEG(combine, path);
                    combine.recycle();
                }

                // Only a successful write changes the page; a whiteboard cached during recording
                // also becomes the recorder's head image.
                if (saved) {
                    info.mPath = path;
                    info.mbNewCache = true;
                    if (info.mPageType.equals(PageInfo.PAGE_TYPE.WHITEBOARD) && mRecorder != null
                            && mRecorder.getRecorderStatus() == 1) {
                        mRecorder.createHeadImage(path);
                    }
                }
            }

            path = info.mPath;
        }

        return path;
    }

    /*
     * 判断是否需要重置不可编辑状态
     */
    public void checkOutEventAndReset(MotionEvent event) {
        // The horizontal list is used when present, else the vertical one.
        View thumbList = mThumbList;
        if (mThumbList_h != null) {
            thumbList = mThumbList_h;
        }
        // In delete mode, a touch outside the list's window rectangle, shifted up by the status
        // bar height, turns delete mode off and redraws the thumbnails.
        if (mThumbAdapter.getDeleteStatus()) {
            Rect r = new Rect();
            thumbList.getDrawingRect(r);
            int[] location = new int[2];
            thumbList.getLocationOnScreen(location);
            thumbList.getLocationInWindow(location);
            int statusH = ScreenUtils.getStatusHeight(mContext);
            r.left = location[0];
            r.top = location[1] - statusH;
            r.right = r.right + location[0];
            r.bottom = r.bottom + location[1];
            if (!r.contains((int) event.getX(), (int) event.getY())) {
                mThumbAdapter.setDeleteStatus(false);
                mThumbAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 清除页面上Audio和CHild对象
     *
     * @param pageInfo
     */
    protected void clearPageChildrenAndAudios(PageInfo pageInfo) {
        // Children are removed from the view, audio recorders stopped and dropped from the page,
        // and the manager's own audio recorders removed; a null page is ignored.
        if (pageInfo != null) {
            if (pageInfo.mChildManager != null) {
                pageInfo.mChildManager.removeChildrenFormPage();
            }

            if (pageInfo.mPageAudioManager != null) {
                pageInfo.mPageAudioManager.stopRecorderOrPlayer();
                pageInfo.mPageAudioManager.removeAllRecorder();
                removeAllAudioRecorder();
            }
        }
    }

    @Override
    protected void clearSelectButtonState() {
        // Hides the state button and the tool settings container if they are visible.
        ImageView state_button = (ImageView) mContext.findViewById(ResourceUtils.getId(mContext, "state_button"));
        if (state_button.getVisibility() == View.VISIBLE) {
            state_button.setVisibility(View.GONE);
        }
        if (mToolbarContainer.getVisibility() != View.GONE) {
            mToolbarContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearToolState() {
        // Resets drawing to mode 0 and clears the audio and record add flags.
        setDrawMode(0);
        clearSelectButtonState();

        mbAddAudio = false;
        mbAddRecord = false;
    }


    @Override
    public PageInfo getCurrentPageInfo() {
        // Returns null for an empty or missing list or an index outside it.
        if (mPageList != null && mCurrentPageIndex >= 0 && mPageList.size() > mCurrentPageIndex) {
            return mPageList.get(mCurrentPageIndex);
        }

        return null;
    }

    @Override
    public User getCurrentUser() {
        // Returns a new User holding only the id and name of the passed user, or null when none
        // was passed.
        if (mSlideInputParam != null && mSlideInputParam.mCurUser != null) {
            User user = new User();
            user.mId = mSlideInputParam.mCurUser.mId;
            user.mName = mSlideInputParam.mCurUser.mName;

            return user;
        }
        return null;
    }

    public String getOpenSlidePath() {
        return mOpenSlidePath;
    }

    protected View getRootView() {
        // Returns null when there is no Activity.
        return mContext != null ? mContext.findViewById(ResourceUtils.getId(mContext, "root")) : null;
    }

    /**
     * 插入页
     */
    @Override
    protected void insertMedia(ResourceInfo resourceInfo, int selected) {
        // The extension comes from the last dot of the image path; an empty one or a type-3
        // resource uses ".jpg". mLastPageName must be set, as insertResourcesToCurrent ensures.
        String path = resourceInfo.getImgPath();
        String ext = null;
        if (!TextUtils.isEmpty(path)) {
            ext = path.substring(path.lastIndexOf("."));
        }
        if (TextUtils.isEmpty(ext) || resourceInfo.getType() == 3) {
            ext = ".jpg";
        }
        PageInfo info = null;

        String newName = mLastPageName.substring(0, mLastPageName.indexOf(".")) + "_"
                + System.currentTimeMillis() + ext;
        // Type 2 is an image copied into the cache; type 3 is audio with the raw placeholder as
        // image; type 4 is video whose cached image becomes the thumbnail and whose resource path
        // becomes the media.
        if (resourceInfo.getType() == 2) {
            path = copyToCache(path, newName);
            info = new PageInfo(PageInfo.PAGE_TYPE.IMAGE, path, mSlideWidth, mSlideHeight);
        } else if (resourceInfo.getType() == 3) {
            String defaultFile = null;
            defaultFile = mPageTempSavePath + newName;
            BaseUtils.saveRawFileToLocal(mContext, ResourceUtils.getRawId(mContext, "ecourse_audio_page"), defaultFile);
            info = new PageInfo(PageInfo.PAGE_TYPE.AUDIO, resourceInfo.getResourcePath(),
                    defaultFile, mSlideWidth, mSlideHeight);
        } else if (resourceInfo.getType() == 4) {
            path = copyToCache(path, newName);
            info = new PageInfo(PageInfo.PAGE_TYPE.VIDEO, resourceInfo.getResourcePath(), path,
                    mSlideWidth, mSlideHeight);
        }

        // Adds at the slot, or appends when the slot is at or past the end.
        if (selected < mPageList.size()) {
            mPageList.add(selected, info);
        } else {
            mPageList.add(info);
        }
    }

    /**
     * 获得媒体资源后更新主界面：视频、音频等
     */
    @Override
    protected void insertMediaProgressUpdate(int flag, int selected) {
        // Only flag 0 switches pages: the old page is logged as a section if allowed, the new page
        // becomes current, and the recorder turns to it by type; other flags only refresh the
        // thumbnails.
        if (flag == 0) {
            if (mRecorder != null && mRecorder.getRecorderStatus() == 1
                    && mRecorder.checkNeedAddRecordSection()) {
                PageInfo prevPageInfo = mPageList.get(mCurrentPageIndex);
                PageInfo aInfo = (PageInfo) prevPageInfo.clone();
                aInfo.mPath = cachePaintView(mCurrentPageIndex);
                mRecorder.addRecordSectionInfo(aInfo);
            }

            mCurrentPageIndex = selected;
            update();
            PageInfo info = mPageList.get(mCurrentPageIndex);

            if (mRecorder != null) {
                int status = mRecorder.getRecorderStatus();
                if (status == 1) {
                    // Whiteboard pages have no branch here, so the recorder is not told about
                    // them.
                    if (info.mPageType.equals(PageInfo.PAGE_TYPE.PDF_IMAGE)
                            || info.mPageType.equals(PageInfo.PAGE_TYPE.IMAGE)) {
                        mRecorder.turnToPdfPage(info.mPath, 0, mSlideWidth,
                                mSlideHeight, false, null);
                    } else if (info.mPageType.equals(PageInfo.PAGE_TYPE.VIDEO)) {
                        mRecorder.turnToVideo(info.mPath, info.mMediaPath, 0,
                                mSlideWidth, mSlideHeight, false);
                    } else if (info.mPageType.equals(PageInfo.PAGE_TYPE.AUDIO)) {
                        mRecorder.turnToAudio(info.mPath, 0, mSlideWidth, mSlideHeight, false);
                    }
                } else if (mbWaitMediaPick && status == 2) {
                    // A recording paused for the media pick resumes after insertion and the wait
                    // flag is cleared so it happens once.
                    mbWaitMediaPick = false;//reset status
                    startRecording();
                }
            }
        }

        if (mThumbAdapter != null) {
            mThumbAdapter.notifyDataSetChanged();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Request 18 is handled for any result code, so a cancelled or empty pick clears the audio
        // manager's waiting flag instead of leaving it set.
        if (requestCode == 18) {
            if (mPageList != null && mPageList.size() > mCurrentPageIndex) {
                PageInfo info = mPageList.get(mCurrentPageIndex);
                if (info.mPageAudioManager != null) {
                    boolean bSuccess = false;
                    if (resultCode == Activity.RESULT_OK) {
                        ArrayList<MediaInfo> mediaInfos = resultData
                                .getParcelableArrayListExtra("pic_img_result");
                        if (mediaInfos != null && mediaInfos.size() > 0) {
                            MediaInfo mi = mediaInfos.get(0);
                            info.mPageAudioManager.setAudioToWaitingRecord(mi.mPath);
                            bSuccess = true;
                        }

                    }
                    if (!bSuccess) {// 表示取消或者读取音频等失败
                        info.mPageAudioManager.clearWaitingFlag();
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // For the camera, a content URI in the result is resolved through the MediaStore DATA
            // column; otherwise the file launchCamera asked for is used if it exists.
            if (requestCode == 12) {
                BaseUtils.outLog("camera",
                        "onActivityResult() mCameraImagePath=" + mCameraImagePath
                                + " resultData=" + resultData);
                String videoPath = null;
                Uri uri;
                Cursor cursor = null;
                if (resultData != null) {
                    uri = resultData.getData();
                    if (uri != null) {
                        String img_path;
                        cursor = mContext.managedQuery(uri, null, null, null, null);
                        if (cursor != null) {
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            img_path = cursor.getString(column_index);
                            videoPath = img_path;
                            cursor.close();
                        }
                    }
                }

                if (videoPath == null) {
                    if (mCameraImagePath != null && new File(mCameraImagePath).exists()) {
                        videoPath = mCameraImagePath;
                    }
                }

                if (videoPath != null) {
                    insertImagePage(videoPath);
                }

            } else if (requestCode == 13) {// 课本添加页面
                // Request 13 inserts returned resources; 14 wraps picked images as resources; 15
                // and 16 insert the first picked audio or video as a page.
                ArrayList<ResourceInfo> resourseInfoList = resultData.getParcelableArrayListExtra("resourseInfoList");
                if (resourseInfoList != null && resourseInfoList.size() > 0) {
                    insertResourcesToCurrent(resourseInfoList);
                }
            } else if (requestCode == 14) {//插入媒体库图片
                ArrayList<MediaInfo> imgInfos = resultData
                        .getParcelableArrayListExtra("pic_img_result");
                ArrayList<ResourceInfo> mImgResults = getResourceInfos(imgInfos);
                if (mImgResults != null && mImgResults.size() > 0) {
                    insertResourcesToCurrent(mImgResults);
                }
            } else if (requestCode == 15) {
                ArrayList<MediaInfo> audioInfos = resultData
                        .getParcelableArrayListExtra("pic_img_result");
                if (audioInfos != null && audioInfos.size() > 0) {
                    insertAudioPage(audioInfos.get(0).mPath);
                }
            } else if (requestCode == 16) {
                ArrayList<MediaInfo> videoInfos = resultData
                        .getParcelableArrayListExtra("pic_img_result");
                if (videoInfos != null && videoInfos.size() > 0) {
                    String videoPath = videoInfos.get(0).mPath;
                    insertVideoPage(videoPath, null);
                }
            } else if (requestCode == 17) {
                ArrayList<MediaInfo> audioInfos = resultData
                        .getParcelableArrayListExtra("pic_img_result");

                if (audioInfos != null && audioInfos.size() > 0) {
                    String audioPath = audioInfos.get(0).mPath;
                    if (audioPath != null && new File(audioPath).exists()) {
                        String fileNm = BaseUtils.getFileNameFromPath(audioPath);
                        BaseUtils
                                .ShowConfirmDialog(
                                        mContext,
                                        mContext.getString(ResourceUtils.getStringId(mContext, "playback_bgmusic_record_msg"),
                                                fileNm),
                                        ResourceUtils.getStringId(mContext, "confirm"), new RecorderRecordConfirmCallback(this, audioPath),
                                        ResourceUtils.getStringId(mContext, "cancel"));
                    }
                }
            }
        }

    }

    public void onBackPressed() {
        // With a recorder that has started, the save-course dialog opens without the temporary
        // option; otherwise the slide is saved or the screen closes.
        dismissVideoDialog();
        if (mRecorder != null) {
            if (mRecorder.getRecorderStatus() != 0) {
                showSaveCourseDialog(false);
            } else {
                showSaveResourceFileDlg();
            }
        } else {
            showSaveResourceFileDlg();
        }
    }

    @Override
    public void onChildStateChange(Child paramChild, int state) {
        // Any non-zero child state turns drawing off so the touch goes to the child.
        if (state != 0) {
            if (mDrawMode != 0) {
                setDrawMode(0);
            }
        }
    }

    public void onCreate(int flag) {
        // Screen size is read first so displayPage has decode bounds before the slide size is
        // known.
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();

        mShareManager = MyShareManager.getInstance(mContext, mHandler);
        mShareManager.start();
        // Old cache content is deleted before the folder is recreated, so files from an earlier
        // session are not picked up.
        File cacheFolder = new File(BaseUtils.ROOT, TEMP_SAVE_FOLDER_NAME);
        if (cacheFolder.exists()) {
            BaseUtils.safeDeleteDirectory(cacheFolder.getPath());
        }
        mPageTempSavePath = cacheFolder.getPath();
        // Recorded audio lives in an Audio folder inside the cache, which replacePages moves for
        // courses.
        mAudioSavePath = BaseUtils.joinFilePath(mPageTempSavePath, "/Audio/");

        if (!mPageTempSavePath.endsWith(File.separator)) {
            mPageTempSavePath += File.separator;
        }
        BaseUtils.createLocalDiskPath(mPageTempSavePath);
        BaseUtils.createLocalDiskPath(mAudioSavePath);
        // make temp slide hide
        BaseUtils.createLocalFile(mPageTempSavePath + ".nomedia");
        // The opened folder path also becomes mOpenSlidePath, which save methods use as the
        // target.
        Bundle extras = mContext.getIntent().getExtras();
        if (extras != null) {
            mLoadFilePath = extras.getString(LOAD_FILE_PATH);
            if (mLoadFilePath != null) {
                if (!mLoadFilePath.endsWith(File.separator)) {
                    mLoadFilePath += File.separator;
                }
                mOpenSlidePath = mLoadFilePath;
            }

            mPages = extras.getInt(LOAD_FILE_PAGES);
            mSlideInputParam = (SlideInputParam) extras.getParcelable(SlideInputParam.class.getSimpleName());
        }

        // Portrait and landscape load different layouts; the rest of this method looks views up by
        // id and skips some that may be missing.
        if (flag == Configuration.ORIENTATION_PORTRAIT) {
            mContext.setContentView(ResourceUtils.getLayoutId(mContext, "ecourse_activity_slide_p"));
        } else {
            mContext.setContentView(ResourceUtils.getLayoutId(mContext, "ecourse_activity_slide"));
        }
        ((SlideLinearLayout) mContext.findViewById(ResourceUtils.getId(mContext, "root")))
                .setOnDispatchTouchListener(new DispatchTouchListener(this));
        // The layout listener on the TouchView is set before any page is shown.
        mTouchView = (TouchView) mContext.findViewById(ResourceUtils.getId(mContext, "touch_view"));
        mTouchView.setLayoutFinishListener(mLayoutFinishListener);
        mPrevBtn = mContext.findViewById(ResourceUtils.getId(mContext, "prev_btn"));
        mNextBtn = mContext.findViewById(ResourceUtils.getId(mContext, "next_btn"));

        // 可不显示翻页按钮
        if (mSlideInputParam != null && mSlideInputParam.mNotShowSlideBtn) {
            if (mPrevBtn != null) {
                mPrevBtn.setVisibility(View.INVISIBLE);
            }
            if (mNextBtn != null) {
                mNextBtn.setVisibility(View.INVISIBLE);
            }
        }

        mRecBtn = mContext.findViewById(ResourceUtils.getId(mContext, "record_btn"));
        mPauseBtn = mContext.findViewById(ResourceUtils.getId(mContext, "pause_btn"));
        mShareboxBtn = (SmartHub) mContext.findViewById(ResourceUtils.getId(mContext, "sharebox_btn"));
        if (mShareboxBtn != null) {
            mShareboxBtn.setChoiceCallback(mSmartHubChoiceCallback);
            if (mShareManager != null) {
                mShareManager.setSmartHub(mShareboxBtn);
                mShareboxBtn.setShareManager(mShareManager);
            }

        }

        mToolbarContainer = (ViewGroup) mContext.findViewById(ResourceUtils.getId(mContext, "toolbarContainer"));
        mDurationTxt = (TextView) mContext.findViewById(ResourceUtils.getId(mContext, "duration_txt"));

        // Whichever list the layout contains gets a ThumbAdapter with its item layout and the
        // shared drag, click and long-click listeners.
        mThumbList = (DragSortListView) mContext.findViewById(ResourceUtils.getId(mContext, "thumb_list"));
        if (mThumbList != null) {
            mThumbAdapter = new ThumbAdapter(mContext, ResourceUtils.getDrawableId(mContext, "ecourse_delete_recorder_btn"),
                    ResourceUtils.getLayoutId(mContext, "ecourse_thumb_item_h"));

            mThumbAdapter.setDragDeleteHandler(mThumbAdapter.mDragSortDeleteHandler);

            mThumbList.setDragHandler(mDragHandler);

            mThumbList.setAdapter(mThumbAdapter);

            mThumbList.setOnItemClickListener(mItemClickListener);

            mThumbList.setOnItemLongClickListener(mItemLongClickListener);
        }

        mThumbList_h = (DragSortHListView) mContext.findViewById(ResourceUtils.getId(mContext, "thumnails_list_h"));
        if (mThumbList_h != null) {
            mThumbAdapter = new ThumbAdapter(mContext, ResourceUtils.getDrawableId(mContext, "ecourse_delete_recorder_btn"),
                    ResourceUtils.getLayoutId(mContext, "ecourse_thumb_item_p"));
            mThumbAdapter.setDragDeleteHandler(mThumbAdapter.mDragSortDeleteHandler);
            mThumbList_h.setAdapter(mThumbAdapter);

            mThumbList_h.setOnItemLongClickListener(mItemLongClickListener);
            mThumbList_h.setOnItemClickListener(mItemClickListener);
            mThumbList_h.setDragHandler(mDragHandler);
        }

        if (mRecorder != null) {
            mRecorder.setDurationTextView(mDurationTxt);
        }

        if (mTouchView != null) {
            mTouchView.setShareManager(mShareManager);
            mTouchView.setDownEventHandle(mDownEventHandle);
        }

        View backIcon = mContext.findViewById(ResourceUtils.getId(mContext, "back_icon"));
        if (backIcon != null) {
            backIcon.setOnClickListener(new BackButtonClickListener(this));
        }
        mPrevBtn.setOnClickListener(new PrevClickListener(this));
        mNextBtn.setOnClickListener(new NextClickListener(this));
        mRecBtn.setOnClickListener(new SpaceCheckSaveClickListener(this));
        mPauseBtn.setOnClickListener(new PauseClickListener(this));

        // Menu ids passed in the input params replace the default menu; the defaults depend on
        // mCourseType and mbAutoPickMedia.
        FrameLayout container = (FrameLayout) mContext.findViewById(ResourceUtils.getId(mContext, "base_layout"));
        RayMenu m = new RayMenu(mContext, container);
        if ((mSlideInputParam.mRayMenusV != null && mSlideInputParam.mRayMenusV.length > 0)
                || mSlideInputParam.mRayMenusH != null && mSlideInputParam.mRayMenusH.length > 0) {
            addMenuItems(m);
        } else {
            RayMenu.MenuItem item = new RayMenu.MenuItem();
            item.id = 2;
            item.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_camera");
            m.addItem(RayMenu.MenuType.VERTICAL, item);

            RayMenu.MenuItem itemImg = new RayMenu.MenuItem();
            itemImg.id = 1;
            itemImg.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_img");
            m.addItem(RayMenu.MenuType.VERTICAL, itemImg);

            RayMenu.MenuItem itemwht = new RayMenu.MenuItem();
            itemwht.id = 3;
            itemwht.icon = ResourceUtils
                    .getDrawableId(mContext, "ecourse_menu_whiteboard");
            m.addItem(RayMenu.MenuType.VERTICAL, itemwht);

            // Audio, video and material items appear only for ordinary courses without automatic
            // media picking.
            if (mCourseType != 18 && !mbAutoPickMedia) {

                RayMenu.MenuItem itemAudio = new RayMenu.MenuItem();
                itemAudio.id = 9;
                itemAudio.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_audio");
                m.addItem(RayMenu.MenuType.VERTICAL, itemAudio);

                RayMenu.MenuItem itemVideo = new RayMenu.MenuItem();
                itemVideo.id = 8;
                itemVideo.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_video");
                m.addItem(RayMenu.MenuType.VERTICAL, itemVideo);

                RayMenu.MenuItem itemMatPublic = new RayMenu.MenuItem();
                itemMatPublic.id = 11;
                itemMatPublic.icon = ResourceUtils.getDrawableId(mContext,
                        "ecourse_menu_material_public");
                m.addItem(RayMenu.MenuType.VERTICAL, itemMatPublic);

                RayMenu.MenuItem itemMatPerson = new RayMenu.MenuItem();
                itemMatPerson.id = 10;
                itemMatPerson.icon = ResourceUtils.getDrawableId(mContext,
                        "ecourse_menu_material_personal");
                m.addItem(RayMenu.MenuType.VERTICAL, itemMatPerson);
            }

            if (mCourseType == 18) {
                RayMenu.MenuItem itemBgMusic = new RayMenu.MenuItem();
                itemBgMusic.id = 13;
                itemBgMusic.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_audio");
                m.addItem(RayMenu.MenuType.VERTICAL, itemBgMusic);

                RayMenu.MenuItem item1 = new RayMenu.MenuItem();
                item1.id = 12;
                item1.icon = ResourceUtils
                        .getDrawableId(mContext, "ecourse_menu_recorde");
                m.addItem(RayMenu.MenuType.HORIZONTAL, item1);
            }

            RayMenu.MenuItem item2 = new RayMenu.MenuItem();
            item2.id = 4;
            item2.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_curve");
            m.addItem(RayMenu.MenuType.HORIZONTAL, item2);

            RayMenu.MenuItem item3 = new RayMenu.MenuItem();
            item3.id = 5;
            item3.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_laser");
            m.addItem(RayMenu.MenuType.HORIZONTAL, item3);

            RayMenu.MenuItem item4 = new RayMenu.MenuItem();
            item4.id = 6;
            item4.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_earser");
            m.addItem(RayMenu.MenuType.HORIZONTAL, item4);
        }

        // Menu close button
        RayMenu.MenuItem closeMenu = new RayMenu.MenuItem();
        // Id 0 is the root item that closes the menu; the menu is built, opened and kept open
        // after item clicks.
        closeMenu.id = 0;
        closeMenu.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_menu_close");
        m.addRootItem(closeMenu);

        m.setMenuItemClickListener(mMenuItemClickListener);
        m.setAutoCloseAfterClick(false);

        // build the container of the menu
        m.build();
        // and open it
        m.open();

        mStateButton = (ImageView) mContext.findViewById(ResourceUtils.getId(mContext, "state_button"));

        mStateButton.setOnClickListener(
                new PageTagClickListener(this));

        // Starts in drawing mode 0.
        setDrawMode(0);
    }

    public void onDestroy() {
        // Stops recording with the finish flag, leaves share mode, shuts down the copy pool
        // without waiting, and deletes the cache folder.
        dismissVideoDialog();
        stopRecording(null, true);

        mShareManager.sendExitShareMode();
        mShareManager.clearCache();
        mShareManager.stop();
        if (mTouchView != null) {
            mTouchView.destroy();
        }
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService = null;
        }
        // clear files
        BaseUtils.safeDeleteDirectory(mPageTempSavePath);
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 响应相机菜单
     */
    @Override
    protected void onMenuCameraClick() {
        // Pauses any recording before the camera opens.
        pauseRecording();
        launchCamera();
    }

    /**
     * 响应课本菜单
     */
    @Override
    protected void onMenuMateralClick(int optType) {
        // Material picking is delegated to the SlidesHandler and ignored without one.
        if (mSlidesHandler != null) {
            mSlidesHandler.pickSpaceMaterial(optType);
        }
    }

    /**
     * 响应白板菜单
     */
    @Override
    protected void onMenuWhiteboardClick() {
        BaseUtils.outLog("SlideActivity", "mBoardBtn click");
        insertWhiteboardPage();
    }

    public void onPause() {
        // Pausing the Activity pauses recording and the current page audio and releases the wake
        // lock acquired in onResume.
        dismissVideoDialog();
        pauseRecording();
        stopPageAudio(mCurrentPageIndex);

        BaseUtils.releaseWakeLock(mContext);
        BaseUtils.outLog("SlideActivity", "onPause");
    }

    public void onResume() {
        // The share manager is fetched again and reattached to the share box and TouchView.
        BaseUtils.acquirWakeLock(mContext);
        mShareManager = MyShareManager.getInstance(mContext, mHandler);
        if (mSlideInputParam != null && mSlideInputParam.mNotShowShareBoxBtn) {//不显示共享信息和互动功能
            if (mShareboxBtn != null) mShareboxBtn.setVisibility(View.GONE);
        }
        if (mShareManager != null && mShareboxBtn != null) {
            mShareManager.setSmartHub(mShareboxBtn);
            mShareboxBtn.setShareManager(mShareManager);
            if (mTouchView != null) mTouchView.setShareManager(mShareManager);
        }

        // A paused recording resumes here unless a pause alert is pending or a media pick is still
        // outstanding.
        if (mRecorder != null
                && mRecorder.getRecorderStatus() == 2) {
            if (mbPendingRecordResume) {
                showPauseAlert();
            } else if (!mbWaitMediaPick) {
                startRecording();
            }
        }
    }

    protected void openImageInsertDialog() {
        // The builder is kept after the first call, so this dialog is shown only once per manager.
        if (dlg == null) {
            dlg = new AlertDialog.Builder(mContext)
                    .setMessage(ResourceUtils.getStringId(mContext, "select_file"));
            dlg.setPositiveButton(ResourceUtils.getStringId(mContext, "photolib"), new ImageInsertPhotoLibClickListener(this));
            dlg.setNegativeButton(ResourceUtils.getStringId(mContext, "fromcam"), new ImageInsertCameraClickListener(this));
            dlg.setCancelable(true)
                    .setOnCancelListener(new RecordingCancelListener(this))
                    .show();
        }
    }

    /**
     * @param direction 翻页方向：1 上一页，2 下一页
     */
    @Override
    public void pageSwitch(int direction) {
        // The old page is cached even when the switch fails, e.g. at index 0 a backward request
        // changes nothing but still saves the drawing.
        dismissVideoDialog();

        if (mPageList == null || mPageList.size() == 0) {
            return;
        }
        boolean changed = false;
        int oldIndex = mCurrentPageIndex;
        PageInfo backPi = mPageList.get(oldIndex);
        backPi = (PageInfo) backPi.clone();
        backPi.mPath = cachePaintView(oldIndex);
        // Direction 1 moves back and 2 moves forward; any other value leaves the page unchanged.
        if (direction == 1) {
            if (mCurrentPageIndex > 0) {
                mCurrentPageIndex--;
                changed = true;
            }
        } else if (direction == 2) {
            if (mCurrentPageIndex < mPageList.size() - 1) {
                mCurrentPageIndex++;
                changed = true;
            }
        }

        if (changed) {
            int selected = mCurrentPageIndex;

            displayPage(mCurrentPageIndex, oldIndex);
            PageInfo info = mPageList.get(selected);
            BaseUtils.outLog("pageSwitch", info.mPath);
            if (mRecorder != null) {
                if (mRecorder.getRecorderStatus() == 1) {
                    // Unlike switchToPage, the recorder receives the direction instead of 0.
                    if (backPi != null && mRecorder.checkNeedAddRecordSection()) {
                        mRecorder.addRecordSectionInfo(backPi);
                    }

                    if (info.mPageType == PageInfo.PAGE_TYPE.WHITEBOARD) {
                        mRecorder.turnToWhiteboard(info.mPath, direction, mSlideWidth,
                                mSlideHeight, info.mbNewCache,
                                info.mChildManager != null ? info.mChildManager.getChildlist() : null);
                    } else if (info.mPageType == PageInfo.PAGE_TYPE.VIDEO) {
                        mRecorder.turnToVideo(info.mPath, info.mMediaPath, direction, mSlideWidth,
                                mSlideHeight, info.mbNewCache);
                    } else {
                        mRecorder.turnToPdfPage(info.mPath, direction, mSlideWidth,
                                mSlideHeight, info.mbNewCache,
                                info.mChildManager != null ? info.mChildManager.getChildlist() : null);
                    }
                }
            }
            info.mbNewCache = false;
        }
    }

    protected void recorderRecord(String bgMusicPath) {
        // Clears pending resume and remembers the background music for later resumes.
        mbPendingRecordResume = false;
        mBgMusicPath = bgMusicPath;
        String name = "Recorder";
        if (mLoadFilePath != null) {
            name = BaseUtils.getFileNameFromPath(mLoadFilePath);
        }
        // A recorder is created on first use, named after the loaded folder or "Recorder", with
        // page, save, delete and clip callbacks.
        if (mRecorder == null) {
            mRecorder = new Recorder(mContext, name, mHandler,
                    mDefaultCourseSaveRoot);
            mRecorder.setGetPagesHandler(mGetPagesHandler);
            if (mCourseHandler != null) {
                mRecorder.setDeleteCourseCallback(new CourseDeleteCallback(this));
                mRecorder.setSaveCourseCallback(new CourseSaveCallback(this));
            }
            mRecorder.setDurationTextView(mDurationTxt);
            if (mClipMusicHandler != null) {
                mRecorder.setClipMusicHandler(mClipMusicHandler);
            }
        }

        // The record button turns into a stop button wired to the back handler.
        if (mRecBtn != null) {
            ((ImageView) mRecBtn).setImageResource(ResourceUtils.getDrawableId(
                    mContext, "ecourse_btn_stop"));
            mRecBtn.setOnClickListener(new BackButtonClickListener(this));
        }

        // An existing music file is recorded as background; otherwise the flag set to true with no
        // file is used.
        if (bgMusicPath != null && new File(bgMusicPath).exists()) {
            mRecorder.setRecordeAudioType(false, bgMusicPath);
        } else {
            mRecorder.setRecordeAudioType(true, null);
        }

        // Already at status 1 means nothing more to do.
        int status = mRecorder.getRecorderStatus();
        if (status == 1) {
            return;
        }

        int selected = mCurrentPageIndex;
        TouchView touchView = mTouchView;
        if (touchView != null) {
            touchView.setRecorder(mRecorder);
        }
        String imgPath = null;
        String videoPath = null;
        PageInfo.PAGE_TYPE pageType = null;
        if (mPageList != null && mPageList.size() > 0) {
            imgPath = mPageList.get(selected).mPath;
            videoPath = mPageList.get(selected).mMediaPath;
        }
        if (mPageList != null && mPageList.size() > selected) {
            pageType = mPageList.get(selected).mPageType;
        }
        if (mCurrentPageIndex >= 0 && mPageList != null && mPageList.size() > 0) {
            cachePaintView(mCurrentPageIndex);
            imgPath = mPageList.get(selected).mPath;
            displayPage(mCurrentPageIndex, mCurrentPageIndex);
        }
        // Status 0 starts a new recording with cleared knowledge and description; any other status
        // resumes with the page's mbNewCache, which is then reset.
        if (status == 0) {
            mCourseKnowledge = null;
            mCourseDscp = null;

            mRecorder.record(videoPath, imgPath, pageType, mSlideWidth, mSlideHeight,
                    mPageList != null && mPageList.size() > 0
                            && mPageList.get(selected).mChildManager != null ? mPageList
                            .get(selected).mChildManager.getChildlist() : null);
        } else {
            if (mCurrentPageIndex >= 0 && mPageList != null && mPageList.size() > 0) {
                cachePaintView(mCurrentPageIndex);
                imgPath = mPageList.get(selected).mPath;
            }
            mRecorder.resume(videoPath, imgPath, pageType, mSlideWidth, mSlideHeight,
                    mPageList.get(mCurrentPageIndex).mbNewCache,
                    mPageList != null && mPageList.size() > 0 && mPageList.get(selected).mChildManager != null ? mPageList
                            .get(selected).mChildManager.getChildlist() : null);

            mPageList.get(mCurrentPageIndex).mbNewCache = false; // reset
        }

        // A video already playing is reported to the recorder at its current position.
        if (mVideoView != null) {
            int pos = mVideoView.getCurrentPosition();
            mRecorder.videoPlay(videoPath, pos);
        }
        if (mRecorder.getRecorderStatus() == 1) {
            mPauseBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 1.生成零时文件夹，然后有效命名文件并将文件拷贝到零时文件 2. 以替换的方式命名零时文件，xml先删除，然后重命名零时文件夹 3.
     * 更新sql信息
     *
     * @param path
     * @param isCourse
     */
    protected void replacePages(String path, boolean isCourse) {
        // Builds the saved folder next to the target, e.g. "/x/Slide1/" works in "/x/Slide1"
        // followed by the current milliseconds, then swaps it in at the end.
        String prevPath = path;
        if (path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        String tempPath = path + String.valueOf(System.currentTimeMillis());
        BaseUtils.createLocalDiskPath(tempPath);

        String tempPdfPath = BaseUtils.joinFilePath(tempPath, "/Pdf/");
        String tempVideoPath = BaseUtils.joinFilePath(tempPath, "/Video/");
        String tempAudioPath = BaseUtils.joinFilePath(tempPath, "/Audio/");
        BaseUtils.createLocalDiskPath(tempPdfPath);
        BaseUtils.createLocalDiskPath(tempVideoPath);

        if (isCourse) BaseUtils.createLocalDiskPath(tempAudioPath);

        if (!tempPath.endsWith(File.separator)) {
            tempPath += File.separator;
        }

        // Page images are renumbered from 1 in order, e.g. page 0 becomes "pdf_page_1" plus its
        // extension; cache files are moved and others copied, and PageInfo now points into the
        // temporary folder.
        for (int i = 0; i < mPageList.size(); i++) {
            PageInfo pageInfo = mPageList.get(i);
            if (!TextUtils.isEmpty(pageInfo.mPath) && new File(pageInfo.mPath).exists()) {
                String newPdfFileName = "pdf_page_" + (i + 1)
                        + BaseUtils.getFileExt(pageInfo.mPath);
                File tempPdfFile = new File(tempPdfPath, newPdfFileName);
                if (!tempPdfFile.exists()) {
                    if (pageInfo.mPath.contains(mPageTempSavePath)) {
                        new File(pageInfo.mPath).renameTo(tempPdfFile);
                    } else {
                        BaseUtils.copyFile(new File(pageInfo.mPath), tempPdfFile);
                    }
                    pageInfo.mPath = tempPdfFile.getPath();
                }

                // create head.jpg from the first page
                if (i == 0) {
                    // head.jpg is produced from the first page, decoded with 320 and 0 as size
                    // arguments.
                    File headFile = new File(tempPath, "head.jpg");
                    if (!headFile.exists()) {
                        Bitmap headBmp = BaseUtils.loadBitmap(pageInfo.mPath, 320, 0);
                        if (headBmp != null) {
                            BaseUtils.writeToCacheJPEG(headBmp, headFile.getPath());
                        }
                    }
                }
            }

            // move media file to new folder
            if ((pageInfo.mPageType.equals(PageInfo.PAGE_TYPE.VIDEO)
                    || pageInfo.mPageType.equals(PageInfo.PAGE_TYPE.AUDIO))
                    && pageInfo.mMediaPath != null && new File(pageInfo.mMediaPath).exists()) {
                // Video and audio media files are moved into the Video folder under their own
                // names.
                File newMediaFile = new File(tempVideoPath,
                        BaseUtils.getFileNameFromPath(pageInfo.mMediaPath));
                if (!newMediaFile.exists()) {
                    new File(pageInfo.mMediaPath).renameTo(newMediaFile);
                }
            }

            // copy record file to new folder when save course.
            if (pageInfo.mPageAudioManager != null && isCourse) {
                ArrayList<AudioRecorderData> audioDatas = pageInfo.mPageAudioManager
                        .getAudioRecorderDatas();
                for (AudioRecorderData data : audioDatas) {
                    // For courses, deleted recordings that live in the old folder are removed and
                    // kept recordings move or copy into Audio.
                    if (data.mbDelete) {
                        if (data.mSavePath != null && data.mSavePath.contains(prevPath)) {
                            BaseUtils.deleteFile(data.mSavePath);
                        }
                        continue;
                    }

                    if (data.mSavePath != null) {
                        File audioFile = new File(data.mSavePath);

                        if (audioFile.exists()) {
                            File newAudioFile = new File(tempAudioPath, audioFile.getName());
                            if (newAudioFile.exists()) {
                                newAudioFile.delete();
                            }
                            if (data.mSavePath.contains(mAudioSavePath)) {
                                audioFile.renameTo(newAudioFile);
                            } else {
                                BaseUtils.copyFile(audioFile, newAudioFile);
                            }
                            // The stored path already names the final folder, since the temporary
                            // folder is renamed to prevPath below.
                            data.mSavePath = new File(BaseUtils.joinFilePath(prevPath, "/Audio/"), audioFile.getName()).getPath();
                        } else {
                            data.mbDelete = true;
                        }
                    }
                }
            }
        }

        // The XML is written after all paths have been updated.
        PageXmlWriter xmlWriter = new PageXmlWriter();
        xmlWriter.write(tempPath, mPageList, isCourse);

        // The old folder is deleted before the rename; the handler is notified only if the rename
        // succeeds.
        File dest = new File(prevPath);
        if (dest.exists()) {
            BaseUtils.safeDeleteDirectory(prevPath);
        }

        if (new File(tempPath).renameTo(dest) && mSlidesHandler != null) {
            if (isCourse && mCourseHandler != null) {
                mCourseHandler.saveCourse(prevPath, BaseUtils.getFileNameFromPath(prevPath), 0,
                        System.currentTimeMillis(), null, null);
            } else if (!isCourse && mSlidesHandler != null) {
                mSlidesHandler.saveSlide(prevPath);
            }
        }
    }

    public void resetTitleLayout(ViewGroup titleContainner,
                                 RelativeLayout.LayoutParams titleParams) {
        // Replaces everything in the title bar with the given container.
        if (mContext != null) {
            RelativeLayout title = (RelativeLayout) mContext.findViewById(ResourceUtils.getId(mContext, "title_bar"));
            if (title != null) {
                title.removeAllViews();
                if (titleParams != null) {
                    title.addView(titleContainner, titleParams);
                } else {
                    title.addView(titleContainner);
                }
            }
        }
    }

    /**
     * 保存课件，未编辑则直接退出
     */
    protected void saveResourceFile() {
        // Caches the current page, then finishes without saving when nothing is edited and the
        // cache holds at most one entry.
        cachePaintView(mCurrentPageIndex);
        File cacheFolder = new File(mPageTempSavePath);
        if (!isEdited() && (!cacheFolder.exists() || cacheFolder.list().length <= 1)) {
            mContext.finish();
            return;
        }
        // The target is the opened slide folder or a new folder titled with the new_slide string
        // in the first slides folder; without either, nothing is saved.
        String[] paths = new String[1];
        paths[0] = mOpenSlidePath;
        if (paths[0] == null) {
            String title = mContext.getString(ResourceUtils.getStringId(mContext, "new_slide"));
            if (mSlidesHandler != null) {
                ArrayList<NormalProperty> slideFolders = mSlidesHandler
                        .getSlidesFolderList();
                if (slideFolders != null && slideFolders.size() > 0) {
                    NormalProperty slide = slideFolders.get(0);
                    String parFolderPath = slide.mPath;
                    String fileTitle = BaseUtils.getFileTitle(title, parFolderPath, null);
                    paths[0] = BaseUtils.joinFilePath(parFolderPath, fileTitle);
                }
            }
        }
        if (paths[0] != null) {
            SavePageTask task = new SavePageTask();
            task.execute(paths);
        }
    }

    public void setClipMusicHandler(Recorder.ClipMusicHandler clipMusicHandler) {
        // Applied to an existing recorder now and to later ones in recorderRecord.
        mClipMusicHandler = clipMusicHandler;
        if (mRecorder != null) {
            mRecorder.setClipMusicHandler(mClipMusicHandler);
        }
    }

    public void setCourseHandler(CourseHandler handler) {
        // A recorder that already exists gets fresh save and delete callbacks.
        mCourseHandler = handler;
        if (mRecorder != null) {
            mRecorder.setDeleteCourseCallback(new CourseDeleteCallback(this));
            mRecorder.setSaveCourseCallback(new CourseSaveCallback(this));
        }
    }

    public void setDialogPosition(Dialog pdlg) {
        // Sets left, vertically centered placement with zero offsets and a dim flag with a dim
        // amount of 0.
        WindowManager.LayoutParams lp = pdlg.getWindow().getAttributes();
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lp.x = 0;
        lp.y = 0;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0; // 去黑
    }

    protected void setOnlySavePageFile(boolean bOnlySavePageFile) {
        this.mbOnlySavePageFile = bOnlySavePageFile;
    }

    public void setSlideHandler(SlidesHandler slidesHandler) {
        mSlidesHandler = slidesHandler;
    }

    public void setTitleColor(int color) {
    }

    @Override
    public void showPenClearSetting() {
        // Replaces the toolbar contents with an eraser setting view at the current width.
        PenClearSettingView settingView = new PenClearSettingView(mContext, mEraserWidth,
                mPenClearSettingHandler);
        mToolbarContainer.removeAllViews();
        mToolbarContainer.addView(settingView);
        mToolbarContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPenSetting() {
        // Replaces the toolbar contents with a pen setting view at the current width and color.
        PenSettingView settingView = new PenSettingView(mContext, mPenWidth, mPenColor,
                mPenSettingHandler);
        mToolbarContainer.removeAllViews();
        mToolbarContainer.addView(settingView);
        mToolbarContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 编辑音频和录课的时候调用，提示保存对话框
     */
    protected void showSaveCourseDialog(boolean canTemporary) {
        // Does nothing while the dialog is already showing, or when there is no recorder. Recording
        // is paused first, and mbNeedResume records whether it was running.
        if (saveDialog != null && saveDialog.isShowing()) {
            return;
        }
        if (mRecorder == null) {
            return;
        }

        // mbNeedResume is true only if a running recording was paused here.
        mbNeedResume = pauseRecording();
        SaveDialogPrimaryCallback primaryCallback = new SaveDialogPrimaryCallback(this);
        SaveDialogSecondaryCallback secondCallback = new SaveDialogSecondaryCallback(this);
        String previewPic = mRecorder.getRecordPath();

        // The dialog shows the recorder path as preview and is filled with the current knowledge
        // and description.
        saveDialog = new SaveDialog(mContext, previewPic, secondCallback, primaryCallback, mCourseKnowledge, mCourseDscp, canTemporary);

        saveDialog.setCanceledOnTouchOutside(false);

        saveDialog.show();
    }

    protected void showSaveResourceFileDlg() {
        saveResourceFile();
    }

    protected void stopPageAudio(int index) {
        // Out-of-range indexes and pages without an audio manager are ignored.
        if (index >= 0 && mPageList != null && index < mPageList.size()) {
            PageInfo info = mPageList.get(index);
            if (info != null && info.mPageAudioManager != null) {
                info.mPageAudioManager.stopRecorderOrPlayer();
            }
        }
    }

    protected void update() {
        // Redisplays the current page, passing it as both new and previous index.
        int currentPage = mCurrentPageIndex;
        displayPage(currentPage, currentPage);
    }

    /**
     * Builds the VideoView when mHandler runs it and stores it in the manager's mVideoView, which
     * recorderRecord and pauseRecording check.
     */
    public class AttachVideoRun implements Runnable {
        final SlideManager manager = SlideManager.this;
        final String mPath;
        Context mContext = null;
        ViewGroup container = null;

        public AttachVideoRun(String path, Context context, ViewGroup videoContainer) {
            mPath = path;
            mContext = context;
            container = videoContainer;
        }

        @Override
        public void run() {
            mVideoView = new VideoView(mContext);
            MediaController ctl = new MediaController(mContext);
            RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(mVideoView, videoParams);
            // The controller starts hidden and is anchored to the root view; the completion and
            // key listeners receive it.
            ctl.hide();
            ctl.setAnchorView(mVideoView.getRootView());
            mVideoView.setVideoPath(mPath);
            mVideoView.setOnCompletionListener(new VideoCompletionListener(this, ctl));
            mVideoView.setOnKeyListener(new VideoKeyListener(this, ctl));

            mVideoView.start();
        }

    }

    /**
     * Host callbacks for course folders and saving; replacePages calls saveCourse and the recorder
     * gets delete and save wrappers.
     */
    public interface CourseHandler {
        ArrayList<NormalProperty> getCourseFolderList();

        boolean saveCourse(String path, String title, long duration,
                           long creationTime, String knowledge, String intro);

        boolean deleteCourse(String path);
    }

    /**
     * Host callbacks for slide folders, saving and picking material.
     */
    public interface SlidesHandler {
        ArrayList<NormalProperty> getSlidesFolderList();

        boolean saveSlide(String path);

        ArrayList<NormalProperty> getSlidesListByFolderPath(String folderPath);

        // 选择素材
        void pickSpaceMaterial(int optType);
    }

    /**
     * Values gathered by displayPage for one page; a scale of 0 means it could not be derived.
     */
    private final class PageDisplayParams {
        int pageIndex;
        String mPath = null;
        Bitmap bitmap = null;
        float scale = 0.0f;
        PageInfo.PAGE_TYPE pageType = PageInfo.PAGE_TYPE.PDF_IMAGE;
    }

    /**
     * Shows a progress dialog, waits for background copies, writes pages with replacePages as a
     * slide, then finishes the Activity unless only saving.
     */
    protected class SavePageTask extends AsyncTask<String, Void, Void> {
        private ProgressDialog progressDialog = null;

        @Override
        protected Void doInBackground(String... params) {
            String path = params[0];
            // Polls every 200 ms instead of joining threads, since copies report only through
            // mThreadCount.
            while (mThreadCount > 0) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            replacePages(path, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // The flag is cleared after each save so a later save closes the screen again.
            if (!mbOnlySavePageFile) {
                mContext.setResult(Activity.RESULT_OK);
                mContext.finish();
            }
            mbOnlySavePageFile = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = BaseUtils.showProgressDlg(mContext, null);
        }
    }

    /**
     * 页面缩略图列表
     */
    final class ThumbAdapter extends DragSortDeleteAdapter {
        /**
         * Adapter over mPageList itself; items are looked up by position and getItem returns null.
         */
        final SlideManager manager = SlideManager.this;
        LayoutInflater mInflater = null;
        int layoutId;

        DragSortDeleteAdapter.DragSortDeleteHandler mDragSortDeleteHandler = new ThumbDragDeleteHandler(this);

        public ThumbAdapter(Context ctx, int deleteIconId, int layoutId) {
            super(ctx, deleteIconId, null);
            this.layoutId = layoutId;
        }

        @Override
        public final int getCount() {
            // Zero while the page list does not exist.
            return mPageList != null ? mPageList.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Views are created once and recycled; only the position-dependent tags and contents
            // change below.
            if (convertView == null) {
                if (mInflater == null) {
                    mInflater = LayoutInflater.from(mContext);
                }
                convertView = createConvertView(position, layoutId);
            }
            // Stores the position in the drag tag and on the child with id 100, used by drag and
            // delete.
            convertView.setTag(ResourceUtils.getId(mContext, "tag_dragsortlist"), Integer.valueOf(position));
            setDeleteView(convertView, position);
            // 由于设置了onItemlongclick点击会触发拖拽效果
            convertView.findViewById(100).setTag(Integer.valueOf(position));

            PageInfo info = mPageList.get(position);

            // 计算item高度,layoutId对应item位置也会不同
            int h = layoutId == ResourceUtils.getLayoutId(mContext, "ecourse_thumb_item_h") ? (int) (mThumbList.getWidth() * 0.75F)
                    : (int) (mThumbList_h.getWidth() * 1.333F);
            // Height comes from the list width: the landscape layout uses 0.75 of the vertical
            // list's width, e.g. 200 gives 150, and the portrait layout 1.333 of the horizontal
            // list's, e.g. 120 gives 159.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));

            ImageView thumbImg = (ImageView) convertView.findViewById(ResourceUtils.getId(mContext, "thumb"));
            TextView pageIcon = (TextView) convertView.findViewById(ResourceUtils.getId(mContext, "page"));
            ImageView playBtn = (ImageView) convertView.findViewById(ResourceUtils.getId(mContext, "play_icon"));

            // The thumbnail is loaded square at the thumb_long dimension, cached in memory, with
            // whiteboard_color as default for pages without an image.
            float factor = mContext.getResources().getDimension(ResourceUtils.getDimenId(mContext, "thumb_long"));
            LQImageLoader.DIOptBuiderParam params = new LQImageLoader.DIOptBuiderParam();
            params.mIsCacheInMemory = true;
            params.mOutWidth = (int)factor;
            params.mOutHeight = (int)factor;
            params.mDefaultIcon = ResourceUtils.getDrawableId(mContext, "whiteboard_color");
            LQImageLoader.displayImage(info.mPath,thumbImg, params);

            pageIcon.setText(String.valueOf(position + 1));

            // Audio and video pages show the play icon; all others hide it.
            if (info.mPageType.equals(PageInfo.PAGE_TYPE.AUDIO)) {
                playBtn.setVisibility(View.VISIBLE);
                playBtn.setImageResource(ResourceUtils.getDrawableId(mContext,
                        "ecourse_play_icon"));
            } else if (info.mPageType.equals(PageInfo.PAGE_TYPE.VIDEO)) {
                playBtn.setVisibility(View.VISIBLE);
                playBtn.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_play_icon"));
            } else {
                playBtn.setVisibility(View.GONE);
            }

            // Only the current page gets the highlighted background.
            if (position == mCurrentPageIndex) {
                convertView.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "thumb_item_hl_bg"));
            } else {
                convertView.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "transparent_background"));
            }
            return convertView;
        }

        @Override
        protected final boolean getIsDeleteEnable(int position) {
            // Every page may be deleted.
            return true;
        }

    }

    /**
     * Inserts pages produced by PageXmlReader or loadPagesFromFolder at the slot after the current
     * page, making their relative paths absolute.
     */
    private final class PageParseListener implements PageXmlReader.ParseFinishListener {

        String rootPath = null;
        int startIndex = 0;
        String pdfDir = null;
        String videoDir = null;
        String audioDir = null;

        /**
         * Relative names are resolved into the Pdf, Video and Audio folders of the loaded root.
         */
        public PageParseListener(String rootPath, int index) {
            this.rootPath = rootPath;
            this.startIndex = index;
            pdfDir = BaseUtils.joinFilePath(this.rootPath, "/Pdf/");
            videoDir = BaseUtils.joinFilePath(this.rootPath, "/Video/");
            audioDir = BaseUtils.joinFilePath(this.rootPath, "/Audio/");
        }

        @Override
        public final void onParseFinish(boolean success, ArrayList<PageInfo> list, String message) {
            // Logs the current page as a section before the loaded pages move the index.
            if (mRecorder != null && mRecorder.getRecorderStatus() == 1
                    && mRecorder.checkNeedAddRecordSection()) {
                PageInfo prevPageInfo = mPageList.get(mCurrentPageIndex);
                PageInfo aInfo = (PageInfo) prevPageInfo.clone();
                aInfo.mPath = cachePaintView(mCurrentPageIndex);
                mRecorder.addRecordSectionInfo(aInfo);
            }

            // The first loaded page becomes current; on failure the index still moves and
            // displayPage clamps it, e.g. 3 pages and slot 3 show page 2.
            mCurrentPageIndex = startIndex;

            if (success && list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    PageInfo info = list.get(i);
                    if (info.mPageAudioManager != null) {
                        ArrayList<AudioRecorderData> audioDatas = info.mPageAudioManager
                                .getAudioRecorderDatas();
                        for (int j = 0; j < audioDatas.size(); j++) {
                            AudioRecorderData data = audioDatas.get(j);
                            if (data.mSavePath != null) {
                                // Audio save paths from the XML are prefixed with the Audio
                                // folder, and each manager gets the handler and permission.
                                data.mSavePath = audioDir + data.mSavePath;
                            }
                        }

                        info.mPageAudioManager.setAudioRecorderHandler(getAudioRecorderHandler());
                        info.mPageAudioManager.setUserPermission(mCurrentUserPermission);
                    }

                    // Paths not already inside the root are joined to the Pdf folder; media paths
                    // go to the Video folder unless they are URLs.
                    if (info.mPath != null && !info.mPath.contains(rootPath)) {
                        info.mPath = BaseUtils.joinFilePath(pdfDir, info.mPath);
                    }

                    if (info.mMediaPath != null && !info.mMediaPath.contains(rootPath)) {
                        if (!info.mMediaPath.startsWith("http")) {
                            info.mMediaPath = BaseUtils.joinFilePath(videoDir, info.mMediaPath);
                        }
                    }
                    info.mPageWidth = mSlideWidth;
                    info.mPageHeight = mSlideHeight;
                    // Pages are inserted one after another, so their file order is kept.
                    if (startIndex >= mPageList.size()) {
                        mPageList.add(info);
                    } else {
                        mPageList.add(startIndex, info);
                    }
                    startIndex++;
                }
            }

            if (mThumbAdapter != null) {
                mThumbAdapter.notifyDataSetChanged();
            }
            update();

            // While recording, the recorder turns to the first loaded page as a PDF page, whatever
            // its type.
            if (mRecorder != null && mRecorder.getRecorderStatus() == 1) {
                int selected = mCurrentPageIndex;
                String imgPath = mPageList.get(selected).mPath;
                mRecorder.turnToPdfPage(imgPath, 0, mSlideWidth,
                        mSlideHeight, false,
                        mPageList.get(selected).mChildManager != null ? mPageList
                                .get(selected).mChildManager.getChildlist() : null);
            }
        }

    }

}
