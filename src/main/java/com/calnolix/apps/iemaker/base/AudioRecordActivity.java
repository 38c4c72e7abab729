/*
 * Screen built in code from a status text and one button that toggles recording. A non-null
 * mMediaRecorder is the only recording state. The first tap starts a recorder that writes to a new
 * file in a cache directory. The next tap stops it and finishes with the file as a result, or with
 * a cancel. onDestroy stops a recorder that is still running, so the microphone is freed when the
 * screen goes away early.
 */
package com.calnolix.apps.iemaker.base;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtalin.tools.ResourceUtils;
import com.libs.yilib.pickimages.MediaInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 录音界面：开始后从麦克风录制 AAC(.m4a)，停止后把录音文件作为 MediaInfo 放在
 * "pic_img_result" 中返回(RESULT_OK)；未录音就返回则为取消。
 */
public class AudioRecordActivity extends Activity {
    public static final String EXTRA_RESULT = "pic_img_result";

    /**
     * Non-null while a recording is running; the click handler and onDestroy both test it.
     */
    private MediaRecorder mMediaRecorder = null;
    private File mRecordFile = null;
    private Button mRecordBtn = null;
    private TextView mStateText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        mStateText = new TextView(this);
        mStateText.setText(ResourceUtils.getStringId(this, "ecourse_record_tap_to_start"));
        root.addView(mStateText);
        mRecordBtn = new Button(this);
        mRecordBtn.setId(ResourceUtils.getId(this, "audio_record_btn"));
        mRecordBtn.setText(ResourceUtils.getStringId(this, "ecourse_record_start"));
        mRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaRecorder == null) {
                    startRecord();
                } else {
                    stopRecordAndReturn();
                }
            }
        });
        root.addView(mRecordBtn);
        setContentView(root);
    }

    private void startRecord() {
        // getExternalCacheDir gives null when external storage is unavailable, and the internal
        // cache is used instead.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The millisecond timestamp gives each start its own file name.
        mRecordFile = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        try {
            mMediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, then prepare and start. Another order throws IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mStateText.setText(ResourceUtils.getStringId(this, "ecourse_record_recording"));
            mRecordBtn.setText(ResourceUtils.getStringId(this, "ecourse_record_stop"));
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing and nulling the recorder on failure puts the button back in its start
            // state, so the next tap tries again instead of calling stop.
            releaseRecorder();
            Toast.makeText(this, ResourceUtils.getStringId(this, "ecourse_record_failed"), Toast.LENGTH_SHORT).show();
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void stopRecordAndReturn() {
        boolean ok = true;
        try {
            // Reached only with a recorder present, since the click handler calls this method only
            // while mMediaRecorder is non-null.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded
            ok = false;
        }
        // Released in both outcomes, so no recorder outlives the finish call.
        releaseRecorder();
        // A result is set only if stop succeeded and the file exists; the list then holds exactly
        // one MediaInfo built from the file path.
        if (ok && mRecordFile != null && mRecordFile.exists()) {
            ArrayList<MediaInfo> result = new ArrayList<MediaInfo>();
            result.add(new MediaInfo(mRecordFile.getPath()));
            Intent data = new Intent();
            data.putParcelableArrayListExtra(EXTRA_RESULT, result);
            setResult(RESULT_OK, data);
        } else {
            if (mRecordFile != null) {
                // After a failed stop, the unusable file is removed before cancelling.
                mRecordFile.delete();
            }
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Reached only when the screen closes while still recording. stop may throw here too, and
        // the error is printed so that release still runs.
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            releaseRecorder();
        }
        super.onDestroy();
    }
}
