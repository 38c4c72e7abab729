/*
 * A draggable slide control that records microphone audio to mData.mSavePath, or copies a picked
 * audio file there, and then plays it back with a MediaPlayer. Taps on the image button drive a
 * state machine kept in mData.mState (record, recording, to-play, playing), and state changes in
 * this class go through changeState, which redraws the icon and notifies the
 * AudioRecorderListener. Long press and dragging are allowed only after owner and permission
 * checks against the AudioRecordManager given to setRecorderManager. A finished drag is converted
 * to page coordinates through mTf. Playback is prepared on a worker thread and handed back to the
 * UI thread through myHandler.
 */
package com.calnolix.apps.iemaker.base.slide_audio;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.libs.yilib.pickimages.PickMediasActivity;
import com.libs.yilib.pickimages.PickMediasParam;
import com.galtalin.client.pojo.WawaProjectFolderDef;
import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.widget.mediapicker.AudioPickDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * AudioRecorder视图
 *
 */
public class AudioRecorder extends FrameLayout implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener {
    private String Tag = AudioRecorder.class.getSimpleName(); /**TYPE_NONE 无权限*/

    /**
     * Request code passed to startActivityForResult by pickAudio; the result goes to the hosting
     * Activity, and onAudioPicked is the entry point for the chosen path.
     */
    public static final int REQUEST_PAGE_AUDIO = 18;
    /**
     * Permission bits: teacher and student are separate bits, so TYPE_ALL (0x03) matches either
     * one in checkRecorderType's bitwise AND.
     */
    public static final int TYPE_NONE = 0;
    /**TYPE_TEACHER 老师权限*/
    public static final int TYPE_TEACHER = 0x01;
    /**TYPE_STUDENT 学生权限*/
    public static final int TYPE_STUDENT = 0x02;
    /**TYPE_ALL 所有权限*/
    public static final int TYPE_ALL = TYPE_TEACHER | TYPE_STUDENT;

    /**
     * Values stored in mData.mState. onClick dispatches on them and update() picks an icon set for
     * each; STATE_PAUSE and STATE_NEW share the value 4, which has no click action and falls to
     * the default record icons.
     */
    public static final int STATE_RECORDER = 0x00;
    public static final int STATE_RECORDING = 0x01;
    public static final int STATE_TO_PLAY = 0x02;
    public static final int STATE_PLAYING = 0x03;
    public static final int STATE_PAUSE = 0x04;
    /**STATE_NEW 新建状态*/
    public static final int STATE_NEW = STATE_PAUSE;
    /**
     * Shows the same icons as STATE_TO_PLAY, but onClick ignores taps in this state.
     */
    public static final int STATE_STOP = 0x05;

    /**
     * Codes for myHandler: PROGRESS_CHANGED is sent when the player is prepared and starts
     * playback; TIMER_END is sent when preparing fails and resets the control to STATE_RECORDER.
     */
    private static final int PROGRESS_CHANGED = 0;
    private static final int TIMER_END = 100;

    protected Context mContext;
    protected AudioRecordManager mRecordManager;
    protected AudioRecorderData mData;
    protected ViewGroup mParent;
    /**
     * Converts between page coordinates stored in mData and this view's margins; while null, drags
     * are not saved and userUpdatePosition does nothing.
     */
    protected AudioRecordManager.TransformARPosToCurScreenFunction mTf;
    /**
     * Non-null only while a recording runs; stopPlayAndRecord either releases it or hands it to a
     * delayed stop.
     */
    protected MediaRecorder mMediaRecorder;
    protected File myRecAudioFile;

    /**
     * Replaced on each playRecord; PlaybackRunnable compares its captured player with this field
     * to tell whether it is still current.
     */
    protected MediaPlayer mPlayer;

