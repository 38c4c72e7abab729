/*
 * Holds the saved state of one recorder icon on a page: its id, state, audio file path, owner,
 * colour, position, delete flag and duration. Ids come from a synchronized counter seeded by the
 * clock, so objects created in one process get increasing, distinct ids even within one
 * millisecond. The copy constructor carries the id across, so a copy and its source keep one
 * identity. The folder constructor builds the file path from the page id and the newly assigned
 * id.
 */
package com.calnolix.apps.iemaker.base.slide_audio;

import java.io.File;

/**
 * 语音录音控件(喇叭)的持久化数据：位置、状态、颜色、所属人和录音文件。
 * 字段的getter/setter供fastjson序列化共享数据时使用。
 */
public class AudioRecorderData {
    /** 每个新建的数据得到唯一的id */
    private static long sLastId = 0;

    public long mId;
    public int mState = AudioRecorder.STATE_RECORDER;
    public String mSavePath;
    /** 0 录音，1 选择音频 */
    public int mAudioType = 0;
    /** 所属人身份类型(老师|学生)，0x04 为自由录音标志 */
    public int mType;
    public int mColor;
    public String mOwnerId;
    public int mRelativeX;
    public int mRelativeY;
    public boolean mbDelete = false;
    public long mDuration;

    /**
     * If the clock has not moved past the last id handed out, because of the same millisecond or a
     * clock set back, the last id plus one is used instead; e.g. last id 1000 and clock 1000 gives
     * 1001. The synchronized keyword keeps two threads from taking the same value.
     */
    private static synchronized long newId() {
        long id = System.currentTimeMillis();
        if (id <= sLastId) {
            id = sLastId + 1;
        }
        sLastId = id;
        return id;
    }

    public AudioRecorderData() {
        mId = newId();
    }

    /**
     * Copies every field including mId, so the copy refers to the same recorder rather than
     * receiving a new id.
     */
    public AudioRecorderData(AudioRecorderData data) {
        mId = data.mId;
        mState = data.mState;
        mSavePath = data.mSavePath;
        mAudioType = data.mAudioType;
        mType = data.mType;
        mColor = data.mColor;
        mOwnerId = data.mOwnerId;
        mRelativeX = data.mRelativeX;
        mRelativeY = data.mRelativeY;
        mbDelete = data.mbDelete;
        mDuration = data.mDuration;
    }

    public AudioRecorderData(int type, String savePath, int color) {
        // Calls this() first so a fresh id is assigned before the other fields are set.
        this();
        mType = type;
        mSavePath = savePath;
        mColor = color;
    }

    /**
     * 在录音文件夹中新建一个录音数据，文件名由页面id和数据id组成(AAC，.m4a)。
     * @param folder 录音保存文件夹
     * @param pageId 所在页面的id
     * @param type 所属人身份类型
     */
    public AudioRecorderData(String folder, int pageId, int type) {
        this();
        mType = type;
        // With a null folder mSavePath stays null. A separator is added only when the folder lacks
        // a trailing one; e.g. folder "/a/rec", page 3 and id 1001 give "/a/rec/audio_3_1001.m4a".
        if (folder != null) {
            String name = "audio_" + pageId + "_" + mId + ".m4a";
            mSavePath = folder.endsWith(File.separator) ? folder + name : folder + File.separator + name;
        }
    }

    public long getmId() { return mId; }
    public void setmId(long id) { mId = id; }
    public int getmState() { return mState; }
    public void setmState(int state) { mState = state; }
    public String getmSavePath() { return mSavePath; }
    public void setmSavePath(String path) { mSavePath = path; }
    public int getmAudioType() { return mAudioType; }
    public void setmAudioType(int audioType) { mAudioType = audioType; }
    public int getmType() { return mType; }
    public void setmType(int type) { mType = type; }
    public int getmColor() { return mColor; }
    public void setmColor(int color) { mColor = color; }
    public String getmOwnerId() { return mOwnerId; }
    public void setmOwnerId(String ownerId) { mOwnerId = ownerId; }
    public int getmRelativeX() { return mRelativeX; }
    public void setmRelativeX(int x) { mRelativeX = x; }
    public int getmRelativeY() { return mRelativeY; }
    public void setmRelativeY(int y) { mRelativeY = y; }
    public boolean ismbDelete() { return mbDelete; }
    public void setmbDelete(boolean delete) { mbDelete = delete; }
    public long getmDuration() { return mDuration; }
    public void setmDuration(long duration) { mDuration = duration; }
}
