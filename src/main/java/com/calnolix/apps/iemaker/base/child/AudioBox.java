/*
 * Builds an audio child from two views: an icon that carries the drag listener and the play
 * toggle, and a delete button at the top right that shows outside state 0. At most one MediaPlayer
 * lives in mPlayer, and each stop path releases and clears it. The box's position is kept only in
 * its RelativeLayout margins, which handleMove, getFullRect and userSetShowRect read or write.
 */
package com.calnolix.apps.iemaker.base.child;

import android.content.Context;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtalin.tools.ResourceUtils;

/**
 * 页面上的音频子对象：一个音频图标，拖动移动位置，点击播放/停止，选中时显示删除按钮。
 */
public class AudioBox extends Child {

    private final Context mContext;
    private final String mAudioPath;
    private final ImageView mIcon;
    private final ImageView mDeleteBtn;
    private MediaPlayer mPlayer = null;

    int mBaseX = 0;
    int mBaseY = 0;
    int mTouchSlop;
    /**
     * While this is true, a click on the icon is ignored instead of toggling playback.
     */
    boolean mbPosChg = false;
    private int mState = 0;

    private DeleteHandler mDeleteHandler = null;
    private StateChangeListener mStateChangeListener = null;
    private PositionChangeListener mPositionChangeListener = null;

    public AudioBox(Context context, String audioPath, DeleteHandler deleteHandler,
                    StateChangeListener stateChangeListener, PositionChangeListener positionChangeListener) {
        super(context);
        mContext = context;
        mAudioPath = audioPath;
        mDeleteHandler = deleteHandler;
        mStateChangeListener = stateChangeListener;
        mPositionChangeListener = positionChangeListener;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mIcon = new ImageView(context);
        mIcon.setImageResource(ResourceUtils.getDrawableId(context, "ecourse_audio"));
        mIcon.setOnTouchListener(new AudioBoxMoveListener(this));
        mIcon.setOnClickListener(new PlayClickListener());
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mDeleteBtn = new ImageView(context);
        mDeleteBtn.setImageResource(ResourceUtils.getDrawableId(context, "ecourse_delete_recorder_btn"));
        mDeleteBtn.setOnClickListener(new AudioBoxDeleteListener(this));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(ALIGN_PARENT_TOP);
        addView(mDeleteBtn, lp);
        // INVISIBLE rather than GONE keeps the button's space, so showing it later does not resize
        // the box.
        mDeleteBtn.setVisibility(View.INVISIBLE);
    }

    /** Moves the box by the delta since the last event through its RelativeLayout margins. */
    final void handleMove(int x, int y, int baseX, int baseY) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params == null) {
            return;
        }
        // Adds the move delta to the margins and zeroes right and bottom; with leftMargin 100, x
        // 250 and baseX 240, the new leftMargin is 110.
        params.setMargins(params.leftMargin + (x - baseX), params.topMargin + (y - baseY), 0, 0);
        setLayoutParams(params);
        if (mPositionChangeListener != null) {
            mPositionChangeListener.onPositionChange(this, params.leftMargin, params.topMargin, getWidth(), getHeight());
        }
    }

    private void stopPlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private final class PlayClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mbPosChg) {
                return;
            }
            // A second click while audio is playing stops and releases the player; there is no
            // pause.
            if (mPlayer != null) {
                stopPlay();
                return;
            }
            try {
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(mAudioPath);
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopPlay();
                    }
                });
                // prepare runs synchronously on the calling thread, and an unreadable path throws
                // here.
                mPlayer.prepare();
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Releasing the half-built player leaves mPlayer null, so the next click starts
                // again from scratch.
                stopPlay();
            }
        }
    }

    @Override
    public void delete() {
        // Playback is stopped first so the audio does not keep playing after the box is removed.
        stopPlay();
        if (mDeleteHandler != null) {
            mDeleteHandler.delete(this);
        }
    }

    @Override
    public String getContent() {
        return mAudioPath;
    }

    @Override
    public RectF getFullRect() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params == null) {
            return null;
        }
        // The margins give the top-left corner and the last laid-out size gives the rest; margins
        // 40,60 on a 64x64 box give (40, 60, 104, 124).
        return new RectF(params.leftMargin, params.topMargin, params.leftMargin + getWidth(), params.topMargin + getHeight());
    }

    @Override
    public RectF getShowRect() {
        return getFullRect();
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void setState(int state) {
        // The listener runs only on a real change, and before mState is updated, so getState still
        // reports the old state inside it.
        if (mState != state && mStateChangeListener != null) {
            mStateChangeListener.onStateChange(this, state);
        }
        mState = state;
        // States 1 and 2 both show the delete button; only state 2 marks the view as selected.
        mDeleteBtn.setVisibility(state == 0 ? View.INVISIBLE : View.VISIBLE);
        setSelected(state == 2);
    }

    @Override
    public void restoreChildSize(int width, int height) {
        ViewGroup.LayoutParams params = mIcon.getLayoutParams();
        params.width = width;
        params.height = height;
        mIcon.setLayoutParams(params);
    }

    @Override
    public void userSetShowRect(RectF rect, float degree) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            // The rect's floats are truncated, and its size and the degree are ignored; only the
            // corner moves the box.
            params.setMargins((int) rect.left, (int) rect.top, 0, 0);
            setLayoutParams(params);
        }
    }
}
