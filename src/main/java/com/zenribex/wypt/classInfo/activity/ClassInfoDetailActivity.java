/*
 * Displays the details of one class, passed in as a ClassInfoVO extra, and renders its class id as
 * a QR code. The alias-edit button is shown only when the VO's headteacher flag is "1"; it opens
 * ModifyAliasNameActivity_ under request code 101. A successful edit updates the alias text in
 * place and sets isTrue. Leaving through the header back button or the hardware back key then
 * reports RESULT_OK, so the caller reloads.
 */
package com.zenribex.wypt.classInfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.vo.ClassInfoVO;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.util.LogUtils;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.encoding.EncodingHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.class_info_detaill)
@NoTitle
public class ClassInfoDetailActivity extends BaseActivity {
	@ViewById
	TextView classId, className,classAliasName,classTeacher,classPhone,head_name;
	@ViewById
	ImageView classQrcode;
	@ViewById
	Button modifyAliasName;
	private ClassInfoVO classInfoVO;
	/**
	 * Records that at least one alias edit succeeded during this visit.
	 */
	private boolean isTrue=false;
	
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	
	@AfterViews
	@Override
	protected void init() {
		// init dereferences this extra directly, so the launching screen must always supply it.
		classInfoVO=(ClassInfoVO)this.getIntent().getSerializableExtra("classInfoVO");
		head_name.setText(classInfoVO.getGradeName()+classInfoVO.getClassName());
		classId.setText(classInfoVO.getClassId());
		className.setText(classInfoVO.getClassName());
		classAliasName.setText(classInfoVO.getClassAliasName());
		classTeacher.setText(classInfoVO.getTeachername());
		classPhone.setText(classInfoVO.getPhone());
		initImage();
		if("1".equals(classInfoVO.getHeadteacher())){
			modifyAliasName.setVisibility(View.VISIBLE);
		}else{			
			modifyAliasName.setVisibility(View.GONE);
		}
	}

	void initImage() {
		Bitmap qrCodeBitmap =null;
		try {
			// Encodes the class id string into a QR image of size 400. On WriterException the
			// bitmap stays null, and setImageBitmap(null) shows no image.
			qrCodeBitmap = EncodingHandler.createQRCode(classInfoVO.getClassId(), 400);
		} catch (WriterException e) {
			LogUtils.e(e.toString());
			e.printStackTrace();
		} 
		classQrcode.setImageBitmap(qrCodeBitmap);
	}

	@Override
	protected void loginResut(String result) {

	}
	
	@Click
	void head_left() {
		if(isTrue){
			// The result is set only after an alias change, so the caller
			// reloads only when something changed.
			this.setResult(Activity.RESULT_OK);
		}
		this.finish();
	}
	@Click
	void modifyAliasName() {
		Intent intent = new Intent(this,ModifyAliasNameActivity_.class) ;
		intent.putExtra("classInfoVO", classInfoVO);
		startActivityForResult(intent, 101); // 得到新Activity 关闭后返回的数据
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (101 == requestCode && resultCode == Activity.RESULT_OK ) {
			// Reached only for request 101 with RESULT_OK; the new alias arrives under
			// "newAliasName".
			classAliasName.setText(data.getExtras().getString("newAliasName"));
			isTrue=true;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写返回键事件
		// The back key follows the same result rule as head_left before finishing.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回键
			if(isTrue){
				this.setResult(Activity.RESULT_OK);
			}
			this.finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);

	}
}
