package com.zenribex.wypt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 对话框和图片浏览中使用的文本控件
 */
public class JDTextView extends TextView {

	public JDTextView(Context context) {
		super(context);
	}

	public JDTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JDTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
