/*
 * Hosts a slide editor manager and backs it with simple file system callbacks. onCreate makes
 * slides and courses folders under the app's files directory, ensures a SlideInputParam extra,
 * creates the manager chosen by course type and passes it the orientation. Every later lifecycle,
 * back and result event is forwarded to that manager. The handler methods answer from those two
 * folders: each folder list has one root entry, saves only check that an index file exists, and
 * material picking opens the media picker on one folder.
 */
package com.calnolix.apps.iemaker.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calnolix.apps.iemaker.base.data.NormalProperty;
import com.calnolix.apps.iemaker.base.interactionlayer.data.SlideInputParam;
import com.libs.yilib.pickimages.MediaInfo;
import com.libs.yilib.pickimages.PickMediasActivity;
import com.libs.yilib.pickimages.PickMediasParam;

import java.io.File;
import java.util.ArrayList;

/**
 * 课件编辑与录课的宿主：创建 SlideManager（课类型 19）或 SlideManagerForHorn（类型 18），
 * 课件和课都保存在应用存储下的 slides、courses 文件夹中，生命周期转交给管理器。
 * 附加参数：COURSE_TYPE（18/19）、AUTO_PICK_MEDIA（录课前先选背景音乐）、
 * SlideManager.LOAD_FILE_PATH（打开的课件文件夹）、SlideInputParam。
 */
public class SlideActivity extends Activity implements SlideManager.SlidesHandler, SlideManager.CourseHandler {
	/**
	 * Intent extra for the course type: 18 selects the horn manager; any other value, including
	 * the default 19, selects the normal one.
	 */
	public static final String COURSE_TYPE = "course_type";
	public static final String AUTO_PICK_MEDIA = "auto_pick_media";
	/**
	 * Request code for the material picker; its result is handed to the manager under code 13.
	 */
	private static final int REQUEST_SPACE_MATERIAL = 113;

	private SlideManager mManager;
	private File mSlidesRoot;
	private File mCoursesRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidesRoot = new File(getFilesDir(), "slides");
		mCoursesRoot = new File(getFilesDir(), "courses");
		// mkdirs runs on every create; folders that already exist are left as they are.
		mSlidesRoot.mkdirs();
		mCoursesRoot.mkdirs();
		// 管理器必须拿到 SlideInputParam
		if (getIntent().getParcelableExtra(SlideInputParam.class.getSimpleName()) == null) {
			getIntent().putExtra(SlideInputParam.class.getSimpleName(), new SlideInputParam());
		}
		if (getIntent().getIntExtra(COURSE_TYPE, 19) == 18) {
			mManager = new SlideManagerForHorn(this, this, this, mCoursesRoot.getPath());
		} else {
			mManager = new SlideManager(this, this, this, mCoursesRoot.getPath(),
					getIntent().getBooleanExtra(AUTO_PICK_MEDIA, false));
		}
		// The manager is created first and then given the current orientation; every forwarding
		// method below assumes it exists.
		mManager.onCreate(getResources().getConfiguration().orientation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mManager.onResume();
	}

	@Override
	protected void onPause() {
		// Manager pause and destroy run before the framework's own, the reverse of the order used
		// in resume.
		mManager.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mManager.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so leaving the screen is entirely up to the manager.
		mManager.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SPACE_MATERIAL) {
			// 素材选中的图片作为资源交给管理器（请求码 13）
			if (resultCode == RESULT_OK && data != null) {
				ArrayList<MediaInfo> picked = data.getParcelableArrayListExtra(PickMediasActivity.EXTRA_RESULT);
				mManager.onActivityResult(13, resultCode,
						new Intent().putParcelableArrayListExtra("resourseInfoList", SlideManager.getResourceInfos(picked)));
			}
			// Cancelled or empty picks are dropped here and never reach the manager.
			return;
		}
		mManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a one-entry list that describes the root folder itself: its path, its name, no icon,
	 * a count of 0 and its modified time.
	 */
	private static ArrayList<NormalProperty> folderOf(File root) {
		ArrayList<NormalProperty> list = new ArrayList<NormalProperty>();
		list.add(new NormalProperty(root.getPath(), root.getName(), null, 0, root.lastModified()));
		return list;
	}

	@Override
	public ArrayList<NormalProperty> getSlidesFolderList() {
		return folderOf(mSlidesRoot);
	}

	@Override
	public boolean saveSlide(String path) {
		// Reports success only if page_index.xml already exists in the folder; nothing is written
		// here.
		return new File(path, "page_index.xml").exists();
	}

	@Override
	public ArrayList<NormalProperty> getSlidesListByFolderPath(String folderPath) {
		ArrayList<NormalProperty> list = new ArrayList<NormalProperty>();
		// listFiles returns null for a missing or unreadable folder, which gives an empty list.
		File[] folders = new File(folderPath).listFiles();
		if (folders != null) {
			for (File f : folders) {
				// Only subfolders containing page_index.xml count as slides; the count is the
				// number of entries in Pdf, and the icon is the head.jpg path even if that file is
				// absent.
				if (new File(f, "page_index.xml").exists()) {
					String[] pages = new File(f, "Pdf").list();
					list.add(new NormalProperty(f.getPath(), f.getName(), new File(f, "head.jpg").getPath(),
							pages != null ? pages.length : 0, f.lastModified()));
				}
			}
		}
		return list;
	}

	@Override
	public void pickSpaceMaterial(int optType) {
		// 10 个人素材：已存的课件页；11 公共素材：已录的课的页面
		PickMediasParam params = new PickMediasParam();
		params.mMediaType = 0;
		// Any code other than 10 searches the courses folder.
		params.mSearchPath = (optType == 10 ? mSlidesRoot : mCoursesRoot).getPath();
		startActivityForResult(new Intent(this, PickMediasActivity.class)
				.putExtra(PickMediasActivity.EXTRA_PARAM, params), REQUEST_SPACE_MATERIAL);
	}

	@Override
	public ArrayList<NormalProperty> getCourseFolderList() {
		return folderOf(mCoursesRoot);
	}

	@Override
	public boolean saveCourse(String path, String title, long duration, long creationTime, String knowledge,
			String intro) {
		// Same existence check using course_index.xml; the title, times, knowledge and intro are
		// ignored, and a null path gives false.
		return path != null && new File(path, "course_index.xml").exists();
	}

	@Override
	public boolean deleteCourse(String path) {
		if (path != null && new File(path).exists()) {
			BaseUtils.safeDeleteDirectory(path);
		}
		// True when the folder is gone afterwards, including when it never existed; a null path
		// gives false.
		return path != null && !new File(path).exists();
	}
}
