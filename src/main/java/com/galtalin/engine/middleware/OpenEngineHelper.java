/*
 * Entry point that wraps an OpenEngineParam in an OpenEngineParamAdapter and hands it to
 * EngineHelper, which calls the adapter's openEngine to start the player.
 */
package com.galtalin.engine.middleware;

import com.galtalin.engine.interaction.EngineHelper;
import com.galtalin.engine.interaction.OpenEngineParamAdapter;

/**
 * 互动引擎中间件帮助类
 */
public class OpenEngineHelper {

    private static OpenEngineHelper mInstance;
    private OpenEngineHelper() {

    }

    /**
     * 获取实例
     * @return
     */
    public static OpenEngineHelper getInstance() {
        if (null == mInstance) {
            mInstance = new OpenEngineHelper();
        }

        return mInstance;
    }

    /**
     * 打开互动引擎
     * @param openEngineParam
     */
    public void openEngine(OpenEngineParam openEngineParam) {
        // A null parameter still yields an adapter, which then starts nothing.
        EngineHelper.getInstance().openEngine(new OpenEngineParamAdapter(openEngineParam));
    }
}
