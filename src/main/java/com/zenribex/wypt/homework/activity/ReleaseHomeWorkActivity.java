/*
 * Lets a teacher publish homework to chosen classes and browse the homework already published.
 * init wires the list and inflates the header form, then selectTask() loads the teacher's course
 * and class assignments; its callback fills the course spinner and calls selectTask(true), which
 * loads the paged homework list. Picking a course rebuilds the class checkboxes. A photo is
 * captured, compressed, uploaded in the background, and then sent with the text and the ticked
 * classes. newImagePath, imageUrl, curpage and ismoreDate are shared across these callbacks and
 * carry the photo and paging state between them.
 */
package com.zenribex.wypt.homework.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.classInfo.vo.ClassInfoVO;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.CommPopWindows;
import com.zenribex.wypt.comm.Constant;
import com.zenribex.wypt.comm.Jurisdiction;
import com.zenribex.wypt.comm.NewCommAsyncTask;
import com.zenribex.wypt.comm.NewMessageDialog;
import com.zenribex.wypt.comm.ShowAllImagePopWindow;
import com.zenribex.wypt.comm.UserInfo;
import com.zenribex.wypt.comm.activity.StudentListActivity_;
import com.zenribex.wypt.comm.vo.CommSendDataVO;
import com.zenribex.wypt.comm.vo.SendDataVO;
import com.zenribex.wypt.homework.adapter.HomeWordListAdapter;
import com.zenribex.wypt.notice.vo.ClassIdListVO;
import com.zenribex.wypt.notice.vo.NoticeInfoVO;
import com.zenribex.wypt.notice.vo.NoticeResultVO;
import com.zenribex.wypt.notice.vo.SendNoticeVO;
import com.zenribex.wypt.schoolInfo.vo.TeachClassDataVO;
import com.zenribex.wypt.schoolInfo.vo.TeachClassResultVO;
import com.zenribex.wypt.util.BaseSpinner;
import com.zenribex.wypt.util.BitmapHelper;
import com.zenribex.wypt.util.FileUtils;
import com.zenribex.wypt.util.NewHttpUtil;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.release_notice_list)
@NoTitle
public class ReleaseHomeWorkActivity extends BaseActivity implements View.OnClickListener  {
	/**
	 * Null until the first successful list response; setAdapter creates it on the first load and
	 * again on every refresh.
	 */
	private HomeWordListAdapter adapter ;
	
	 /**
	  * Sentinel key of the spinner's index-0 placeholder, meaning no course is chosen; onClick
	  * compares against the same literal "EMPTY", so both must stay in sync.
	  */
	 static final String COURSE_EMPTY_KEY = "EMPTY";
	 static final String COURSE_EMPTY_NAME = "科目";
	 public static final String JS_API_OPENCAMERA = "OpenCamera";
	 
	 @ViewById PullToRefreshListView taskList;
	
	/**
	 * Becomes false once the last page has been loaded; pull-up then stops advancing curpage.
	 */
	private boolean ismoreDate = true;
	/**
	 * Holds rows of two checkboxes that changeClazzView builds and sendNotice reads; it lives in
	 * the header inflated in setListener, not in the activity layout.
	 */
	private LinearLayout classList;
	private TextView teacherName ;		//教师姓名
	private Button submit ;
	private EditText content ;
	private ImageView addImage ;
	 /**
	  * Disabled when the teacher has no course or only one; onClick uses the disabled state to
	  * pick which toast to show.
	  */
	 Spinner coursesView;
	 
	@ViewById TextView head_name ;
	@ViewById ImageButton insert ;
	
	 /**
	  * Stays null until the first assignment response with a non-empty list; changeClazzView does
	  * nothing while it is null.
	  */
	 TeacherCourseInfo teacherCourseInfo;
	
	/**
	 * One-based page index sent to the server; it is incremented before a pull-up request and
	 * decremented again if that request fails.
	 */
	int curpage = 1 ;
	int pagesize = 10 ;

	/**
	 * The same list object the adapter displays; it is cleared on refresh and each loaded page is
	 * appended to it.
	 */
	private List<NoticeInfoVO> csListItems = new ArrayList<NoticeInfoVO>();
	
