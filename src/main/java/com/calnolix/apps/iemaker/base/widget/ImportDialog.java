/*
 * Holds only the callback type that receives a chosen file's path.
 */
package com.calnolix.apps.iemaker.base.widget;

/**
 * 导入文件对话框。工程中只用到它的选择回调(背景音乐选择)。
 */
public class ImportDialog {
    public interface FileSelectHandler {
        void onFileSelect(String filePath);
    }
}
