/*
 * Shows one class notice: heading and ids come from the launching intent, and a request to the
 * notice info endpoint fills in the body and date. On success it sets RESULT_OK with the id, type
 * and incoming "readed" flag so the list screen can mark the notice read. Teachers also get a
 * button that opens the view-status screen.
 */
package com.zenribex.wypt.notice.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.google.gson.Gson;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.notice_detailed)
@NoTitle
public class NoticeDetailedActivity extends BaseActivity {
	@ViewById
	TextView head_name, contentTitleTV,contentTimeTV,contentTV;
	@ViewById
	ImageButton noticeReceive;

	private String title, contentTitle,id = "",classId, type;
	private boolean isTeacher;
	@AfterViews
	protected void init() {
		// The other string extras get + "" so a missing key shows the text "null" instead of a
		// null reference; title is used as given.
		title = getIntent().getExtras().getString("title");
		contentTitle = getIntent().getExtras().getString("contentTitle") + "";
		type = getIntent().getExtras().getString("type") + "";
		classId = getIntent().getExtras().getString("classId") + "";
		isTeacher = getIntent().getExtras().getBoolean("isTeacher", false);
		head_name.setText(title);
		contentTitleTV.setText(contentTitle);
		id = getIntent().getExtras().getString("id");
		// Must run after id is read on the line above, because the request sends it as the notice
		// id.
		getDetailed();
		if (isTeacher) {
			noticeReceive.setVisibility(View.VISIBLE);
		}

	}

	@Click
	void noticeReceive() {
		Intent intent = new Intent(this, NoticeCheckCaseActivity_.class);
		intent.putExtra("type", "1");
		intent.putExtra("title", "班级通知查看情况");
		intent.putExtra("classId", classId + "");
		intent.putExtra("noticeId", id + "");
		startActivityForResult(intent, 100);
	}
	public void getDetailed() {
		String url = "";
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csData = new CommSendDataVO();
		url = "http://app.example:80/mobile/notice/noticeinfo";
		csData.setNoticeId(id);
		sendVO.setData(csData);
		String sendJson = new Gson().toJson(sendVO);
		new NewCommAsyncTask(handler, this, "正在查询,请稍候...",
				new NewCommAsyncTask.CommAsyncTaskIF() {
					public String result(String resultCode, String resultJson) {
						if (resultCode != null) {
							// "-100" ends the callback with no UI change and no result set.
							if ("-100".equals(resultCode)) {
								return null;
							}
						}
						if (resultCode.equals("1")) {

							try {
								JSONObject jsonObject = new JSONObject(
										resultJson).getJSONObject("data");
								// The reply's data object must hold govContent and headingDate; if
								// either is missing the JSONException is only logged and the
								// result below is still set.
								String govContent = jsonObject
										.getString("govContent");
								contentTV.setText("        " + govContent);
								contentTimeTV.setText(jsonObject
										.getString("headingDate"));
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// The result is set as soon as the reply arrives, so leaving with back
							// returns RESULT_OK; readed is copied from the launching intent, not
							// from the reply.
							Intent intent = new Intent();
							intent.putExtra("id", id + "");
							intent.putExtra("type", type + "");
							intent.putExtra("readed", getIntent().getExtras()
									.getString("readed"));
							setResult(RESULT_OK, intent);

						} else if (!resultCode.equals("-100")) {
							// Any other code is shown as the message and the screen closes without
							// setting a result.
							showMessageDialog(resultCode + "");
							finish();
						}
						return null;
					}
				}, true, sendJson, 40000, url, false).execute();

	}

	@Click
	void head_left() {
		finish();
	}

	@Override
	protected void loginResut(String result) {

	}

}
