/*
 * Shared base for a slide editor controller that subclasses finish by giving the current page, the
 * current user, page switching and media insertion. Touch events reach dispatchTouchEvent, which
 * turns a quick horizontal swipe into one pageSwitch call per gesture. Menu ids arrive at
 * mMenuItemClickListener, which starts a media picker, changes the draw mode or opens the per-page
 * audio recorder panel inside mToolbarContainer. Picked media is inserted by InsertMediasTask, and
 * recorder settings come back through mAudioSettingHandler, which creates a recorder or starts the
 * recording activity for the current page.
 */
package com.calnolix.apps.iemaker.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.libs.yilib.pickimages.PickMediasActivity;
import com.libs.yilib.pickimages.PickMediasParam;
import com.galtalin.apps.views.RayMenu;
import com.galtalin.client.pojo.ResourceInfo;
import com.galtalin.client.pojo.WawaProjectFolderDef;
import com.galtalin.tools.DensityUtils;
import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.interactionlayer.data.User;
import com.calnolix.apps.iemaker.base.ooshare.MyShareManager;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecordManager;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorder;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderOnwer;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderSelectShowSettings;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderSettings;
import com.calnolix.apps.iemaker.base.widget.TouchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseSlideManager
{
	public Activity mContext = null;
	public TouchView mTouchView = null;
	/**
	 * -1 until setDrawMode first runs; 2, 4 and 5 are set from the curve, eraser and laser menu
	 * items.
	 */
	public int mDrawMode = -1;
	/**
	 * Minimum distance in pixels a move must cover before it counts as a swipe, taken from the
	 * platform's scaled touch slop.
	 */
	protected int mTouchSlop;
	/**
	 * Position of the previous touch event, refreshed at the end of every dispatchTouchEvent call,
	 * so a move is measured against the last event and not against the press.
	 */
	protected int mTouchBaseX;
	protected int mTouchBaseY;
	/**
	 * Position where the current gesture went down, used only to choose the page turn direction.
	 */
	protected int mTouchInitX;
	protected int mTouchInitY;
	/**
	 * Cleared when InsertMediasTask finishes.
	 */
	protected boolean mbWaitMediaPick = false;
	
	/*设置的录音保存的地址*/
	public String mAudioSavePath = null;
	
	/**
	 * Handed to each AudioRecordManager that onMenuAudioClick creates.
	 */
	protected int mCurrentUserPermission = 1;
	protected boolean mbEdit = false;
	public boolean mbAddRecord = false;
	public boolean mbAddAudio = false;
	/**
	 * Page operation codes passed to pageSwitch.
	 */
	public static final int PAGE_BEGIN = 0;
	public static final int PAGE_TURNTO_PREVIOUS = 1;
	public static final int PAGE_TURNTO_NEXT = 2;
	/**
	 * Request codes given to startActivityForResult by the picker and recorder flows.
	 */
	public static final int REQUEST_AUDIO_IN_PAGE = 18;
	public static final int REQUEST_BGAUDIO = 17;
	public static final int REQUEST_VIDEO = 16;
	public static final int REQUEST_AUDIO = 15;
	public static final int REQUEST_IMAGE = 14;
	public static final int REQUEST_PICK_SPACE_MATERAIL = 13;
	public static final int REQUEST_IMAGE_PATH = 11;
	
	public static final int  CAMERA_PATH=12;
	/**
	 * Ids delivered by the ray menu and dispatched in mMenuItemClickListener; page recording is 12
	 * and page audio is 13.
	 */
	public static final int MENU_ID_ROOT = 0;
	public static final int MENU_ID_IMAGE = 1;
	public static final int MENU_ID_CAMERA = 2;
	public static final int MENU_ID_WHITEBOARD = 3;
	public static final int MENU_ID_CURVE = 4;
	public static final int MENU_ID_LASER = 5;
	public static final int MENU_ID_ERASER = 6;
	public static final int MENU_ID_UNDO = 7;
	public static final int MENU_ID_VIDEO = 8;
	public static final int MENU_ID_AUDIO = 9;
	public static final int MENU_ID_PERSONAL_MATERIAL = 10; //个人素材库
	public static final int MENU_ID_PUBLIC_MATERIAL = 11;   //公共素材库
	public static final int MENU_ID_PAGE_HORN_AUDIO = 13;   //单页音量控制
	public static final int MENU_ID_PAGE_HORN_RECORD = 12;   //单页录音
	
	public MyShareManager mShareManager = null;
	protected ViewGroup mToolbarContainer = null;
	protected ImageView mStateButton = null;
	/**
	 * Page turn chosen by the current gesture, or -1 when none was chosen.
	 */
	protected int mDirection = -1;
	/**
	 * Armed on ACTION_DOWN and cleared after one page turn, on release or on a second finger, so a
	 * gesture turns at most one page.
	 */
	protected boolean mbTouchDown = true;
	
	public abstract void clearToolState();
	public abstract User getCurrentUser();
	public abstract PageInfo getCurrentPageInfo();
	public abstract void pageSwitch(int pageOpt);

    public BaseSlideManager(Activity activity)
    {
    		mContext = activity;
    		mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
    }
    
    /**
     * Empties the toolbar before switching modes so a settings panel from the previous tool does
     * not stay shown. Mode 0 hides the state button and toolbar, 2 and 4 call the pen and eraser
     * setting hooks, and any other mode, such as 5, only reaches the touch view.
     */
    private void setDrawMode(int drawMode)
    {
    		mDrawMode = drawMode;
    	    if(mToolbarContainer != null){
    	    	    mToolbarContainer.removeAllViews();
    	    }
    	    
		switch(mDrawMode){
		case 0: // 空闲
			clearSelectButtonState();
			break;
		case 2: // 画笔
			showPenSetting();
			break;
		case 4: // 橡皮擦
			showPenClearSetting();
			break;
		}
		
		if(mTouchView != null)
			mTouchView.setDrawMode(drawMode);
    }
    
    /**
     * Only the curve, page record, page audio, eraser and laser ids change the button; for those
     * it stores the id as the tag, sets the matching highlight drawable and shows it. Any other
     * state leaves the button as it was.
     */
    protected void setSelectButtonState(ImageView stateButton, int state)
    {
    		if(stateButton == null)
    			return;
    		if(state == MENU_ID_CURVE)
    		{
    			stateButton.setTag(state);
    			stateButton.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_menu_curve_hl"));
    			stateButton.setVisibility(View.VISIBLE);
    		}
    		else if(state ==  MENU_ID_PAGE_HORN_RECORD)
    		{
    			stateButton.setTag(state);
    			stateButton.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_menu_recorde_hl"));
    			stateButton.setVisibility(View.VISIBLE);
    		}
    		else if(state == MENU_ID_PAGE_HORN_AUDIO)
    		{
    			stateButton.setTag(state);
    			stateButton.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_menu_audio_hl"));
    			stateButton.setVisibility(View.VISIBLE);
    		}
    		else if(state == MENU_ID_ERASER)
    		{
    			stateButton.setTag(state);
    			stateButton.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_menu_eraser_hl"));
    			stateButton.setVisibility(View.VISIBLE);
    		}
    		else if(state == MENU_ID_LASER)
    		{
    			stateButton.setTag(state);
    			stateButton.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_menu_laser_hl"));
    			stateButton.setVisibility(View.VISIBLE);
    		}
    		
    }
    
    protected void clearSelectButtonState()
    {
    		if((mStateButton != null) && (mStateButton.getVisibility() == View.VISIBLE))
    			mStateButton.setVisibility(View.GONE);
    		if((mToolbarContainer != null) && (mToolbarContainer.getVisibility() != View.GONE))
 	    	    	mToolbarContainer.setVisibility(View.GONE);
    }
    
    
    /**
     * Always returns true. A page turns when a move covers more than the slop horizontally and
     * more horizontally than vertically since the previous event. Example: slop 16, previous X
     * 300, current X 270, Y change 5, so 30 > 16 and 30 > 5; the press was at X 320, which is
     * greater than 270, so the finger moved left and the direction is PAGE_TURNTO_NEXT. Passing
     * nodrag as true turns swiping off while the other bookkeeping still runs.
     */
    public boolean dispatchTouchEvent(MotionEvent ev, boolean nodrag)
    {
    		boolean flag = true;
    		// Here x holds the raw Y and y holds the raw X, and every comparison below uses them
    		// that way.
    		int x = (int)ev.getRawY();
	    int y = (int)ev.getRawX();
	    int action = ev.getAction();
	    int actionCode = action&MotionEvent.ACTION_MASK;
	    
	    switch(actionCode)
	    {
	    case MotionEvent.ACTION_DOWN:
	    	{
	    		mTouchInitX = y;
	    		mTouchInitY = x;
	    		mDirection = -1;
	    		mbTouchDown = true;
	    		
	    		// A press outside the toolbar's horizontal span hides it; the vertical position is
	    		// not checked.
	    		if((mToolbarContainer != null) &&(mToolbarContainer.getVisibility() == View.VISIBLE))
	    		{
	    			int width = mToolbarContainer.getWidth();
	    			int[] location = new int[2];
	        			mToolbarContainer.getLocationOnScreen(location);
	        			int txMin = location[0];
		        		// 点在工具栏横向范围之外时隐藏工具栏
		        		if((y < txMin) || (y > (txMin + width)))
		        		{
		        			mToolbarContainer.setVisibility(View.GONE);
		        		}
	    			}
	    		}
	    		break;
	    	case MotionEvent.ACTION_MOVE:
	    	{
				if(!nodrag && mbTouchDown && ((Math.abs(mTouchBaseX - y) > mTouchSlop) && (Math.abs(mTouchBaseX - y) > Math.abs(mTouchBaseY - x))))
				{
					if(mTouchInitX > y)
					{
						mDirection = PAGE_TURNTO_NEXT;
					}
					else
					{
						mDirection = PAGE_TURNTO_PREVIOUS;
					}
					// The direction is still recorded and the gesture disarmed when there is no
					// touch view, but no page switch is made.
					if(mTouchView != null)
						pageSwitch(mDirection);
					mbTouchDown = false;
				}
	    		
	    		break;
	    	}
	    	case MotionEvent.ACTION_UP:
	    		mbTouchDown = false;
	    		break;
	    	case MotionEvent.ACTION_POINTER_DOWN:
	    		mbTouchDown = false;
	    		break;
	    	default:
	    		break;
	    }
	    // Saved for every action so the next move is measured from this event.
	    mTouchBaseX = y;
	    mTouchBaseY = x;
	    
	    return flag;
    }

    protected void setIsEdited(boolean flag)
    {
    		mbEdit = flag;
    }
    
    protected boolean isEdited()
    {
    		return mbEdit;
    }
    
    /**
     * Gathers the recorder views first and removes them afterwards, because removing children
     * while walking them by index would shift the later children and skip some.
     */
    protected void removeAllAudioRecorder()
    {
    	    if(mTouchView != null){
    	    		ArrayList<View> audioViews = new ArrayList<View>();
    	    		for(int i=0; i<mTouchView.getChildCount(); i++){
    	    			if(mTouchView.getChildAt(i) instanceof AudioRecorder){
    	    				audioViews.add(mTouchView.getChildAt(i));
    	    			}
    	    		}
    	    		
    	    		if(audioViews.size() > 0){
    	    			for(int i=0; i<audioViews.size(); i++){
    	    				 mTouchView.removeView(audioViews.get(i));
    	    			}
    	    		}
    	    }
    }
    
    /**
     * Inserts a list of media on a background thread, placing the item at list index i at position
     * startIndex + i. insertMedia therefore runs off the UI thread, while
     * insertMediaProgressUpdate runs on it once for each item. A progress dialog stays up from
     * start to finish.
     */
    public class InsertMediasTask extends AsyncTask<Void, Integer, Void>
    {
    	private int startIndex = 0;
		private ArrayList<ResourceInfo> mediaList = null;
		private ProgressDialog mProgressDialog = null;
		
		public InsertMediasTask(int index, ArrayList<ResourceInfo> list)
		{
			super();
			startIndex = index;
			mediaList = list;
		}
		
    	@Override
    	protected Void doInBackground(Void... params) 
    	{
    		if (mediaList != null)
    		{
	    		for (int i = 0; i < mediaList.size(); ++i)
	    		{
	            	insertMedia(mediaList.get(i), startIndex + i);
	            	// Sends the index within the list, not the absolute position; onProgressUpdate
	            	// passes startIndex alongside it.
	            	publishProgress(i);
	    		}
    		}
    		return null;
    	}
    	
    	@Override
    	protected void onPostExecute(Void result)
    	{   		
    		super.onPostExecute(result);
    		if(mbWaitMediaPick)
    			mbWaitMediaPick = false;
    		if(mProgressDialog != null)
    		{
    			mProgressDialog.dismiss();
    			mProgressDialog = null;
    		}
    	}
    	
    	@Override
    	protected void onPreExecute()
    	{
    		super.onPreExecute();
    		mProgressDialog = BaseUtils.showProgressDlg(mContext,null);
    	}
    	
    	@Override
    	protected void onProgressUpdate(Integer... values)
    	{
    		int curIndex = values[0];
    		insertMediaProgressUpdate(curIndex, startIndex);
    		super.onProgressUpdate(values);
    	}
    	
    }
    
    /**
     * Called on the UI thread after each item; the absolute position is progressIndex +
     * startIndex.
     */
    protected abstract void insertMediaProgressUpdate(int progressIndex, int startIndex);
    
    /**
     * Called on a background thread from InsertMediasTask.
     */
    protected abstract void insertMedia(ResourceInfo resInfo, int pos);
    
    protected AudioRecordManager.AudioRecorderHandler getAudioRecorderHandler()
    {
    		return audioRecorderHandler;
    }
    
    /**
     * Lazily gives the current page its own AudioRecordManager, then opens the recorder settings
     * panel. A page holds at most 6 recorder owners; when it is full and has no current owner a
     * toast is shown and false is returned. In every other case the result is true, even when
     * there is no current page. When the page is not full and no colour is set yet, a suitable
     * colour is chosen first. addRecord true marks a recording request; false marks an audio
     * request.
     */
    protected boolean onMenuAudioClick(boolean addRecord)
    {
    		boolean addAudio = false;
    		PageInfo pageInfo = getCurrentPageInfo();
    		if(pageInfo != null){
    			if(pageInfo.mPageAudioManager == null){
    				pageInfo.mPageAudioManager = new AudioRecordManager(mShareManager);
    				pageInfo.mPageAudioManager.setAudioRecorderHandler(getAudioRecorderHandler());
    				pageInfo.mPageAudioManager.setUserPermission(mCurrentUserPermission);
    				pageInfo.mPageAudioManager.setAudioRecorderHandler(getAudioRecorderHandler());
    			}
    			// 每页最多6个录音喇叭
    			if(pageInfo.mPageAudioManager.getOnwers().size() >= 6){
    				if(pageInfo.mPageAudioManager.getCurOnwer() == null){
    					Toast.makeText(mContext, ResourceUtils.getStringId(mContext, "no_useful_horn"), Toast.LENGTH_LONG).show();
    					return addAudio;
    				}
    			}else if(pageInfo.mPageAudioManager.getCurOnwerSetColor() < 0){
    				int properColor = pageInfo.mPageAudioManager.getProperColor();
    				pageInfo.mPageAudioManager.setRecorderColor(properColor);
    			}
    			mbEdit = true;
    			clearToolState();
    			mbAddRecord = addRecord;
    			if(!addRecord)
    				addAudio = true;
    			mbAddAudio = addAudio;
    			showAudioRecorderSetting();
    		}
    		return true;
    }
    
    /**
     * Maps menu ids to draw modes: curve 2, laser 5, eraser 4. Other ids do nothing.
     */
    protected void onMenuPenClick(int menuId)
    {
    		if(MENU_ID_CURVE == menuId)
    			setDrawMode(2);
    		else if(MENU_ID_LASER == menuId)
    			setDrawMode(5);
    		else if(MENU_ID_ERASER == menuId)
    			setDrawMode(4);
    }
    
    /**
     * Expects the current page and its mPageAudioManager to be set, as onMenuAudioClick ensures.
     * The panel's height is limited to the touch view height minus one ray menu root item, two ray
     * menu margins and 12dp. Example with a touch view of 800px, root item 100px, margin 10px and
     * 12dp equal to 24px: remaining height 656. Six recorders of 100px plus 42dp (84px) need
     * 684px, which is more than 656, so the panel is set to 656.
     */
    public void showAudioRecorderSetting()
    {
    	    List<AudioRecorderOnwer> onwers = getCurrentPageInfo().mPageAudioManager.getOnwers();
    	    AudioRecorderOnwer currentUser = new AudioRecorderOnwer(true);
    	    User user = getCurrentUser();
    	    if(user != null){
    	    		currentUser.memId = user.mId;
    	    		currentUser.name = user.mName;
    	    }
    	    currentUser.color = getCurrentPageInfo().mPageAudioManager.getCurOnwerSetColor();
    	    
	    AudioRecorderSettings audioSetting = new AudioRecorderSettings(mContext, onwers, currentUser, mAudioSettingHandler);
	    if(mToolbarContainer != null){
	    		mToolbarContainer.removeAllViews();
	    		mToolbarContainer.addView(audioSetting);
	    		int maxAudioRecorderTotalHeight = (int)mContext.getResources().getDimension(ResourceUtils.getDimenId(mContext, "ray_menu_root_item_size")) + 2*(int)mContext.getResources().getDimension(ResourceUtils.getDimenId(mContext, "ray_menu_margin"));
	    		// Needs mTouchView whenever the toolbar container exists.
	    		int remainHeight = mTouchView.getHeight() - maxAudioRecorderTotalHeight - DensityUtils.dp2px(mContext, 12);
	    		int realAudioRecorderTotalHeight = (int)mContext.getResources().getDimension(ResourceUtils.getDimenId(mContext, "recorder_size")) * 6 + DensityUtils.dp2px(mContext, 42);
	    		if(realAudioRecorderTotalHeight > remainHeight){
	    			ViewGroup.LayoutParams params = audioSetting.getLayoutParams();
	    			params.height = remainHeight;
	    			audioSetting.setLayoutParams(params);
	    		}
	    		mToolbarContainer.setVisibility(View.VISIBLE);
	    }
    }
    
    
    /**
     * Does nothing unless the current page already has an audio manager.
     */
    public void  showHornSelectShowDialog(){
    	PageInfo pageinfo = getCurrentPageInfo();
    	if(pageinfo != null && pageinfo.mPageAudioManager != null){
    	    AudioRecorderSelectShowSettings audioSetting = new AudioRecorderSelectShowSettings(mContext,pageinfo.mPageAudioManager);
    	    audioSetting.show();
    	    
    	}
    }
    
    
    /**
     * Expects mToolbarContainer to be set; flips it between visible and gone.
     */
    public void showOrDismissToolMenu()
    {
    	    if(mToolbarContainer.getVisibility() != View.VISIBLE) 
    	        mToolbarContainer.setVisibility(View.VISIBLE);
    	    else
    	        mToolbarContainer.setVisibility(View.GONE);
    }
    
    public void showPenClearSetting()
    {
    	
    }
    
    public void showPenSetting()
    {
    	
    }
    
    /**
     * Clears the tool state when the toolbar is showing an audio recorder settings panel, so that
     * panel does not carry over to the next page. clearToolState runs once for each such child.
     */
    protected void onPageSwitch()
    {
    		if((mToolbarContainer != null) && (mToolbarContainer.getChildCount() > 0)){
    			for(int i=0; i<mToolbarContainer.getChildCount(); i++){
    				if(mToolbarContainer.getChildAt(i) instanceof AudioRecorderSettings)
    					clearToolState();
    			}
    		}
    }
    
    protected void onMenuWhiteboardClick()
    {
    	
    }
    
    protected void onMenuCameraClick()
    {
    	
    }
    
    protected void onMenuMateralClick(int materialType)
    {
    	
    }
    /**
     * Returns the current configuration orientation, which pickMultimedia passes to the picker.
     */
    protected int getScreenOrientation(){
    	return mContext.getResources().getConfiguration().orientation;
    }
    protected boolean isScreenLandscape(){
    	return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    /**
     * Type 0 is images: up to 6 may be picked, with a limit message and count mode 1. Types 1 and
     * 2 are video and audio: one item with a default grid icon and a title. Any other type sets
     * none of these. The grid has 6 columns in landscape and 4 otherwise.
     */
    protected PickMediasParam initPickImgParam(int mediaType){
    	 PickMediasParam params = new PickMediasParam();
		 params.mMediaType = mediaType;
		 params.mColumns = isScreenLandscape() ? 6 : 4;
		 params.mConfirmBtnName = mContext.getString(ResourceUtils.getStringId(mContext, "confirm"));
		 params.mIsActivityCalled = true;
		 if(params.mMediaType == 0){ // 图片
			 params.mLimitReachedTips = mContext.getString(ResourceUtils.getStringId(mContext, "media_select_full_msg"));
			 params.mPickLimitCount = 6;
			 params.mShowCountMode = 1;	
		 }else if(params.mMediaType == 2){ // 音频
			 params.mDefaultImage = ResourceUtils.getDrawableId(mContext, "ecourse_grid_music");
			 params.mPickLimitCount = 1;
			 params.mTitle = mContext.getString(ResourceUtils.getStringId(mContext, "media_please_select"));
		 }else if(params.mMediaType == 1){ // 视频
		     params.mDefaultImage = ResourceUtils.getDrawableId(mContext, "ecourse_grid_video");
			 params.mPickLimitCount = 1;
			 params.mTitle = mContext.getString(ResourceUtils.getStringId(mContext, "media_please_select"));
		 }
		 params.mSearchPath = "/mnt";
		 params.mShowCountFormatString = mContext.getString(ResourceUtils.getStringId(mContext, "media_show_count_msg"));
		 
		 return params;
    }
    
    /**
     * Passing -1 lets the request code follow the media type.
     */
    protected void pickMultimedia(int mediaType) {
    	pickMultimedia(mediaType, -1);
    } 
    /**
     * 选择多媒体文件
     */
	protected void pickMultimedia(int mediaType, int requestCode) {
		
		// Folders matching the project storage keywords are skipped in the picker.
		PickMediasParam params = initPickImgParam(mediaType);
		params.mSkipKeysOfFolder = new ArrayList<String>(Arrays.asList(WawaProjectFolderDef.WAWA_PROJECT_STORAGE_KEWWORDS));
		Intent intent = new Intent(mContext, PickMediasActivity.class);
		
		int orientation = getScreenOrientation();
		intent.putExtra("pick_orientation", orientation);
		intent.putExtra("pic_img_param", params);
		// A negative code is replaced by REQUEST_VIDEO for type 1, REQUEST_AUDIO for type 2 and
		// REQUEST_IMAGE for any other type.
		if(requestCode < 0){
			if(mediaType == 1){
				requestCode = REQUEST_VIDEO;
			} else if (mediaType == 2) {
				requestCode = REQUEST_AUDIO;
			} else {
				requestCode = REQUEST_IMAGE;
			}
		}
		mContext.startActivityForResult(intent, requestCode);
	}
    
    /**
     * 设置音频记录设置界面监听
     */
    private AudioRecorderSettings.AudioSettingHandler mAudioSettingHandler = new AudioRecorderSettings.AudioSettingHandler()
    {
    	@Override
    	public void setAudioColor(AudioRecorderOnwer onwer, int color) 
    	{
    		// Only the owner's own colour is applied to the page's recorder.
    		if(onwer != null){
    			getCurrentPageInfo().mPageAudioManager.setRecorderColor(onwer.color);
    		}
    	}
    	
    	@Override
    	public void setAudioSound(AudioRecorderOnwer owner, boolean isSound) 
    	{
    		
    	}
    	
    	// Stops with a toast when the page already has 6 owners and none is current. Using the
    	// current background captures the screen and either creates a recorder from that image,
    	// when under 6 owners, or prepares icon, user and colour and starts the recording
    	// activity. Otherwise the current owner's identity is reused; failing that, the current
    	// user's. When neither exists, nothing happens.
    	@Override
    	public void createAudio(AudioRecorderOnwer audioRecorderOwner, boolean useCurrentBackground) 
    	{
    		if(getCurrentPageInfo().mPageAudioManager.getOnwers().size() >= 6 
    			&& getCurrentPageInfo().mPageAudioManager.getCurOnwer() == null)
    		{
    			
    			Toast.makeText(mContext, ResourceUtils.getStringId(mContext, "no_useful_horn"), Toast.LENGTH_LONG).show();
    			return;
    		}
    		if(useCurrentBackground)
    		{    			
    			Bitmap bgbitmap = BitmapUtils.screenCapture(mContext);
    			if (getCurrentPageInfo().mPageAudioManager.getOnwers().size() < 6)
    				getCurrentPageInfo().mPageAudioManager.createAudioRecorder(audioRecorderOwner, bgbitmap, true);
		     else
		     {
		     	getCurrentPageInfo().mPageAudioManager.setIcon(audioRecorderOwner);
		     	User user = getCurrentUser();
			if(user != null){
					getCurrentPageInfo().mPageAudioManager.setUserInfo(new AudioRecorderOnwer(user.mId, user.getDisplayName(),true));
				}
				getCurrentPageInfo().mPageAudioManager.setRecorderColor(audioRecorderOwner.color);
				mContext.startActivityForResult(new Intent(mContext, AudioRecordActivity.class), BaseSlideManager.REQUEST_AUDIO_IN_PAGE);
		    }
    		}
    		else
    		{
    			AudioRecorderOnwer curOnwer = getCurrentPageInfo().mPageAudioManager.getCurOnwer();
    			if(curOnwer != null)
    			{
    				AudioRecorderOnwer newAudioOnwer = new AudioRecorderOnwer();
    				newAudioOnwer.memId = curOnwer.memId;
    				newAudioOnwer.name = curOnwer.name;
    				getCurrentPageInfo().mPageAudioManager.setUserInfo(newAudioOnwer);
    				getCurrentPageInfo().mPageAudioManager.setRecorderColor(audioRecorderOwner.color);
    				mContext.startActivityForResult(new Intent(mContext, AudioRecordActivity.class), BaseSlideManager.REQUEST_AUDIO_IN_PAGE);
    			}
    			else
    			{
    				User user = getCurrentUser();
    				if(user != null){
    					AudioRecorderOnwer newAudioOnwer = new AudioRecorderOnwer(user.mId,user.getDisplayName(),true);
    					getCurrentPageInfo().mPageAudioManager.setIcon(newAudioOnwer);
    			        getCurrentPageInfo().mPageAudioManager.setUserInfo(new AudioRecorderOnwer(user.mId, user.getDisplayName(),true));
    			        getCurrentPageInfo().mPageAudioManager.setRecorderColor(newAudioOnwer.color);
    					mContext.startActivityForResult(new Intent(mContext, AudioRecordActivity.class), BaseSlideManager.REQUEST_AUDIO_IN_PAGE);
    				}
    			}
    		}
    	}
    	
    };
    
    /**
     * 菜单项点击分发
     */
    protected RayMenu.MenuItemClickListener mMenuItemClickListener = new RayMenu.MenuItemClickListener()
    {
    	// Image, video and audio use media types 0, 1 and 2; material ids are passed on unchanged;
    	// ids with no case are ignored.
    	@Override
    	public void onMenuItemClick(int menuId)
    	{
    		switch(menuId){
    		case MENU_ID_IMAGE:
    			pickMultimedia(0);
    			break;
    		case MENU_ID_CAMERA:
    			onMenuCameraClick();
    			break;
    		case MENU_ID_WHITEBOARD:
    			onMenuWhiteboardClick();
    			break;
    		case MENU_ID_CURVE:
    		case MENU_ID_LASER:
    		case MENU_ID_ERASER:
    			onMenuPenClick(menuId);
    			break;
    		case MENU_ID_VIDEO:
    			pickMultimedia(1);
    			break;
    		case MENU_ID_AUDIO:
    			pickMultimedia(2);
    			break;
    		case MENU_ID_PERSONAL_MATERIAL:
    		case MENU_ID_PUBLIC_MATERIAL:
    			onMenuMateralClick(menuId);
    			break;
    		case MENU_ID_PAGE_HORN_RECORD:
    			onMenuAudioClick(true);
    			break;
    		case MENU_ID_PAGE_HORN_AUDIO:
    			onMenuAudioClick(false);
    			break;
    		default:
    			break;
    		}
    	}
    };
    
    /**
     * 将录音组件的位置换算到当前屏幕
     */
    public AudioRecordManager.TransformARPosToCurScreenFunction mTransformARPosToCurScreenFunction = new AudioRecordManager.TransformARPosToCurScreenFunction()
    {
		// Both conversions go through mTouchView, which must be set before a recorder manager
		// calls them.
		@Override
		public PointF transViewPosiotionToPageSize(float x, float y)
		{
			return mTouchView.transformZoomScreenPointToPageRect(x, y);
		}

		@Override
		public PointF transformPagePositionToViewSize(float x, float y)
		{
			return mTouchView.transformPagePositionToViewSize(x, y);
		}
    };
    /**
     * 录音组件事件处理
     */
    private AudioRecordManager.AudioRecorderHandler audioRecorderHandler = new AudioRecordManager.AudioRecorderHandler()
    {
		// Lets the recorder manager read the current user from the subclass.
		@Override
		public User getCurUser()
		{
			return getCurrentUser();
		}
    };
}
