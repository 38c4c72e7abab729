/*
 * Builds a vertical panel with a column of coloured recorder icons, one checkbox per owner, and a
 * button for a new recorder. The panel keeps the owner objects it was given and changes their
 * color and mIsShow fields directly, then reports each change to the AudioSettingHandler. With a
 * null handler the fields still change but no handler call is made. The current user's colour
 * index decides which icon is highlighted.
 */
package com.calnolix.apps.iemaker.base.slide_audio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.BaseUtils;

import java.util.List;

/**
 * 页面喇叭设置面板：选择当前用户的喇叭颜色，开关各所属人喇叭的声音，新建录音。
 */
public class AudioRecorderSettings extends LinearLayout {
    private final AudioRecorderOnwer mCurrentUser;
    private final AudioSettingHandler mHandler;
    private final LinearLayout mColorGroup;

    public AudioRecorderSettings(Context context, List<AudioRecorderOnwer> onwers, AudioRecorderOnwer currentUser,
                                 AudioSettingHandler handler) {
        super(context);
        mCurrentUser = currentUser;
        mHandler = handler;
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 每种颜色一个喇叭图标，点中即为当前用户的颜色
        mColorGroup = new LinearLayout(context);
        mColorGroup.setOrientation(VERTICAL);
        int[] icons = BaseUtils.getDrawableArray(context, ResourceUtils.getArrayId(context, "recorder_record_icons"));
        int size = (int) context.getResources().getDimension(ResourceUtils.getDimenId(context, "recorder_size"));
        // The icon count is capped by both COLOR_NUM and the icon array length, so a short array
        // yields fewer colours. Each icon's tag holds its index, which is the colour value handed
        // on when it is clicked.
        for (int i = 0; i < AudioRecordManager.COLOR_NUM && i < icons.length; i++) {
            ImageView colorView = new ImageView(context);
            colorView.setImageResource(icons[i]);
            colorView.setTag(Integer.valueOf(i));
            colorView.setOnClickListener(new ColorClickListener());
            mColorGroup.addView(colorView, new LayoutParams(size, size));
        }
        addView(mColorGroup);
        // Runs once after all icons are added so the current user's colour shows as selected from
        // the start.
        updateColorSelection();

        // 各所属人的喇叭声音开关
        if (onwers != null) {
            for (AudioRecorderOnwer onwer : onwers) {
                CheckBox box = new CheckBox(context);
                box.setText(onwer.name != null ? onwer.name : onwer.memId);
                box.setChecked(onwer.mIsShow);
                box.setOnCheckedChangeListener(new SoundChangeListener(onwer));
                addView(box);
            }
        }

        Button createBtn = new Button(context);
        createBtn.setText(ResourceUtils.getStringId(context, "ecourse_record_new_horn"));
        createBtn.setOnClickListener(new CreateClickListener());
        addView(createBtn);
    }

    private void updateColorSelection() {
        for (int i = 0; i < mColorGroup.getChildCount(); i++) {
            View v = mColorGroup.getChildAt(i);
            // An icon is highlighted only when its index equals the current user's colour; with no
            // current user none is, and a background of 0 clears the highlight from the rest.
            boolean selected = mCurrentUser != null && mCurrentUser.color == i;
            v.setSelected(selected);
            v.setBackgroundResource(selected ? ResourceUtils.getDrawableId(getContext(), "thumb_item_hl_bg") : 0);
        }
    }

    private final class ColorClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads back the index stored as the tag while the column was built.
            int color = ((Integer) v.getTag()).intValue();
            // With no current user the colour is not stored, but the handler is still called, with
            // a null owner.
            if (mCurrentUser != null) {
                mCurrentUser.color = color;
            }
            updateColorSelection();
            if (mHandler != null) {
                mHandler.setAudioColor(mCurrentUser, color);
            }
        }
    }

    private final class SoundChangeListener implements CompoundButton.OnCheckedChangeListener {
        final AudioRecorderOnwer onwer;

        SoundChangeListener(AudioRecorderOnwer onwer) {
            this.onwer = onwer;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The owner's flag is changed before the handler is called, so the handler sees the
            // new value.
            onwer.mIsShow = isChecked;
            if (mHandler != null) {
                mHandler.setAudioSound(onwer, isChecked);
            }
        }
    }

    private final class CreateClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mHandler != null) {
                // Passes false as useCurrentBackground; the new recorder is requested for the
                // current user, who may be null.
                mHandler.createAudio(mCurrentUser, false);
            }
        }
    }

    public interface AudioSettingHandler {
        void setAudioColor(AudioRecorderOnwer onwer, int color);

        void setAudioSound(AudioRecorderOnwer owner, boolean isSound);

        void createAudio(AudioRecorderOnwer audioRecorderOwner, boolean useCurrentBackground);
    }

    /**
     * 面板的关闭与颜色变化回调(RecorderSettingsHandler)
     */
    public interface SettingChangeHandler {
        void onClose();

        void onColorChange(int color);
    }
}
