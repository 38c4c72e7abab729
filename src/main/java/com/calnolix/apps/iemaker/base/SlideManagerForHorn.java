/*
 * Slide manager variant that saves a slide into a course folder instead of recording. onCreate
 * hides the duration display and record button, forces permission 1 and sends TouchView clicks to
 * TouchViewClickListener. saveChw snapshots the current page, resolves a save path and runs
 * SavePageTask. That task waits for mThreadCount to reach zero, so pending media copies finish
 * first. It then replaces pages, rebuilds the destination folder and writes the page XML. Unless
 * only the page file is being saved, it ends the activity with RESULT_OK.
 */
package com.calnolix.apps.iemaker.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.data.NormalProperty;
import com.calnolix.apps.iemaker.base.record.xml.PageXmlWriter;
import com.calnolix.apps.iemaker.base.widget.SaveDialog;
import com.calnolix.apps.iemaker.base.widget.TouchView;

import java.io.File;
import java.util.ArrayList;

public class SlideManagerForHorn extends SlideManager{
	
    /**
     * Background save task. Its first argument is treated as the destination and an optional
     * second one as the source, and a progress dialog covers the run.
     */
    protected class SavePageTask extends AsyncTask<String, Void, Void> {
        private ProgressDialog progressDialog = null;
        
        @Override
		protected Void doInBackground(String... params) {
        	// If the first argument is null, a destination is named from the new_slide string
        	// under the first folder from getSlidesFolderList. It stays null when there is no
        	// handler or no folder.
        	String savePath = params[0];
    		if(savePath == null)
            {
            	String newPageName = mContext.getString(ResourceUtils.getStringId(mContext, "new_slide"));
            	if(mSlidesHandler != null)
            	{
            		ArrayList<NormalProperty> mLessonList = mSlidesHandler.getSlidesFolderList();
            		if(mLessonList != null && mLessonList.size() > 0)
            		{
            			NormalProperty np = mLessonList.get(0);
            			String coursePath = np.mPath;
            			String fileTitle = BaseUtils.getFileTitle(newPageName, coursePath, null);
            			
            			savePath = BaseUtils.joinFilePath(coursePath, fileTitle);
            		}
            	}
    		}
    		String sourcePath = null;
    		if(params.length > 1)
    		{
    			sourcePath = params[1];
    		}
    		
    		// wait for pending media copy threads
    		while(mThreadCount > 0)
    		{
    			// Polls every 200 ms. An interrupt is only printed and polling goes on, so the
    			// task cannot move past this point while mThreadCount stays above zero.
    			try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
    		
    		if(sourcePath != null)
    		{
    			replacePages(sourcePath, true);
    			// With needUpdateResource true, which is the default, the destination is rebuilt
    			// from the source. With it false, the source folder itself is passed to saveSlide.
    			if(needUpdateResource){
	    			// Any existing destination is deleted first so files from an earlier save
	    			// don't remain.
	    			if(savePath != null && (new File(savePath)).exists())
	    				BaseUtils.safeDeleteDirectory(savePath);
	    			
	    			if(savePath != null)
	    			{
	    				BaseUtils.createLocalDiskPath(savePath); 
						// The Pdf and Video subfolders are always created, then filled only from
						// the source subfolders that exist.
						String pageTmpPdfPath = BaseUtils.joinFilePath(savePath, "/Pdf/");
	        			String pageTmpVideoPath = BaseUtils.joinFilePath(savePath, "/Video/");
	        			BaseUtils.createLocalDiskPath(pageTmpPdfPath);
	        			BaseUtils.createLocalDiskPath(pageTmpVideoPath);

	    				String sourceDir = BaseUtils.joinFilePath(sourcePath, "/Pdf/");
	    				String sourceVideoDir = BaseUtils.joinFilePath(sourcePath, "/Video/");
	    				if((new File(sourceDir)).exists())
	    					BaseUtils.copyDirectory(new File(sourceDir), new File(pageTmpPdfPath));
	    				if((new File(sourceVideoDir)).exists())
	    					BaseUtils.copyDirectory(new File(sourceVideoDir), new File(pageTmpVideoPath));
	    				
	    				File headImgFile = new File(sourcePath, "head.jpg");
	    				if(headImgFile.exists())
	    					BaseUtils.copyFile(headImgFile, new File(savePath, "pdf_page_1.jpg"));
	        			
	    				// The page list is written only after the folders and files are in place,
	    				// and saveSlide then gets the finished folder.
	    				PageXmlWriter xmlWriter = new PageXmlWriter();
						xmlWriter.write(savePath, mPageList, false);
						
						if(mSlidesHandler != null)
		            	{
		            		mSlidesHandler.saveSlide(savePath); 
		            	}
	    			}
    			}else{
    				if(mSlidesHandler != null)
	            	{
	            		mSlidesHandler.saveSlide(sourcePath); 
	            	}
    			}	
    		}
    		else
    		{
    			boolean bonlyfilepdf = mbOnlySavePageFile;
    			replacePages(savePath, false);
    		}
    		
    		return null;
        }
        
        @Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			if(!mbOnlySavePageFile)
			{		
				mContext.setResult(Activity.RESULT_OK);
				mContext.finish();
			}
		}

