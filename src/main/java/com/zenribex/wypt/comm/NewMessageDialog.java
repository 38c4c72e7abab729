/*
 * A themed confirmation dialog whose title, body and button labels are given at construction but
 * applied to views only in onCreate, after new_message_dialog is inflated. The submit button calls
 * SubmitOnClick and the cancel button calls the Dismiss callback; both log the body and button
 * text, then close the dialog. Passing indexSize 0 hides the cancel button, while the other
 * constructors leave it at 1.
 */
package com.zenribex.wypt.comm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.util.LogTools;
import com.zenribex.wypt.view.JDTextView;

/**
 * MessageDialog 消息提示
 */
public class NewMessageDialog extends Dialog {
	private Button submitBtn, exit_Btn;
	private TextView titleHendTV;
	private JDTextView messageBodyTV;
	private NewMessageDialog.SubmitOnClick submitOnClick;
	private NewMessageDialog.Dismiss dismiss;
	/**
	 * These default to "", so a label that no constructor sets shows empty.
	 */
	private String titleStr = "",messageBodyStr = "",submitStr = "",exitStr = "";
	private int indexSize = 1;

	/**
	 * 
	 * @param context
	 * @param theme
	 * @param onclickListener
	 *            确定按钮单机事件
	 * @param messageBodyStr
	 *            消息内容
	 * @param sureStr
	 *            确定按钮内容
	 * @param exitStr
	 *            取消按钮内容
	 */
	public NewMessageDialog(Context context, int theme, NewMessageDialog.SubmitOnClick onclickListener,
			String titleStr, String messageBodyStr, String sureStr, NewMessageDialog.Dismiss dismiss) {
		// This constructor sets no exitStr, so the cancel button is still shown, with an empty
		// label.
		super(context, theme);
		this.submitOnClick = onclickListener;
		this.titleStr = titleStr;
		this.messageBodyStr = messageBodyStr;
		this.submitStr = sureStr;
		this.dismiss = dismiss;
	}
	
	public NewMessageDialog(Context context, int theme, NewMessageDialog.SubmitOnClick onclickListener,
			String titleStr, String messageBodyStr, String sureStr, String exitStr) {
		super(context, theme);
		this.submitOnClick = onclickListener;
		this.titleStr = titleStr;
		this.messageBodyStr = messageBodyStr;
		this.submitStr = sureStr;
		this.exitStr = exitStr;
	}

	public NewMessageDialog(Context context, int theme, NewMessageDialog.SubmitOnClick onclickListener,
			String titleStr, String messageBodyStr, String sureStr, String exitStr,int indexSize) {
		super(context, theme);
		this.submitOnClick = onclickListener;
		this.titleStr = titleStr;
		this.messageBodyStr = messageBodyStr;
		this.submitStr = sureStr;
		this.exitStr = exitStr;
		this.indexSize = indexSize;
	}

	/**
	 * The click handler reads the field when the click happens, so setting it after show still
	 * takes effect.
	 */
	public void setDismiss(NewMessageDialog.Dismiss dismiss){
		this.dismiss = dismiss;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_message_dialog);
		initViews();
		btnOnClick();
	}

	/**
	 * Must run after setContentView; before that the findViewById calls find none of these views.
	 */
	public void initViews() {
		messageBodyTV = ((JDTextView) this.findViewById(R.id.message_body));
		titleHendTV = ((TextView) this.findViewById(R.id.title_hend));
		submitBtn = ((Button) this.findViewById(R.id.submit));
		exit_Btn = ((Button) this.findViewById(R.id.exit_));
		messageBodyTV.setText(messageBodyStr);
		titleHendTV.setText(titleStr);
		submitBtn.setText(submitStr);
		exit_Btn.setText(exitStr);
		// Only exactly 0 hides the button; any other value keeps it.
		if (indexSize == 0) {
			exit_Btn.setVisibility(View.GONE);
		}
	}

	public void btnOnClick() {
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogTools.writeTextDetail("btnOnClick:"+ messageBodyStr+submitBtn.getText());
				if (null != submitOnClick) {
					submitOnClick.onSubmitOnClick();
				}
				// This calls Dialog.dismiss(), because the listener class has no dismiss method;
				// it is not the Dismiss field.
				dismiss();
			}
		});

		exit_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogTools.writeTextDetail("btnOnClick:"+ messageBodyStr+exit_Btn.getText());
				if (null != dismiss) {
					// The caller's callback runs before the dialog closes.
					dismiss.dismiss();
				}
				dismiss();
			}
		});

	}

	public interface SubmitOnClick {
		public void onSubmitOnClick();
	}

	public interface Dismiss {
		public void dismiss();
	}

}
