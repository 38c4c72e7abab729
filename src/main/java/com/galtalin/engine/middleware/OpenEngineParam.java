package com.galtalin.engine.middleware;

import android.content.Context;

/**
 * 互动引擎参数
 */
public class OpenEngineParam {
    // 打开引擎需要的参数
    private Context mContext;
    private String mPath;                       // 课程地址
    private String mCachePath;                  // 课程缓存地址
    /**
     * 0 is also the value the player receives when orientation is never set.
     */
    private int mOrientation = 0;               // 横竖屏
    private boolean mIsShowSlide;               // 是否显示幻灯片（老师专用幻灯片）
    private boolean mIsShareScreen;             // 分享屏幕
    private int mPlaybackType;                  // 课程类型
    private boolean mNotShowSlideBtn;           // 不显示讲师的幻灯片按钮

    // 打开引擎需要的附加参数
    private String mUserId;                     // 用户id
    private String mUserName;                   // 用户姓名

    /**
     * All fields start at their Java defaults (null, false, 0). Context must be set before
     * opening, or nothing is launched.
     */
    public OpenEngineParam() {

    }

    /**
     * 获取上下文
     * @return
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 设置上下文
     * @param context
     */
    public void setContext(Context context) {
        // This context is the one that starts the playback activity.
        mContext = context;
    }

    /**
     * 获取路径
     * @return
     */
    public String getPath() {
        return mPath;
    }

    /**
     * 设置路径
     * @param path
     */
    public void setPath(String path) {
        // May stay null. It is then passed to the player as a null "path" extra.
        mPath = path;
    }

    /**
     * 获取缓存路径
     * @return
     */
    public String getCachePath() {
        return mCachePath;
    }

    /**
     * 设置缓存路径
     * @param mCachePath
     */
    public void setCachePath(String mCachePath) {
        this.mCachePath = mCachePath;
    }

    /**
     * 获取横竖屏
     * @return
     */
    public int getOrientation() {
        return mOrientation;
    }

    /**
     * 设置横竖屏
     * @param orientation
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * 获取是否显示幻灯片
     * @return
     */
    public boolean getIsShowSlide() {
        return mIsShowSlide;
    }

    /**
     * 设置是否显示幻灯片
     * @param mIsShowSlide
     */
    public void setIsShowSlide(boolean mIsShowSlide) {
        this.mIsShowSlide = mIsShowSlide;
    }

    /**
     * 获取播放器类型
     * @return
     */
    public int getPlaybackType() {
        return mPlaybackType;
    }

    /**
     * 设置播放器类型
     * @param playbackType
     */
    public void setPlaybackType(int playbackType) {
        mPlaybackType = playbackType;
    }

    /**
     * 获取是否显示播放器中用于切换幻灯片的按钮
     * 1，若为true表示不显示
     * 2，若为false表示显示
     * @return
     */
    public boolean getNotShowSlideBtn() {
        return mNotShowSlideBtn;
    }

    /**
     * 设置是否显示播放器中用于切换幻灯片的按钮
     * @param notShowSlideBtn
     */
    public void setNotShowSlideBtn(boolean notShowSlideBtn) {
        mNotShowSlideBtn = notShowSlideBtn;
    }

    /**
     * 获取是否分享屏幕
     * @return
     */
    public boolean getIsShareScreen() {
        return mIsShareScreen;
    }

    /**
     * 设置是否分享屏幕
     * @param mIsShareScreen
     */
    public void setIsShareScreen(boolean mIsShareScreen) {
        this.mIsShareScreen = mIsShareScreen;
    }

    /**
     * 获取用户id
     * @return
     */
    public String getUserId() {
        // Copied into the player's current-user record rather than passed as a plain extra.
        return mUserId;
    }

    /**
     * 设置用户id
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * 获取用户名称
     * @return
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * 设置用户名称
     * @param userName
     */
    public void setUserName(String userName) {
        mUserName = userName;
    }
}