    protected ImageView mImageView; /**删除按钮*/
    protected ImageView mDeleteBtn; /**移动用*/
    /**
     * ACTION_DOWN position in mImageView's coordinates, used to measure the drag distance against
     * mTouchSlop.
     */
    private float mTouchX;
    private float mTouchY;
    private int mTouchSlop;
    /**
     * Set once a drag passes the slop and the permission checks; while true, MOVE events
     * reposition the view, and ACTION_UP saves the position and clears it.
     */
    protected boolean mEnableMove; /**删除按钮是否显示*/
    protected boolean mIsDelBtnShowing;
    /**音频点击选择是否等待过程 */
    private boolean mbWaitAudio = false;
    protected GestureDetector mGestureDetector;
    private AudioRecorderListener mAudioRecorderListener = null;
    protected PlayAndRecordStateListener mPlayAndRecordStateListener;

    /**
     * Cached center offset computed on first use by getRecorderCenter; zero means not yet
     * computed.
     */
    private int RecorderCenterW = 0;
    private int RecorderCenterH = 0;
    /**
     * 根据视图窗体参数，创建语音录音控件 AudioRecorder
     * @param context
     * @param parent 父容器，必须在插入此视图后，再次赋值
     * @param type 视图所属人身份类型，如老师|学生
     * @param savePath
     */
    public AudioRecorder(Context context, ViewGroup parent, int type,String savePath,int color,AudioRecorderListener l) {
        super(context);
        mContext = context;
        mParent = parent;
        // initView must run before changeState, because update() sets the background on the
        // mImageView that initView looks up.
        initView(context);
        // This constructor leaves mTf null, so drags of this instance are not saved and
        // userUpdatePosition does nothing.
        mData = new AudioRecorderData(type,savePath,color);
        changeState(mData.mState);
        setAudioRecorderListener(l);
    }
    /**
     * 根据持久化数据，创建语音录音控件 AudioRecorder
     * @param context
     * @param parent 父容器，必须在插入此视图后，再次赋值
     * @param tf 功能类，将控件定位位置，转换为相对屏幕位置，用于解决ppt等页面为固定大小时，不同屏幕尺寸下显示位置不一致的问题
     * @param data 录音控件位置的保存数据
     * @param audioType 控件类型，是录音还是选择音频
     * @param l AudioRecorderListener录音监听器
     */
    public AudioRecorder(Context context, ViewGroup parent, AudioRecordManager.TransformARPosToCurScreenFunction tf,
                         AudioRecorderData data, int audioType, AudioRecorderListener l) {
        super(context);
        mContext = context;
        mParent = parent;
        mTf = tf;
        initView(context);
        mData = data;
        // Overrides the stored audio type, which onClick uses to choose recording (0) or picking a
        // file (1).
        mData.mAudioType = audioType;
        changeState(mData.mState);
        setAudioRecorderListener(l);
    }
    /**
     * 根据持久化数据，创建语音录音控件 AudioRecorder
     * @param context
     * @param parent 父容器，必须在插入此视图后，再次赋值
     * @param tf 功能类，将控件定位位置，转换为相对屏幕位置，用于解决ppt等页面为固定大小时，不同屏幕尺寸下显示位置不一致的问题
     * @param data 录音控件位置的保存数据
     * @param l AudioRecorderListener录音监听器
     */
    public AudioRecorder(Context context, ViewGroup parent, AudioRecordManager.TransformARPosToCurScreenFunction tf,
                         AudioRecorderData data, AudioRecorderListener l) {
        super(context);
        mContext = context;
        mParent = parent;
        mTf = tf;
        initView(context);
        mData = data;
        changeState(mData.mState);
        setAudioRecorderListener(l);
    }
    public AudioRecorder(Context context, ViewGroup parent, String path,int type,int color,AudioRecorderListener l) {
        super(context);
        mContext = context;
        mParent = parent;
        initView(context);
        mData = new AudioRecorderData(path,type,color);
        // Unlike the other constructors, this one starts in STATE_RECORDER rather than the state
        // held by the data.
        changeState(STATE_RECORDER);
        setAudioRecorderListener(l);
    }

