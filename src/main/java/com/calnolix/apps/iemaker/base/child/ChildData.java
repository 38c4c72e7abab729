/*
 * Plain mutable record of one child, with public fields and no checks.
 */
package com.calnolix.apps.iemaker.base.child;

import android.graphics.RectF;

/**
 * 子对象的持久化数据。mRelativeRect 是相对原始页面图片的位置，mContent 是图片/音频路径或文字。
 */
public class ChildData {
    public static final String CHILDTYPE_IMAGE = "image";
    public static final String CHILDTYPE_AUDIO = "audio";

    /**
     * Defaults to image; ChildManager shows any type other than image or audio as a text box.
     */
    public String mChildType = CHILDTYPE_IMAGE;
    public int mId;
    public String mContent;
    public RectF mRelativeRect;
    public float mDegree;
    /** 音频子对象的时长 */
    public long mOtherLongProperty;
    /** 音频子对象的类型 */
    public int mOtherIntProperty;
}
