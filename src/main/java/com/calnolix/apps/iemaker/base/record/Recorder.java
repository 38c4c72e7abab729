/*
 * Records a teaching session as a timed list of JSON events (page turns, pen strokes, child edits,
 * media play and pause) tied to one or more audio tracks, then either saves the result as a course
 * directory or deletes it. A session starts with record, which creates the Audio, Pdf and Video
 * folders and opens a track that is either a microphone MediaRecorder file or playback of a given
 * audio source. pause closes the current track and resume opens the next one; stop ends the
 * session with or without saving. Each event's time is measured from mRecordStartTime, which is
 * reset for every track, and addRecordItem closes the previous event at the new event's start.
 * File copies and the head thumbnail run on a three-thread executor, and saving runs in
 * SaveCourseTask, which reports through callbacks or Handler messages 507 and 508.
 */
package com.calnolix.apps.iemaker.base.record;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.Md5FileNameGenerator;
import com.calnolix.apps.iemaker.base.PageInfo;
import com.calnolix.apps.iemaker.base.child.ChildData;
import com.calnolix.apps.iemaker.base.data.NormalProperty;
import com.calnolix.apps.iemaker.base.data.RecorderUtils.RecordItem;
import com.calnolix.apps.iemaker.base.data.RecorderUtils.RecordTrackItem;
import com.calnolix.apps.iemaker.base.record.xml.PageXmlWriter;
import com.calnolix.apps.iemaker.base.record.xml.Writer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recorder {

    /**
     * Called by SaveCourseTask on its background thread with the current track file, a fresh
     * temporary file in the same directory, and a start and end in milliseconds (0 and the player
     * position); the temporary file replaces the track only if it exists once this returns.
     */
    public interface ClipMusicHandler {
        public void clipMusic(File in, File out, long start, long end);
    }

    /*
     * 保存课程的后台任务
     */
    private final class SaveCourseTask extends AsyncTask {

        /**
         * Background save, started by stop(save = true) only when at least one track exists.
         * mCoursePath is the directory that the record folder is renamed to at the end. recordPath
         * and coverPath are passed straight to Writer.write.
         */
        String mCoursePath = null;
        String recordPath = null;
        String coverPath = null;

        public SaveCourseTask(String coursePath, String recordPath,
                              String coverPath) {
            mCoursePath = coursePath;
            this.recordPath = recordPath;
            this.coverPath = coverPath;

        }

        /**
         * Steps run in order: trim the played audio, total the track durations, write the course
         * through mWriter, copy the section pages and write their XML, rename the folder, then
         * report.
         */
        @Override
        protected final Object doInBackground(Object... params) {
            long totalDuration = 0;
            // mAudioPlayer is non-null only in audio-source mode, after playAudioUri has run;
            // microphone tracks skip the trimming block entirely.
            if (mAudioPlayer != null) {
                int playTime = mAudioPlayer.getCurrentPosition();
                // The track is trimmed only when the source was not marked as whole background
                // music and playback stopped partway. For example, a 180000 ms source stopped at
                // 65000 ms is clipped to 0..65000, while a position of 0 or one at the full length
                // leaves the file as it is.
                if (!mWholeMusic && playTime > 0
                        && playTime < mAudioPlayer.getDuration()) {
                    long startPos = 0;
                    long endPos = playTime;
                    File targetFile = new File(mAudioDir,
                            mCurrentTrackName);
                    // The temporary clip name comes from BaseUtils.getFileTitle against the audio
                    // directory with the track's own extension, so it sits beside the track that
                    // it will replace.
                    File tmpClipTarget = new File(mAudioDir,
                            BaseUtils.getFileTitle(mCurrentTrackName,
                                    mAudioDir,
                                    BaseUtils.getFileExt(mCurrentTrackName)));
                    if (mClipMusicHandler != null) {
                        mClipMusicHandler.clipMusic(targetFile,
                                tmpClipTarget, startPos, endPos);
                    }
                    // If no handler is set, or the clip produced no file, the original track is
                    // kept unchanged. Otherwise the old file is deleted first, so that renameTo
                    // can take its name.
                    if (tmpClipTarget.exists()) {
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }

                        tmpClipTarget.renameTo(targetFile);
                    }
                }
                // The player is released here after its position has been read, so later code that
                // checks mAudioPlayer sees null.
                mAudioPlayer.release();
                mAudioPlayer = null;
            }
            // The course length is the sum of the per-track durations set by pause and stop; for
            // example, tracks of 30000 and 12500 ms give 42500.
            for (int i = 0; i < mRecordTracks.size(); i++) {
                totalDuration += mRecordTracks.get(i).mDuration;
            }
            // The writer was created in record with this session's record path and title, and
            // getSavePath then gives the location that the page XML is written beside.
            mWriter.write(mCourseTitle, mRecords, mRecordTracks,
                    totalDuration, recordPath, coverPath);
            String savePath = mWriter.getSavePath();
            // 存储多页的数据
            if (mRecordSections != null && mRecordSections.size() > 0) {
                ArrayList<PageInfo> secList = mRecordSections;
                for (int i = 0; i < secList.size(); i++) {
                    String path = secList.get(i).mPath;
                    if (path != null && new File(path).exists()) {
                        String fileName = BaseUtils.getFileNameFromPath(path);
                        // The extension runs from the last dot. For example, page.png as the third
                        // section (i = 2) with mRecordId 123 becomes 123_slidepage_2.png.
                        String ext = fileName
                                .substring(fileName.lastIndexOf('.'));
                        String newFileName = mRecordId + "_slidepage_" + i
                                + ext;
                        String newPath = mPdfDir + newFileName;
                        File newFile = new File(newPath);
                        // Any earlier copy under that name is deleted first, so a save always
                        // holds the current page image.
                        if (new File(newPath).exists()) {
                            new File(newPath).delete();
                        }
                        // mPath is switched to the copy only when copyFile reports success, so a
                        // failed copy leaves the section pointing at its source file.
                        if (BaseUtils.copyFile(new File(path), newFile) >= 0) {
                            secList.get(i).mPath = newFile.getPath();
                        }
                    }
                }
                // The XML is written from secList, which is the same list object as
                // mRecordSections, so it includes the rewritten paths.
                new PageXmlWriter().write(savePath, secList);
            }
            // The record starts out pointing at mRecordPath and is changed to the course path
            // below only if the folder is renamed.
            NormalProperty course = new NormalProperty(mRecordPath,
                    mCourseTitle, null, totalDuration,
                    System.currentTimeMillis());
            String originPath = mRootPath;
            // With a course path given, both paths lose one trailing separator so that "a/b/" and
            // "a/b" compare equal. The folder is moved only when the two paths still differ.
            if (!TextUtils.isEmpty(mCoursePath)) {
                if (mCoursePath.endsWith(File.separator)) {
                    mCoursePath = mCoursePath.substring(0,
                            mCoursePath.length() - 1);
                }
                if (mRecordPath.endsWith(File.separator)) {
                    mRecordPath = mRecordPath.substring(0,
                            mRecordPath.length() - 1);
                }
                if (!mRecordPath.equals(mCoursePath)) {
                    File orignRocrdPath = new File(mRecordPath);
                    File newRocrdPath = new File(mCoursePath);
                    orignRocrdPath.renameTo(newRocrdPath);
                    course.mPath = mCoursePath;
                    String parentDir = newRocrdPath.getParent();
                }
            }
            // With a save callback set, the callback takes the place of message 507. It receives
            // the trimmed course path, which may be null or empty when none was given.
            if (mSaveCallback != null) {
                mSaveCallback.saveCourse(mCoursePath, mCourseTitle,
                        totalDuration, System.currentTimeMillis());
            } else {
                Message msg = new Message();
                msg.what = 507;
                msg.obj = course;
                mHandler.sendMessage(msg);
            }
            mSaveFinished = true;

            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute((Void) result);
            if (mWriteFinished && mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
                if (bExitAftStop)
                    sendTimeUpdate();
            }
        }

    }

    /**
     * Scheduled by startTimer every 500 ms on the Timer thread. It hands the display update to the
     * handler's thread through DurationUpdateTask, and does so only when a duration view was set.
     */
    final class RecordTimerTask extends TimerTask {
        final Recorder recorder = Recorder.this;

        public RecordTimerTask(Timer timer) {
            mTimer = timer;
        }

        @Override
        public final void run() {
            // The shown time is the time into the current track plus mTimeOffset. For example,
            // with a first track paused at 30000 ms, 5000 ms into the second track the value is
            // 35000, assuming the new track item starts at duration 0.
            long duration = SystemClock.elapsedRealtime() - mRecordStartTime
                    + mTimeOffset;
            if (mDurationTxt != null) {
                mHandler.post(new DurationUpdateTask(this, duration));
            }
        }
    }

    /**
     * Set through setSaveCourseCallback. When present, SaveCourseTask calls it in place of sending
     * message 507.
     */
    public interface SaveCourseCallback {
        /**
         * 保存课程回调
         *
         * @param coursePath 课程路径
         * @param courseName 课程名称 不含路径
         * @param duration   所有音轨的总时长
         * @param saveTime   保存时间
         */
        public boolean saveCourse(String coursePath, String courseName,
                                  long duration, long saveTime);
    }

    /**
     * Set through setDeleteCourseCallback. When present, stop without saving calls it after the
     * record folder has been deleted, in place of sending message 508 with the path.
     */
    public interface DeleteCourseCallback {
        /**
         * 删除临时生成的课程文件
         */
        public boolean deleteCourse(String coursePath);
    }

    public interface GetPagesHandler {
        public int getRecordWidth();

        public int getRecordHeight();

        public ArrayList<PageInfo> getPageList();
    }

    /**
     * Values returned by getRecorderStatus, derived from mIsRecordingSession and mIsRecording.
     */
    public final static int RECORDER_STOP = 0;
    public final static int RECORDER_RECORDING = 1;
    public final static int RECORDER_PAUSE = 2;

    public final static int SAMPLE_RATE = 8000;
    public final static int HEAD_IMAGE_WIDTH = 320;

    boolean mRecordingStarted = false;

    Context mContext = null;

    Handler mHandler = null;

    private File trackFile;
    private MediaRecorder mMediaRecorder;

    private Writer mWriter = null;

    /**
     * mIsRecordingSession is true from record until stop. mIsRecording is also false while paused,
     * which is how getRecorderStatus tells pause from stop.
     */
    private boolean mIsRecordingSession = false;
    private boolean mIsRecording = false;

    private String mCourseName = null;
    private String mCourseTitle = null;

    private String mRecordPath = null;

    private String mAudioDir = null; // 保存音频文件路径

    private String mPdfDir = null; // 保存图片文件路径

    private String mVideoPath = null; // 保存视频路径

    /**
     * Events in the order they were added. Each item's end time is filled in by the next
     * addRecordItem call, or by pause and stop for the last item.
     */
    private ArrayList<RecordItem> mRecords = new ArrayList<RecordItem>();
    /**
     * One entry per audio track. mBeginRecordIndex is the size of mRecords when the track opened,
     * which marks the track's first event.
     */
    private ArrayList<RecordTrackItem> mRecordTracks = new ArrayList<RecordTrackItem>();

    /**
     * Stamped on every event, so each event's start time is read against the track that was
     * current when it happened.
     */
    private String mCurrentTrackName = null;
    ExecutorService mExecutorService = null;
    /**
     * Compared by turnToPdfPage, turnToVideo and turnToWhiteboard to skip logging the same page
     * twice. turnToAudio resets it to null.
     */
    private String mCurrentPagePath = null; // 当前记录的页面

    /**
     * Incremented for each task given to the executor by submitTask.
     */
    int mThreadCount = 0;

    /**
     * SystemClock.elapsedRealtime base for the current track. Every event's mStartTime is the time
     * since this value, so it is reset in record and resume.
     */
    private long mRecordStartTime = 0;

    /**
     * Both flags are package-visible. onPostExecute reads mWriteFinished, and mSaveFinished is set
     * true at the end of a save or a discard.
     */
    boolean mWriteFinished = false;
    boolean mSaveFinished = false;

    private String mRootPath = null; // 保存的根目录
    private DeleteCourseCallback mDeleteCallback = null;
    private SaveCourseCallback mSaveCallback = null;
    /**
     * Current time in milliseconds at construction. It is used as a prefix for copied page files,
     * for example 123_page.png, so that pages from different sources do not clash.
     */
    private String mRecordId = null;
    private GetPagesHandler mGetPagesHandler = null;

    /**
     * True for microphone recording through MediaRecorder. False for playing mAudioSourceUrl and
     * copying it in as the track; setRecordeAudioType forces true when no URL is given.
     */
    private boolean mUseMediaRecorder = true;
    String mAudioSourceUrl = null;

    private MediaPlayer mAudioPlayer = null;

    // 记录多页信息
    private ArrayList<PageInfo> mRecordSections = null;

    // 多页ID的标识
    private int mSectionId = -1;

    // 保存暂停时的pageInfo，添加后清空
    private PageInfo mPauseSection = null;

    /**
     * When true, pause and stop take the whole player duration as the track length, and
     * SaveCourseTask does not trim the audio.
     */
    boolean mWholeMusic = false;

    // 最近一次播放的音视频文件名
    private String mLastMediaPath = null;

    private ClipMusicHandler mClipMusicHandler = null;

    // 保存提示
    public ProgressDialog mProgressDialog = null;

    // 停止后是否退出
    public boolean bExitAftStop = false;

    private Timer mTimer = null; // 时间计数器

    /**
     * Sum of the mDuration of every track in mRecordTracks, recomputed whenever a track is added;
     * RecordTimerTask adds it to the current track's time.
     */
    private long mTimeOffset = 0; // 针对resume录制的时间偏移

    TextView mDurationTxt = null;

    /**
     * Set when a thumbnail task is submitted, so later calls to createHeadImageNew return at once
     * while it is set.
     */
    private boolean mHeadImageCreating = false;

    private MediaRecorder.OnErrorListener recordErr = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
        }
    };

    /**
     * Posted on the handler by stop, both after a save starts and after a discarded session is
     * deleted.
     */
    Runnable mFinishRunnable = new RecordStopTask(this);

    /**
     * Only stores the context, handler and paths. Directories, the writer and the executor are
     * created later, in record.
     */
    public Recorder(Context context, String title, Handler handler,
                    String rootPath) {
        mContext = context;
        mHandler = handler;
        mCourseName = title;

        mRootPath = rootPath;

        // The root path is given a trailing separator here, so later concatenations such as
        // mRootPath + mCourseTitle form a child path.
        if (!mRootPath.endsWith(File.separator)) {
            mRootPath += File.separator;
        }

        mCourseName = BaseUtils.getFileTitle(title, mRootPath, null);

        // Fixed for the life of this Recorder, so every session it records uses the same prefix.
        mRecordId = String.valueOf(System.currentTimeMillis());

    }

    /**
     * Opens a new microphone track: it picks a free track name in the audio folder, replaces any
     * previous MediaRecorder, and only after start succeeds does it register the track and
     * recompute mTimeOffset.
     */
    private void initTrackRecorder() {
        mCurrentTrackName = BaseUtils.getFileTitle("track", mAudioDir,
                ".m4a");
        // The suffix is added only if BaseUtils.getFileTitle returned a name without it, so the
        // file always ends in .m4a as the MPEG-4/AAC output requires.
        if (!mCurrentTrackName.endsWith(".m4a")) {
            mCurrentTrackName += ".m4a";
        }
        trackFile = new File(mAudioDir + mCurrentTrackName);

        // The recorder left stopped by pause is released before a new one is made, so each resume
        // holds only one MediaRecorder.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
        }
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setOnErrorListener(recordErr);
        // MediaRecorder needs this order of calls: source, output format, encoder and output file
        // before prepare, and prepare before start.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setOutputFile(trackFile.getAbsolutePath());

        try {

            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // If prepare or start throws, no track item is added, and the catches below only print
            // the error.
            RecordTrackItem item = new RecordTrackItem();
            item.mTitle = mCurrentTrackName;
            // Records the index that the next event will take, which is where this track's events
            // begin in mRecords.
            item.mBeginRecordIndex = mRecords.size();

            mRecordTracks.add(item);

            // The offset is rebuilt from every track, the new one included, rather than adjusted,
            // so it stays the exact sum of the stored durations.
            mTimeOffset = 0;

            for (int i = 0; i < mRecordTracks.size(); i++) {
                mTimeOffset += mRecordTracks.get(i).mDuration;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // The first tick runs immediately and then every 500 ms. A new Timer is made each time
        // because pause and stop cancel the old one.
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new RecordTimerTask(mTimer), 0, 500);
    }

    /**
     * 停止计时器
     */
    private boolean stopTimer() {
        // The return value tells stop whether a timer was running, and stop only posts
        // DurationResetTask in that case.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;

            return true;
        }
        return false;
    }

    /**
     * 更新时间显示
     */
    final void sendTimeUpdate() {
        // Message 500 is sent with no payload. stop and SaveCourseTask send it only when the
        // caller asked to exit after stopping.
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = 500;
            mHandler.sendMessage(msg);
        }
    }

    private void stopAudioPlayer() {
        // The player is only stopped, not released, so it can still be released later in stop or
        // in SaveCourseTask.
        if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
            mAudioPlayer.stop();
        }
    }

    private void addRecordItem(RecordItem item) {
        // Closes the previous event at the new event's start. For example, a pen start at 4000 ms
        // followed by a page turn at 9000 ms gives the pen event the range 4000..9000.
        if (mRecords.size() > 0) {
            // 设置前一项的时间
            RecordItem preitem = mRecords.get(mRecords.size() - 1);
            preitem.mEndTime = item.mStartTime;// 当前记录开始时间即前一记录结束时间
        }

        mRecords.add(item);
    }

    private void submitTask(Runnable r) {
        // mExecutorService is created in record and resume, so this method may only run after one
        // of them. A null task is ignored.
        if (r != null) {
            mThreadCount++;
            mExecutorService.submit(r);
        }
    }

    private void copyPdfFile(final String fropath, final String fileName) {

        // The copy is queued only when the source exists and nothing is yet at the destination, so
        // the first file copied under a name is kept and later ones are skipped.
        if (fropath != null && new File(fropath).exists()) {
            final String desPath = mPdfDir + fileName;
            if (!new File(desPath).exists()) {

                Runnable r = new CopyFileTask(this, fropath, desPath);
                submitTask(r);
            }
        }

    }

    private void copyVideoFile(String fropath, String fileName) {

        // Works like copyPdfFile but targets the Video folder and uses CopyPathTask. It is called
        // from audioPlay and videoPlay for local media.
        if (fropath != null && new File(fropath).exists()) {
            final String desPath = mVideoPath + fileName;
            if (!new File(desPath).exists()) {

                Runnable r = new CopyPathTask(this, fropath, desPath);
                submitTask(r);
            }
        }

    }

    private void prepareAudioTrack(String fropath) {
        String desName = null;
        // In audio-source mode the track file name is built by Md5FileNameGenerator from the
        // source path, plus the source's lowercased extension.
        if (fropath != null) {
            String ext = BaseUtils.getFileExt(fropath);
            desName = Md5FileNameGenerator
                    .generate(fropath);
            desName += ext.toLowerCase();
        }
        mCurrentTrackName = desName;

        String desAudio = mAudioDir + mCurrentTrackName;
        // A copy and a new track entry are made only when that file is not already in the audio
        // folder. Resuming with the same source therefore adds no track, and pause and stop keep
        // updating the last entry.
        if (!new File(desAudio).exists()) {
            Runnable r = new CopyFileBackupTask(this, fropath, desAudio);
            submitTask(r);

            RecordTrackItem item = new RecordTrackItem();
            item.mTitle = mCurrentTrackName;
            item.mBeginRecordIndex = mRecords.size();

            mRecordTracks.add(item);

            mTimeOffset = 0;

            for (int i = 0; i < mRecordTracks.size(); i++) {
                mTimeOffset += mRecordTracks.get(i).mDuration;
            }
        }
    }

    private void playAudioUri(String uri) {

        // On the first call a player is created, prepared synchronously and started, with a
        // MediaCompletionListener attached. If setup throws, the player object stays assigned.
        Uri audoUri = Uri.parse(uri);

        if (mAudioPlayer == null) {
            mAudioPlayer = new MediaPlayer();
            mAudioPlayer.reset();
            mAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {

                mAudioPlayer.setDataSource(mContext, audoUri);
                mAudioPlayer.prepare();
                mAudioPlayer.start();

                mAudioPlayer
                        .setOnCompletionListener(new MediaCompletionListener(
                                this));

            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // On later calls, such as from resume, the existing player restarts from where it was
            // paused instead of from the beginning.
            if (!mAudioPlayer.isPlaying()) {
                mAudioPlayer.getCurrentPosition();

                mAudioPlayer.start();
            }
        }

    }

    /**
     * create the directories for records
     */
    private void createRecordDirs() {
        // The four paths are set in record, so both record and resume call this only after they
        // exist. resume calls it again to recreate any folders that are missing.
        BaseUtils.createLocalDiskPath(mRecordPath);
        BaseUtils.createLocalDiskPath(mAudioDir);
        BaseUtils.createLocalDiskPath(mPdfDir);
        BaseUtils.createLocalDiskPath(mVideoPath);
    }

    /**
     * add child , like a image , to a page (previous , slidepage ,
     * whiteboardpage, videopage , audiopage) the childs should be add before
     * resize or slide to a new page. so add a acive page , syncID do not need
     *
     * @param child
     */
    public void addPageChild(ChildData child) {

        // Logs a new child on the current page. Image children are stored by file name only, and
        // the file is copied into the Pdf folder under that same name, while other types keep
        // their content as given.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;

        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "newchild");
            content.put("childtype", child.mChildType);
            content.put("id", child.mId);
            // An image's content is a local file path. It is reduced to its last path segment so
            // that playback can find it in the Pdf folder.
            if (child.mChildType.equals(ChildData.CHILDTYPE_IMAGE)) {
                String childImagePath = child.mContent;
                File file = new File(childImagePath);
                String destName = file.getName();
                content.put("content", destName);
                copyPdfFile(childImagePath, destName);
            } else {
                content.put("content", child.mContent);
            }
            content.put("left", child.mRelativeRect.left);
            content.put("top", child.mRelativeRect.top);
            content.put("right", child.mRelativeRect.right);
            content.put("bottom", child.mRelativeRect.bottom);
            content.put("rotate", child.mDegree);
            item.mJSONString = content.toString();
            addRecordItem(item);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 记录一页的多页信息
     *
     * @param sectionInfo
     */
    public void addRecordSectionInfo(PageInfo sectionInfo) {

        // Appends a section for the page that was just left. It is tagged with the current
        // mSectionId, which is the id of the last page turn, so checkNeedAddRecordSection can tell
        // later whether a new page has started.
        if (sectionInfo != null) {
            if (mRecordSections == null) {
                mRecordSections = new ArrayList<PageInfo>();
            }

            // Video and audio sections keep their media only if it matches the last media played.
            // A local path is compared by its lowercased file name, and a URL starting with http
            // is compared as it is.
            sectionInfo.id = mSectionId;

            if (sectionInfo.mPageType.equals(PageInfo.PAGE_TYPE.VIDEO)
                    || sectionInfo.mPageType.equals(PageInfo.PAGE_TYPE.AUDIO)) {
                String mediapath = sectionInfo.mMediaPath;
                String pagepath = null;
                if (mediapath != null
                        && !mediapath.startsWith("http")) {
                    pagepath = BaseUtils.getFileNameFromPath(
                            sectionInfo.mMediaPath).toLowerCase();
                } else if (mediapath != null) {
                    pagepath = mediapath;
                }

                // 只有与最近播放的音视频是同一文件时才保留媒体信息
                if (mLastMediaPath != null && pagepath != null
                        && pagepath.equals(mLastMediaPath)) {
                    // Stored in the same form that audioPlay and videoPlay logged, so the section
                    // and the events name the same file.
                    sectionInfo.mMediaPath = pagepath;
                } else {
                    // A mismatch turns the section into a plain image page, which drops media that
                    // was never played on it.
                    sectionInfo.mPageType = PageInfo.PAGE_TYPE.IMAGE;
                    sectionInfo.mMediaPath = null;
                }

            }
            // Cleared on every call, so a media play counts for the next section only.
            mLastMediaPath = null;
            mRecordSections.add(sectionInfo);
            // 更改head的显示
            createHeadImageNew(sectionInfo.mPath);
        }
    }

    /**
     * pause audio when active
     */
    public void audioPause() {

        // Each event method follows the same pattern: the time since the current track's start,
        // the current track name, and a JSON object keyed by sortid, which is appended through
        // addRecordItem.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;

        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "audiopause");
            item.mJSONString = content.toString();
            addRecordItem(item);
        } catch (JSONException e1) {
            e1.printStackTrace();

        }

    }

    /**
     * audio play
     */
    public void audioPlay(String path, int position) {

        // Local audio is copied into the Video folder and logged by its lowercased file name. A
        // URL starting with http is logged unchanged, and a null path is logged as null.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;
        String pathName = path;

        if (path != null && !path.startsWith("http")) {
            String destName = BaseUtils.getFileNameFromPath(path).toLowerCase();

            copyVideoFile(path, destName);
            pathName = destName;
        }

        JSONObject content = new JSONObject();

        try {
            content.put("sortid", "audio_play");
            content.put("audio_path", pathName);
            content.put("audio_position", position);

            item.mJSONString = content.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The name is remembered after logging, so a section added for this page keeps its audio;
        // see addRecordSectionInfo.
        addRecordItem(item);
        mLastMediaPath = pathName;
    }

    /**
     * audio stop
     */
    public void audioStop() {

        // Logs only a marker. Playback stopping is left to the caller.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;

        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "audiostop");
            item.mJSONString = content.toString();
            addRecordItem(item);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    public boolean checkNeedAddRecordSection() {

        // A section is needed when none exist yet, or when a page turn has raised mSectionId above
        // the last section's id. For example, last id 2 and mSectionId 3 gives true, while equal
        // ids mean the same page and lead the caller to replace the last section.
        if (mRecordSections == null || mRecordSections.size() <= 0) {

            return true;
        }
        if (mRecordSections.get(mRecordSections.size() - 1).id < mSectionId) {
            return true;
        }

        return false;
    }

    /**
     * childPosChange
     */
    public void childPosChange(int childID, RectF position, float rotation) {

        // The rectangle is stored as given, as relative coordinates, together with the child id
        // and rotation.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;

        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "childPosChange");
            // 孩子的ID
            content.put("childId", childID);

            // 孩子的位置
            // note : relative x,y
            content.put("left", position.left);
            content.put("top", position.top);

            content.put("right", position.right);
            content.put("bottom", position.bottom);

            // 孩子的旋转角度
            content.put("rotate", rotation);
            item.mJSONString = content.toString();
            addRecordItem(item);
        } catch (JSONException e1) {
            e1.printStackTrace();

        }

    }

    public void createHeadImage(String path) {

    }

    /**
     * 构造缩略图
     */
    public void createHeadImageNew(String path) {
        // An empty path is skipped, and so is a call while mHeadImageCreating is set.
        if (mHeadImageCreating || TextUtils.isEmpty(path)) {
            return;
        }
        File headFile = new File(mRecordPath, "head.jpg");
        // The thumbnail is written only once per record folder: if head.jpg exists, nothing is
        // queued.
        if (!headFile.exists()) {
            mHeadImageCreating = true;
            ThumbnailWriteTask task = new ThumbnailWriteTask(this, path,
                    headFile);
            submitTask(task);
        }
    }

    /**
     * delete child, like a image or video ,at the current page. the childs
     * should be delete before resize or slide to a new page. so delete a acive
     * page , syncID do not need
     *
     * @param childID
     */
    public void deleteChild(int childID) {

        // Only the child id is logged. The child's file copied earlier stays in the Pdf folder.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;

        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "childDelete");
            content.put("childId", childID);
            item.mJSONString = content.toString();
            addRecordItem(item);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * end pen , one stroke pen end
     */
    public void endPen() {

        // Closes the stroke opened by startPen; the freePen events in between carry its points.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;

        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "endpen");
            item.mJSONString = content.toString();
            addRecordItem(item);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /*
     * freepen, 记录前台划线Path
     */
    public void freePen(ArrayList<PointF> pathPoints) {
        // Each point is written with its x and y as relativex and relativey, in list order. An
        // empty list gives an empty array.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;
        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "freepen");
            JSONArray pentrack = new JSONArray();
            for (int i = 0; i < pathPoints.size(); i++) {
                JSONObject point = new JSONObject();
                point.put("relativex", pathPoints.get(i).x);
                point.put("relativey", pathPoints.get(i).y);
                pentrack.put(point);
            }
            content.put("freepen", pentrack);
            item.mJSONString = content.toString();
            addRecordItem(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getRecordPath() {
        return mRecordPath;
    }

    /**
     * Returns the live list, not a copy, and record replaces it with a new list when a new session
     * starts.
     */
    public ArrayList<RecordTrackItem> getRecordTracks() {
        return mRecordTracks;
    }

    /**
     * Maps the two flags: no session gives RECORDER_STOP, a session while recording gives
     * RECORDER_RECORDING, and a session while not recording gives RECORDER_PAUSE.
     */
    public int getRecorderStatus() {
        int recStatus = RECORDER_STOP;
        if (mIsRecordingSession) {
            if (mIsRecording) {
                recStatus = RECORDER_RECORDING;
            } else {
                recStatus = RECORDER_PAUSE;
            }
        }
        return recStatus;
    }

    public ArrayList<RecordItem> getRecords() {
        return mRecords;
    }

    /*
     * laser pointer info
     */
    public void laserInfo(float relativeX, float relativeY, boolean visibility) {

        // The point is wrapped in a one-element array under laser, along with a show flag derived
        // from visibility.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;
        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "laser");
            JSONArray array = new JSONArray();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("relativex", relativeX);
            jsonObj.put("relativey", relativeY);
            array.put(jsonObj);
            content.put("laser", array);
            if (visibility) {
                content.put("show", "no");
            } else {
                content.put("show", "yes");
            }
            item.mJSONString = content.toString();
            addRecordItem(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * pagezoom ,
     */
    public void pageZoom(float handscale, float scalex, float scaley) {
        // handscale is logged with the zoom centre as a one-element scalepoint array of relative
        // coordinates.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;
        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "handscale");
            content.put("handscale", handscale);
            JSONArray array = new JSONArray();
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("relativex", scalex);
            jsonobj.put("relativey", scaley);
            array.put(jsonobj);
            content.put("scalepoint", array);
            item.mJSONString = content.toString();
            addRecordItem(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * pathClean
     */
    public void pathClean(int penindex) {

        // Logs a penclear marker with no other fields.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;

        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "penclear");
            item.mJSONString = content.toString();
            addRecordItem(item);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /*
     * pathShowOrNot
     */
    public void pathShowOrNot(int pageIndex, boolean visibility) {
        // Logs the given index under penindex, with penshow set to yes or no.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;

        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "penshow");
            content.put("penindex", pageIndex);
            if (visibility) {
                content.put("penshow", "yes");
            } else {
                content.put("penshow", "no");
            }
            item.mJSONString = content.toString();
            addRecordItem(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The section is kept in mPauseSection and is added or merged on the next resume or stop,
     * because the caller may still change the page before then.
     */
    public void pause(PageInfo sectionInfo) {
        mPauseSection = sectionInfo;
        // By default the track length is wall time since the track started. In audio-source mode
        // it is the player position while playing partway, or the full duration for whole music or
        // a stopped player; for example, 42000 ms into a 90000 ms file gives 42000.
        long totalDuration = SystemClock.elapsedRealtime() - mRecordStartTime;
        if (!mUseMediaRecorder) {// 停掉播放器
            if (mAudioPlayer != null) {
                if (mAudioPlayer.isPlaying() && !mWholeMusic) {// mWholeMusic标志整个音轨是作为背景音乐录制的
                    totalDuration = mAudioPlayer.getCurrentPosition();
                } else {
                    totalDuration = mAudioPlayer.getDuration();
                }
            }
        }

        // MediaRecorder.stop throws if no data was recorded or if it was never started; those
        // exceptions are swallowed so the pause still completes.
        if (mIsRecording) {
            if (mUseMediaRecorder) {
                try {
                    mMediaRecorder.stop();
                } catch (IllegalStateException e) {
                    // it is called before start()

                } catch (RuntimeException e) {
                    // no valid audio/video data
                    // has been received
                }
            } else {
                if (mAudioPlayer != null) {
                    mAudioPlayer.pause();
                }
            }

        }

        // The flags and timer are updated whether or not stopping the audio succeeded.
        mIsRecording = false;

        stopTimer();

        // The length goes onto the last track and becomes the end time of the last event, which
        // closes both at the pause point.
        if (mRecordTracks != null && mRecordTracks.size() > 0) {
            RecordTrackItem trackItem = mRecordTracks
                    .get(mRecordTracks.size() - 1);
            trackItem.mDuration = totalDuration;
        }

        if (mRecords != null && mRecords.size() > 0) {
            RecordItem item = mRecords.get(mRecords.size() - 1);
            item.mEndTime = totalDuration;
        }
    }

    /*
     * record
     */
    public void record(final String videopath, final String currentPage,
                       PageInfo.PAGE_TYPE initPageType,
                       final int pageWidth, final int pageHeight,
                       ArrayList<ChildData> childsList) {
        // Starts a session only when none is active, so a second call during recording or pause
        // does nothing.
        if (!mIsRecordingSession && !mIsRecording) {
            // -1 makes the first page turn produce section 0.
            mSectionId = -1;
            mRecordSections = new ArrayList<PageInfo>();
            mCourseTitle = mCourseName;
            mRecordPath = mRootPath + mCourseTitle;
            mAudioDir = mRecordPath + "/Audio/";
            mPdfDir = mRecordPath + "/Pdf/";
            mVideoPath = mRecordPath + "/Video/";
            // The writer is created once, with the first session's path and page size, and is
            // reused by later sessions of this Recorder.
            if (mWriter == null) {
                mWriter = new Writer(mContext, mRecordPath, mCourseTitle,
                        pageWidth, pageHeight);
            }

            // New lists are created rather than cleared, so lists handed out earlier by getRecords
            // and getRecordTracks keep the previous session's data.
            mRecords = new ArrayList<RecordItem>();
            mRecordTracks = new ArrayList<RecordTrackItem>();

            mIsRecordingSession = true;
            mIsRecording = true;

            if (mExecutorService == null) {
                mExecutorService = Executors.newFixedThreadPool(3);
            }

            createRecordDirs();

            // The audio starts before mRecordStartTime is set, so recorder or player setup time is
            // not counted in event times.
            if (mUseMediaRecorder) {
                initTrackRecorder();
            } else {
                playAudioUri(mAudioSourceUrl);
                prepareAudioTrack(mAudioSourceUrl);
            }

            // The initial page turns below must come after this line, because their start times
            // are measured from it.
            mRecordStartTime = SystemClock.elapsedRealtime();

            startTimer();// 启动计时器
            if (currentPage != null) {
                createHeadImage(currentPage);
            }
            // The first page is logged with newPage true, so the duplicate-page check cannot skip
            // it. A video type without a video path falls back to a PDF page.
            if (initPageType != null) {
                if (initPageType.equals(PageInfo.PAGE_TYPE.WHITEBOARD)) {
                    turnToWhiteboard(currentPage, 0, pageWidth, pageHeight,
                            true, childsList);
                } else if (initPageType.equals(PageInfo.PAGE_TYPE.VIDEO)) {
                    if (videopath != null) {
                        turnToVideo(currentPage, videopath, 0, pageWidth,
                                pageHeight, true);
                    } else {
                        turnToPdfPage(currentPage, 0, pageWidth, pageHeight,
                                true, childsList);
                    }
                } else {
                    if (currentPage != null) {
                        turnToPdfPage(currentPage, 0, pageWidth, pageHeight,
                                true, childsList);
                    }
                }
            }

        }

    }

    /**
     * Used when the paused page is still the last section. It applies the same media check as
     * addRecordSectionInfo and then swaps the section in place, so the count is unchanged.
     */
    public void replaceLastRecordSection(PageInfo sectionInfo) {
        if (sectionInfo != null && mRecordSections != null
                && mRecordSections.size() > 0) {
            sectionInfo.id = mSectionId;

            if (sectionInfo.mPageType.equals(PageInfo.PAGE_TYPE.VIDEO)
                    || sectionInfo.mPageType.equals(PageInfo.PAGE_TYPE.AUDIO)) {
                String mediapath = sectionInfo.mMediaPath;
                String pagepath = null;
                if (mediapath != null
                        && !mediapath.startsWith("http")) {
                    pagepath = BaseUtils.getFileNameFromPath(
                            sectionInfo.mMediaPath).toLowerCase();
                } else if (mediapath != null) {
                    pagepath = mediapath;
                }

                // 只有与最近播放的音视频是同一文件时才保留媒体信息
                if (mLastMediaPath != null && pagepath != null
                        && pagepath.equals(mLastMediaPath)) {
                    sectionInfo.mMediaPath = pagepath;
                } else {
                    sectionInfo.mPageType = PageInfo.PAGE_TYPE.IMAGE;
                    sectionInfo.mMediaPath = null;
                }

            }
            mLastMediaPath = null;
            mRecordSections.remove(mRecordSections.size() - 1);
            mRecordSections.add(sectionInfo);
            // 更改head的显示
            createHeadImageNew(sectionInfo.mPath);
        }
    }

    /**
     * resume
     */
    public void resume(String videoPath, String currentPage,
                       PageInfo.PAGE_TYPE newPageType, int pageWidth,
                       int pageHeight, boolean newPage, ArrayList<ChildData> childsList) {
        // Unlike record, this does not reset lists or section ids, so the new track and its events
        // are appended to the same session.
        mIsRecordingSession = true;
        mIsRecording = true;

        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(3);
        }

        createRecordDirs();

        // In microphone mode a new track file is opened. In audio-source mode the same player
        // continues, and a track is added only if the source file is new.
        if (mUseMediaRecorder) {
            initTrackRecorder();
        } else {
            playAudioUri(mAudioSourceUrl);
            prepareAudioTrack(mAudioSourceUrl);
        }

        long nowTime = SystemClock.elapsedRealtime();
        // With a player, the start time is moved back by the playback position, so event times
        // follow the audio. For example, at position 12000 ms an event 500 ms later is logged at
        // 12500.
        if (mUseMediaRecorder || mAudioPlayer == null) {
            mRecordStartTime = nowTime;
        } else { // 用音频控件的resume特殊处理

            mRecordStartTime = nowTime - mAudioPlayer.getCurrentPosition();
        }
        startTimer();// 启动计时器

        if (newPageType != null) {
            // The section saved at pause is applied before the new page is logged. At that point
            // mSectionId still has the paused page's id, so the check compares against that page.
            if (mPauseSection != null) {
                if (checkNeedAddRecordSection()) {
                    addRecordSectionInfo(mPauseSection);
                } else {
                    replaceLastRecordSection(mPauseSection);
                }
                mPauseSection = null;
            }

            if (newPageType.equals(PageInfo.PAGE_TYPE.WHITEBOARD)) {
                turnToWhiteboard(currentPage, 0, pageWidth, pageHeight, newPage, childsList);
            } else if (newPageType.equals(PageInfo.PAGE_TYPE.VIDEO)) {
                if (videoPath != null) {
                    turnToVideo(currentPage, videoPath, 0, pageWidth,
                            pageHeight, newPage);
                } else {
                    turnToPdfPage(currentPage, 0, pageWidth, pageHeight, newPage, childsList);
                }
            } else {
                if (currentPage != null) {
                    turnToPdfPage(currentPage, 0, pageWidth, pageHeight, newPage, childsList);
                }
            }
        }

    }

    public void setClipMusicHandler(ClipMusicHandler clipMusicHandler) {
        mClipMusicHandler = clipMusicHandler;
    }

    public void setDeleteCourseCallback(DeleteCourseCallback dcc) {
        mDeleteCallback = dcc;
    }

    public void setDurationTextView(TextView txt) {
        mDurationTxt = txt;
    }

    public void setGetPagesHandler(GetPagesHandler getPagesHandler) {
        mGetPagesHandler = getPagesHandler;
    }

    public void setPauseSection(PageInfo sectionInfo) {
        mPauseSection = sectionInfo;
    }

    /**
     * An empty or null URL forces microphone mode whatever useRecorder says.
     */
    public void setRecordeAudioType(boolean useRecorder, String audioUrl) {
        mUseMediaRecorder = useRecorder;
        mAudioSourceUrl = audioUrl;
        if (TextUtils.isEmpty(mAudioSourceUrl)) {
            mUseMediaRecorder = true;
        }
    }

    public void setSaveCourseCallback(SaveCourseCallback scc) {
        mSaveCallback = scc;
    }

    /**
     * true——整个音轨作为背景音乐录制，停止录播时不裁剪音频
     */
    public void setWholeMusicState(boolean music) {
        // Read by pause, stop and SaveCourseTask.
        mWholeMusic = music;
    }

    /**
     * start pen
     */
    public void startPen(float width, int color, int penindex, float rotation) {
        // The colour is repacked from ARGB to RGBA in a long. For example, 0xFF112233 gives alpha
        // 0xFF in the low byte and 0x112233 shifted up 8 bits, which is 0x112233FF. A colour of 0
        // stays 0.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;

        long pencolor = 0;
        if (color != 0) {
            pencolor = ((long) (0xff & (color >> 24)) & 0x0FF);
            pencolor |= ((long) (0xffffff & color) & 0xFFFFFFFF) << 8;
        }
        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "startpen");
            content.put("pencolor", pencolor);
            content.put("penwidth", width);
            content.put("penindex", penindex);
            item.mJSONString = content.toString();
            addRecordItem(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Ends the session. With save true, the course is written by SaveCourseTask behind a progress
     * dialog. With save false, the record folder is deleted and the caller is told through a
     * callback or message 508.
     */
    public void stop(boolean exitAftStop, String coursePath, boolean save,
                     String recordPath, String coverPath) {

        // DurationResetTask is posted only if a timer was actually running, that is, when stop is
        // called while recording.
        if (stopTimer()) {
            // 结束计时器
            Runnable durationRun = new DurationResetTask(this);
            mHandler.post(durationRun);
        }

        if (save) {
            bExitAftStop = exitAftStop;

            // The pending paused section is merged before saving, so the final page is included in
            // the saved sections.
            if (mPauseSection != null) {
                if (checkNeedAddRecordSection()) {
                    addRecordSectionInfo(mPauseSection);
                } else {
                    replaceLastRecordSection(mPauseSection);
                }
                mPauseSection = null;
            }

            long totalDuration;
            // Durations are recomputed only when still recording; after a pause, the values set by
            // pause stand.
            if (mIsRecording) {
                totalDuration = SystemClock.elapsedRealtime() - mRecordStartTime;
                // If stopping the recorder throws, the catches below also skip the duration
                // updates in this block.
                try {
                    if (mUseMediaRecorder) {
                        mMediaRecorder.stop();

                    } else {
                        if (mAudioPlayer != null) {
                            if (mWholeMusic || !mAudioPlayer.isPlaying()) {
                                totalDuration = mAudioPlayer.getDuration();
                            } else {
                                totalDuration = mAudioPlayer
                                        .getCurrentPosition();
                            }

                            stopAudioPlayer();
                        }
                    }
                    if (mRecordTracks != null && mRecordTracks.size() > 0) {
                        RecordTrackItem trackItem = mRecordTracks
                                .get(mRecordTracks.size() - 1);
                        trackItem.mDuration = totalDuration;
                    }

                    if (mRecords != null && mRecords.size() > 0) {
                        RecordItem item = mRecords.get(mRecords.size() - 1);
                        item.mEndTime = totalDuration;
                    }

                } catch (IllegalStateException e) {
                    // it is called before start()

                } catch (RuntimeException e) {
                    // no valid audio/video data
                    // has been received
                }
            }

            mIsRecordingSession = false;
            mIsRecording = false;

            // mContext must be an Activity here. The dialog is not shown while the activity is
            // finishing, and an existing dialog is reused.
            if (mProgressDialog == null && !((Activity) mContext).isFinishing()) {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMax(100);
                mProgressDialog.setMessage(mContext
                        .getString(ResourceUtils.getStringId(mContext,
                                "tip_saving")));
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }

            // Posted before the save task starts, so it runs on the handler's thread while the
            // save runs in the background.
            mHandler.post(mFinishRunnable);

            // With no tracks there is nothing to write, so the dialog is closed at once.
            if (mRecordTracks != null && mRecordTracks.size() > 0) {
                new SaveCourseTask(coursePath, recordPath, coverPath)
                        .execute();
            } else {

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                if (bExitAftStop)
                    sendTimeUpdate();

            }

        } else {
            // Discard path: the session is closed and its files are removed.
            bExitAftStop = exitAftStop;

            long totalDuration = SystemClock.elapsedRealtime()
                    - mRecordStartTime;

            // Here a playing player gives its position and a stopped one gives its full duration,
            // read before the player is stopped.
            if (mIsRecording) {
                if (mUseMediaRecorder) {
                    try {
                        mMediaRecorder.stop();

                    } catch (IllegalStateException e) {

                    } catch (RuntimeException e) {
                        // no valid audio/video data
                        // has been received
                    }

                } else {// audioplayer有可能stop或pause，都有可能继续播放，所以要在停止播放前记录总时间
                    if (mAudioPlayer != null) {
                        if (mAudioPlayer.isPlaying()) {
                            totalDuration = mAudioPlayer.getCurrentPosition();
                        } else {
                            totalDuration = mAudioPlayer.getDuration();
                        }
                        stopAudioPlayer();
                    }
                }

            } else {
                if (mAudioPlayer != null) {
                    stopAudioPlayer();
                }
            }
            // The player is released before deletion because the discarded session no longer needs
            // it.
            if (mAudioPlayer != null) {
                mAudioPlayer.release();
                mAudioPlayer = null;
            }

            mIsRecordingSession = false;
            mIsRecording = false;

            if (mRecordTracks != null && mRecordTracks.size() > 0) {
                RecordTrackItem trackItem = mRecordTracks
                        .get(mRecordTracks.size() - 1);
                trackItem.mDuration = totalDuration;
            }

            if (mRecords != null && mRecords.size() > 0) {
                RecordItem item = mRecords.get(mRecords.size() - 1);
                item.mEndTime = totalDuration;
            }

            // The folder is deleted only if this session opened a track. With no tracks, only the
            // dialog is closed.
            if (mRecordTracks != null && mRecordTracks.size() > 0) {
                // 删除临时课程目录
                if (!TextUtils.isEmpty(mRecordPath)
                        && new File(mRecordPath).exists()) {
                    BaseUtils.safeDeleteDirectory(mRecordPath);
                }

                if (mDeleteCallback != null) {
                    mDeleteCallback.deleteCourse(mRecordPath);
                } else {
                    Message msg = new Message();
                    msg.what = 508;
                    msg.obj = mRecordPath;
                    mHandler.sendMessage(msg);
                }
                // mSaveFinished is set true even though the course was discarded, and
                // mFinishRunnable is posted as on the save path.
                mSaveFinished = true;
                mHandler.post(mFinishRunnable);
            } else {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                if (bExitAftStop)
                    sendTimeUpdate();
            }
        }
    }

    /*
     * audiopage ,
     */
    public String turnToAudio(String currentPage, int direction, int width,
                              int height, boolean newPage) {
        // Logs an audio page and returns the path that the page file will have in the course.
        // mCurrentPagePath is cleared, so the next PDF, video or whiteboard turn is never skipped
        // as a duplicate.
        mCurrentPagePath = null;
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        String audioName = null;
        String realPath = null;
        // A local file is logged as mRecordId plus its file name, so 123 with dir/song.mp3 gives
        // 123_song.mp3. A URL starting with http is logged unchanged, and null leaves the name
        // null.
        if (currentPage != null
                && !currentPage.startsWith("http")) {
            String fileName = BaseUtils.getFileNameFromPath(currentPage);
            audioName = mRecordId + "_" + fileName;
            realPath = currentPage;

        } else if (currentPage != null
                && currentPage.startsWith("http")) {
            audioName = currentPage;
            realPath = currentPage;
        }

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;

        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "audio");
            content.put("pagename", audioName);
            content.put("direction", direction);
            content.put("screen_width", width);
            content.put("screen_height", height);

            // Every page turn raises the section id by one, and addRecordSectionInfo tags the next
            // section with it.
            mSectionId++;
            content.put("sectionid", mSectionId);

            item.mJSONString = content.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Local files are queued for copying into the Pdf folder under the logged name. For a URL,
        // copyPdfFile finds no local file and does nothing.
        addRecordItem(item);

        copyPdfFile(currentPage, audioName);
        createHeadImage("audio");

        // A local path is mapped into the course's Pdf directory, where copyPdfFile puts it. A
        // remote URL is returned unchanged.
        if (realPath != null && !realPath.startsWith("http")) {
            realPath = mPdfDir + audioName;
        }

        return realPath;
    }

    /**
     * pdfpage , other kind page recording jump to pdf page
     */
    public void turnToPdfPage(String currentPage, int direction, int width,
                              int height, boolean newPage, ArrayList<ChildData> childsList) {
        /*
         * 由于record在resume的时候会重新turnToPdfPage(), 为了避免保存两次相同的path,
         * 过滤掉所有相同的path。 直接比较是否是最后一项即可。
         */
        if (mCurrentPagePath != null && mCurrentPagePath.equals(currentPage)
                && !newPage) {
            // Skipped only when the same page is turned to again without newPage, as happens when
            // resume re-logs the current page.
            return;
        }
        mCurrentPagePath = currentPage;
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        String fileName = BaseUtils.getFileNameFromPath(currentPage);
        // Uses the same mRecordId prefix as the other page types, so page.pdf becomes 123_page.pdf
        // in both the event and the Pdf folder.
        String renameFile = mRecordId + "_" + fileName;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;

        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "pdfpage");
            content.put("pagename", renameFile);
            content.put("direction", direction);
            content.put("screen_width", width);
            content.put("screen_height", height);

            // The id is raised inside the try but before the children are written, so it advances
            // even if a later put fails.
            mSectionId++;

            content.put("sectionid", mSectionId);
            // Children already on the page are embedded in the page event, in the same format
            // addPageChild uses, so playback can rebuild the page as it was.
            if (childsList != null && childsList.size() > 0) {
                JSONArray childArray = new JSONArray();
                for (int i = 0; i < childsList.size(); i++) {
                    ChildData child = childsList.get(i);
                    JSONObject childItem = new JSONObject();
                    childItem.put("childtype", child.mChildType);
                    childItem.put("id", child.mId);
                    // Image children keep their bare file name without the mRecordId prefix. Two
                    // images with the same name therefore share one copy: the first one copied.
                    if (child.mChildType.equals(ChildData.CHILDTYPE_IMAGE)) {
                        String childImagePath = child.mContent;
                        File file = new File(childImagePath);
                        String destName = file.getName();
                        childItem.put("content", destName);
                        copyPdfFile(childImagePath, destName);
                    } else {
                        childItem.put("content", child.mContent);
                    }

                    childItem
                            .put("left", child.mRelativeRect.left);
                    childItem.put("top", child.mRelativeRect.top);
                    childItem.put("right",
                            child.mRelativeRect.right);
                    childItem.put("bottom",
                            child.mRelativeRect.bottom);
                    childItem.put("rotate", child.mDegree);
                    childArray.put(childItem);
                }
                content.put("children", childArray);
            }

            item.mJSONString = content.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        addRecordItem(item);

        // The page file is copied last, after the event has been added.
        copyPdfFile(currentPage, renameFile);
        createHeadImage(currentPage);
    }

    /*
     * videopage, jump to video page,
     */
    public void turnToVideo(String currentPage, String currentVideo,
                            int direction, int width, int height, boolean newPage) {
        // The duplicate check needs a non-null page here. A null thumbnail page is logged each
        // time, with a null page name.
        if (currentPage != null && mCurrentPagePath != null
                && mCurrentPagePath.equals(currentPage) && !newPage) {
            return;
        }
        mCurrentPagePath = currentPage;

        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;
        String destName = null;
        // The video thumbnail is renamed with the mRecordId prefix and copied into the Pdf folder
        // like a PDF page.
        if (currentPage != null) {
            String fileName = BaseUtils.getFileNameFromPath(currentPage);
            destName = mRecordId + "_" + fileName;
        }

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;

        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "videothumb");
            content.put("pagename", destName);
            content.put("direction", direction);
            content.put("screen_width", width);
            content.put("screen_height", height);

            mSectionId++;

            content.put("sectionid", mSectionId);

            item.mJSONString = content.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        addRecordItem(item);

        copyPdfFile(currentPage, destName);
        createHeadImage(currentPage);
    }

    /**
     * whiteboard, jump to whiteboard page
     */
    public void turnToWhiteboard(String currentPage, int direction, int width,
                                 int height, boolean newPage, ArrayList<ChildData> childsList) {
        // Skipped when the same page path repeats without newPage, or when both the current and
        // the last page are null without newPage; a blank whiteboard is therefore logged once
        // until a newPage request.
        if ((currentPage != null && mCurrentPagePath != null
                && mCurrentPagePath.equals(currentPage) && !newPage)
                || (currentPage == null && mCurrentPagePath == null && !newPage)) {
            return;
        }
        mCurrentPagePath = currentPage;

        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;
        String destName = null;
        if (currentPage != null) {
            String fileName = BaseUtils.getFileNameFromPath(currentPage);
            destName = mRecordId + "_" + fileName;
        }

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;

        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "whiteboard");
            content.put("pagename", destName);
            content.put("direction", direction);
            content.put("screen_width", width);
            content.put("screen_height", height);

            mSectionId++;

            content.put("sectionid", mSectionId);
            if (childsList != null && childsList.size() > 0) {
                JSONArray childArray = new JSONArray();
                for (int i = 0; i < childsList.size(); i++) {
                    ChildData child = childsList.get(i);
                    JSONObject childItem = new JSONObject();
                    childItem.put("childtype", child.mChildType);
                    childItem.put("id", child.mId);
                    if (child.mChildType.equals(ChildData.CHILDTYPE_IMAGE)) {
                        String childImagePath = child.mContent;
                        File file = new File(childImagePath);
                        String destName2 = file.getName();
                        childItem.put("content", destName2);
                        copyPdfFile(childImagePath, destName2);
                    } else {
                        childItem.put("content", child.mContent);
                    }

                    childItem
                            .put("left", child.mRelativeRect.left);
                    childItem.put("top", child.mRelativeRect.top);
                    childItem.put("right",
                            child.mRelativeRect.right);
                    childItem.put("bottom",
                            child.mRelativeRect.bottom);
                    childItem.put("rotate", child.mDegree);
                    childArray.put(childItem);
                }
                content.put("children", childArray);
            }

            item.mJSONString = content.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        addRecordItem(item);
        copyPdfFile(currentPage, destName);
        createHeadImage(currentPage);

    }

    /**
     * video pause
     */
    public void videoPause() {
        // Logs only a videopause marker at the current track time.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;

        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "videopause");
            item.mJSONString = content.toString();
            addRecordItem(item);
        } catch (JSONException e1) {
            e1.printStackTrace();

        }
    }

    /**
     * video play
     */

    public void videoPlay(String path, int position) {
        // Works like audioPlay: a local video is copied into the Video folder under its lowercased
        // file name, and a URL is logged as it is. The name is remembered so the next section
        // keeps the video.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;
        String pathName = null;
        if (path != null) {
            pathName = path;
            if (!path.startsWith("http")) {
                String destName = BaseUtils.getFileNameFromPath(path)
                        .toLowerCase();

                copyVideoFile(path, destName);
                pathName = destName;
            }
        }

        JSONObject content = new JSONObject();

        try {
            content.put("sortid", "video_play");
            content.put("video_path", pathName);
            content.put("video_position", position);

            item.mJSONString = content.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addRecordItem(item);
        mLastMediaPath = pathName;
    }

    /**
     * video stop
     */
    public void videoStop() {
        // Logs only a videostop marker; the video's file and mLastMediaPath are left unchanged.
        long startTime = SystemClock.elapsedRealtime() - mRecordStartTime;

        RecordItem item = new RecordItem();

        item.mTrackName = mCurrentTrackName;
        item.mStartTime = startTime;

        JSONObject content = new JSONObject();
        try {
            content.put("sortid", "videostop");
            item.mJSONString = content.toString();
            addRecordItem(item);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

}
