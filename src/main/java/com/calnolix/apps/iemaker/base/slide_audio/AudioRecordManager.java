/*
 * Manages the speaker-style audio recorder views placed on slide pages, together with their data
 * records, their ids and the owners (users) who placed them. Views made locally (addNewRecorder,
 * createAudioRecorder) are positioned on the parent, registered in the lists, flag the manager as
 * updated and are sent through the share manager. The user* methods apply add, move, state and
 * delete events for existing records without sending anything. restoreRecorderForPage rebuilds
 * views for stored records that have no view yet. The playingRecorder field lets only one recorder
 * play or record at a time, and owner colors are indices below COLOR_NUM.
 */
package com.calnolix.apps.iemaker.base.slide_audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calnolix.apps.iemaker.base.interactionlayer.data.User;
import com.calnolix.apps.iemaker.base.ooshare.MyShareManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps owner lookups as linear scans by memId and recorder lookups as scans by mData.mId, so
 * every list is expected to stay small.
 */
public class AudioRecordManager {
    /**
     * Number of owner color indices; getProperColor hands out indices 0 to COLOR_NUM - 1 and stops
     * suggesting colors once this many owners exist.
     */
    public static final int COLOR_NUM = 6;
    /**
     * Recorder views currently known to the manager; views are matched to records by mData.mId or,
     * in changeColorOfTheUser, by object identity of mData.
     */
    private ArrayList<AudioRecorder> recorders = new ArrayList<AudioRecorder>();
    /**
     * Every record for the presentation, including ones whose mbDelete flag is set by
     * setRecordDataDelete; most readers skip flagged entries.
     */
    private ArrayList<AudioRecorderData> mAudioRecorderDatas = new ArrayList<AudioRecorderData>();

    /**
     * Owners with memId, color and mIsShow; addOnwer keeps memId unique, but setOnwers can replace
     * the list wholesale.
     */
    private List<AudioRecorderOnwer> onwers = new ArrayList<AudioRecorderOnwer>();

    /**
     * Ids of recorders created or added through this manager, appended in creation order.
     */
    private ArrayList<Long> recorderIds = new ArrayList<Long>();
    private ArrayList<Long> pendingIds = new ArrayList<Long>();

    /**
     * Context of the last page placement; createAudioRecorder needs it to be set by an earlier
     * addNewRecorder, restoreRecorderForPage or userAddNewAudioRecorder call.
     */
    private Context mContext;
    /** 最近一次放置录音控件的父容器(当前页)，createAudioRecorder 用它放置新控件 */
    private ViewGroup mParent;

    /**
     * Permission bits for the current user; createAudioRecorder passes them on with the bit of
     * value 4 also set.
     */
    private int userPermission = 0;

    /**
     * Folder for recordings, stored with a trailing slash by setAudioRecsExistFolder; when null,
     * createAudioRecorder falls back to an "Audio" folder in the cache directory.
     */
    private String audioRecsFolder;

    /**
     * Dirty flag set by local changes (creation, deletion, color change); callers read it through
     * getUpdate and reset it through setUpdate.
     */
    private boolean update = false;

    /**
     * Source of the current user; without it every getCurOnwer* method returns null or -1.
     */
    private AudioRecorderHandler recorderHandler;
    private LoadAudioRecXmlFinishListener loadXmlFinishListener;

    /**
     * Static, so the last color chosen through setRecorderGlobalColor is shared by all manager
     * instances and used by getProperColor as the first suggestion.
     */
    private static int globalColor;

    /**
     * The recorder that last started playing or recording, stopped before another one starts.
     */
    private AudioRecorder playingRecorder;
    
    String Tag = "AudioPlay";
    
    MyShareManager shareManager = null;

    public AudioRecordManager(MyShareManager shareManager) {
        this.shareManager = shareManager;
    }

    // Recorders of an owner that is not in the owner list are shown by default
    private boolean isOwnerVisible(AudioRecorderData data) {
        if (data != null && onwers != null) {
            for (int i = 0; i < onwers.size(); i++) {
                if (data.mOwnerId != null && data.mOwnerId.equals(onwers.get(i).memId)) {
                    return onwers.get(i).mIsShow;
                }
            }
        }
        return true;
    }
    