		@Override
		protected void onPreExecute() {
			// Shows the progress dialog on the UI thread before doInBackground starts, and
			// onPostExecute dismisses it.
			super.onPreExecute();
			progressDialog = BaseUtils.showProgressDlg(mContext, null);
		}
    }
    
	/**
	 * Passes the constants 18 and false to the SlideManager constructor together with the given
	 * handlers and path.
	 */
	public SlideManagerForHorn(Activity context, SlidesHandler slidesHandler, CourseHandler courseHandler, String path) {
		super(context, slidesHandler, courseHandler, path,
				18, false);
	}
	
	@Override
    public void onCreate(int userPermission) {
		// Every view is null-checked before it is changed.
		super.onCreate(userPermission);
		if(mTouchView != null)
		{
			mTouchView.setOnClickListener(touchClickListener);
		}

		// duration display and record button are hidden in this mode
		View playbackContrallerView = mContext.findViewById(ResourceUtils.getId(mContext, 
                "duration_grp"));
		if(playbackContrallerView != null){
			playbackContrallerView.setVisibility(View.GONE);
		}
	
		if(mRecBtn != null){
			mRecBtn.setVisibility(View.GONE);
		}

		// mCurrentUserPermission is set to 1 after super.onCreate, whatever userPermission was
		// passed in.
		mCurrentUserPermission = 1;
	}
	
	/**
	 * Shared listener that onCreate attaches to mTouchView.
	 */
	private TouchView.OnClickListener touchClickListener = new TouchViewClickListener(this);

	protected void saveChw(String savePath)
	{
		// The current page is cached before the temp folder is checked, so the count below
		// includes it.
		cachePaintView(mCurrentPageIndex);

		File f = new File(mPageTempSavePath);
		// A missing temp folder, or one with one entry or none, counts as nothing to save, so the
		// activity just finishes.
		if(!f.exists() || f.list().length <= 1)
		{
			mContext.finish();
			return;
		}
		// Uses the same fallback naming as SavePageTask. If that still gives null, nothing is
		// saved and the activity stays open.
		if(savePath == null)
        {
        	String newPageName = mContext.getString(ResourceUtils.getStringId(mContext, "new_slide"));
        	if(mSlidesHandler != null)
        	{
        		ArrayList<NormalProperty> mLessonList = mSlidesHandler.getSlidesFolderList();
        		if(mLessonList != null && mLessonList.size() > 0)
        		{
        			NormalProperty np = mLessonList.get(0);
        			String coursePath = np.mPath;
        			String fileTitle = BaseUtils.getFileTitle(newPageName, coursePath, null);
        			
        			savePath = BaseUtils.joinFilePath(coursePath, fileTitle);
        		}
        	}
		}
		if(savePath != null)
		{
			// mOpenSlidePath becomes the task's first argument and savePath its second, so inside
			// the task the opened slide is the destination and savePath the source.
			new SavePageTask().execute(mOpenSlidePath, savePath);
		}
	}
	/**
	 * Read by SavePageTask on its background thread; it defaults to true.
	 */
	private boolean needUpdateResource = true;
	public void setIsNeedUpdateResource(boolean update){
		this.needUpdateResource = update;
	}
	
	@Override
	protected void showSaveResourceFileDlg() {
		// The variable names are reversed: the cancel callback is held as positiveButtonListener
		// and the confirm callback as negativeButtonListener, and SaveDialog receives the confirm
		// one first.
		SaveDialogCancelCallback positiveButtonListener = new SaveDialogCancelCallback(this);
    		    	
    	SaveDialogConfirmCallback negativeButtonListener = new SaveDialogConfirmCallback(this);
    	
    	stopPageAudio(mCurrentPageIndex);
    	
    	String filePath = null;
    	String fileName = BaseUtils.getFileNameFromPath(mLoadFilePath);
    	
    	if(!TextUtils.isEmpty(fileName))
    	{
    		filePath = fileName;
    	}
    	else
    	{
    		String newPageName = mContext.getString(ResourceUtils.getStringId(mContext, "new_slide"));
    		filePath = newPageName;
    	}
    	String fileTitle = BaseUtils.getFileTitle(filePath, mDefaultCourseSaveRoot, null);
    	String savePath = BaseUtils.joinFilePath(mDefaultCourseSaveRoot, fileTitle);
    	String imagePath = null;
    	// With no pages, the image path passed to the dialog stays null.
    	if(mPageList != null && mPageList.size() > 0)
    	{
    		PageInfo page1Info = mPageList.get(0);
    		imagePath = page1Info.mPath;
    	}
    	
    	final SaveDialog dlg = new SaveDialog(mContext,mContext.getString(ResourceUtils.getStringId(mContext, "save_title")),
    			savePath, imagePath, fileTitle, negativeButtonListener, positiveButtonListener);
    	
    	dlg.setCanceledOnTouchOutside(false); 
    	// The dialog is kept in saveDialog so the manager can reach it after it is shown.
    	saveDialog = dlg;
    	dlg.show();
	}
}
