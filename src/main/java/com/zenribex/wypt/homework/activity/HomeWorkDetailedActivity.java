/*
 * Shows the full text of one notice or homework item. It reads the title, heading, id, type and
 * image path from the launching intent, then asks the server for the item's content and fills the
 * content view when the reply arrives. When an image path is given, it is shown and can be tapped
 * to open a full-screen viewer. On a successful reply, the id and read flag go back to the caller
 * with RESULT_OK.
 */
package com.zenribex.wypt.homework.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.ShowAllImagePopWindow;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.notice_detailed)
@NoTitle
public class HomeWorkDetailedActivity extends BaseActivity {
	@ViewById
	TextView contentTV;
	@ViewById
	TextView contentTitleTV;
	@ViewById
	TextView head_name;
	@ViewById
	ImageView hwImage;
	private String title = "";
	private String contentTitle = "";
	private String id = "";
	private String content = "";
	private String imageUrl = "";
	private String type = "";

	@AfterViews
	@Override
	protected void init() {
		title = getIntent().getExtras().getString("title");
		// Concatenating with "" turns a missing extra into the text "null". That is why the image
		// path is compared with "null" next and mapped back to empty.
		contentTitle = getIntent().getExtras().getString("contentTitle")+"";
		imageUrl = getIntent().getExtras().getString("imageUrl")+"";
		if("null".equals(imageUrl)){
			imageUrl = "";
		}
		// type must be set before getDetailed runs, because it picks the endpoint.
		type = getIntent().getExtras().getString("type")+"";
		head_name.setText(title);
		contentTitleTV.setText(contentTitle);
		id = getIntent().getExtras().getString("id");
		getDetailed();
		if(!"".equals(imageUrl)){
			hwImage.setVisibility(View.VISIBLE);
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.add)
					.showImageForEmptyUri(R.drawable.add)
					.showImageOnFail(R.drawable.add)
					.cacheInMemory(false)
					.considerExifParams(false)
					.displayer(new RoundedBitmapDisplayer(0))
					.build();
		// Backslashes in the stored path become forward slashes before the path is appended to the
		// server's app root; for example "\a\b.jpg" becomes "/a/b.jpg".
		imageLoader.clearMemoryCache();
		imageLoader.displayImage("http://app.school.example:80/app"+replaceStrNULL(imageUrl).replaceAll("\\\\", "/"), hwImage);
		}else{
			hwImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 得到详细信息
	 */
	public void getDetailed() {
		SendDataVO sendVO = new SendDataVO();
		CommSendDataVO csData = new CommSendDataVO();
		String url = "";
		// Types "1", "2" and "3" each pick their own endpoint and fill the matching id field of
		// the request data.
		if("1".equals(type)){
			url = "http://app.school.example:80/mobile/notice/govnoticeinfo";
			csData.setGovNoticeId(id);
		}else if("2".equals(type)){
			url = "http://app.school.example:80/mobile/notice/schoolnoticeinfo";
			csData.setSchoolnoticeId(id);
		}else if("3".equals(type)){
			url = "http://app.school.example:80/mobile/notice/noticeinfo";
			csData.setNoticeId(id);
		}
		
		sendVO.setData(csData);
		Gson gson = new Gson();
		String sendJson = gson.toJson(sendVO);
		NewCommAsyncTask.CommAsyncTaskIF task = new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String resultCode, String value) {
				// Code "1" shows data.govContent indented by eight spaces and answers the caller.
				// Code "-100" is ignored. Any other code is shown in a dialog and the screen
				// closes.
				if (TextUtils.isEmpty(resultCode)
						|| !"-100".equals(resultCode)) {
					if (resultCode.equals("1")) {
						try {
							JSONObject jsonObj = new JSONObject(value);
							JSONObject jsonobj2 = jsonObj.getJSONObject("data");
							String govContent = jsonobj2.getString("govContent");
							contentTV.setText("        "+govContent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// The readed value is passed back as it came in, so the list can mark this
						// item read without reloading.
						Intent intent = new Intent();
						intent.putExtra("id", id+"");
						intent.putExtra("readed", 
								getIntent().getExtras().getString("readed")+"");
						setResult(RESULT_OK, intent);
					} else if (!resultCode.equals("-100")) {
						showMessageDialog(resultCode + "");
						finish();
					}
				}
				return null;
			}
		};
		NewCommAsyncTask task1 = new NewCommAsyncTask(handler,
				this, "正在查询,请稍候...", task, true, sendJson,
				40000, url, false);
		task1.execute();
	}

	@Click
	void head_left() {
		finish();

	}
	
	@Click
	void hwImage() {		
		showImage();
	}
	/**
	 * 创建显示所有图片的功能
	 */
	private void showImage() {
		
		// The viewer gets a one-item list built from the same address that hwImage loads.
		List<String> lists = new ArrayList<String>();
		if(!"".equals(imageUrl)){
			lists.add("http://app.school.example:80/app"+replaceStrNULL(imageUrl).replaceAll("\\\\", "/"));
		}
		ShowAllImagePopWindow showImagePopWindow = new ShowAllImagePopWindow(
				this, lists, 1,"","");
		showImagePopWindow.setOutsideTouchable(true);
		showImagePopWindow.showAtLocation(findViewById(R.id.body),
				Gravity.CENTER, 0, 0);

	}
	
	/**
	 * Set up in init only when an image path is present.
	 */
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader;
	@Override
	protected void loginResut(String result) {		
		
	}

}
