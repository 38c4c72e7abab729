/*
 * Shows the full text and date of one school notice. init reads the title, display title and id
 * from the intent extras, then getDetailed posts the id and fills the body and date from the
 * reply's "data" object. On a "1" reply it returns the id and the incoming "readed" extra as its
 * result, and other codes except "-100" show a dialog and close the screen.
 */
package com.zenribex.wypt.notice.activity;

import android.content.Intent;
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

@EActivity(R.layout.school_notice_detailed)
@NoTitle
public class SchoolNoticeDetailedActivity extends BaseActivity {
	@ViewById
	TextView head_name;
	@ViewById
	TextView contentTitleTV;
	@ViewById
	TextView contentTV;
	@ViewById
	TextView contentTimeTV;
	private String title, contentTitle;
	private String id = "";

	@Override
	@AfterViews
	protected void init() {
		// Expects the launching intent to carry extras.
		title = getIntent().getExtras().getString("title");
		// Appending "" turns a missing extra into the text "null" rather than a null value.
		contentTitle = getIntent().getExtras().getString("contentTitle") + "";
		head_name.setText(title);
		contentTitleTV.setText(contentTitle);
		id = getIntent().getExtras().getString("id");
		getDetailed();
	}

	public void getDetailed() {
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csData = new CommSendDataVO();
		String url = "http://app.campus.example:80/mobile/notice/schoolnoticeinfo";
		csData.setSchoolnoticeId(id);
		sendVO.setData(csData);
		Gson gson = new Gson();
		String sendJson = gson.toJson(sendVO);
		new NewCommAsyncTask(handler, this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {
			@Override
			public String result(String resultCode, String resultJson) {
				// A "-100" reply is ignored, and the view keeps only its title.
				if (resultCode != null && "-100".equals(resultCode)) {
				} else {
					if (resultCode.equals("1")) {
						try {
							JSONObject jsonObject = new JSONObject(resultJson)
									.getJSONObject("data");
							String govContent = jsonObject
									.getString("govContent");
							// Eight leading spaces indent the start of the body text.
							contentTV.setText("        " + govContent);
							contentTimeTV.setText(jsonObject
									.getString("headingDate"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The result is set even when parsing failed, so the caller still gets the
						// id and the original "readed" value.
						Intent intent = new Intent();
						intent.putExtra("id", id + "");
						intent.putExtra("readed",
								getIntent().getExtras().getString("readed"));
						setResult(RESULT_OK, intent);
					} else if (resultCode.equals("-100")) {
					} else {
						showMessageDialog(resultCode + "");
						finish();
					}
				}
				return null;
			}
		}, true, sendJson, 40000, url, false).execute();
	}

	@Override
	protected void loginResut(String result) {
	}

	@Click
	void head_left() {
		finish();
	}
}
