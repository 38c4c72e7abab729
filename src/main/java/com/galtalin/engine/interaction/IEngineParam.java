package com.galtalin.engine.interaction;

/**
 * 互动引擎参数
 */
public interface IEngineParam {
    /**
     * 打开引擎
     */
    void openEngine();
}
