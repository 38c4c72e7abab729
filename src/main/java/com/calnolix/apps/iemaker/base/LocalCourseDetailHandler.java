/*
 * Reads and rewrites the details of a course stored in a local folder. parseCourseDetail loads the
 * folder's course_index.xml on a Loader that uses this object's handler, with a load listener
 * built around this object. saveCourseDetail compares the new title, summary and icon with the
 * stored ones and, if any differ, rewrites the course file on a background task. Either way the
 * save listener is told whether anything changed. The write task reads the records and tracks
 * fields, so they must be filled before a save that changes anything.
 */
package com.calnolix.apps.iemaker.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.calnolix.apps.iemaker.base.data.RecorderUtils;
import com.calnolix.apps.iemaker.base.playback.xml.Loader;
import com.calnolix.apps.iemaker.base.record.xml.Writer;

import java.io.File;
import java.util.ArrayList;

public class LocalCourseDetailHandler {
    String mTitle;
    /**
     * Reported to the save listener as is; the write task computes its own total for the file and
     * does not update this field.
     */
    long mDuration;
    String courseSummary;
    String courseIcon;
    ArrayList<RecorderUtils.RecordItem> records = null;
    ArrayList<RecorderUtils.RecordTrackItem> recordTracks = null;
    ParseCourseDetailFinishListener parseListener = null;
    private String mCoursePath;
    private SaveCourseFinishListener saveListener = null;
    private ProgressDialog progressDialog = null;
    private Context mContext;
    /**
     * Created on the constructing thread, so that thread must have a Looper; the Loader is given
     * this handler.
     */
    private Handler mHandler = new Handler();
    private Loader.OnLoadFinishListener loadListener = new LocalCourseLoadListener(this);
    
    /**
     * Writes the course back on a background thread and reports to the save listener on the main
     * thread.
     */
    private final class WriteFileTask extends AsyncTask {
        private WriteFileTask() {}

        protected final Object doInBackground(Object... objects) {
            BaseUtils.outLog("writeFileTask", "writeFileTask start");
            long duration = 0L;
            // The total written to the file is the sum of track durations, e.g. 20000 + 40000 ms =
            // 60000 ms; recordTracks must not be null here.
            for (int i = 0; i < (LocalCourseDetailHandler.this.recordTracks.size()); i++) {
                duration += LocalCourseDetailHandler.this.recordTracks.get(i).mDuration;
            }

            new Writer(LocalCourseDetailHandler.this.mContext, LocalCourseDetailHandler.this.mCoursePath, LocalCourseDetailHandler.this.mTitle, 0, 0).write(
            		LocalCourseDetailHandler.this.mTitle, 
            		LocalCourseDetailHandler.this.records, 
            		LocalCourseDetailHandler.this.recordTracks, 
            		duration, 
            		LocalCourseDetailHandler.this.courseSummary, 
            		LocalCourseDetailHandler.this.courseIcon);
            return null;
        }

        /**
         * Always reports a change, since this task only runs after saveCourseDetail found one.
         */
        protected final void onPostExecute(Object o) {
            super.onPostExecute((Void) o);
            LocalCourseDetailHandler.this.saveListener.onSaveFinish(true, 
            		LocalCourseDetailHandler.this.mCoursePath, 
            		LocalCourseDetailHandler.this.mTitle, 
            		LocalCourseDetailHandler.this.mDuration, 
            		LocalCourseDetailHandler.this.courseSummary, 
            		LocalCourseDetailHandler.this.courseIcon);
        }
    }
    
    public LocalCourseDetailHandler(Context context, String coursePath) {
        this.mContext = context;
        this.mCoursePath = coursePath;
        // The title defaults to the folder's last path segment, e.g. "/sdcard/courses/Intro" gives
        // "Intro".
        File pathFile = new File(coursePath);
        this.mTitle = pathFile.getName();
    }
    
    public void parseCourseDetail(ParseCourseDetailFinishListener listener) {
        this.parseListener = listener;
        String xmlPath = new File(this.mCoursePath, "course_index.xml").getPath();
        Loader loader = new Loader(this.mContext, this.mHandler);
        loader.startload(xmlPath, this.loadListener);
    }
    
    public void saveCourseDetail(String title, String summary, String icon, SaveCourseFinishListener listener) {
        boolean summaryChange = false;
        
        // A field counts as changed when exactly one side is empty, or both are non-empty and
        // differ; TextUtils.isEmpty treats null and "" alike, so null to "" is no change while "a"
        // to "b" is.
        if( (!TextUtils.isEmpty(this.mTitle) && TextUtils.isEmpty(title))
                || (TextUtils.isEmpty(this.mTitle) && !TextUtils.isEmpty(title))
                || (!TextUtils.isEmpty(this.mTitle) && !TextUtils.isEmpty(title) && !this.mTitle.equals(title)) ) {
            // Stored values are replaced before writing, so the task and the listener see the new
            // ones.
            this.mTitle = title;
            summaryChange = true;
        }
        
        if( (!TextUtils.isEmpty(this.courseSummary) && TextUtils.isEmpty(summary))
                || (TextUtils.isEmpty(this.courseSummary) && !TextUtils.isEmpty(summary))
                || (!TextUtils.isEmpty(this.courseSummary) && !TextUtils.isEmpty(summary) && !this.courseSummary.equals(summary)) ) {
            this.courseSummary = summary;
            summaryChange = true;
        }
        
        if( (!TextUtils.isEmpty(this.courseIcon) && TextUtils.isEmpty(icon))
                || (TextUtils.isEmpty(this.courseIcon) && !TextUtils.isEmpty(icon))
                || (!TextUtils.isEmpty(this.courseIcon) && !TextUtils.isEmpty(icon) && !this.courseIcon.equals(icon)) ) {
            this.courseIcon = icon;
            summaryChange = true;
        }
        
        this.saveListener = listener;
        if(summaryChange) {
            new WriteFileTask().execute();
        } else {
            // Nothing changed: the listener is called at once on the caller's thread with false
            // and the current values.
            this.saveListener.onSaveFinish(false, this.mCoursePath, this.mTitle, this.mDuration, this.courseSummary, this.courseIcon);
        }
    }
    
    public interface ParseCourseDetailFinishListener {
        void onParseFinish(String title, String summary, String icon, long l, ArrayList<RecorderUtils.RecordItem> records, ArrayList<RecorderUtils.RecordTrackItem> recordTracks);
    }
    
    public interface SaveCourseFinishListener {
        /**
         * ifchange is true only after the course file was rewritten.
         */
        void onSaveFinish(boolean ifchange, String coursePath, String title, long duration, String summary, String thumb);
    }
}
