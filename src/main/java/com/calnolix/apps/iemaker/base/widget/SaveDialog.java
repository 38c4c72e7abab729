/*
 * Builds the save dialog, which asks for a file title, a destination folder, optional course
 * knowledge and description, and a landscape or portrait orientation, and then hands the result to
 * a SaveHandler. Two constructor families exist: course saves show the course fields, while the
 * thumbnail form hides them and supplies its own title and image. onCreate inflates the layout and
 * runs setupViews. That method fills the fields and loads a thumbnail with fallbacks. It fetches
 * the folder list, derives the initial title through BaseUtils.getFileTitle and binds the spinner.
 * Save, discard and continue only call the handler; none of them dismisses the dialog.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.data.NormalProperty;

import java.io.File;
import java.util.ArrayList;

public class SaveDialog extends Dialog{
	Context mContext = null;
	SaveHandler  mSaveHandler = null;
	String mCoursePath = null;
	private String mFileTitle = null;
	private TextView mDialogTitle = null;
	EditText mTitleEdit =  null;
	private Spinner mDestFolderSpinner = null;
	private TextView mCancelBtn = null;
	private TextView mOKBtn = null;
	private TextView mDiscardBtn = null;
	private ImageView mThumbImg = null; 
	ArrayList<NormalProperty> mLocalFolder = null;
	NormalProperty mDestFolder = null;
	
	public interface DiscardHandler {
		public abstract void discard(String courseDirPath);
	}
	public interface GetFolderListHandler {
		public abstract ArrayList<NormalProperty> getFolderList();
	}
	private GetFolderListHandler mFolderListHandler = null;
	
	
	public interface SaveHandler {
		public abstract void saveCourse(String courseDirPath, String title, String desc, String imgfile, int orientation);
		public abstract void discard(String courseDirPath);
		public abstract void cancel();
	}
	
	private String mTitleStr = null;
	private String mThumbPath = null;
	private String mCourseKnowledge = null;
	private String mCourseDscp = null;
	/**
	 * True for the course constructors and false for the thumbnail form; it decides whether
	 * course_grp is shown.
	 */
	private boolean mbCourseSave = true;
	private boolean mbForceFinish = false;
	/**
	 * Stays -1 until the orientation checkboxes or initOrientation set it. It is passed unchanged
	 * to saveCourse.
	 */
	int mOrientation = -1;
	CheckBox mCheckLand = null;
	CheckBox mCheckPort = null;
	
	public SaveDialog(Activity ctx, String coursePath, SaveHandler dr, GetFolderListHandler ft, 
			String knowledge, String desc){
		this(ctx, coursePath, dr, ft, knowledge, desc, false);
	}
	
	public SaveDialog(Activity ctx, String coursePath, SaveHandler dr, GetFolderListHandler ft, 
													String knowledge, String desc, boolean forceFinish){
		super(ctx, ResourceUtils.getStyleId(ctx, "Theme_PageDialog"));
		mContext = ctx;
		mCoursePath = coursePath;
		mSaveHandler = dr;
		mFolderListHandler = ft;
		mCourseKnowledge = knowledge;
		mCourseDscp = desc;
		mbForceFinish = forceFinish;
	}
	
	/**
	 * This form supplies its own dialog title, thumbnail and file title and hides the course
	 * fields. Knowledge and description stay null, and the cancel button stays visible.
	 */
	public SaveDialog(Activity ctx, String title, String coursePath, String thumbPath, String filetitle, 
														SaveHandler dr, GetFolderListHandler ft){
		super(ctx, ResourceUtils.getStyleId(ctx, "Theme_PageDialog"));
		mContext = ctx;
		mTitleStr = title;
		mFileTitle = filetitle;
		mThumbPath = thumbPath;
		mCoursePath = coursePath;
		mSaveHandler = dr;
		mFolderListHandler = ft;
		mbCourseSave = false;
	}
	
	private ArrayList<NormalProperty> getLocalCourseFolderList() {
		return (mFolderListHandler != null) ? mFolderListHandler.getFolderList() : null;
	}
	
	/**
	 * Reads mLocalFolder directly, so the list must be non-null whenever the spinner queries it.
	 * setupSpinner is only called in that case.
	 */
	private final class FolderListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mLocalFolder.size();
		}

		@Override
		public Object getItem(int position) {
			return mLocalFolder.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates a new one otherwise.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(ResourceUtils.getLayoutId(mContext, "ecourse_text_item"), null);
			}
			TextView tv = (TextView) convertView.findViewById(ResourceUtils.getId(mContext, "text"));
			if (tv != null)
				tv.setText(mLocalFolder.get(position).mTitle);
			return convertView;
		}
		
	}
    private void setupSpinner()
    {
    	FolderListAdapter adapter = new FolderListAdapter();
    	mDestFolderSpinner.setAdapter(adapter);
    	// On each selection it rebuilds the title from the trimmed edit text, or from the last
    	// part of the course path when the text is empty. It runs that through getFileTitle with
    	// the chosen folder's path and writes the result back into the edit field.
    	mDestFolderSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String fileTitle = mTitleEdit.getText().toString().trim();
				if (fileTitle.isEmpty())
					fileTitle = BaseUtils.getFileNameFromPath(mCoursePath);
				mDestFolder = mLocalFolder.get(position);
				mFileTitle = BaseUtils.getFileTitle(fileTitle, mDestFolder.mPath, null);
				mTitleEdit.setText(mFileTitle);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
    	});
    }
    
    /**
     * Runs from onCreate after the content view is set. The folder list is fetched before
     * setupSpinner, whose adapter depends on it.
     */
    private void setupViews(){
    	mDialogTitle = (TextView) findViewById(ResourceUtils.getId(mContext, "dialog_title"));
    	mTitleEdit = (EditText) findViewById(ResourceUtils.getId(mContext, "title_edit"));
    	if (mFileTitle == null) 
    		mFileTitle = BaseUtils.getFileNameFromPath(mCoursePath);
    	mDestFolderSpinner = (Spinner) findViewById(ResourceUtils.getId(mContext, "dest_spinner"));
    	mCancelBtn = (TextView) findViewById(ResourceUtils.getId(mContext, "cancel_btn"));
    	mCancelBtn.setText(ResourceUtils.getStringId(mContext, "continu"));
    	// A forced finish hides the continue button, leaving only save and discard.
    	if(mbForceFinish)
    	{
    		mCancelBtn.setVisibility(View.GONE);
    	}
    	mOKBtn = (TextView) findViewById(ResourceUtils.getId(mContext, "confirm_btn"));
    	mDiscardBtn = (TextView) findViewById(ResourceUtils.getId(mContext, "discard_btn"));
    	mDiscardBtn.setVisibility(View.VISIBLE);
    	View courseGrp = findViewById(ResourceUtils.getId(mContext, "course_grp"));
    	if (courseGrp != null){
    		if (mbCourseSave)
    			courseGrp.setVisibility(View.VISIBLE);
    		else 
    			courseGrp.setVisibility(View.GONE);
    	}

    	EditText dscp = (EditText) findViewById(ResourceUtils.getId(mContext, "dscp_edit"));
    	EditText knid = (EditText) findViewById(ResourceUtils.getId(mContext, "knowledge_edit"));
    	if (knid != null)
    		knid.setText(mCourseKnowledge);
    	if (dscp != null)
    		dscp.setText(mCourseDscp);
    	
    	if (!TextUtils.isEmpty(mTitleStr)){
    		mDialogTitle.setText(mTitleStr);
    	} else{
    		mDialogTitle.setText(ResourceUtils.getStringId(mContext, "save_title"));
    	}
    	mCancelBtn.setText(ResourceUtils.getStringId(mContext, "continu"));
    	mOKBtn.setText(ResourceUtils.getStringId(mContext, "save"));
    	
    	mThumbImg = (ImageView) findViewById(ResourceUtils.getId(mContext, "thumb_img"));
    	WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The thumbnail height bound is a quarter of the display height; a 1920-pixel-tall display
        // gives 480.
        int h = wm.getDefaultDisplay().getHeight() >> 2;
        Bitmap bmp = null;
        if (mThumbPath != null){
        	File f = new File(mThumbPath);
        	if (f.exists()){
        		bmp = BaseUtils.loadBitmap(mThumbPath, 0, h, 0);
        	}
        }
    	// Thumbnail fallbacks run in order: the given thumbnail file, then head.jpg in the course
    	// directory, then the brand drawable.
    	if (bmp == null){
        	// Appends a separator so the join works, for example /a/b becomes /a/b/ and loads
        	// /a/b/head.jpg. The changed mCoursePath is also what saveCourse and discard later
        	// receive.
        	if (!mCoursePath.endsWith(File.separator)) {
        		mCoursePath += File.separator;
        	}
    		bmp = BaseUtils.loadBitmap(mCoursePath+"head.jpg", 0, h, 0);
    		if (bmp == null){
    			mThumbImg.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_brand_big"));
    		} else {
    			mThumbImg.setImageBitmap(bmp);
    		}
		} else {
			mThumbImg.setImageBitmap(bmp);
		}
    	mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSaveHandler != null) {
					mSaveHandler.cancel();
				}
			}
		});
    	
    	mOKBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSaveHandler != null) {
					// The title is read untrimmed here, unlike the trimmed text the spinner
					// handler uses.
					String title = mTitleEdit.getText().toString();
					// Empty strings are sent when the knowledge or description field is missing
					// from the layout.
					String knowledge = "";
					String dscp = "";

					EditText  et;
					et = (EditText) findViewById(ResourceUtils.getId(mContext, "knowledge_edit"));
					if (et != null) {
						knowledge = et.getText().toString();
					}
					
					et = (EditText) findViewById(ResourceUtils.getId(mContext, "dscp_edit"));
					if (et != null) {
						dscp = et.getText().toString();
					}
					
					mSaveHandler.saveCourse(mCoursePath, title, dscp, knowledge, mOrientation);
				}

			}
		});

    	mDiscardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSaveHandler != null) {
					mSaveHandler.discard(mCoursePath);
				}
			}
		});
    	mLocalFolder = getLocalCourseFolderList();
    	// Caps the base title at 40 characters before the first folder's adjustment; a
    	// 50-character name keeps its first 40.
    	if (mFileTitle.length() > 40)
    		mFileTitle = mFileTitle.substring(0, 40);
    	// A null list leaves the spinner without an adapter. An empty list still installs one, but
    	// with no rows, and the title is left as it is.
    	if (mLocalFolder != null) {
    		if (!mLocalFolder.isEmpty())
    			mFileTitle = BaseUtils.getFileTitle(mFileTitle, mLocalFolder.get(0).mPath, null);
    		setupSpinner();
    	}
    	
    	mTitleEdit.setText(mFileTitle);
    	// Places the cursor at the end of the prefilled title.
    	if (mFileTitle != null) {
    		mTitleEdit.setSelection(mFileTitle.length());
    	}
    	mCheckLand = (CheckBox)findViewById(ResourceUtils.getId(mContext, "land_checkbox"));
		// The two checkboxes act as a pair: checking or unchecking one sets the other to the
		// opposite state, and mOrientation becomes 0 for landscape and 1 for portrait. The mutual
		// setChecked calls stop after one round, because setChecked notifies its listener only
		// when the state actually changes.
		mCheckLand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
				{
					mCheckPort.setChecked(false);
					mOrientation = 0;
				}
				else
				{
					mCheckPort.setChecked(true);
					mOrientation = 1;
				}
			}
		});
		mCheckPort = (CheckBox)findViewById(ResourceUtils.getId(mContext, "port_checkbox"));
		mCheckPort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
				{
					mCheckLand.setChecked(false);
					mOrientation = 1;
				}
				else
				{
					mCheckLand.setChecked(true);
					mOrientation = 0;
				}
			}
		});
		
		// A value set earlier through initOrientation is applied again here, now that the
		// checkboxes exist.
		if(mOrientation >= 0)
		{
			initOrientation(mOrientation);
		}
    }
    /**
     * Reveals orientation_select if it is hidden. State 0 checks landscape and any other value
     * unchecks it. When the box's state changes, its listener also updates portrait and
     * mOrientation.
     */
    public void initOrientation(int state)
    {
    	mOrientation = state;
    	View OriView  =  findViewById(ResourceUtils.getId(mContext,"orientation_select"));
    	if(OriView!=null)
    	{
    		if(OriView.getVisibility()!=View.VISIBLE)
    			OriView.setVisibility(View.VISIBLE);
    	}
    	if(mOrientation == 0)
    	{
    		if(mCheckLand!=null)
    		mCheckLand.setChecked(true);
    	}
    	else
    	{
    		if(mCheckLand!=null)
    			mCheckLand.setChecked(false);
    	}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Must come before setupViews, which looks up every view in this layout.
            setContentView(ResourceUtils.getLayoutId(mContext, "ecourse_savecourse_view"));
            setupViews();
    }
    
}
