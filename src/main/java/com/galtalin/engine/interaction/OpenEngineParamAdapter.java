/*
 * Turns an OpenEngineParam into an Intent that starts PlaybackActivity, copying the course path,
 * cache path, orientation, slide flag and playback type into a Bundle. User id, user name and the
 * slide-button and share-screen flags are packed into a SlideInPlaybackParam, stored under that
 * class's simple name as the key. Nothing starts when the parameter or its context is null.
 */
package com.galtalin.engine.interaction;

import android.content.Intent;
import android.os.Bundle;

import com.galtalin.engine.middleware.OpenEngineParam;
import com.calnolix.apps.iemaker.base.PlaybackActivity;
import com.calnolix.apps.iemaker.base.interactionlayer.data.SlideInPlaybackParam;
import com.calnolix.apps.iemaker.base.interactionlayer.data.User;

/**
 * 打开引擎适配器
 */
public class OpenEngineParamAdapter implements IEngineParam {

    private OpenEngineParam mOpenEngineParam;

    public OpenEngineParamAdapter(OpenEngineParam openEngineParam) {
        mOpenEngineParam = openEngineParam;
    }

    // 打开引擎
    @Override
    public void openEngine() {
        // Both checks are needed because the context both builds the Intent and calls
        // startActivity.
        if (null != mOpenEngineParam && null != mOpenEngineParam.getContext()) {
            Intent intent = new Intent(mOpenEngineParam.getContext(), PlaybackActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("path", mOpenEngineParam.getPath());
            bundle.putString("online_cache", mOpenEngineParam.getCachePath());
            bundle.putInt("orientation", mOpenEngineParam.getOrientation());
            bundle.putBoolean("is_show_slide", mOpenEngineParam.getIsShowSlide());
            bundle.putInt("playback_type", mOpenEngineParam.getPlaybackType());
            bundle.putParcelable(SlideInPlaybackParam.class.getSimpleName(), getSlideInPlaybackParam());    // 将主持人信息和是否可点击播放器的幻灯片按钮信息，传入播放器
            intent.putExtras(bundle);
            mOpenEngineParam.getContext().startActivity(intent);
        }
    }

    /**
     * 获取播放器中用于判断是否可点击幻灯片按钮的类
     * 1，内含主持人信息和是否可点击播放器的幻灯片按钮信息
     * @return
     */
    private SlideInPlaybackParam getSlideInPlaybackParam() {
        // Returns null when no parameter is held, but openEngine only calls this after its own
        // null check, so the Bundle always receives a filled object.
        SlideInPlaybackParam slideInPlaybackParam = null;

        if (null != mOpenEngineParam) {
            slideInPlaybackParam = new SlideInPlaybackParam();
            slideInPlaybackParam.mCurUser = new User();
            slideInPlaybackParam.mCurUser.mId = mOpenEngineParam.getUserId();
            slideInPlaybackParam.mCurUser.mName = mOpenEngineParam.getUserName();
            slideInPlaybackParam.mNotShowSlideBtn = mOpenEngineParam.getNotShowSlideBtn();
            slideInPlaybackParam.mIsShareScreen = mOpenEngineParam.getIsShareScreen();
        }

        return slideInPlaybackParam;
    }

}
