/*
 * Lazily created single instance that forwards an open request to whatever IEngineParam it is
 * given, so callers depend only on that interface.
 */
package com.galtalin.engine.interaction;

/**
 * 互动引擎帮助类
 * 1，作用：让引擎中间件对外提供统一接口
 */
public class EngineHelper {

    private static EngineHelper mInstance;

    private EngineHelper() {

    }

    /**
     * 获取实例
     * @return
     */
    public static EngineHelper getInstance() {
        if (null == mInstance) {
            mInstance = new EngineHelper();
        }

        return mInstance;
    }

    /**
     * 打开引擎
     * @param iEngineParam
     */
    public void openEngine(IEngineParam iEngineParam) {
        // A null parameter is ignored and nothing opens.
        if (null != iEngineParam) {
            iEngineParam.openEngine();
        }
    }
}