    protected void initView(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        inflate(context, ResourceUtils.getLayoutId(mContext, "ecourse_audio_recorder_view"), this);
        mImageView = (ImageView) this.findViewById(ResourceUtils.getId(mContext, "audio_recorder_button"));
        mImageView.setClickable(true);
        mImageView.setOnClickListener(this);
        mImageView.setOnLongClickListener(this);
        mImageView.setOnTouchListener(this);

        mDeleteBtn = (ImageView) this.findViewById(ResourceUtils.getId(mContext, "audio_recorder_del_button"));
        mDeleteBtn.setOnClickListener(this);
        mDeleteBtn.setVisibility(View.INVISIBLE);
        // onTouch feeds every button event to this detector, which turns taps and long presses
        // into performClick and performLongClick.
        mGestureDetector = new GestureDetector(context, new TapGestureListener());
    }
    /**
     * 获取屏幕当前方向
     * @return
     */
    protected int getScreenOrientation() {
        return mContext.getResources().getConfiguration().orientation;
    }
    public AudioRecorderData getData() {
        return mData;
    }
    /**
     * 清除等待标志
     */
    public void clearAudioWaitFlag( ) {
        mbWaitAudio = false;
    }
    public boolean isWaitAudio( ) {
        return mbWaitAudio;
    }
    /**
     * 标记等待外部(录音界面)返回的音频文件，由 setAudioToWaitingRecord 交给此控件
     */
    public void waitForAudio( ) {
        mbWaitAudio = true;
    }
    /**
     * Picker-dialog result: copies the chosen file onto the save path if it exists; a missing file
     * only clears the wait flag and leaves the state unchanged.
     */
    private AudioPickDialog.AudioItemClickCallback mAudioItemClickCallback = new AudioPickDialog.AudioItemClickCallback() {
        @Override
        public void onClick(Dialog dialog, String path, int position) {
            clearAudioWaitFlag();
            File srcfile = new File(path);
            if (srcfile.exists()) {
                new AudioFileCopyTask().execute(path);
            }
        }
    };

    /**
     * Same handling as the dialog callback, for a path returned from PickMediasActivity through
     * the hosting Activity.
     */
    public void onAudioPicked(String path) {
        clearAudioWaitFlag();
        File srcfile = new File(path);
        if (srcfile.exists()) {
            new AudioFileCopyTask().execute(path);
        }
    }

