/*
 * Builds a multi-choice dialog from the manager's owner list, one row per owner, pre-checked from
 * each owner's current show flag. Ticks change only a local array. The owners' mIsShow flags are
 * written back, and the manager asked to update visibility, only when the positive button is
 * pressed, so cancel leaves every flag as it was.
 */
package com.calnolix.apps.iemaker.base.slide_audio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galtalin.tools.ResourceUtils;

import java.util.List;

/**
 * 选择显示哪些所属人的喇叭：勾选结果写入所属人的显示标志，确定后刷新页面上喇叭的可见性。
 */
public class AudioRecorderSelectShowSettings {
    private final Context mContext;
    private final AudioRecordManager mManager;

    public AudioRecorderSelectShowSettings(Context context, AudioRecordManager manager) {
        mContext = context;
        mManager = manager;
    }

    public void show() {
        final List<AudioRecorderOnwer> onwers = mManager.getOnwers();
        // A null owner list gives a dialog with zero rows rather than a failure.
        int n = onwers != null ? onwers.size() : 0;
        String[] names = new String[n];
        final boolean[] checked = new boolean[n];
        for (int i = 0; i < n; i++) {
            AudioRecorderOnwer o = onwers.get(i);
            // Owners without a name are listed by their memId.
            names[i] = o.name != null ? o.name : o.memId;
            checked[i] = o.mIsShow;
        }
        new AlertDialog.Builder(mContext)
                .setTitle(ResourceUtils.getStringId(mContext, "ecourse_record_show_horns"))
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(ResourceUtils.getStringId(mContext, "confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row i is written to owner i, so this relies on the list keeping the same
                        // order and length as when the dialog opened.
                        for (int i = 0; i < checked.length; i++) {
                            onwers.get(i).mIsShow = checked[i];
                        }
                        mManager.updateVisible();
                    }
                })
                .setNegativeButton(ResourceUtils.getStringId(mContext, "cancel"), null)
                .show();
    }
}
