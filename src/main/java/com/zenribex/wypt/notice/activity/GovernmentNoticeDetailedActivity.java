/*
 * Detail screen for one government notice. init reads the header title, notice heading and notice
 * id from the launching intent's extras and shows the first two, then getDetailed posts a JSON
 * request carrying only that id. When the reply code is "1", the callback fills in the body and
 * date and sets a RESULT_OK intent carrying the id and the caller's "readed" value, so the list
 * screen can mark the notice read. Any other code except "-100" shows a dialog and closes the
 * screen.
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

@NoTitle
@EActivity(R.layout.government_notice_detailed)
public class GovernmentNoticeDetailedActivity extends BaseActivity {

	private String title;
	
	@ViewById
	TextView contentTV;
	
	private String  contentTitle;
	
	@ViewById
	TextView contentTitleTV;
	
	@ViewById
	TextView head_name;
	
	@ViewById 
	TextView contentTimeTV;
	 
	
	@Override
	@AfterViews
	protected void init() {
		title = this.getIntent().getExtras().getString("title");
		// Appending "" turns a missing extra into the text "null", so the heading view never
		// receives a null.
		contentTitle = this.getIntent().getExtras().getString("contentTitle")+"";
		head_name.setText(title);
		contentTitleTV.setText(contentTitle);
		
		// Must be set before getDetailed runs, because getDetailed copies id into the request
		// body.
		id = this.getIntent().getExtras().getString("id");
		getDetailed(); 
	}
	private  String id ="";
	/**
	 * 获取政府公告详情
	 */
	public void getDetailed(){
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csData = new CommSendDataVO();
		String url = "http://app.school-notice.example:80/mobile/notice/govnoticeinfo";
		
		// The notice id is the only data sent; no user or page information is attached.
		csData.setGovNoticeId(id );
		
		sendVO.setData(csData);
	 
		String sendJson = new Gson().toJson(sendVO);
		NewCommAsyncTask task = new NewCommAsyncTask(this.handler, this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String resultCode, String resultJson) {
				// A "-100" code falls into this empty branch and leaves the screen open with only
				// the title and heading shown.
				if ("-100".equals(resultCode)) {
					
				} else if (resultCode.equals("1")) {
					try {
						JSONObject jsonObject = new JSONObject(resultJson).getJSONObject("data");
					    String govContent = jsonObject.getString("govContent"); 
					    // The run of leading spaces indents the first line of the notice body.
					    contentTV.setText("        "+govContent);
					    contentTimeTV.setText(jsonObject.getString("headingDate"));
					    } catch (JSONException e) {
						e.printStackTrace();
					  }
					// The result is built after the try block, so it is still returned when
					// parsing the body or date fails.
					Intent intent = new Intent();
					intent.putExtra("id", GovernmentNoticeDetailedActivity.this.id+"");
				    // Passes the "readed" extra received from the caller back unchanged; the list
				    // screen uses "0" to decide whether to mark the item read.
				    intent.putExtra("readed", GovernmentNoticeDetailedActivity.this.getIntent().getExtras().getString("readed"));
					setResult(RESULT_OK, intent);
					
				} else if (resultCode.equals("-100")) {
				} else {
					// Any code other than "1" or "-100" is shown as raw text in a dialog, and the
					// screen then closes.
					showMessageDialog(resultCode + "");
					finish();
				}
				return null;
			}
		}, true, sendJson, 40000, url, false);
		task.execute();
	}

	@Click
	void head_left(){
		finish();
	}
	@Override
	protected void loginResut(String result) {

	}

}