	@Override
	@AfterViews
	protected void init() {
		// The soft keyboard stays hidden on entry, and the window pans rather than resizes when
		// the keyboard opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		head_name.setText("布置作业") ;
		// Must run before selectTask, because the request callback uses coursesView and classList,
		// which setListener inflates.
		setListener() ;
		selectTask();
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.add)
		.showImageForEmptyUri(R.drawable.add).showImageOnFail(R.drawable.add)
		.cacheInMemory(false).considerExifParams(false)
		.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	    /**
	     * Requests the teacher's course and class assignments for the userid stored in shared
	     * preferences, then configures the spinner and the class rows from the reply.
	     */
	    public void selectTask() {
	    	NewSharedPreferencesUtil sp = new NewSharedPreferencesUtil(this) ;
	    	SendDataVO sendVO = new SendDataVO() ;
	    	ClassInfoVO civo = new ClassInfoVO() ;
	    	civo.setUserid(sp.getAttribute("userid")) ;
	    	sendVO.setData(civo);
	    	String sendJson = new Gson().toJson(sendVO) ;
	    	new NewCommAsyncTask(handler, this, "正在查询,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {
				@Override
				public String result(String resultCode, String resultJson) {
					// A "-100" code returns quietly, with no toast and no list load.
					if (resultCode != null && "-100".equals(resultCode)) {
						return null;
					}
					if (resultCode.equals("1")) {
		    			TeachClassResultVO cirvo = new Gson().fromJson(resultJson, TeachClassResultVO.class) ;
		    			if(cirvo != null && cirvo.getList() != null && cirvo.getList().size() > 0) {
		    				// The header entries are shifted one place right to make room for the
		    				// placeholder. For example, course ids {"5","7"} become
		    				// {"EMPTY","5","7"}, and the names shift the same way, so the indexes
		    				// stay aligned.
		    				teacherCourseInfo = new TeacherCourseInfo(cirvo.getList());
	    					String[] courseIds = teacherCourseInfo.getCourseIds();
	    					String[] courseNames = teacherCourseInfo.getCourseNames();
	    					String[] newCourseIds;
	    					String[] newCourseNames;
	    					if (courseIds != null) {
	    						newCourseIds = new String[courseIds.length + 1];
	    						System.arraycopy(courseIds, 0, newCourseIds, 1, courseIds.length);
	    						newCourseNames = new String[courseNames.length + 1];
	    						System.arraycopy(courseNames, 0, newCourseNames, 1, courseNames.length);
	    					} else {
	    						coursesView.setEnabled(false);
	    						newCourseIds = new String[1];
	    						newCourseNames = new String[1];
	    					}
	    					newCourseIds[0] = COURSE_EMPTY_KEY;
	    					newCourseNames[0] = COURSE_EMPTY_NAME;
	    					// With exactly one course, that course is preselected, the spinner is
	    					// locked, and its class rows are built at once; newCourseIds[1] equals
	    					// courseIds[0].
	    					if (courseIds != null && courseIds.length == 1) {
	    						baseSpinner.initSprinnerByKey(coursesView, newCourseNames, newCourseIds, courseIds[0]);
	    						coursesView.setEnabled(false);
	    						changeClazzView(newCourseIds[1]);
	    					} else {
	    						baseSpinner.initSprinnerByKey(coursesView, newCourseNames, newCourseIds, COURSE_EMPTY_KEY);
	    					}
		    			} else {
		    				// An empty reply gives a locked placeholder-only spinner, so submit
		    				// later reports that the teacher has no courses.
		    				baseSpinner.initSprinnerByKey(coursesView, new String[] {COURSE_EMPTY_NAME}, new String[] {COURSE_EMPTY_KEY}, COURSE_EMPTY_KEY);
		    				coursesView.setEnabled(false);
		    			}
		    			// The homework list is loaded after the spinner is configured, whether or
		    			// not any course was found.
		    			selectTask(true);
					}else if(resultCode.equals("-100")){
						showShortToast(resultCode);
					}else{
						// Any code other than "1" or "-100" shows a toast and closes the screen.
						showShortToast(resultCode);
						finish() ;
					}
					return null;
				}
			}, true, sendJson, 30000, "http://app.example:80/mobile/teacher/getteacherclass", false).execute() ;
	    }

	@Click
	void insert() {
	}
	
	/**
	 * Sets up pull-to-refresh paging, then inflates the header form (class rows, text, photo
	 * button, course spinner) and attaches it above the list.
	 */
	private void setListener() {
		taskList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						ReleaseHomeWorkActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down reloads from page 1.
				selectTask(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						ReleaseHomeWorkActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-up requests the next page only while more pages remain.
				if (ismoreDate) {
					curpage++;
					selectTask(false);
				}
			}
		});
		ListView actualListView = taskList.getRefreshableView();
		registerForContextMenu(actualListView);
		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(
				this);
		taskList.setOnPullEventListener(soundListener);
		// The mode is toggled here, and selectTask(true) later sets BOTH again.
		taskList.setMode(taskList.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.BOTH);
		
		View convertView = LayoutInflater.from(this).inflate(R.layout.add_release_home_list, null) ;
		classList = (LinearLayout) convertView.findViewById(R.id.classList) ;
		teacherName = (TextView) convertView.findViewById(R.id.teacherName) ;
		submit = (Button) convertView.findViewById(R.id.submit) ;
		content = (EditText) convertView.findViewById(R.id.content) ;
		addImage = (ImageView) convertView.findViewById(R.id.addImage) ;
		submit.setOnClickListener(this);
		addImage.setOnClickListener(this);
		// The header is attached here, before setAdapter runs in the list callback.
		actualListView.addHeaderView(convertView);	//设置标题头
		teacherName.setText(getName() + "老师:") ;
		coursesView = (Spinner) convertView.findViewById(R.id.coursesView);
		coursesView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Each selection rebuilds the class checkboxes for the chosen key. The placeholder
				// key "EMPTY" matches no course, so choosing it leaves the rows empty.
				changeClazzView(baseSpinner.getSpinnerKey(coursesView));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	@Bean BaseSpinner baseSpinner;
	
	/**
	 * Loads one page of published homework. With fushData true it first resets the list, the page
	 * counter and the pull mode, so page 1 replaces the old contents.
	 */
	public void selectTask(final boolean fushData){
		if (fushData) {
			csListItems.clear();  //清空全部数据
			curpage = 1;
			ismoreDate = true;
			taskList.setMode(PullToRefreshBase.Mode.BOTH);
		}
		SendDataVO sendVO = new SendDataVO() ;
		CommSendDataVO csData = new CommSendDataVO() ;
		csData.setUserid(new UserInfo(this).getUserid()) ;
		csData.setType(new UserInfo(this).getUseRole()) ;
		// The same "2" that sendNotice sets when posting homework.
		csData.setHomework("2");
		sendVO.setData(csData);
		sendVO.getPage().setCurrentpage(curpage + "");
		sendVO.getPage().setRows(pagesize + "");
		String sendJson = new Gson().toJson(sendVO) ;
		new NewCommAsyncTask(handler, this, "正在获取作业列表,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {
			@Override
			public String result(String resultCode, String resultJson) {
				if (resultCode == null) {
					return null;
				}
				if (resultCode.equals("1")) {
	    			NoticeResultVO tsrVO = new Gson().fromJson(resultJson, NoticeResultVO.class) ;
	    			if(tsrVO != null && tsrVO.getList() != null && tsrVO.getList().size() > 0) {
	    				// 去掉班主任的记录
	    				for (int k = tsrVO.getList().size() -1;k>=0;k--){
	    					if ("班主任".equals(tsrVO.getList().get(k).getCourseName()) 
	    							|| "0".equals(tsrVO.getList().get(k).getCourseId())){
	    						tsrVO.getList().remove(k) ;
	    					}
	    				}
	    				csListItems.addAll(tsrVO.getList());
	    			}
					
					// A fresh adapter is built on a refresh or a first load; otherwise the
					// existing adapter is handed the grown list.
					if (fushData || adapter == null){	//首次加载
						setAdapter() ;
					}else {
					adapter.notifyDataSetChanged(csListItems) ;
					}
					taskList.onRefreshComplete();
					taskList.onRefreshComplete() ;
					if(tsrVO.getPage().getTotalrows() != null){
						int count = Integer.parseInt(tsrVO.getPage().getTotalrows());
						// count / pagesize is an int division, so a partial last page adds one.
						// For example, 23 rows with pagesize 10 gives 2 + 1 = 3 pages, and paging
						// stops at curpage 3; 20 rows gives exactly 2.
						double moreNum = count / pagesize;// 判断下面还有没有数据
						if (count % pagesize != 0) {
							moreNum = moreNum + 1;
						}
						if (curpage >= moreNum) {
							ismoreDate = false;
							taskList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				}else if(resultCode.equals("-100")){
					taskList.onRefreshComplete();
					showShortToast(resultCode);
					// The page counter is rolled back so the next pull-up asks for the same page
					// again.
					curpage -- ;
				}else{
					taskList.onRefreshComplete();
					showShortToast(resultCode);
					curpage -- ;
				}
				return null;
			}
		}, true, sendJson, 30000, "http://app.example:80/mobile/teacher/noticeteacher", false).execute() ;
}
	
	/**
	 * Builds the adapter over csListItems. Tapping a teacher's item opens the student list showing
	 * read status for that notice and class; tapping any other role's item opens the detail
	 * screen. Both screens use request code 100, the same code the camera intent uses.
	 */
	private void setAdapter() {
		adapter = new HomeWordListAdapter(this, csListItems, getUseRole()) ;
		adapter.setOnClickResult(new HomeWordListAdapter.OnClickResult() {
			@Override
			public void click(NoticeInfoVO tVO) {
				if(Jurisdiction.isTeacher(getUseRole())){
					Intent intent = new Intent(
							ReleaseHomeWorkActivity.this,
							StudentListActivity_.class);
					intent.putExtra("type", "1");
					intent.putExtra("title", "家长查收作业情况") ;
					intent.putExtra("classId", tVO.getClassId() + "") ;
					intent.putExtra("noticeId", tVO.getNoticeId() + "") ;
					startActivityForResult(intent, 100);
				}else{
					// 家长显示班作业明细 
					
					Intent intent = new Intent(
							ReleaseHomeWorkActivity.this,
							HomeWorkDetailedActivity_.class);
					intent.putExtra("content", replaceStrNULL(tVO.getGovContent()));
					intent.putExtra("contentTitle", replaceStrNULL(tVO.getClassName()));
					intent.putExtra("type", "3");
					intent.putExtra("title", "班级通知详细") ;	
					intent.putExtra("readed", replaceStrNULL(tVO.getReaded()));
					intent.putExtra("id", tVO.getNoticeId() + "") ;
					startActivityForResult(intent, 100);
				}
		}});
		taskList.setAdapter(adapter);
	}

	
	
	// 返回按钮点击事件
	@Click
	void head_left() {
		finish();
	}

	@Override
	protected void loginResut(String result) {		
	}
		
	/**
	 * Submit checks first that a real course is chosen, then that there is text or a photo. It
	 * sends directly if the photo is already uploaded or there is no photo; otherwise it uploads
	 * the photo first and sends after the upload.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit :
			if ("EMPTY".equals(baseSpinner.getSpinnerKey(coursesView))) {
				if (!coursesView.isEnabled()) {
					showShortToast("无任课信息！");
				} else {
					showShortToast("请选择要发布作业所属课程！");
				}
				return;
			} else if (content.getText().toString().trim().length() == 0 && "".equals(newImagePath)) {
				showShortToast("请输入作业内容或拍照作业");
				return;
			}
			if (!"".equals(newImagePath)) {
				// A non-empty imageUrl means the silent upload started after capture has already
				// succeeded.
				if (!"".equals(imageUrl)) {
					sendNotice(false);
				} else {
					updateImage(true);
				}
			} else {
				sendNotice(false);
			}
			break;
		case R.id.addImage :
			// With a photo present, a menu offers to view it or retake it; without one, the camera
			// opens directly.
			if (!"".equals(newImagePath)) {
				popwindows();
			} else {
				cramera();
			}
			break;
		}
	}
	
	  /**
	   * Deletes the previous temp capture first, so the existence check in onActivityResult only
	   * passes for a newly taken photo.
	   */
	  protected void cramera() {
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				File file = new File(Constant.TEMPCARMEARPATH);
				file.delete();
				Uri photoUri = Uri.fromFile(new File(Constant.TEMPCARMEARPATH));
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE, null);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent,
						100);
			} else {
				showShortToast("内存卡不存在,请插入内存卡");
			}
		}
	  
	  	/**
	  	 * Shows a bottom menu built from the camera_values and camera_key arrays; code "1" opens
	  	 * the preview, and any other code retakes the photo.
	  	 */
	  	public void popwindows(){
				String title = "请选择" ;
				String[] valueArray = getResources().getStringArray(R.array.camera_values);
				String[] codeArray = getResources().getStringArray(R.array.camera_key);
				CommPopWindows commPW = new CommPopWindows(this,valueArray,codeArray,title);
				commPW.setBackgroundDrawable(null);
				commPW.setOutsideTouchable(false);
				commPW.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				commPW.setOnClickResult(new CommPopWindows.OnClickResult() {
					@Override
					public void click(String value, String code) {
							if ("1".equals(code)) {
								showImage();
							} else {
								cramera();
							}
					}
				});
			}
		
		private void showImage(){
			List<String> lists = new ArrayList<String>();
			if (!"".equals(newImagePath)) {
				lists.add("file://" + newImagePath);
			}
			ShowAllImagePopWindow showImagePopWindow = new ShowAllImagePopWindow(this, lists,1,"","");
			showImagePopWindow.setOutsideTouchable(true);
			showImagePopWindow.showAtLocation(findViewById(R.id.body), Gravity.CENTER, 0, 0);
		}
	
	
	/**
	 * For request code 100 with RESULT_OK, the temp capture is compressed into a cache file named
	 * by date serial, bounded by 640 and 480. The result is shown on the photo button, and a
	 * silent upload starts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			if (new File(Constant.TEMPCARMEARPATH).exists()) {
				String image = Constant.TEMPCARMEARPATH;
				newImagePath = new FileUtils().getCacheImage() + "/"
						+ com.zenribex.wypt.util.DateUtils.getDateSerial() + ".jpg";
				// Clearing imageUrl marks the new photo as not uploaded, so submit cannot send an
				// earlier upload's address.
				imageUrl = "";
				String newtempIm = BitmapHelper.compressBitmap(this,
						image, newImagePath, 640, 480, true);
				if (new File(newtempIm).exists()) {
					// The memory cache is cleared so the loader decodes the new file instead of
					// showing a cached bitmap.
					imageLoader.clearMemoryCache();
					ImageLoader.getInstance().displayImage("file://" + newImagePath, addImage);
					updateImage(false);
				} else {
					showShortToast("压缩失败,请重新拍照");
				}
			} else {
				showShortToast("拍照失败,请重新拍照");
			}
		}
	}
	
	/**
	 * Empty means no photo. It is set after a successful compression and cleared after a
	 * successful post.
	 */
	String newImagePath = "";
	protected ImageLoader imageLoader ;
	/** 显示选项设置项 */
	protected DisplayImageOptions options;
	/**
	 * Empty means the current photo has not been uploaded; it is filled from the upload reply's
	 * "message" field.
	 */
	private String imageUrl = "" ;	//上传的图片地址
	/**
	 * Runs off the UI thread. With false it is the silent pre-upload after capture, and it reports
	 * nothing. With true it shows progress and failure toasts and, on success, calls sendNotice,
	 * which returns to the UI thread.
	 */
	@Background
	void updateImage(boolean isSendDataBoolean) {
		if (isSendDataBoolean) {
			toast("正在上传照片，请稍后...");
		}
		String resultImage = null;
		NewHttpUtil h = new NewHttpUtil();
		try {
			resultImage = h.sendUpImageData(this, "http://app.example:80/web/fileUpload/do",
					40 * 1000, newImagePath);
			Log.e("图片上传", resultImage + "<<<");
			JSONObject json = new JSONObject(resultImage);
			String code = json.getString("code");
			// Code "1" means success, and the reply's message holds the uploaded image address.
			if ("1".equals(code)) {
				Log.e("开始上传图片", "上传成功");
				imageUrl = json.getString("message");
			} else if (isSendDataBoolean) {
				toast("照片上传失败,请重试");
				return;
			}
			// Reached on success, or on a failed silent upload, where the flag is false and
			// nothing more happens.
			if(isSendDataBoolean) {
				sendNotice(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (isSendDataBoolean) {
				toast("照片上传失败,请重试");
			}
		}
	}
	
	/**
	 * Lets the background upload show toasts on the UI thread.
	 */
	@UiThread void toast(String msg) {
		showShortToast(msg);
	}
	
	/**
	 * 获取要发送的数据 得到所有发动的班级
	 */
	@UiThread void sendNotice(boolean showDialogBoolean) {
		List<ClassIdListVO> list = new ArrayList<ClassIdListVO>();
		int j = classList.getChildCount();
		for (int i = 0; i < j; i++) {
			LinearLayout ll = (LinearLayout) classList.getChildAt(i);
			CheckBox ck1 = (CheckBox) ll.getChildAt(0);
			CheckBox ck2 = (CheckBox) ll.getChildAt(1);
			if (ck1.isChecked()) {
				ClassIdListVO cvo = new ClassIdListVO();
				cvo.setClassId(ck1.getTag() + "");
				list.add(cvo); // 添加班级数据
			}
			if (ck2.isChecked()) {
				ClassIdListVO cvo = new ClassIdListVO();
				cvo.setClassId(ck2.getTag() + "");
				list.add(cvo); // 添加班级数据
			}
		}
		// At least one class must be ticked, or nothing is sent.
		if (list.size() <= 0) {
			showShortToast("请选择一个班级");
		} else {
			SendNoticeVO sendVO = new SendNoticeVO();
			CommSendDataVO csData = new CommSendDataVO();
			csData.setUserid(getUserid());
			csData.setGovContent(content.getText().toString().trim());
			csData.setHomework("2");
			// Stays empty when the homework has no photo.
			csData.setContentimg(imageUrl);
			csData.setCourseId(baseSpinner.getSpinnerKey(coursesView));
			csData.setCourseName(baseSpinner.getSpinnerValue(coursesView));
			sendVO.setData(csData);
			sendVO.setList(list);
			// Declared final so the confirmation callback can capture it.
			final String sendJson = new Gson().toJson(sendVO);
			if (showDialogBoolean) {
				sendData(sendJson);
			} else {
				new NewMessageDialog(this, R.style.dialog ,new NewMessageDialog.SubmitOnClick() {
					@Override
					public void onSubmitOnClick() {
						sendData(sendJson);
					}
				},"提示", "确定布置作业","确定" , "取消").show() ;
			}
		}
	}

	/**
	 * Posts the homework with a 45-second timeout. On "1", a dialog appears whose confirm button
	 * resets the form and reloads the list from page 1; other codes give no feedback here.
	 */
	void sendData(String sendJson) {
		new NewCommAsyncTask(null, this, "正在请求,请稍候...", new NewCommAsyncTask.CommAsyncTaskIF() {
			@Override
			public String result(String resultCode, String resultJson) {
				if (resultCode != null && "-100".equals(resultCode)) {
					return null;
				}
				if (resultCode.equals("1")) {
					new NewMessageDialog(ReleaseHomeWorkActivity.this, R.style.dialog ,new NewMessageDialog.SubmitOnClick() {
						@Override
						public void onSubmitOnClick() {
							// Both photo fields are cleared so the next submit does not reuse this
							// photo.
							imageUrl = "" ;
							newImagePath = "" ;
							content.setText("");
							addImage.setImageResource(R.drawable.add_image);
							selectTask(true);
						}
					},"提示", "布置成功!","确定" , "取消",0).show() ;
					
				}else if(resultCode.equals("-100")){
				}
		        return null;
			}
		}, true, sendJson, 45000, "http://app.example:80/mobile/teacher/addnotice", false).execute() ;
	}
	
	
	/**
	 * Rebuilds the class checkboxes for one course, two per row. An even index inflates a new row
	 * and fills its first checkbox; an odd index fills the second. For example, 3 classes give 2
	 * rows, and the second box of the last row is left as inflated.
	 */
	private void changeClazzView(String courseId){
		if (teacherCourseInfo != null) {
			classList.removeAllViews();
			List<Map<String, Object>> classes = teacherCourseInfo.getClasseInfosByCourseId(courseId);
			if (classes != null && !classes.isEmpty()) {
				LayoutInflater layoutInflater  = LayoutInflater.from(this);
				LinearLayout convertView = null;
				CheckBox ck;
				// 每行放两个班级
				for (int i = 0, j = classes.size(); i < j; i ++) {
					if (i % 2 == 0) {
						convertView = (LinearLayout) layoutInflater.inflate(R.layout.class_list_item, null);
						classList.addView(convertView);
						ck = (CheckBox) convertView.getChildAt(0);
					} else {
						ck = (CheckBox) convertView.getChildAt(1);
					}
					// The label reads gradeName（className）, and only gradeName passes through
					// replaceStrNULL.
					ck.setText(replaceStrNULL((String)classes.get(i).get("gradeName")) + "（" + classes.get(i).get("className")+ "）");
					// The tag carries classId, which sendNotice reads back as the target class.
					ck.setTag((String)classes.get(i).get("classId"));
					ck.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	
	
	/**
	 * Indexes the teacher's assignment records. Entries with course name "班主任" or course id "0"
	 * are dropped, null ids and names become "", and distinct course ids are kept in first-seen
	 * order with their names aligned by index.
	 */
	static class TeacherCourseInfo {
		private List<TeachClassDataVO> list;
		private List<String> courseNames;
		private List<String> courseIds;
		public TeacherCourseInfo(List<TeachClassDataVO> teachClassList) {
			if (teachClassList != null) {
				this.list = new ArrayList<TeachClassDataVO>();
				this.courseNames = new ArrayList<String>();
				this.courseIds = new ArrayList<String>();
				for (int i = 0, j = teachClassList.size(); i < j; i ++) {
					TeachClassDataVO vo = teachClassList.get(i);
					if (vo != null) {
						// The same filter the homework list applies to its records.
						if ("班主任".equals(vo.getCourseName()) || "0".equals(vo.getCourseId())) {
							continue;
						}
						if (vo.getCourseId() == null) {
							vo.setCourseId("");
						}
						if (vo.getCourseName() == null) {
							vo.setCourseName("");
						}
						this.list.add(vo);
						// For a repeated course id, the first record's name is kept.
						if (!this.courseIds.contains(vo.getCourseId())) {
							this.courseIds.add(vo.getCourseId());
							this.courseNames.add(vo.getCourseName());
						}
					}
				}
			}
		}
		/**
		 * Returns null rather than an empty array; selectTask() uses the null to disable the
		 * spinner.
		 */
		public String[] getCourseNames() {
			return courseNames.isEmpty() ? null : courseNames.toArray(new String[courseNames.size()]);
		}
		public String[] getCourseIds() {
			return courseIds.isEmpty() ? null : courseIds.toArray(new String[courseIds.size()]);
		}
		/**
		 * Returns one map per distinct classId across all courses, taken from the first record
		 * seen for each class.
		 */
		public List<Map<String, Object>> getAllClassesInfo() {
			List<String> classIds = new ArrayList<String>();
			List<Map<String, Object>> classes = new ArrayList<Map<String, Object>>();
			for (TeachClassDataVO vo : list) {
				if (!classIds.contains(vo.getClassId())) {
					classIds.add(vo.getClassId());
					Map<String, Object> clazz = new HashMap<String, Object>();
					clazz.put("classId", vo.getClassId());
					clazz.put("className", vo.getClassName());
					clazz.put("gradeName", vo.getGradeName());
					classes.add(clazz);
				}
			}
			return classes;
		}
		/**
		 * Returns the distinct classes taught in one course. Every kept record has a non-null
		 * course id after construction, so equals is called on the record's id rather than on the
		 * argument.
		 */
		public List<Map<String, Object>> getClasseInfosByCourseId(String courseId) {
			List<String> classIds = new ArrayList<String>();
			List<Map<String, Object>> classes = new ArrayList<Map<String, Object>>();
			for (TeachClassDataVO vo : list) {
				if (!classIds.contains(vo.getClassId()) && vo.getCourseId().equals(courseId)) {
					classIds.add(vo.getClassId());
					Map<String, Object> clazz = new HashMap<String, Object>();
					clazz.put("classId", vo.getClassId());
					clazz.put("className", vo.getClassName());
					clazz.put("gradeName", vo.getGradeName());
					classes.add(clazz);
				}
			}
			return classes;
		}
	}
}