    /**
     * Copies a picked file onto mData.mSavePath off the UI thread behind a progress dialog, then
     * makes the control playable.
     */
    final class AudioFileCopyTask extends AsyncTask<String, Void, Void> {
        private ProgressDialog progressDialog = null;
        @Override
        protected final Void doInBackground(String... pa) {
            if(pa != null && pa.length > 0) {
                String tar = null;
                if(pa[0] != null) {
                    tar = BaseUtils.getFileExt(pa[0]);
                }
                // If the save path does not already end with the source's extension, the text from
                // the last '.' onward is replaced by the value BaseUtils.getFileExt returned. The
                // copy then uses the new path, and mSavePath stays changed for later playback.
                if(!mData.mSavePath.endsWith(tar)) {
                    int index = mData.mSavePath.lastIndexOf(".");
                    mData.mSavePath = mData.mSavePath.substring(0, index) + tar;
                }
                BaseUtils.copyFile(new File(pa[0]), new File(mData.mSavePath));
            }
            return null;
        }
        @Override
        protected final void onPreExecute() {
            if(progressDialog == null) {
                progressDialog = BaseUtils.showProgressDlg(mContext, null);
            }
            super.onPreExecute();
        }
        @Override
        protected final void onPostExecute(Void pa) {
            super.onPostExecute(pa);
            if(progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // Runs on the UI thread after the copy, so the state change and icon redraw happen
            // there.
            changeState(STATE_TO_PLAY);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mImageView) {
            // Any tap on the button first hides a shown delete button, then acts on the current
            // state.
            if(mIsDelBtnShowing) {
                showDelBtn(false);
            }
            if (mData.mState == STATE_RECORDER) {
                //开始录制
                int type = mData != null ? mData.mAudioType : 0;
                // Type 0 records with the microphone, type 1 opens the media picker, and any other
                // type does nothing.
                if( type == 0) {
                    startRecord();
                } else if ( type == 1 ) {
                    pickAudio();
                }

            } else if (mData.mState == STATE_RECORDING) {
                //录制完成
                stopPlayAndRecord(true);
            } else if (mData.mState == STATE_TO_PLAY) {
                //音频播放
                playRecord();
            } else if (mData.mState == STATE_PAUSE) {

            } else if (mData.mState == STATE_STOP) {

            } else if (mData.mState == STATE_PLAYING) {
                // Releases the player and reports stopPlayback before the control returns to the
                // playable state.
                stopPlayAndRecord();
                changeState(STATE_TO_PLAY);
            }

        } else if (view == mDeleteBtn) {
            //音频删除
            stopPlayAndRecord();
            if(mParent != null) {
                mParent.removeView(this);
                mParent.invalidate();
            }
            if(mAudioRecorderListener != null) {
                mAudioRecorderListener.delete(this);
            }
            if(mRecordManager != null) {
                mRecordManager.setRecordDataDelete(mData);
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so hiding the button keeps its space and the control's
     * layout size does not change.
     */
    public void showDelBtn(boolean isShow) {
        if(isShow) {
            mDeleteBtn.setVisibility(View.VISIBLE);
            mIsDelBtnShowing = true;
        } else {
            mDeleteBtn.setVisibility(View.INVISIBLE);
            mIsDelBtnShowing = false;
        }
    }
    public boolean isDeleteBtnShow() {
        return mIsDelBtnShowing;
    }
    @Override
    public boolean onLongClick(View v) {
        // Only the owner with a matching permission gets the delete button. Returning true
        // consumes the long click, so no click follows on release.
        if (v == mImageView && isTheOnwer() && checkRecorderType(mData.mType) ) {
            showDelBtn(true);
            return true;
        }
        return false;
    }

    /**
     * Returns false when the manager, the data or the owner id is missing, so a control with no
     * manager cannot be moved or deleted.
     */
    private boolean isTheOnwer() {
        if(mRecordManager != null && mData != null && mData.mOwnerId != null) {
            return mData.mOwnerId.equals(mRecordManager.getCurOnwerId());
        }
        return false;
    }
    /**
     * Called in this file only after isTheOnwer returned true, which ensures mRecordManager is
     * non-null. Example: permission 0x03 with recorder type 0x02 gives 0x03 & 0x02 = 0x02, the
     * 0x04 bit is clear, so the result is true. Permission 0x05 with type 0x01 matches the teacher
     * bit but fails because 0x04 & 0x01 = 0; type 0x05 passes.
     */
    private boolean checkRecorderType(int type) {
        boolean ret = false;
        int u_type = mRecordManager.getUserPermission();
        int ut = u_type & 0x04;
        u_type &= 0x03;
        int recType = type & 0x03;
        do{
            if(u_type == 0 ) {  //用户无权限
                break;
            }

            if((u_type & recType) == 0) { //用户权限与录音机类型不匹配
                break;
            }
            if( ut != 0 ) { //是自由录音状态，用户为老师或学生，则录音机类型必须是用户自己的
                if((ut & type) == 0) {
                    break;
                }
            }
            ret = true;
        } while(false);
        return ret;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        if (v == mImageView) {
            mGestureDetector.onTouchEvent(event);
            int x, y;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mTouchX = event.getX();
                    mTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first move past the slop only enables dragging, and the view starts
                    // moving with the next MOVE. Example: slop 16 px, dx 10, dy 12 gives about
                    // 15.6 px, which is not enough.
                    if (mEnableMove == false) {
                        float dx = event.getX() - mTouchX;
                        float dy = event.getY() - mTouchY;
                        double ddd = Math.sqrt(dx*dx + dy*dy);
                        if(isTheOnwer() && checkRecorderType(mData.mType) && ddd > mTouchSlop) { //移动位置音频控件
                            mEnableMove = true;
                        }
                        break;
                    }
                    // The cast requires the parent to use RelativeLayout params. The margin puts
                    // the finger at about the button's center: getX() 100, event x 30 and width 40
                    // give leftMargin 100 + 30 - 20 = 110.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
                    x = (int) (this.getX() + event.getX() - mImageView.getWidth() / 2);
                    y = (int) (this.getY() + event.getY() - mImageView.getHeight() / 2);
                    lp.leftMargin = x;
                    lp.topMargin = y;
                    this.setLayoutParams(lp);
                    break;
                case MotionEvent.ACTION_UP:
                    if(mEnableMove) {
                        if(mTf != null ) {
                            lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
                            Rect r = getRecorderCenter();
                            // Adds the center offset to the margins so the stored point is the
                            // control's center rather than its top-left corner; userUpdatePosition
                            // subtracts the same offset.
                            int ly = lp.leftMargin + r.width();
                            int ry = lp.topMargin + r.height();
                            PointF rv = mTf.transViewPosiotionToPageSize(ly, ry);
                            mData.mRelativeX = (int)rv.x;
                            mData.mRelativeY = (int)rv.y;
                            if(mRecordManager != null) {
                                mRecordManager.setUpdate(true); //更新状态
                            }
                            if(mAudioRecorderListener != null) {
                                mAudioRecorderListener.onPositionChange(this, mData.mRelativeX, mData.mRelativeY);
                            }
                        }
                        mEnableMove = false;
                    }
                    break;
            }
            ret = true;

        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Sets the state, redraws the icon, then notifies the listener. The constructors set the
     * listener after their first changeState, so the initial state is not reported.
     */
    public void changeState(int state) {
        mData.mState = state;
        update();
        if(mAudioRecorderListener != null) {
            mAudioRecorderListener.onStateChange(this, state);
        }
    }

    /**请求音频选择*/
    private void pickAudio() {
        // Marks the control as waiting, because the picked file arrives later through the
        // Activity's result and onAudioPicked.
        mbWaitAudio = true;
        PickMediasParam mMediaParam = new PickMediasParam();
        mMediaParam.mMediaType = 2;
        // Picker grid uses 6 columns in landscape and 4 otherwise.
        mMediaParam.mColumns = (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) ? 6 : 4;
        mMediaParam.mConfirmBtnName = mContext.getString(ResourceUtils.getStringId(mContext, "confirm"));
        mMediaParam.mIsActivityCalled = true;
        mMediaParam.mDefaultImage = ResourceUtils.getDrawableId(mContext, "ecourse_grid_music");
        mMediaParam.mPickLimitCount = 1;
        mMediaParam.mTitle = mContext.getString(ResourceUtils.getStringId(mContext, "media_please_select"));
        mMediaParam.mSearchPath = "/mnt";
        mMediaParam.mShowCountFormatString = mContext.getString(ResourceUtils.getStringId(mContext, "media_show_count_msg"));
        String[] mSkipKeysOfFolder = WawaProjectFolderDef.WAWA_PROJECT_STORAGE_KEWWORDS;
        // Folders whose names match the project storage keywords are passed to the picker as
        // folders to skip.
        mMediaParam.mSkipKeysOfFolder = new ArrayList<String>(Arrays.asList(mSkipKeysOfFolder));
        Intent mPickIntent = new Intent(mContext, PickMediasActivity.class);
        mPickIntent.putExtra("pick_orientation", getScreenOrientation());
        mPickIntent.putExtra("pic_img_param", mMediaParam);
        ((Activity)mContext).startActivityForResult(mPickIntent, REQUEST_PAGE_AUDIO);
    }

    private void setDialogPosition(Dialog dialog, int x, int y, int gravity) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = x; // 新位置X坐标
        lp.y = y; // 新位置Y坐标
        lp.gravity = gravity;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0;
    }

    /**
     * Chooses the icon array for the state, then uses mData.mColor as an index into it. For
     * example, color 2 with a four-entry array uses d[2]; a color outside the array leaves the
     * current background unchanged.
     */
    public void update() {
        int[] d = null;
        switch(mData.mState) {
            case STATE_RECORDER:
                d = BaseUtils.getDrawableArray(mContext, ResourceUtils.getArrayId(mContext, "recorder_record_icons"));
                break;
            case STATE_RECORDING:
                d = BaseUtils.getDrawableArray(mContext, ResourceUtils.getArrayId(mContext, "recorder_recording_icons"));
                break;
            case STATE_TO_PLAY:
                d = BaseUtils.getDrawableArray(mContext, ResourceUtils.getArrayId(mContext, "recorder_toplay_icons"));
                break;
            case STATE_STOP:
                d = BaseUtils.getDrawableArray(mContext, ResourceUtils.getArrayId(mContext, "recorder_toplay_icons"));
                break;
            case STATE_PLAYING:
                d = BaseUtils.getDrawableArray(mContext, ResourceUtils.getArrayId(mContext, "recorder_playing_icons"));
                break;
            default:
                d = BaseUtils.getDrawableArray(mContext, ResourceUtils.getArrayId(mContext, "recorder_record_icons"));
                break;
        }
        if(d.length > 0 && mData.mColor >= 0 && mData.mColor < d.length) {
            mImageView.setBackgroundResource(d[mData.mColor]);
        }
    }

    /**
     * 获取录音控件中心点偏移
     * @return
     */
    public Rect getRecorderCenter() {
        // Computes the offset once as the delete-button size plus half the recorder size and uses
        // it for both width and height. For example, 20 px and 60 px give a 50 x 50 rect; the
        // value is cached in the two fields.
        int w, h;

        w = RecorderCenterW;
        h = RecorderCenterH;

        if(w == 0 || h == 0) {
            w = (int) getResources().getDimension(ResourceUtils.getDimenId(mContext, "recorder_delete_size"));
            h = (int) getResources().getDimension(ResourceUtils.getDimenId(mContext, "recorder_size"));
            RecorderCenterW = (w + h/2);
            RecorderCenterH = RecorderCenterW;
            w = RecorderCenterW;
            h = RecorderCenterH;
        }
        return new Rect(0,0, w,h);
    }
    /**
     * 由于页面可以移动，重新移动后，刷新语音控件绘制位置
     * @param x 当前页面x位置，非屏幕
     * @param y 当前页面y位置，非屏幕
     */
    public void userUpdatePosition(int x, int y) {
        // Takes a point in page coordinates, converts it to view coordinates with mTf and
        // subtracts the center offset to get the new margins; without mTf it does nothing.
        if(mTf != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
            Rect r = getRecorderCenter();
            int ly = lp.leftMargin + r.width();
            int ry = lp.topMargin + r.height();

            PointF rv = mTf.transformPagePositionToViewSize(x, y);
            lp.leftMargin = (int)rv.x - r.width();
            lp.topMargin = (int)rv.y - r.height();
            this.setLayoutParams(lp);
        }
    }
    /**
     * Converts gestures from onTouch into clicks and long clicks on mImageView, which then reach
     * onClick and onLongClick.
     */
    final class TapGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public final boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            mImageView.performLongClick();
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public final void onShowPress(MotionEvent e) {
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            mImageView.performClick();
            return true;
        }
    }

    public void setRecorderManager(AudioRecordManager recordManager) {
        this.mRecordManager = recordManager;
    }

    /**
     * Does nothing without a save path. The state is set to STATE_RECORDING and the manager is
     * told before the recorder is built, so the UI shows recording while the setup runs.
     */
    public void startRecord() {
        if(mData == null || mData.mSavePath == null) {
            return ;
        }

        changeState(STATE_RECORDING);
        try {
            /**通知AudioRecorderManager，记录当前正在录制中的 AudioRecorder */
            if(mRecordManager != null) {
                mRecordManager.onRecording(this);
            }
            myRecAudioFile = new File(mData.mSavePath);
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOnErrorListener(recordErr);
            // MediaRecorder needs this order: source, output format, encoder, output file,
            // prepare, start. The result is AAC audio in an MPEG-4 container at the save path.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(myRecAudioFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            // On any setup failure, releases the partial recorder and deletes the partial file.
            // The later changeState(STATE_RECORDER) replaces the STATE_TO_PLAY that
            // stopPlayAndRecord sets.
            stopPlayAndRecord();
            e.printStackTrace();
            changeState(STATE_RECORDER);
            if (myRecAudioFile != null && myRecAudioFile.exists()) {
                myRecAudioFile.delete();
            }
        }
    }
    /**
     * Stops and releases a recorder that is already detached from the view. An exception from
     * stop(), which MediaRecorder throws when it has no valid data, is logged and release still
     * runs.
     */
    private final class DelayedStopRecordRunnable implements Runnable {
        MediaRecorder mediaRecorder;
        public DelayedStopRecordRunnable(MediaRecorder mediaRecorder) {
            this.mediaRecorder = mediaRecorder;
        }
        @Override
        public final void run() {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
    public void stopPlayAndRecord() {
        stopPlayAndRecord(false);
    }

    /**停止录音和播放*/
    public void stopPlayAndRecord(boolean recordStopDelayed) {
        try {
            if (mMediaRecorder != null) {
                if(recordStopDelayed) {  //延时停止录音
                    MediaRecorder pmr = mMediaRecorder;
                    mMediaRecorder = null;
                    postDelayed(new DelayedStopRecordRunnable(pmr), 500);
                } else {
                    try {
                        mMediaRecorder.stop();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }
            }

            if(mPlayer != null) {
                //停止声音
                mPlayer.stop();
                // Drops a pending start message so the handler does not act on a player that is
                // being stopped.
                myHandler.removeMessages(PROGRESS_CHANGED);
                mPlayer.release();

                mPlayer = null;

                if(mAudioRecorderListener != null) {
                    mAudioRecorderListener.stopPlayback(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        changeState(STATE_TO_PLAY);
    }
    /**音频播放*/
    protected void playRecord() {
        if(mData == null || mData.mSavePath == null) {
            return ;
        }

        try {
            playRecord(mData.mSavePath);
            // Sets STATE_PLAYING only under the same condition (an http URL or an existing file)
            // that lets playRecord(String) go on; it is set before preparation finishes. Any
            // exception returns the control to STATE_TO_PLAY.
            if(mData.mSavePath.startsWith("http") || new File(mData.mSavePath).exists()) {
                changeState(STATE_PLAYING);
            }
        } catch (Exception e) {
            changeState(STATE_TO_PLAY);
        }
    }
    /**语音播放*/
    public void playRecord(String url) throws IllegalStateException, IOException {
        if(mRecordManager != null) {
            // The manager is told before the path check, so it is notified even when nothing will
            // play.
            mRecordManager.onPlaying(this);
        }
        if(url == null ||(!url.startsWith("http") && !new File(url).exists())) {
            return;
        }
        if(mPlayer != null) {
            // Releases the previous player. If its PlaybackRunnable is still preparing, it no
            // longer matches mPlayer and sends no failure message.
            mPlayer.release();
        }
        if(mAudioRecorderListener != null) {
            mAudioRecorderListener.startPlayback(this);
        }
        //声音播放
        mPlayer = new MediaPlayer();
        mPlayer.reset();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnErrorListener(playErr);
        mPlayer.setOnPreparedListener(prepareListener);
        mPlayer.setOnCompletionListener(completeListener);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // prepare() blocks, so it runs on a worker thread. Once the player reports prepared,
        // prepareListener posts PROGRESS_CHANGED, and myHandler starts playback.
        new Thread(new PlaybackRunnable(url)).start();
    }
    private final class PlaybackRunnable implements Runnable {
        String audioUrl;
        /**
         * Captures the player created just before this runnable; the checks against mPlayer below
         * suppress failure messages from a player that has since been replaced or released.
         */
        MediaPlayer player = mPlayer;
        PlaybackRunnable(String url){
            audioUrl = url;
        }
        @Override
        public void run() {
            Message msg = null;
            try {
                player.setDataSource(audioUrl);
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                if (player == mPlayer) {
                    msg = myHandler.obtainMessage(TIMER_END);
                    myHandler.sendMessage(msg);
                }
            } catch (IllegalStateException e) {
                if (player == mPlayer) {
                    msg = myHandler.obtainMessage(TIMER_END);
                    myHandler.sendMessage(msg);
                }
            }
        }
    }

    public static interface PlayAndRecordStateListener {
        /**播放停止*/
        public void onPlayStoped();
        /**播放结束*/
        public void onPlayFinished();
        /**停止录制*/
        public void onRecordStoped();
        /**播放异常*/
        public void onPlayError();
        /**录制异常*/
        public void onRecordError();
    }


    private MediaPlayer.OnPreparedListener prepareListener = new PreparedListener(this);
    /**
     * Hands the prepared event to myHandler so start() runs on the handler's thread, not in the
     * callback.
     */
    private static final class PreparedListener implements MediaPlayer.OnPreparedListener{
        AudioRecorder ar = null;
        public PreparedListener(AudioRecorder a) {
            ar = a;
        }
        @Override
        public void onPrepared(MediaPlayer mp) {
            //构造一个 Message 对象，表示需要发送的消息，Message 类是由 Android 内部维护的。
            Message message = ar.myHandler.obtainMessage(PROGRESS_CHANGED);
            //使用 sendMessage() 方法发送消息。此方法需要传入一个 message 对象，
            ar.myHandler.sendMessage(message);
        }
    }
    /**
     * Returns to STATE_TO_PLAY, drops a pending start message and reports stopPlayback. The player
     * stays in mPlayer until the next playRecord or stopPlayAndRecord releases it.
     */
    private final class CompletionListener implements MediaPlayer.OnCompletionListener{
        AudioRecorder ar = null;
        public CompletionListener(AudioRecorder a) {
            ar = a;
        }
        @Override
        public void onCompletion(MediaPlayer mp) {
            ar.changeState(STATE_TO_PLAY);
            ar.myHandler.removeMessages(PROGRESS_CHANGED);
            if(ar.mAudioRecorderListener != null) {
                ar.mAudioRecorderListener.stopPlayback(ar);
            }
        }

    }
    private MediaPlayer.OnCompletionListener completeListener = new CompletionListener(this);
    /**
     * Deletes the partial recording and stops. The final STATE_RECORDER replaces the STATE_TO_PLAY
     * that stopPlayAndRecord sets, so the user can record again.
     */
    private final class RecordErrorListener implements MediaRecorder.OnErrorListener{
        AudioRecorder ar = null;
        public RecordErrorListener(AudioRecorder a) {
            ar = a;
        }
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            if(ar.myRecAudioFile != null && ar.myRecAudioFile.exists()) {
                ar.myRecAudioFile.delete();
            }
            ar.stopPlayAndRecord();
            ar.changeState(AudioRecorder.STATE_RECORDER);
        }
    }
    private MediaRecorder.OnErrorListener recordErr = new RecordErrorListener(this);

    /**
     * Stops and sets STATE_PAUSE. onClick has no action for that state, so taps are ignored until
     * the state is changed from outside, for example through userUpdateState.
     */
    private final class PlayErrorListener implements MediaPlayer.OnErrorListener{
        AudioRecorder ar = null;
        public PlayErrorListener(AudioRecorder a) {
            ar = a;
        }
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            stopPlayAndRecord();
            changeState(AudioRecorder.STATE_PAUSE);
            return false;
        }
    }
    private MediaPlayer.OnErrorListener playErr = new PlayErrorListener(this);

    public void setAudioRecorderListener(AudioRecorderListener l) {
        mAudioRecorderListener = l;
    }
    /**
     * A Handler made with no arguments binds to the Looper of the thread that builds this view.
     * Messages from the worker thread are therefore handled on that thread.
     */
    Handler myHandler = new PlaybackMessageHandler(this);
    private final static class PlaybackMessageHandler extends Handler {
        AudioRecorder ar = null;
        public PlaybackMessageHandler(AudioRecorder ar) {
            this.ar = ar;
        }
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case PROGRESS_CHANGED:
                    // 准备好后开始播放
                    if (ar.mPlayer != null) ar.mPlayer.start();
                    break;
                // Preparing failed: stops everything and returns to STATE_RECORDER.
                case TIMER_END:
                    ar.stopPlayAndRecord();
                    ar.changeState(STATE_RECORDER);
                    break;
            }
        }
    }
    /**
     * delete is called after the view has left its parent, onStateChange on each changeState,
     * onPositionChange with page coordinates after a saved drag, and startPlayback and
     * stopPlayback around playback.
     */
    public static interface AudioRecorderListener {
        public void delete(AudioRecorder audioRecorder);
        public void onStateChange(AudioRecorder audioRecorder, int state);
        public void onPositionChange(AudioRecorder audioRecorder, int x, int y);
        public void startPlayback(AudioRecorder audioRecorder);
        public void stopPlayback(AudioRecorder audioRecorder);
    }
    /**
     * Lets outside code set the state; it behaves like changeState, including the icon redraw and
     * listener notification.
     */
    public void userUpdateState(int state) {
        changeState(state);
    }
}