    /**
     * Stores a new AudioRecorderData built from the argument, not the argument itself, so later
     * matching in restoreRecorderForPage relies on mId.
     */
    public void addAudioRecorder(AudioRecorderData data) {
        mAudioRecorderDatas.add(new AudioRecorderData(data));
    }

    /**
     * Creates a recorder at page position (x, y) for the current owner, places it on the parent,
     * registers it and sends the new record; returns null without side effects when context or
     * parent is null.
     */
    public AudioRecorder addNewRecorder(Context context, 
                                        ViewGroup parent,
                                        final TransformARPosToCurScreenFunction listener, 
                                        int x, int y,
                                        int duration,
                                        String filePath,
                                        int size) {
        if (context == null || parent == null) {
            return null;
        }
        mContext = context;
        mParent = parent;
        // The owner's chosen color, when there is one, overrides the default color of the new
        // record; the local globalColor here hides the static field of the same name.
        AudioRecorderData data = new AudioRecorderData(filePath, duration, size);
        data.mRelativeX = x;
        data.mRelativeY = y;
        int globalColor = getCurOnwerSetColor();
        if (globalColor >= 0) {
            data.mColor = globalColor;
        }
        data.mOwnerId = getCurOnwerId();
        AudioRecorder audioRecorder = new AudioRecorder(mContext, parent, listener, data, mAudioRecorderListener);
        data.mRelativeX = x;
        data.mRelativeY = y;

        // Page coordinates are turned into view coordinates when the transform gives a point;
        // otherwise the raw page values are used as pixels.
        int left = x;
        int top = y;
        if (listener != null) {
            PointF point  = listener.transformPagePositionToViewSize(x, y);
            if (point != null) {
                left = (int) point.x;
                top = (int) point.y;
            }
        }

        // The margin is the target point minus the size of the recorder's center rect; for a view
        // point (400, 300) and a 40x30 rect the margins are (360, 270).
        Rect area = audioRecorder.getRecorderCenter();
        int dx = left - area.width();
        int dy = top - area.height();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dx, dy, 0, 0);
        
        // The view is added before setRecorderManager, and the record is added to the lists only
        // after placement, so a failure in addView leaves the lists unchanged.
        parent.addView(audioRecorder, params);

        audioRecorder.setRecorderManager(this);
        
