/*
 * Shows one message fetched from the server. init reads the message and scope ids from the
 * launching intent, and getDetailed posts them as JSON through NewCommAsyncTask. The callback
 * fills the title, the body and an optional image. On result code "1" it also returns RESULT_OK
 * with the id and the caller's "readed" flag, so the list screen can mark the item read. Any other
 * non-null code except "-100" is shown in a dialog and the screen closes.
 */
package com.zenribex.wypt.message.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.NewCommAsyncTask.CommAsyncTaskIF;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.message.vo.MessageVO;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.message_detail)
@NoTitle
public class MessageDetailActivity extends BaseActivity{
	@ViewById
	ImageView hwImage;
	@ViewById
	TextView content;
	@ViewById
	TextView contentTitle;
	
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	
	private MessageVO message;
	private Integer messageId;
	private Integer scopeId;
	
	@Override
	@AfterViews
	protected void init() {
		// Both ids come from the extras the list screen puts in; the boxed fields are then copied
		// into the request body.
		messageId = getIntent().getExtras().getInt("messageId");
		scopeId = getIntent().getExtras().getInt("scopeId");
		
		getDetailed();
	}
	
	public void getDetailed() {
		SendDataVO sendVO = new SendDataVO();
		// The request holds a MessageVO with only the two ids set, placed in SendDataVO's data
		// field and serialised with Gson.
		MessageVO csData = new MessageVO();
		csData.setMessageId(messageId);
		csData.setScopeId(scopeId);
		
		String url = "http://app.portal.example:80/mobile/message/getMessageDetailById";
		sendVO.setData(csData);
		String sendJson = new Gson().toJson(sendVO);
		new NewCommAsyncTask(handler, MessageDetailActivity.this, "正在查询,请稍候...",
				new CommAsyncTaskIF() {
					@Override
					public String result(String resultCode, String resultJson) {
						// A null code and "-100" are both ignored here, so the views keep their
						// layout content.
						if (resultCode == null) {
						} else if ("-100".equals(resultCode)) {
						} else {
							if (resultCode.equals("1")) {
								JSONObject jsonObject = null;
								try {
	    								// Only the "data" object of the response is mapped onto
	    								// MessageVO.
	    								jsonObject = new JSONObject(resultJson).getJSONObject("data");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								message = new Gson().fromJson(jsonObject.toString(), MessageVO.class);
								if(message != null) {
									
									contentTitle.setText(message.getMsgTitle());
									content.setText(message.getMsgContent());
									// The image view is made visible only for a non-blank image
									// path; otherwise it keeps the visibility set in the layout.
									if(message.getContentimg() != null && !"".equals(message.getContentimg().trim())) {
										hwImage.setVisibility(View.VISIBLE);
										// The ImageLoader singleton is initialised with the
										// default configuration just before it is first used here.
										imageLoader = ImageLoader.getInstance();
										imageLoader.init(ImageLoaderConfiguration.createDefault(MessageDetailActivity.this));
										options = new DisplayImageOptions.Builder()
										.showImageOnLoading(R.drawable.add) //设置图片在下载期间显示的图片
										.showImageForEmptyUri(R.drawable.add)//设置图片Uri为空或是错误的时候显示的图片
										.showImageOnFail(R.drawable.add)  //设置图片加载/解码过程中错误时候显示的图片
										.cacheInMemory(false) //设置下载的图片是否缓存在内存中
										.considerExifParams(false) //是否考虑JPEG图像EXIF参数（旋转，翻转）
										.displayer(new RoundedBitmapDisplayer(0))
										.build(); //构建完成
										
									// Both the cleared memory cache and the cacheInMemory(false)
									// option keep an earlier bitmap from being reused. The stored
									// path is appended to the /app prefix, so a path of \img\a.png
									// becomes .../app/img/a.png.
									imageLoader.clearMemoryCache();
										// 路径中的反斜杠替换为斜杠
										imageLoader.displayImage("http://app.portal.example:80/app" + replaceStrNULL(message.getContentimg()).replaceAll("\\\\", "/"), hwImage);
									}
									
									// The result is set only after a successful load. "readed"
									// echoes the value this screen received, so the list can tell
									// whether this was the first read.
									Intent intent = new Intent();
									intent.putExtra("messageId", messageId);
									intent.putExtra("readed", getIntent().getExtras().getBoolean("readed"));
									setResult(RESULT_OK, intent);
								}
							} else {
								// Other codes are shown as raw text, and then the screen closes.
								showMessageDialog(resultCode+"");
								finish();
							}
						}
						return null;
					}
				}, true, sendJson, 40000, url,false).execute();
	}
	
	@Override
	protected void loginResut(String result) {
	}
	
	@Click
	void head_left(){
		finish();
	}
	
}
