/*
 * Moves a class to a later grade and sets its new name and alias. init starts the grade request
 * and then fills the read-only fields from the ClassInfoVO passed as the "classInfoVO" extra. The
 * grade callback keeps only grades whose id sorts after the class's current grade id and loads
 * them into the newGrade spinner through BaseSpinner; a failed or empty response closes the
 * screen. upradgeConfirm checks the spinner and both text fields, then asks for confirmation, and
 * only then does updateClass post the change and return RESULT_OK.
 */
package com.zenribex.wypt.classInfo.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.vo.ClassInfoVO;
import com.zenribex.wypt.classInfo.vo.GetGradeDataVO;
import com.zenribex.wypt.classInfo.vo.GetGradeResultVO;
import com.zenribex.wypt.classInfo.vo.UpdateClassDataVO;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.NewMessageDialog;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.util.BaseSpinner;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.upgrade_class)
@NoTitle
public class UpgradeClassActivity extends BaseActivity {

	@ViewById
	TextView classId;
	@ViewById
	TextView oldClassName; // 旧班级名
	@ViewById
	EditText newClass; // 新班级名
	@ViewById
	TextView oldClassAliasName; // 旧班级名别名
	@ViewById
	EditText newAlias; // 新班级别名
	@ViewById
	Spinner newGrade; // 新年级
	@ViewById
	Button upradgeConfirm; // 修改按钮

	@Bean
	BaseSpinner bs; // spinner选中处理类

	private ClassInfoVO classInfoVO;

	/**
	 * Holds every grade returned, with no filtering; entries are only ever appended.
	 */
	List<GetGradeDataVO> gradeList = new ArrayList<GetGradeDataVO>();

	@Override
	@AfterViews
	protected void init() {
		// The response handler reads classInfoVO, which is assigned on the next line, so the
		// handler relies on running after init has finished.
		getGrade();
		classInfoVO = (ClassInfoVO) getIntent().getSerializableExtra("classInfoVO");
		classId.setText(classInfoVO.getClassId());
		oldClassName.setText(classInfoVO.getClassName());
		oldClassAliasName.setText(classInfoVO.getClassAliasName());
	}

	/**
	 * 根据userid获取年级数据
	 */
	public void getGrade() {
		NewSharedPreferencesUtil sp = new NewSharedPreferencesUtil(this);
		SendDataVO sendVO = new SendDataVO();
		ClassInfoVO civo = new ClassInfoVO();
		civo.setUserid(sp.getAttribute("userid"));
		sendVO.setData(civo);
		String sendJson = new Gson().toJson(sendVO);
		new NewCommAsyncTask(handler, this, "正在初始化,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String resultCode, String resultJson) {
				if (resultCode != null && !"-100".equals(resultCode)) {
					if (resultCode.equals("1")) { // 1 成功
						GetGradeResultVO ggrvo = new Gson().fromJson(resultJson, GetGradeResultVO.class);
						// A null result, a null list or an empty list all take the else branch and
						// close the screen.
						if (ggrvo != null && ggrvo.getList() != null && ggrvo.getList().size() > 0) {
							List<GetGradeDataVO> gradeListTemp = ggrvo.getList();
							// 添加初始化数据
							gradeList.addAll(gradeListTemp);
							String gradeId = ""; // 临时变量存放年级id
							String gradeName = ""; // 临时变量存放年级name
							for (GetGradeDataVO ggdVO : ggrvo.getList()) {
								/*
								 * 从ggrvo.getList()循环中获得的年级id大于原来班级年级id，则放入spinner的data
								 * Array中
								 */
								if (classInfoVO.getGradeId().compareTo(ggdVO.getGradeId()) < 0) {
									gradeId += replaceStrNULL(ggdVO.getGradeId()) + ",";
									gradeName += replaceStrNULL(ggdVO.getGradeName()) + ",";
								}
							}
							// The leading comma adds an empty first entry: ",4,5," splits to ["",
							// "4", "5"] because split drops trailing empty strings. If no grade
							// qualifies, "," splits to an empty array.
							String[] id = ("," + gradeId).split(",");
							String[] name = ("," + gradeName).split(",");
							bs.initSprinnerByKey(newGrade, name, id, null);
						} else {
							finish();
							showShortToast("初始化数据失败");
						}
					} else if (resultCode.equals("-100")) {
						finish();
						showShortToast(resultCode);
					} else {
						finish();
						showShortToast(resultCode);
					}
				}
				return null;
			}

		}, true, sendJson, 30 * 1000, "http://app.classhub.example:80/mobile/teacher/getgrade", false).execute();
	}

	@Click
	void head_left() { // 返回按钮
		finish();
	}

	@Click
	void upradgeConfirm() {
		// The empty key at index 0 from the split means no grade has been chosen yet.
		if ("".equals(bs.getSpinnerKey(newGrade))) {
			showShortToast("请先选择现年级");
		} else if ("".equals(getText(newClass))) {
			showShortToast("请输入现班级名");
		} else if ("".equals(getText(newAlias))) {
			showShortToast("请输入班级别名");
		} else {
			// The update is sent only from the dialog's confirm callback.
			NewMessageDialog messageDialog = new NewMessageDialog(this, R.style.dialog, new NewMessageDialog.SubmitOnClick() {
				
				@Override
				public void onSubmitOnClick() {
					updateClass();
				}
			}, "提示", "您确定要升级班级?", "确定", "取消");
			messageDialog.show();
		}
	}

	/**
	 * 修改班级数据
	 */
	public void updateClass() {
		NewSharedPreferencesUtil sp = new NewSharedPreferencesUtil(this);
		SendDataVO sendVO = new SendDataVO();
		UpdateClassDataVO ucdvo = new UpdateClassDataVO();
		ucdvo.setUserid(sp.getAttribute("userid"));
		ucdvo.setClassId(classInfoVO.getClassId());
		// The key and the value come from the same spinner selection, so the grade id and name
		// sent always match.
		ucdvo.setGradeId(bs.getSpinnerKey(newGrade));
		ucdvo.setGradeName(bs.getSpinnerValue(newGrade));
		ucdvo.setClassId(classInfoVO.getClassId());
		ucdvo.setClassName(getText(newClass));
		ucdvo.setClassAliasName(getText(newAlias));
		sendVO.setData(ucdvo);
		String sendJson = new Gson().toJson(sendVO);
		new NewCommAsyncTask(handler, this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {

			@Override
			public String result(String resultCode, String resultJson) {
				if (resultCode != null && !"-100".equals(resultCode)) {
					if (resultCode.equals("1")) { // 1 成功
						showShortToast("班级升级成功");
						// No data Intent is attached; the caller only learns that the upgrade
						// succeeded.
						setResult(RESULT_OK);
						finish();
					} else if (resultCode.equals("-100")) {
						showShortToast(resultCode);
					} else {
						showShortToast(resultCode);
					}
				}
				return null;
			}

		}, true, sendJson, 30 * 1000, "http://app.classhub.example:80/mobile/teacher/updategrade", false).execute();
	}

	@Override
	protected void loginResut(String result) {
	}
}
