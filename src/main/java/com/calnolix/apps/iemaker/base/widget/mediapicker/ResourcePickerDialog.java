/*
 * Holds only two callback types, each given the dialog: one for a chosen resource (path, thumbnail
 * path, type and height) and one for the camera action.
 */
package com.calnolix.apps.iemaker.base.widget.mediapicker;

import android.app.Dialog;

/**
 * 资源选择对话框。工程中只用到它的回调：资源点击(路径、缩略图、类型、高度)和拍照。
 */
public class ResourcePickerDialog {
    public interface ResourceItemClickCallback {
        void onClick(Dialog dialog, String resPath, String thumbPath, int resType, int height);
    }

    public interface CameraClickCallback {
        void onClick(Dialog dialog);
    }
}