        recorders.add(audioRecorder);
        recorderIds.add(audioRecorder.mData.mId);
        mAudioRecorderDatas.add(data);
        // Marks local changes so the holder knows the records need saving, then shares the record
        // with other participants when a share manager exists.
        setUpdate(true);
        if (shareManager != null)
            shareManager.sendAddAudioRecorderToSlidePage(data);
        return audioRecorder;
    }

    /**
     * Same steps as the overload above, but passes style to the AudioRecorder constructor.
     */
    public AudioRecorder addNewRecorder(Context context, 
            ViewGroup parent,
            final TransformARPosToCurScreenFunction listener, 
            int x, int y,
            int duration,
            String filePath,
            int size,
            int style) {
        if (context == null || parent == null) {
            return null;
        }
        mContext = context;
        mParent = parent;
        AudioRecorderData data = new AudioRecorderData(filePath, duration, size);
        data.mRelativeX = x;
        data.mRelativeY = y;
        int globalColor = getCurOnwerSetColor();
        if (globalColor >= 0) {
            data.mColor = globalColor;
        }
        data.mOwnerId = getCurOnwerId();
        AudioRecorder audioRecorder = new AudioRecorder(mContext, parent, listener, data, style, mAudioRecorderListener);
        data.mRelativeX = x;
        data.mRelativeY = y;

        int left = x;
        int top = y;
        if (listener != null) {
            PointF point  = listener.transformPagePositionToViewSize(x, y);
            if (point != null) {
                left = (int) point.x;
                top = (int) point.y;
            }
        }

        Rect area = audioRecorder.getRecorderCenter();
        int dx = left - area.width();
        int dy = top - area.height();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dx, dy, 0, 0);
        
        parent.addView(audioRecorder, params);

        audioRecorder.setRecorderManager(this);
        
        recorders.add(audioRecorder);
        recorderIds.add(audioRecorder.mData.mId);
        mAudioRecorderDatas.add(data);
        setUpdate(true);
        if (shareManager != null)
            shareManager.sendAddAudioRecorderToSlidePage(data);
        return audioRecorder;
    }

    /**
     * Adds an owner only when its memId is not already present; a null owner or null memId is
     * ignored, and a null owner list is created on demand.
     */
    public void addOnwer(AudioRecorderOnwer onwer) {
        if (onwer == null || onwer.memId == null) {
            return;
        }
        boolean is = false;
        if (onwers != null && onwers.size() > 0) {
            for (AudioRecorderOnwer tmp : onwers) {
                if (onwer.memId.equals(tmp.memId))
                    is = true;
            }
        }
        if (!is) {
            if (onwers == null)
                onwers = new ArrayList<AudioRecorderOnwer>();
            onwers.add(onwer);
        }
    }

    /**
     * Places a view for an existing record without adding the record to mAudioRecorderDatas or
     * recorderIds and without sending it, which is why restoreRecorderForPage uses it for records
     * already stored.
     */
    public void addRecorder(Context context, 
            ViewGroup parent,
            final TransformARPosToCurScreenFunction listener, 
            AudioRecorderData data) {
        if (context == null || parent == null || data == null) {
            return;
        }
        AudioRecorder audioRecorder = new AudioRecorder(context, parent, listener, data, mAudioRecorderListener);

        int x = data.mRelativeX;
        int y = data.mRelativeY;

        int left = x;
        int top = y;
        if (listener != null) {
            PointF point  = listener.transformPagePositionToViewSize(x, y);
            if (point != null) {
                left = (int) point.x;
                top = (int) point.y;
            }
        }

        Rect area = audioRecorder.getRecorderCenter();
        int dx = left - area.width();
        int dy = top - area.height();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dx, dy, 0, 0);

        parent.addView(audioRecorder, params);
        
        audioRecorder.setRecorderManager(this);
        
        recorders.add(audioRecorder);
     	// Records of owners whose mIsShow is false are placed but hidden, so updateVisible can
     	// show them later without re-adding them.
     	if ( !isOwnerVisible(data) ) {
     		audioRecorder.setVisibility(View.GONE);
     	}
    }

    /**
     * Sets the owner's color and the color of every record of that owner, then refreshes the views
     * whose mData is one of those same record objects (matched by reference, not by id).
     */
    public void changeColorOfTheUser(String userId, int color) {
        for (int i = 0; i < onwers.size(); i++) {
            if (userId.equals(onwers.get(i).memId)) {
                onwers.get(i).color = color;
                break;
            }
        }
        List<AudioRecorderData> dist = new ArrayList<AudioRecorderData>();
        for (int j = 0; j < mAudioRecorderDatas.size(); j++) {
            if (userId.equals(mAudioRecorderDatas.get(j).mOwnerId)) {
                mAudioRecorderDatas.get(j).mColor = color;
                dist.add(mAudioRecorderDatas.get(j));
            }
        }
        if (dist.size() > 0) {
            for (int k = 0; k < dist.size(); k++) {
                if (recorders != null && recorders.size() > 0) {
                    for (int n = 0; n < recorders.size(); n++) {
                        if (dist.get(k) == recorders.get(n).mData) {
                            recorders.get(n).update();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only if the owner has at least one record not flagged as deleted; a null id
     * gives false.
     */
    public boolean checkRecorderExistOfThisOnwer(String onwerId) {
        boolean is = false;
        if (onwerId != null && mAudioRecorderDatas != null && mAudioRecorderDatas.size() > 0) {
            for (AudioRecorderData temp : mAudioRecorderDatas) {
                if (temp.mbDelete)
                    continue;
                if (onwerId.equals(temp.mOwnerId)) {
                    is = true;
                    break;
                }
            }
        }
        return is;
    }

    /**
     * Clears the waiting-for-audio flag on every recorder so none of them picks up the next file
     * passed to setAudioToWaitingRecord.
     */
    public void clearWaitingFlag() {
        if (recorders != null && recorders.size() > 0) {
            for (AudioRecorder temp : recorders) {
                temp.clearAudioWaitFlag();
            }
        }
    }

    /**
     * Hides the delete button on every recorder except the one that received the touch, so at most
     * that one keeps its button shown.
     */
    public void downEventOccur(AudioRecorder occur) {
        for (AudioRecorder temp : recorders) {
            if (occur != temp && temp.isDeleteBtnShow()) {
                temp.showDelBtn(false);
            }
        }
    }

    /**
     * Returns the live list, so callers that change it change the manager's state.
     */
    public ArrayList<AudioRecorderData> getAudioRecorderDatas() {
        return mAudioRecorderDatas;
    }

    public ArrayList<AudioRecorder> getAudioRecorders() {
        return recorders;
    }

    /**
     * Finds the owner entry of the current user by memId; null when there is no handler, no user
     * or no entry.
     */
    public AudioRecorderOnwer getCurOnwer() {
        AudioRecorderOnwer rs = null;
        String userId = getCurOnwerId();
        if (userId != null && onwers != null) {
            for (int i = 0; i < onwers.size(); i++) {
                if (userId.equals(onwers.get(i).memId)) {
                    rs = onwers.get(i);
                    break;
                }
            }
        }
        return rs;
    }

    public String getCurOnwerId() {
        String rs = null;
        if (recorderHandler != null && recorderHandler.getCurUser() != null) {
            rs = recorderHandler.getCurUser().mId;
        }
        return rs;
    }

    public String getCurOnwerName() {
        String rs = null;
        if (recorderHandler != null && recorderHandler.getCurUser() != null) {
            rs = recorderHandler.getCurUser().mName;
        }
        return rs;
    }

    /**
     * Returns the current user's owner color, or -1 when there is no current user or no matching
     * owner entry.
     */
    public int getCurOnwerSetColor() {
        int rs = -1;
        if (getCurOnwerId() != null && onwers != null && onwers.size() > 0) {
            for (int i = 0; i < onwers.size(); i++) {
                if (getCurOnwerId().equals(onwers.get(i).memId)) {
                    rs = onwers.get(i).color;
                    break;
                }
            }
        }
        return rs;
    }

    public List<AudioRecorderOnwer> getOnwers() {
        return onwers;
    }

    /**
     * Suggests a color for the current user: their own color if set; otherwise, while fewer than
     * COLOR_NUM owners exist, the shared globalColor if no owner uses it, else the lowest unused
     * index. Example: owner colors {0, 1, 3} and globalColor 1 give 2; with six or more owners and
     * no own color the result is -1.
     */
    public int getProperColor() {
        int rs = getCurOnwerSetColor();
        if (rs < 0 && onwers.size() < COLOR_NUM) {
            boolean is = false;
            for (int i = 0; i < onwers.size(); i++) {
                if (onwers.get(i).color == globalColor) {
                    is = true;
                    break;
                }
            }
            if (!is) {
                rs = globalColor;
            }
            else {
                for (int i = 0; i < COLOR_NUM; i++) {
                    is = false;
                    for (int j = 0; j < onwers.size(); j++) {
                        if (onwers.get(j).color == i) {
                            is = true;
                            break;
                        }
                    }
                    if (!is) {
                        rs = i;
                        break;
                    }
                }
            }
        }
        return rs;
    }

    public int getSettingsGlobalColor() {
        return globalColor;
    }

    public boolean getUpdate() {
        return update;
    }

    public int getUserPermission() {
        return userPermission;
    }

    /**
     * Stops the previous player or recorder before remembering the new one; if the same recorder
     * is passed again it is stopped first.
     */
    public void onPlaying(AudioRecorder player) {
        if (playingRecorder != null) {
            playingRecorder.stopPlayAndRecord();
        }
        playingRecorder = player;
    }

    /**
     * Shares playingRecorder with onPlaying, so starting a recording also stops any playback in
     * progress.
     */
    public void onRecording(AudioRecorder recorder) {
        if (playingRecorder != null) {
            playingRecorder.stopPlayAndRecord();
        }
        playingRecorder = recorder;
    }

    /**
     * Empties only the manager's list; the views stay on their parent and the records stay in
     * mAudioRecorderDatas.
     */
    public void removeAllRecorder() {
        if (recorders != null && recorders.size() > 0) {
            recorders.clear();
        }
    }

    /**
     * Remembers the page as the current context and parent even when there are no records, then
     * adds a view for each non-deleted record whose mId has no view yet, so calling it twice for
     * the same page adds nothing the second time.
     */
    public void restoreRecorderForPage(Context context, ViewGroup parent, final TransformARPosToCurScreenFunction listener) {
        if (context == null || parent == null) {
            return;
        }
        mContext = context;
        mParent = parent;
        if (mAudioRecorderDatas == null || mAudioRecorderDatas.size() == 0) {
            return;
        }
        for (AudioRecorderData data : mAudioRecorderDatas) {
            if (data.mbDelete) {
                continue;
            }
            boolean exist = false;
            long id = data.mId;
            for (int i = 0; i < recorders.size(); i++) {
                AudioRecorderData temp = recorders.get(i).mData;
                if (temp.mbDelete || temp == null) {
                    continue;
                }
                if (id == temp.mId) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                addRecorder(context, parent, listener, data);
            }
        }
    }

    /**
     * Replaces the record list with the given list object itself; null is ignored and the old list
     * kept.
     */
    public void setAudioRecorderDatas(ArrayList<AudioRecorderData> list) {
        if (list != null) {
            mAudioRecorderDatas = list;
        }
    }

    public void setAudioRecorderHandler(AudioRecorderHandler handler) {
        recorderHandler = handler;
    }

    /**
     * Appends a slash to the folder; a null folder becomes the string "null/".
     */
    public void setAudioRecsExistFolder(String folder) {
        audioRecsFolder = new String(folder + "/");
    }

    /**
     * Hands the file to the first recorder in list order that is waiting for audio; the others
     * keep waiting.
     */
    public void setAudioToWaitingRecord(String file) {
        if (recorders != null && recorders.size() > 0) {
            for (AudioRecorder temp : recorders) {
                if (temp != null && temp.isWaitAudio()) {
                    temp.onAudioPicked(file);
                    break;
                }
            }
        }
    }

    public void setLoadAudioRecXmlFinishListener(LoadAudioRecXmlFinishListener listener) {
        loadXmlFinishListener = listener;
    }

    public void setOnwers(List<AudioRecorderOnwer> list) {
        onwers = list;
    }

    /**
     * Flags the matching stored record as deleted instead of removing it, drops its view from the
     * manager's list, and removes the owner once none of that owner's records remain unflagged.
     */
    public void setRecordDataDelete(AudioRecorderData data) {
        if (data != null) {
            for (AudioRecorderData temp : mAudioRecorderDatas) {
                if (temp.mId == data.mId) {
                    temp.mbDelete = true;
                    break;
                }
            }
            for (AudioRecorder temp : recorders) {
                if (temp.mData.mId == data.mId) {
                    recorders.remove(temp);
                    break;
                }
            }
            
            String ownerId = data.mOwnerId;
            if (ownerId != null && onwers != null && mAudioRecorderDatas != null) {
                boolean is = true;
                for (int i = 0; i < mAudioRecorderDatas.size(); i++) {
                    if (ownerId.equals(mAudioRecorderDatas.get(i).mOwnerId) && !mAudioRecorderDatas.get(i).mbDelete) {
                        is = false;
                        break;
                    }
                }
                if (is) {
                    for (int j = 0; j < onwers.size(); j++) {
                        if (ownerId.equals(onwers.get(j).memId)) {
                            onwers.remove(j);
                        }
                    }
                }
            }
            
            update = true;
        }
    }

    /**
     * For the current user, recolors their records when they already have an owner color, or
     * registers them as a new owner with this color; it then makes the color the shared default
     * and sends the owner entry. An empty or null user id does nothing.
     */
    public void setRecorderColor(int color) {
        String userId = getCurOnwerId();
        if (!TextUtils.isEmpty(userId)) {
            if (getCurOnwerSetColor() >= 0) {
                changeColorOfTheUser(userId, color);
            }
            else {
                AudioRecorderOnwer onwer = new AudioRecorderOnwer(true);
                onwer.memId = getCurOnwerId();
                onwer.name = getCurOnwerName();
                onwer.color = color;
                onwers.add(onwer);
            }
            setRecorderGlobalColor(color);
            update = true;
            if (shareManager != null)
                shareManager.sendAudioRecorderChangeColor(getCurOnwer());
        }
    }

    public void setRecorderGlobalColor(int color) {
        globalColor = color;
    }

    public void setShareManager(MyShareManager mgr) {
        this.shareManager = mgr;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setUserPermission(int permission) {
        userPermission = permission;
    }

    /**
     * Stops whichever recorder last started playing or recording; the reference is kept.
     */
    public void stopRecorderOrPlayer() {
        if (playingRecorder != null) {
            playingRecorder.stopPlayAndRecord();
        }
    }

    /**
     * Applies each owner's mIsShow to their views; recorders of owners missing from the list
     * become visible.
     */
    public void updateVisible() {
        if (recorders != null && recorders.size() > 0) {
            for (AudioRecorder temp : recorders) {
                if (isOwnerVisible(temp.mData)) {
                    temp.setVisibility(View.VISIBLE);
                }
                else {
                    temp.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Places a view for a record that another participant added, adding it to the lists without
     * setting update and without sending it back.
     */
    public void userAddNewAudioRecorder(Context context, AudioRecorderData data, ViewGroup parent, final TransformARPosToCurScreenFunction listener) {
        if (context == null || parent == null) {
            return;
        }
        mContext = context;

        AudioRecorder audioRecorder = new AudioRecorder(mContext, parent, listener, data, mAudioRecorderListener);

        int left = data.mRelativeX;
        int top = data.mRelativeY;

        if (listener != null) {
            PointF point  = listener.transformPagePositionToViewSize(data.mRelativeX, data.mRelativeY);
            if (point != null) {
                left = (int) point.x;
                top = (int) point.y;
            }
        }

        Rect area = audioRecorder.getRecorderCenter();
        int dx = left - area.width();
        int dy = top - area.height();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dx, dy, 0, 0);

        parent.addView(audioRecorder, params);

        audioRecorder.setRecorderManager(this);
        
        recorders.add(audioRecorder);
        recorderIds.add(audioRecorder.mData.mId);
        mAudioRecorderDatas.add(data);
    }

    /**
     * Passes the record's state to the view with the same mId; records without a view are ignored.
     */
    public void userChangeAudioRecorderState(AudioRecorderData data) {
        if (recorders != null && recorders.size() > 0) {
            for (AudioRecorder temp : recorders) {
                if (temp.mData.mId == data.mId) {
                    temp.userUpdateState(data.getmState());
                    break;
                }
            }
        }

    }

    /**
     * Stops playback or recording, removes the view from the parent and removes the record from
     * both lists, unlike setRecordDataDelete which only flags the record.
     */
    public void userDeleteAudioRecorder(AudioRecorderData data, ViewGroup parent) {
        if (recorders != null && recorders.size() > 0) {
            for (AudioRecorder temp : recorders) {
                if (temp.mData.mId == data.mId) {
                    temp.stopPlayAndRecord();
                    parent.removeView(temp);
                    
                    recorders.remove(temp);
                    mAudioRecorderDatas.remove(temp.mData);
                    parent.invalidate();
                    break;
                }
            }
        }
    }

    /**
     * Moves an existing view to the record's new page position with the same margin formula used
     * at creation, reusing the view's current layout params.
     */
    public void userMoveAudioRecorder(AudioRecorderData data, final TransformARPosToCurScreenFunction listener) {
        if (recorders != null && recorders.size() > 0) {
            for (AudioRecorder temp : recorders) {
                if (temp.mData.mId == data.mId) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)temp.getLayoutParams();
                    int left = data.mRelativeX;
                    int top = data.mRelativeY;
                    if (listener != null) {
                        PointF point  = listener.transformPagePositionToViewSize(data.mRelativeX, data.mRelativeY);
                        if (point != null && point != null) {
                            left = (int) point.x;
                            top = (int) point.y;
                        }
                    }

                    Rect area = temp.getRecorderCenter();
                    int dx = left - area.width();
                    int dy = top - area.height();
                    rlp.setMargins(dx, dy, 0, 0);
                    temp.setLayoutParams(rlp);
                    
                    break;
                }
            }
        }
    }

    /**
     * Hit-tests views in list order with each view's x and y, but with the width and height of the
     * first view whose size is non-zero, and returns the first view containing the point or null.
     */
    public AudioRecorder whichRecorderContainPoint(float x, float y) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < recorders.size(); i++) {
            AudioRecorder temp = recorders.get(i);
            if (width == 0 || height == 0) {
                if (temp != null) {
                    width = temp.getWidth();
                    height = temp.getHeight();
                }
            }
            RectF rect = new RectF(temp.getX(), temp.getY(), temp.getX() + width, temp.getY() + height);
            if (rect.contains(x, y))
                return temp;
        }
        return null;
    }

    /**
     * 给所属人分配喇叭图标颜色：尚未选定颜色时取 getProperColor 的建议
     */
    public void setIcon(AudioRecorderOnwer onwer) {
        // Only an owner with a negative color is given one, so a color chosen earlier is never
        // replaced here.
        if (onwer != null && onwer.color < 0) {
            onwer.color = getProperColor();
        }
    }

    /**
     * 登记所属人，并让此人最后放置的喇叭等待录音界面(AudioRecordActivity)返回的音频
     */
    public void setUserInfo(AudioRecorderOnwer onwer) {
        if (onwer == null || onwer.memId == null) {
            return;
        }
        // Searches from the end of the list so that only the most recently added, non-deleted
        // recorder of this owner is set to wait for audio.
        addOnwer(onwer);
        for (int i = recorders.size() - 1; i >= 0; i--) {
            AudioRecorder temp = recorders.get(i);
            if (onwer.memId.equals(temp.mData.mOwnerId) && !temp.mData.mbDelete) {
                temp.waitForAudio();
                break;
            }
        }
    }

    /**
     * 为所属人在当前页中央新建一个录音喇叭。useCurrentBackground 时，截屏图作为喇叭的按钮图像。
     */
    public AudioRecorder createAudioRecorder(AudioRecorderOnwer onwer, Bitmap background, boolean useCurrentBackground) {
        // Needs a page placed earlier through another method; without a context or parent it
        // returns null.
        if (onwer == null || mContext == null || mParent == null) {
            return null;
        }
        setIcon(onwer);
        addOnwer(onwer);
        // Creates the recordings folder if missing; the result of mkdirs is not checked.
        String folder = audioRecsFolder != null ? audioRecsFolder
                : new File(mContext.getCacheDir(), "Audio").getPath();
        new File(folder).mkdirs();
        // The new recorder goes at the center of the parent in view pixels, and since no transform
        // is passed, those values are also stored as the record's position.
        int x = mParent.getWidth() / 2;
        int y = mParent.getHeight() / 2;
        // The record gets the parent's hash code and the user's permission with the bit of value 4
        // set, for example permission 1 becomes 5.
        AudioRecorderData data = new AudioRecorderData(folder, mParent.hashCode(), userPermission | 4);
        data.mOwnerId = onwer.memId;
        if (onwer.color >= 0) {
            data.mColor = onwer.color;
        }
        data.mRelativeX = x;
        data.mRelativeY = y;
        AudioRecorder audioRecorder = new AudioRecorder(mContext, mParent, null, data, mAudioRecorderListener);
        // The bitmap replaces the image only when useCurrentBackground is true and a bitmap is
        // given.
        if (useCurrentBackground && background != null) {
            audioRecorder.mImageView.setImageBitmap(background);
        }
        Rect area = audioRecorder.getRecorderCenter();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(x - area.width(), y - area.height(), 0, 0);
        mParent.addView(audioRecorder, params);
        audioRecorder.setRecorderManager(this);
        recorders.add(audioRecorder);
        recorderIds.add(data.mId);
        mAudioRecorderDatas.add(data);
        setUpdate(true);
        if (shareManager != null)
            shareManager.sendAddAudioRecorderToSlidePage(data);
        return audioRecorder;
    }

    /**
     * Initialized with this before the constructor body runs, so every recorder made by any method
     * above reports to this manager.
     */
    private AudioRecorder.AudioRecorderListener mAudioRecorderListener = new AudioRecorderListenerImpl(this);

    /**
     * Supplies the current user whose mId and mName are used as owner id and name.
     */
    public interface AudioRecorderHandler {
        public User getCurUser();
    }

    public interface LoadAudioRecXmlFinishListener {
        public void onLoadARecorderXmlFinish();
    }

    /**
     * Converts between page and view coordinates; this class only uses page-to-view conversion
     * when placing and moving recorders.
     */
    public interface TransformARPosToCurScreenFunction {
        public PointF transViewPosiotionToPageSize(float x, float y);
        public PointF transformPagePositionToViewSize(float x, float y);
    }
}
