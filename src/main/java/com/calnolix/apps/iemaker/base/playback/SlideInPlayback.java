/*
 * Drives a two-level slide deck in a drawing view. Top-level pages (mPageLevel 0) live in
 * mPageList, and each may carry a child list that its children share as their brothers list. One
 * of the setup overloads must run first: it stores the views and paths, builds the thumbnail
 * adapter and menu, and shows the first page. showPage is the hub. It caches the outgoing page's
 * strokes, merged with its image, as a JPEG in the temporary Pdf folder, then sizes, loads and
 * decorates the incoming page and refreshes the thumbnails. Inserts add child pages right after
 * mCurPage, and saving moves temporary files into the course folder and writes the page XML.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libs.yilib.pickimages.MediaInfo;
import com.galtalin.apps.views.HorizontalListView;
import com.galtalin.apps.views.RayMenu;
import com.galtalin.client.pojo.ResourceInfo;
import com.galtalin.tools.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolix.apps.iemaker.base.BaseSlideManager;
import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.PageInfo;
import com.calnolix.apps.iemaker.base.PageInfo.PAGE_TYPE;
import com.calnolix.apps.iemaker.base.interactionlayer.data.SlideInPlaybackParam;
import com.calnolix.apps.iemaker.base.interactionlayer.data.User;
import com.calnolix.apps.iemaker.base.onlineedit.CallbackListener;
import com.calnolix.apps.iemaker.base.ooshare.MyShareManager;
import com.calnolix.apps.iemaker.base.record.xml.PageXmlWriter;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderData;
import com.calnolix.apps.iemaker.base.widget.PaintView;
import com.calnolix.apps.iemaker.base.widget.PenClearSettingView;
import com.calnolix.apps.iemaker.base.widget.PenSettingView;
import com.calnolix.apps.iemaker.base.widget.TouchView;
import com.calnolix.apps.iemaker.base.widget.VideoAudioPlayDialog;
import com.calnolix.apps.iemaker.base.widget.mediapicker.ResourcePickerDialog;
import com.osastudio.common.utils.LQImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages are addressed in three ways. A flat 0-based index in parent-then-children order is used by
 * the thumbnails, getPageAt and getPageIndex. A 1-based position among siblings is used by
 * getSiblingIndex and the labels. 0-based parent/child pairs are used by the online cache.
 */
public class SlideInPlayback extends BaseSlideManager {

    /**
     * Request code for the capture intent started by launchCamera and matched in onActivityResult;
     * picked images (14) and picked audio (18) use bare numbers there.
     */
    public static final int CAMERA_PATH = 12;
    /**
     * Owner's handler; cleanupAndFinish posts message 511 to it.
     */
    Handler mHandler = null;    
    /**
     * Top-level pages in display order, with children hanging off each entry. addChildPage
     * replaces the whole list when it is given no parent page.
     */
    private ArrayList<PageInfo> mPageList = null;
    /**
     * Page currently on the canvas. showPage assigns it before tearing down the old page, and
     * getPageIndex(mCurPage) is the anchor for every insert.
     */
    PageInfo mCurPage;
    /**
     * A value starting with "http" marks an online course; only an existing local directory gets a
     * temp folder tree.
     */
    String mCoursePath = null; //网络辅导时没有保存路径
    /**
     * applyConfiguration recreates this folder empty and cleanupAndFinish deletes it, so anything
     * savePagesToCourse has not moved out is lost.
     */
    private String mTempPath = null; //临时路径,保存临时文件，如果录制了音频，录制的音频文件会放在此处
    /**
     * Pdf subfolder of mTempPath that receives cached page JPEGs, copied inserted images and
     * camera shots; while it is null, savePageCanvas never writes anything.
     */
    private String mPdfPath = null; //临时文件放置临时目录
    /**
     * applyUserPermission pushes this value to every page's audio manager: 1 for a local course or
     * editable mode, 0 otherwise.
     */
    int mCurrentUserPermission = 0;
    private SlideInPlaybackHandler mPlaybackHandler;
    private ListView mThumbListView = null;
    private HorizontalListView mHorizontalThumbList = null;
    /**
     * Refreshed after every page switch or insert so that the highlighted thumbnail follows
     * mCurPage.
     */
    private ThumbAdapter mThumbAdapter = null;
    private FrameLayout mMenuContainer = null;
   
    /**
     * Pen width, eraser width and colour are reapplied to the touch view on every page switch, and
     * the setting panels open with these values.
     */
    int mPenWidth = PenSettingView.PEN_W[0];
    int mEraserWidth = 30;
    int mPenColor = PenSettingView.colors[0];
    /**
     * Set only by the online setup overload; when present, page images and thumbnails are resolved
     * through it and through course-relative folders.
     */
    OnlineSlidePageLocalCache mLocalCache = null;
    /**
     * Shown while the online cache has no local file for the page, and hidden once a bitmap is
     * set.
     */
    private ProgressBar mLoadingBar = null;
    
    /**
     * Target page area in pixels. 0 means unset, in which case the touch view's own size is used
     * and no letterboxing is done.
     */
    private int mPageViewWidth = 0;
    private int mPageViewHeight = 0;
    
    /**
     * Recorded by setEditable; menu visibility and user permission follow it.
     */
    private boolean mEditable = true;

    /**
     * Built by the first applyConfiguration call that is given a menu container; later calls keep
     * it as is.
     */
    private RayMenu mRayMenu = null;
    
    /**
     * Stores the share manager, which receives a page on each switch, and the owner's handler;
     * nothing is shown until setup is called.
     */
    public SlideInPlayback(Activity context, MyShareManager shareManager, Handler handler) {
        super(context);
        this.mShareManager = shareManager;
        mHandler = handler;
    }
    
    /**
     * Walks the two-level tree in display order using the 1-based sibling index, so
     * mBrothersPageList.get(siblingIndex) is the following sibling and get(siblingIndex - 2) is
     * the preceding one. With top-level A (children a1, a2) followed by B: next from A is a1 and
     * next from a2 is B; previous from B is a2 and previous from a1 is A. Returns null before the
     * first page, after the last page, or for a null page.
     */
    private static PageInfo getAdjacentPage(PageInfo pageInfo, boolean bNext) {
        if (pageInfo != null) {
            int siblingIndex = getSiblingIndex(pageInfo);
            if (bNext) {
                if (pageInfo.mPageLevel == 0) {
                    if (pageInfo.mChildrenPageList != null && pageInfo.mChildrenPageList.size() > 0) {
                        return pageInfo.mChildrenPageList.get(0);
                    } else {
                        // A top-level page without children steps to the next top-level page.
                        if (siblingIndex < pageInfo.mBrothersPageList.size())
                            return pageInfo.mBrothersPageList.get(siblingIndex);
                    }
                } else {
                    // A last child falls through to its parent's next sibling.
                    if (siblingIndex < pageInfo.mBrothersPageList.size()) {
                        return pageInfo.mBrothersPageList.get(siblingIndex);
                    } else {
                        int parentSiblingIndex = getSiblingIndex(pageInfo.mParentPageInfo);
                        if (parentSiblingIndex < pageInfo.mParentPageInfo.mBrothersPageList.size())
                            return pageInfo.mParentPageInfo.mBrothersPageList.get(parentSiblingIndex);
                    }
                }
            } else {
                // A first child steps back to its parent; later children step back to the previous
                // sibling.
                if (pageInfo.mPageLevel != 0) {
                    if (siblingIndex > 1)
                        return pageInfo.mBrothersPageList.get(siblingIndex - 2);
                    else
                        return pageInfo.mParentPageInfo;
                } else {
                    // For a top-level page, land on the previous top-level page's last child when
                    // it has a child list, else on that page itself; the first top-level page has
                    // no predecessor.
                    if (siblingIndex > 1) {
                        if (pageInfo.mBrothersPageList.get(siblingIndex - 2).mChildrenPageList != null) {
                            int brotherChildCount = pageInfo.mBrothersPageList.get(siblingIndex - 2).mChildrenPageList.size();
                            return pageInfo.mBrothersPageList.get(siblingIndex - 2).mChildrenPageList.get(brotherChildCount - 1);
                        } else {
                            return pageInfo.mBrothersPageList.get(siblingIndex - 2);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the thumbnail caption from 1-based sibling positions: the third top-level page reads
     * "3", and the second child of the fourth reads "4-2". A null page gives an empty string.
     */
    private static String getPageLabel(PageInfo pageInfo) {
        return pageInfo != null ?
                (pageInfo.mPageLevel == 0 ? new StringBuilder().append(getSiblingIndex(pageInfo)).append("").toString() :
                    new StringBuilder().append(getSiblingIndex(pageInfo.mParentPageInfo)).append("-")
                    .append(getSiblingIndex(pageInfo)).toString() )
                : "";
    }

    /**
     * Holds the last bitmap decoded by saveInsertedImage.
     */
    private Bitmap mTempInsertBmp = null;
    /**
     * Copies an inserted image into the temporary Pdf folder, decoded within 1280x800. Returns
     * null when the source is missing, the target name already exists, or decoding fails. BMP
     * and other sources are stored as PNG with the extension changed, e.g. "slidepage_42.bmp" becomes
     * "slidepage_42.png".
     */
    private String saveInsertedImage(String srcImagePath, String imageFileName) {
        String page_image_path = null;
        if (srcImagePath != null && new File(srcImagePath).exists()) {
            page_image_path = BaseUtils.joinFilePath(mPdfPath, imageFileName);
            if (!new File(page_image_path).exists()) {
                mTempInsertBmp = BaseUtils.loadBitmap(srcImagePath, 1280, 800);
                if (mTempInsertBmp != null && !mTempInsertBmp.isRecycled()) {
                    String fileExt = BaseUtils.getFileExt(srcImagePath);
                    if (fileExt.toLowerCase().contains("jpg") || fileExt.toLowerCase().contains("jpeg")) {
                        BaseUtils.writeToCacheJPEG(mTempInsertBmp, page_image_path);
                    } else if (fileExt.toLowerCase().contains("png")) {
                        BaseUtils.writeToCachePNG(mTempInsertBmp, page_image_path);
                    } else {
                        // Callers store this .png path, not the requested name, as the page path.
                        page_image_path = new StringBuilder(page_image_path.substring(0, page_image_path.lastIndexOf("."))).append(".png").toString();
                        BaseUtils.writeToCachePNG(mTempInsertBmp, page_image_path);
                    }
                } else {
                    page_image_path = null;
                }
            } else {
                page_image_path = null;
            }
        }
        return page_image_path;
    }
 
    /**
     * Inserts a page directly after parentPage in display order and marks the deck edited. A
     * top-level parent receives it at the head of its children. A child parent places it in the
     * grandparent's list at index getSiblingIndex(parent); because that index is 1-based, this is
     * the slot right after the parent (a second child puts the new page at index 2, making it
     * third). A null parent replaces the whole deck with a one-page list. A child parent without a
     * grandparent adds nothing.
     */
    private void addChildPage(PageInfo parentPage, PageInfo childPage) {
        if (childPage == null)
            return;
        mbEdit = true;
        if (parentPage == null) {
            mPageList = new ArrayList<PageInfo>();
            mPageList.add(childPage);
        } else if (parentPage.mPageLevel == 0) {
            if (parentPage.mChildrenPageList == null) {
                parentPage.mChildrenPageList = new ArrayList<PageInfo>();
            }

            parentPage.mChildrenPageList.add(0, childPage);
            childPage.mParentPageInfo = parentPage;
            // Children share the parent's list as their brothers list, which getSiblingIndex and
            // navigation rely on.
            childPage.mBrothersPageList = parentPage.mChildrenPageList;
        } else {
            PageInfo grandFPage = parentPage.mParentPageInfo;
            if (grandFPage != null) {
                int index = getSiblingIndex(parentPage);
                grandFPage.mChildrenPageList.add(index, childPage);
                childPage.mParentPageInfo = grandFPage;
                childPage.mBrothersPageList = grandFPage.mChildrenPageList;
            }
        }
    }
    
    /**
     * Common body of both setup overloads. Views and sizes are stored first, then mCurPage is set
     * to the first page, the thumbnail adapters are attached, and the temp folders and touch
     * handlers are prepared. Only then is the first page shown and draw mode reset to 0, because
     * showPage reads all of these.
     */
    private void applyConfiguration(TouchView touchView, ArrayList<PageInfo> pages,
            String courseDirPath, ViewGroup toolbarContainer, ListView thumbListView, HorizontalListView horizontalThumbList,
            FrameLayout menuContainer, ImageView stateButton, int pageWidth, int pageHeight, OnlineSlidePageLocalCache localCache, ProgressBar loadingBar) {
        mPageList = pages;
        mTouchView = touchView;
        mCoursePath = courseDirPath;
        mToolbarContainer = toolbarContainer;
        mThumbListView = thumbListView;
        mHorizontalThumbList = horizontalThumbList;
        mMenuContainer = menuContainer;
        mStateButton = stateButton;
        this.mPageViewWidth = pageWidth;
        this.mPageViewHeight = pageHeight;
        mLocalCache = localCache;
        // Replacing an existing loading bar with none hides the old one so it does not stay
        // visible.
        if (mLoadingBar != null && loadingBar == null) {
            // remove progressbar
            hideLoading();
        }
        mLoadingBar = loadingBar;
        // An empty or null list leaves mCurPage unchanged.
        if (mPageList != null && mPageList.size() > 0) {
            mCurPage = mPageList.get(0); 
        }
        
        // The vertical list uses the "_h" item layout; ThumbAdapter.getView compares against the
        // same id to choose item height.
        if (mThumbListView != null) {
            mThumbAdapter = new ThumbAdapter(ResourceUtils.getLayoutId(mContext, "ecourse_thumb_item_h"));
            mThumbListView.setAdapter(mThumbAdapter);
            mThumbListView.setOnItemClickListener(mThumbItemClickListener);
        }

        if (mHorizontalThumbList != null) {
            mThumbAdapter = new ThumbAdapter(ResourceUtils.getLayoutId(mContext, "ecourse_thumb_item_p"));
            mHorizontalThumbList.setAdapter(mThumbAdapter);
            mHorizontalThumbList.setOnItemClickListener(mThumbItemClickListener);
        }
        
        // Only an online course or an existing local directory gets touch handling and a
        // permission; any other path just clears the temp paths.
        if (mCoursePath != null && (mCoursePath.startsWith("http") || new File(mCoursePath).exists())) {           
            if(!mCoursePath.startsWith("http")) {                
                // A local course is editable and gets a fresh temp tree with Audio and Pdf
                // folders.
                mCurrentUserPermission = 1;
                // 笔迹数据保存路径
                mTempPath = BaseUtils.joinFilePath(mCoursePath, "temp");
                // 确保文件不存在
                if (new File(mTempPath).exists()) {
                    // Leftovers from an earlier session are wiped so that moveFilesToCourse only
                    // sees files from this one.
                    BaseUtils.safeDeleteDirectory(mTempPath);
                }
                BaseUtils.createLocalDiskPath(mTempPath);
                // 音频目录
                mAudioSavePath = BaseUtils.joinFilePath(mTempPath, "/Audio/");
                BaseUtils.createLocalDiskPath(mAudioSavePath);
                // 图片目录
                mPdfPath = BaseUtils.joinFilePath(mTempPath, "/Pdf/");
                BaseUtils.createLocalDiskPath(mPdfPath);                
            } else {
                // An online course makes no temp folders, so mPdfPath keeps its previous value and
                // canvases are not cached while it is null.
                mCurrentUserPermission = 0;
            }
            mTouchView.setOnClickListener(mTouchClickListener);
            mTouchView.setDownEventHandle(mTouchDownHandler);
            applyUserPermission(mCurrentUserPermission);
        } else {        
            mTempPath = null;
            mAudioSavePath = null;
        }
        
        // Menu item ids, dispatched by mMenuItemClickListener: 2 camera, 1 image, 3 whiteboard, 12
        // record, 13 audio, 4 curve, 6 eraser, with 0 as the root.
        if (mMenuContainer != null && mRayMenu == null) {
            mRayMenu = new RayMenu(mContext, mMenuContainer);
            RayMenu.MenuItem item = new RayMenu.MenuItem();
            item.id = 2;
            item.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_camera");
            mRayMenu.addItem(RayMenu.MenuType.VERTICAL, item);
            item = new RayMenu.MenuItem();
            item.id = 1;
            item.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_img");
            mRayMenu.addItem(RayMenu.MenuType.VERTICAL, item);
            item = new RayMenu.MenuItem();
            item.id = 3;
            item.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_whiteboard");
            mRayMenu.addItem(RayMenu.MenuType.VERTICAL, item);
            item = new RayMenu.MenuItem();
            item.id = 12;
            item.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_recorde");
            mRayMenu.addItem(RayMenu.MenuType.HORIZONTAL, item);
            item = new RayMenu.MenuItem();
            item.id = 13;
            item.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_audio");
            mRayMenu.addItem(RayMenu.MenuType.VERTICAL, item);            
            item = new RayMenu.MenuItem();
            item.id = 4;
            item.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_curve");
            mRayMenu.addItem(RayMenu.MenuType.HORIZONTAL, item);
            item = new RayMenu.MenuItem();
            item.id = 6;
            item.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_earser");
            mRayMenu.addItem(RayMenu.MenuType.HORIZONTAL, item);
            //add root view
            item = new RayMenu.MenuItem();
            item.id = 0;
            item.icon = ResourceUtils.getDrawableId(mContext, "ecourse_menu_menu_close");
            mRayMenu.addRootItem(item);
            mRayMenu.setMenuItemClickListener(mMenuItemClickListener);
            // The menu stays open after a click so tools can be switched without reopening it.
            mRayMenu.setAutoCloseAfterClick(false);
            mRayMenu.build();
            mRayMenu.open();
            // mStateButton must be non-null whenever a menu container is passed; the online
            // overload passes null for both.
            mStateButton.setOnClickListener(new PageTagClickListener(this));
        }

        // Shows mCurPage with no old page to save, then resets to draw mode 0.
        showCurrent();
        setDrawMode(0);
    }
    
    /**
     * Recursively moves a page list's files from the temp tree into the course folders, rewriting
     * the paths stored on pages and audio entries so the XML written afterwards points at the
     * course copies. Only pages with a path, or whiteboards, are visited, and only their children
     * are recursed into.
     */
    private void moveFilesToCourse(String newPdfPath, String newAudioPath, List<PageInfo> pages) {
    	for (int i = 0; i < pages.size(); i++) {
    		PageInfo page = pages.get(i);
    		if (page.mPath != null || page.mPageType.equals(PAGE_TYPE.WHITEBOARD)) {
                // path存在则表示页面已被保存
                if (page.mPath != null) {
                    File pageFile = new File(page.mPath);
                    // Only files under the temp Pdf folder move; images already in the course stay
                    // where they are. savePageCanvas reuses an existing file name, so a same-named
                    // file in the course Pdf folder is deleted and replaced here.
                    if (pageFile.exists() && page.mPath.contains(mPdfPath)) {
                        File detPageFile = new File(newPdfPath, pageFile.getName());
                        if (detPageFile.exists()) {
                            detPageFile.delete();
                        }
                        pageFile.renameTo(detPageFile);
                        page.mPath = detPageFile.getPath();
                    }
                }
                if (page.mPageAudioManager != null) {
                    List<AudioRecorderData> list = page.mPageAudioManager.getAudioRecorderDatas();
                    for (AudioRecorderData data : list) {
                        // Audio marked deleted has its file removed only if the file lies inside
                        // the course folder, and the entry is then skipped.
                        if (data.mbDelete) {
                            if (data.mSavePath != null && data.mSavePath.contains(mCoursePath)) {
                                BaseUtils.deleteFile(data.mSavePath);
                            }
                            continue;
                        } else {
                            // Live recordings still in the temp Audio folder are moved, and an
                            // entry whose file has vanished is marked deleted instead.
                            if (data.mSavePath != null && data.mSavePath.contains(mAudioSavePath)) {
                                File audioFile = new File(data.mSavePath);
                                if (audioFile.exists()) {
                                    File dstAudioFile = new File(newAudioPath, audioFile.getName());
                                    if (dstAudioFile.exists()) {
                                        dstAudioFile.delete();
                                    }
                                    audioFile.renameTo(dstAudioFile);
                                    data.mSavePath = dstAudioFile.getPath();
                                    continue;
                                } else {
                                    data.mbDelete = true;
                                }
                            }
                        }
                    }
                }
                
                if (page.mChildrenPageList!= null && page.mChildrenPageList.size() > 0) {
                    moveFilesToCourse(newPdfPath, newAudioPath, page.mChildrenPageList);
                }

            }
    	}    	
    }
    
    /**
     * Returns the flat 0-based position in parent-then-children order. A top-level page counts the
     * earlier top-level pages plus all their children; a child adds its 1-based sibling index to
     * its parent's position. With A (2 children) followed by B: B gives 1 + 2 = 3, and B's first
     * child gives 3 + 1 = 4. A null page yields 0.
     */
    private int getPageIndex(PageInfo pageInfo) {
        if (pageInfo != null) {
            int i, iLayerTwoSize = 0;   
            if (pageInfo.mPageLevel == 0) {
                int siblingIndex = getSiblingIndex(pageInfo);           
                int iLayerOneSize = siblingIndex - 1 + 0;
                for (i = 0; i < (siblingIndex - 1); i++) {
                    if(mPageList.get(i).mChildrenPageList != null) {
                        iLayerTwoSize += mPageList.get(i).mChildrenPageList.size();
                    }
                }       
                iLayerOneSize += iLayerTwoSize;     
                return iLayerOneSize;
            } else {
                int parentPageIndex = getPageIndex(pageInfo.mParentPageInfo);
                int siblingIndex = getSiblingIndex(pageInfo);
                return parentPageIndex + siblingIndex;
            }
        }
        
        return 0;
    }
    
    /**
     * Switches the canvas from oldPage to newPage. The old page is saved before its background
     * bitmap is recycled, because savePageCanvas merges strokes onto that bitmap. Re-showing the
     * same page is skipped unless isEdited reports changes, and isEdited itself stops every page's
     * audio.
     */
    final void showPage(PageInfo newPage, PageInfo oldPage) {
        if (newPage == oldPage && !isEdited()) return;
        TouchView tView = mTouchView;
        int canvasWidth = tView.getWidth();
        int canvasHeight = tView.getHeight();        
        // Before layout the view has no size, so the display size is used instead with the longer
        // side as width; an 800x1280 portrait display gives 1280x800.
        if (canvasWidth == 0 || canvasHeight == 0) {
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            canvasWidth = display.getWidth();
            canvasHeight = display.getHeight();            
            canvasWidth = canvasWidth > 0 ? canvasWidth : 0;
            canvasHeight = canvasHeight > 0 ? canvasHeight : 0;
            // the longer side is used as width
            if (canvasWidth < canvasHeight) {
                int shorterSide = canvasWidth;
                canvasWidth = canvasHeight;
                canvasHeight = shorterSide;
            }
        }
        
        // Nothing is switched for an empty deck.
        if (tView != null && mPageList != null && mPageList.size() > 0) { 
            mCurPage = newPage;
            onPageSwitch();
            if (tView.getVisibility() != View.VISIBLE) {
                tView.setVisibility(View.VISIBLE);
            }
            //保存之前页面笔迹
            if (oldPage != null) {
                // Persist the outgoing strokes while that page's bitmap and paint layer are still
                // on the view.
                savePageCanvas(oldPage);
                //清空childmanager
                if (oldPage.mChildManager != null) {
                    oldPage.mChildManager.removeChildrenFormPage();
                }
                //需清除第一个声音录制控件
                if (oldPage.mPageAudioManager != null) {
                    oldPage.mPageAudioManager.stopRecorderOrPlayer();
                    oldPage.mPageAudioManager.removeAllRecorder();
                    this.removeAllAudioRecorder();
                }
            }
            
            // Zoom from the previous page must not carry over.
            tView.clearZoom();

            tView.setShareManager(mShareManager);
            //Reset ImageViewBase 
            Bitmap oldImageBmp = tView.getImageBitmap(); 
            // The previous background is recycled here, so it must not be drawn again afterwards.
            if (oldImageBmp != null && !oldImageBmp.isRecycled()) {
                oldImageBmp.recycle();                                
            }
            if (newPage != null) {
                // The view is resized only when a page area is configured.
                if (mPageViewWidth > 0 && mPageViewHeight > 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTouchView.getLayoutParams();
                    if (params != null) {
                        // A page the same size as the area fills it without margins.
                        if (newPage.mPageWidth == mPageViewWidth && newPage.mPageHeight == mPageViewHeight) {
                            params.setMargins(0, 0, 0, 0);            
                            params.width = mPageViewWidth;
                            params.height = mPageViewHeight;
                            mTouchView.setLayoutParams(params);
                        } else {
                            //compute page size on view;
                            float canvasRatio = 1.0f;
                            float pageRatio = (float)newPage.mPageWidth / mPageViewWidth;
                            float windowRatio = (float)newPage.mPageHeight / mPageViewHeight;
                            int x = 0, y = 0;
                            // Letterbox: fit the dimension with the larger page-to-area ratio and
                            // centre the other. For an area of 1280x800 and a page of 1024x768,
                            // the ratios are 0.8 and 0.96, so the height fills 800 at scale
                            // 800/768 ≈ 1.042. The width becomes 1066, and each side margin is
                            // (1280 - 1066) / 2 = 107.
                            if (pageRatio > windowRatio) {
                                x = mPageViewWidth;
                                canvasRatio = (float) mPageViewWidth / newPage.mPageWidth;
                                y = (int) (newPage.mPageHeight * canvasRatio);
                            } else {
                                y = mPageViewHeight;
                                canvasRatio = (float) mPageViewHeight / newPage.mPageHeight;
                                x = (int) (newPage.mPageWidth * canvasRatio);
                            }
                            int marginX = (mPageViewWidth - x) / 2;
                            int marginY = (mPageViewHeight - y) / 2;
                            params.setMargins(marginX, marginY, marginX, marginY);            
                            params.width = x;
                            params.height = y;
                            mTouchView.setCanvasRatio(canvasRatio);
                            mTouchView.setLayoutParams(params);
                        }
                    }
                }
            }
            
            Bitmap imageBmp = null;
            String localpath = null;
            // Online pages ask the cache for a local file using 0-based indexes: (i, -1) for
            // top-level page i, or (parent, child) for a child. A null answer means the image is
            // not ready yet.
            if (newPage.mPath != null) {
                localpath = newPage.mPath;
                if (mLocalCache != null) {
                    int imageIndex = -1;
                    int pageIndex = -1;
                    if (newPage.mPageLevel == 0) {
                        imageIndex = getSiblingIndex(newPage) - 1;
                    } else {
                        imageIndex = getSiblingIndex(newPage.mParentPageInfo) - 1;
                        pageIndex = getSiblingIndex(newPage) - 1;
                    }
                    localpath = mLocalCache.getLocalCachePath(imageIndex, pageIndex, newPage.mPath);
                }
                if (localpath != null) {
                    // Decoding stays within the canvas bounds, so large images come back
                    // downscaled.
                    imageBmp = BaseUtils.loadBitmap(localpath, canvasWidth, canvasHeight);
                }
            }
            
            float imageScalePercent = 1.0f;
            if (imageBmp != null) {
                // Ratio of decoded width to original width; a 2560 px wide image decoded at 1280
                // gives 0.5. The original size is read from the same local path the bitmap was
                // decoded from.
                BitmapFactory.Options opt = BaseUtils.loadBitmapOptions(localpath);
                if (opt != null) {
                    if (opt.outWidth > 0) {
                        imageScalePercent = (float)imageBmp.getWidth() / opt.outWidth;
                    }
                }
            }      
                    
            // Pages without a stored size take the canvas size; this runs after the layout code
            // above, which used the unset values.
            newPage.mPageWidth = newPage.mPageWidth > 0 ? newPage.mPageWidth : canvasWidth;
            newPage.mPageHeight = newPage.mPageHeight > 0 ? newPage.mPageHeight : canvasHeight;
            
            // Three cases. A decoded image is shown. A path the cache could not resolve yet gives
            // a blank page of the right size plus the loading bar. Anything else, such as a
            // whiteboard or an undecodable file, gives a blank page.
            if (newPage.mPath != null || imageBmp != null) {
                if (imageBmp != null) {
                    hideLoading();
                    tView.setImageBitmap(imageBmp, imageScalePercent, -1, -1);
                } else if (newPage.mPath != null && localpath == null) {
                    tView.setImageBitmapWidthAndHeight(newPage.mPageWidth, newPage.mPageHeight, -1, -1);
                    if (mLoadingBar != null && mLoadingBar.getVisibility() != View.VISIBLE) {
                        mLoadingBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    hideLoading();
                    tView.setImageBitmapWidthAndHeight(newPage.mPageWidth, newPage.mPageHeight, -1, -1);
                }
            } else {
                hideLoading();
                tView.setImageBitmapWidthAndHeight(newPage.mPageWidth, newPage.mPageHeight, -1, -1);
            }
            

            // Pen state lives in this class, so each new page receives it again.
            tView.setLineColor(mPenColor);
            tView.setLineWidth(mPenWidth);
            tView.setEraserWidth(mEraserWidth);
            tView.setDrawMode(mDrawMode);
           
            // The centred play button is created once, found again by id, and removed for
            // non-media pages.
            ImageView btnVideo = (ImageView) tView.findViewById(ResourceUtils.getId(mContext, "video_btn"));
            
            // Video pages get a grey background and audio pages a white one, both with the play
            // button.
            if (newPage.mPageType.equals(PAGE_TYPE.VIDEO) || newPage.mPageType.equals(PAGE_TYPE.AUDIO)) {
                tView.setBackgroundColor(Color.TRANSPARENT);
                if (btnVideo == null) {
                    btnVideo = new ImageView(mContext);
                    btnVideo.setId(ResourceUtils.getId(mContext, "video_btn"));
                    btnVideo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.addRule(RelativeLayout.CENTER_IN_PARENT);
                    tView.addView(btnVideo, param);
                    btnVideo.setOnClickListener(new PlaybackClickListener(this));
                }
                if (newPage.mPageType.equals(PAGE_TYPE.VIDEO)) {
                    tView.setBackgroundColor(0xFFDDDDDD);
                    btnVideo.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_play_icon"));
                } else {
                    tView.setBackgroundColor(Color.WHITE);
                    btnVideo.setImageResource(ResourceUtils.getDrawableId(
                            mContext, "ecourse_play_icon"));
                }
            } else if (newPage.mPageType.equals(PAGE_TYPE.WHITEBOARD)){
                tView.setBackgroundColor(Color.WHITE);
                if (btnVideo != null) {
                    tView.removeView(btnVideo);
                }
            } else {
                tView.setBackgroundColor(0xFFDDDDDD);
                if (btnVideo != null) {
                    tView.removeView(btnVideo);
                }
            }            
            
            // Restore the new page's child views and audio recorders onto the view, mirroring the
            // teardown of the old page above.
            if (mTouchView != null) {
                if (newPage.mChildManager != null) {
                    newPage.mChildManager.restoreChildren();
                    mTouchView.onAddNewChild();
                }
                
                if (newPage.mPageAudioManager != null) {
                    newPage.mPageAudioManager.setShareManager(mShareManager);
                    newPage.mPageAudioManager.restoreRecorderForPage(mContext, mTouchView,
                            mTransformARPosToCurScreenFunction);
                }
            }
            
            if (mThumbAdapter != null) {
                mThumbAdapter.notifyDataSetChanged();
            }
            
            // Scroll both thumbnail lists to the page's flat index.
            int newPageIndex = getPageIndex(newPage);
            if (mThumbListView != null) {
                mThumbListView.setSelection(newPageIndex);
            }
            if (mHorizontalThumbList != null) {
                mHorizontalThumbList.setSelection(newPageIndex);
            }
            
            if (mShareManager != null) {
                // A path without "/" is a bare name resolved through the cache. The shared copy
                // carries the local file path while the deck keeps the original page.
                if (newPage.mPath != null && !newPage.mPath.contains("/")
                        && imageBmp != null) {
                    PageInfo multiPageInfo = (PageInfo) newPage.clone();
                    multiPageInfo.mPath = localpath;
                    newPage = multiPageInfo; 
                }
                mShareManager.sendPage(newPage);
            }
        }
    }


    /**
     * Returns the 1-based position of a page in its brothers list, compared by identity. A null or
     * empty list, or a page missing from its list, yields 1.
     */
    private static int getSiblingIndex(PageInfo pageInfo) {
        if (pageInfo.mBrothersPageList != null && pageInfo.mBrothersPageList.size() > 0) {
            int index = 1;
            for (final PageInfo bPage : pageInfo.mBrothersPageList) {
                if (bPage != pageInfo)
                    index++;
                else
                return index;
            }
        }
        return 1;
    }
    
    /**
     * Writes the page's strokes merged onto its background as a JPEG in the temp Pdf folder and
     * points mPath at it. Returns the resulting path, which is unchanged when nothing is written.
     * Writing happens only when something changed and a temp folder exists; a failed write leaves
     * the page untouched.
     */
    private String savePageCanvas(PageInfo pageInfo) {
        boolean bCacheSuccess = false;
        boolean bNeedCache = false;
        if (pageInfo == null) {
            return null;
        }
        String oldPageImgPath = BaseUtils.getFileNameFromPath(pageInfo.mPath);
        String page_image_path = null;
        // An existing file keeps its name, so on save the same-named course copy is replaced.
        // Otherwise a new name is built from the label and the time, for example
        // "new_slidepage_2-1_<millis>.jpg".
        if (oldPageImgPath == null || pageInfo.mPath == null || !new File(pageInfo.mPath).exists()) {
            oldPageImgPath = new StringBuilder("new_slidepage_")
                .append(getPageLabel(pageInfo)).append("_")
                .append(String.valueOf(System.currentTimeMillis()))
                .append(".jpg").toString();
        }
        TouchView tView = mTouchView;
        PaintView pv = tView.getPaintView();
        Bitmap default_background_bitmap = tView.getImageBitmap();
        Bitmap merged_bitmap = null;
        
        Bitmap paint_bitmap = pv.getCanvasBitmap();
        
        // A rewrite is forced by edited strokes, updated audio, a whiteboard whose view size
        // differs from the stored page size, or a background whose size differs from the paint
        // layer.
        bNeedCache = pv.isEdited() || (pageInfo.mPageAudioManager != null && pageInfo.mPageAudioManager.getUpdate());
        // canvas Size change
        if (default_background_bitmap == null && (tView.getWidth() != pageInfo.mPageWidth
                || tView.getHeight() != pageInfo.mPageHeight)) {
            bNeedCache = true;
        }
        
        // image Size change            
        if (default_background_bitmap != null && paint_bitmap != null
                && (default_background_bitmap.getWidth() != paint_bitmap.getWidth()
                || default_background_bitmap.getHeight() != paint_bitmap.getHeight())) {
            bNeedCache = true;
        }

        bNeedCache |= pv.isEdited();
        
        // Without mPdfPath, which is the case without a local course, nothing is ever cached.
        if (bNeedCache && mPdfPath != null && paint_bitmap != null && !paint_bitmap.isRecycled()) {                
            page_image_path = BaseUtils.joinFilePath(mPdfPath, oldPageImgPath);
            if (pv.isEdited()) {
                mbEdit = true;
            } 

            // Whiteboards are merged onto white and image pages onto the grey page background.
            merged_bitmap = BaseUtils.combineBitmap(default_background_bitmap, paint_bitmap,
                                         default_background_bitmap == null ? Color.WHITE : 0xFFDDDDDD);
            if (merged_bitmap != null) {
                bCacheSuccess = BaseUtils.writeToCacheJPEG(merged_bitmap, page_image_path);
                if (bCacheSuccess) {
                    // The page size follows the written image when there was no background or when
                    // its size changed.
                    if (default_background_bitmap == null
                            || default_background_bitmap.getWidth() != merged_bitmap
                            .getWidth()
                            || default_background_bitmap.getHeight() != merged_bitmap
                            .getHeight()) {
                        pageInfo.mPageWidth = merged_bitmap.getWidth();
                        pageInfo.mPageHeight = merged_bitmap.getHeight();
                    }
                }
            }
        }
        
        if (bCacheSuccess) {            
            // A superseded file is deleted only if it lies in the temp Pdf folder; course files
            // are left for the save step.
            if (pageInfo.mPath != null && !pageInfo.mPath.equals(page_image_path)) {
                if (new File(pageInfo.mPath).exists() && pageInfo.mPath.startsWith(mPdfPath)) {
                    new File(pageInfo.mPath).delete();
                }                
            }
            pageInfo.mPath = page_image_path;
            pageInfo.mbNewCache = true;
            //they use the same path so need clean the cache page firstly.
            ImageLoader.getInstance().clearMemoryCache();
        }
        return pageInfo.mPath;
    }
    
   /**
    * Adds a camera image as a child page after mCurPage. The current canvas is saved first so its
    * strokes survive the switch. If the copy fails (missing source, name already taken, or decode
    * failure), the page is still added with no path and shows blank.
    */
   final void insertImagePage(final String imgPath) {  
        BaseUtils.outLog("SlideActivity", "insertImagePageToCurrent "+imgPath);
        if (mPageList == null) {
            mPageList = new ArrayList<PageInfo>();
        }
        
        if (mCurPage != null) {
            savePageCanvas(mCurPage);
        }
        
        String extName = imgPath.substring(imgPath.lastIndexOf("."));
        String page_image_name = "slidepage_" + System.currentTimeMillis()
                + extName;
        String secPageImgPath = saveInsertedImage(imgPath, page_image_name);
        PageInfo secPageInfo = null;
    
        // The new page is sized by the configured page area when present, else by the view.
        Point point = getPageSize();
        secPageInfo = new PageInfo(PAGE_TYPE.IMAGE, secPageImgPath, point.x, point.y); 
        secPageInfo.mPageLevel = 1;
        addChildPage(mCurPage, secPageInfo);
        showPage(secPageInfo, mCurPage);
        // Assigned here as well because showPage only sets mCurPage for a non-empty deck.
        mCurPage = secPageInfo;
        PageInfo newPageInfo = null;
        if (mCurPage != null) {
            // Runs the caching check on the page just shown.
            newPageInfo = (PageInfo) mCurPage.clone();
            newPageInfo.mPath = savePageCanvas(mCurPage);                                         
        }
    }
    
    /**
     * Inverse of getPageIndex: walks the top-level pages, tracking each one's flat index, and
     * descends into the block that contains index. With A (2 children) followed by B, index 2
     * falls in A's block (2 < 0 + 2 + 1) and returns A's child at 2 - 0 - 1 = 1. Out-of-range
     * indexes return null. Block sizes come from getChildrenCount(), which must agree with
     * mChildrenPageList.
     */
    final PageInfo getPageAt(int index) {
        int pageIndex = 0;
        int i;
        if (mPageList != null && mPageList.size() > 0) {
            for (i = 0; i < mPageList.size(); i++) {
                if (pageIndex == index) {
                    return mPageList.get(i);
                } else {
                    // traverse sub-level page                    
                    if (index < pageIndex + mPageList.get(i).getChildrenCount() + 1) {                        
                        return mPageList.get(i).mChildrenPageList.get(index - pageIndex - 1);
                    } else {
                        pageIndex += mPageList.get(i).getChildrenCount() + 1;
                    }
                }
            }
        }
        
        return null;
    }
    
    private String mCameraImagePath = null;
    /**
     * Asks the camera app to write a millisecond-named JPEG into the temp Pdf folder. The path is
     * kept so onActivityResult can fall back to it when the result carries no content URI.
     */
    final void launchCamera() {
        String fileName = Long.toString(System.currentTimeMillis()) + ".jpg";
        mCameraImagePath = mPdfPath + fileName;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri captureUri = Uri.fromFile(new File(mCameraImagePath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        mContext.startActivityForResult(intent, CAMERA_PATH);
    }
    
    // 用户校验，
    private void applyUserPermission(int userPermission) {
        mCurrentUserPermission = userPermission;
        if (mPageList != null && mPageList.size() > 0) {
            for (PageInfo pageInfo : mPageList) {
                if (pageInfo.mPageAudioManager != null) {
                    pageInfo.mPageAudioManager.setUserPermission(mCurrentUserPermission);
                }
                if (pageInfo.mChildrenPageList != null && pageInfo.mChildrenPageList.size() > 0) {
                    for (PageInfo page : pageInfo.mChildrenPageList) {
                        if (page.mPageAudioManager != null) {
                            page.mPageAudioManager.setUserPermission(mCurrentUserPermission);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * The toolbar is rebuilt only when the mode changes: 0 clears the selection, 2 shows pen
     * settings, 4 shows eraser settings, and any other mode leaves it empty. The touch view is
     * updated even when the mode is unchanged.
     */
    final void setDrawMode(int drawMode){        
        if (mDrawMode != drawMode) {            
            mDrawMode = drawMode;
            if (mToolbarContainer != null) {
                mToolbarContainer.removeAllViews();
            }
            switch (mDrawMode) {
            case 0:
        clearSelectButtonState();
                break;
            case 2:
        showPenSetting();
        break;
            case 4:
        showPenClearSetting();
                break;
            }
        }

        if (mTouchView != null) {
            mTouchView.setDrawMode(drawMode);
        }
    }
  
    /**
     * Size for a new page: the configured area when both sides are positive, else the touch view's
     * current size, which is 0x0 before layout.
     */
    private Point getPageSize() {
        int canvasWidth = mTouchView.getWidth();
        int canvasHeight = mTouchView.getHeight();
        if (mPageViewHeight > 0 && mPageViewWidth > 0) {
            canvasWidth = mPageViewWidth;
            canvasHeight = mPageViewHeight;
        }
        return new Point(canvasWidth, canvasHeight);
    }

    /**
     * Deletes the temp tree, dropping anything not yet moved into the course, then posts 511 to
     * the owner's handler.
     */
    final void cleanupAndFinish() {
        if (mTempPath != null && new File(mTempPath).exists()) {
            BaseUtils.safeDeleteDirectory(mTempPath);
        }
        
        mHandler.sendEmptyMessage(511);            
    }
    
    private void hideLoading() {
        if (mLoadingBar != null && mLoadingBar.getVisibility() == View.VISIBLE) {
            mLoadingBar.setVisibility(View.GONE);
        }
    }
       
    /**
     * Saves the current canvas and thumbnail, then asks whether to save or discard when anything
     * changed; otherwise finishes right away.
     */
    public void backPlaybackSlide() {
        preBackPlaybackSlide();
        if (isEdited()) {            
            BaseUtils.ShowConfirmDialog(mContext, mContext.getString(ResourceUtils.getStringId(mContext, "save_slide_msg")), ResourceUtils.getStringId(mContext, "save"), 
                    new SlideConfirmCallback(this), ResourceUtils.getStringId(mContext, "discard"), new SlideDialogConfirmCallback(this));
        } else {            
            cleanupAndFinish();
        }    
    }
    
    /**
     * Caches only pages without an image file, meaning whiteboards not yet written, and only when
     * they are edited.
     */
    public void cacheImageIfWhiteBoard() {
        if (mCurPage != null && mCurPage.mPath == null && isCurPageEdited()) {
            savePageCanvas(mCurPage);            
        }  
    }

    @Override
    public void clearToolState() {
        setDrawMode(0);
        clearSelectButtonState();
        mbAddAudio = false;
        mbAddRecord = false;
    }
    
    public void destroy() {        
    }
    
    /**
     * Saves the current canvas, then removes the page's child views and audio recorders from the
     * view, as showPage does for an outgoing page. mCurPage must be set.
     */
    public void emptyPage() {
        savePageCanvas(mCurPage);               
        if (mCurPage.mChildManager != null) {
            mCurPage.mChildManager.removeChildrenFormPage();
        }
        //需清除第一个声音录制控件
        if (mCurPage.mPageAudioManager != null) {
            mCurPage.mPageAudioManager.stopRecorderOrPlayer();
            mCurPage.mPageAudioManager.removeAllRecorder();
            this.removeAllAudioRecorder();
        }
    }
    
    public int getCurPageIndex() {  
        return getPageIndex(mCurPage);        
    }
    
    /**
     * Returns the 1-based position of the top-level page that owns mCurPage; 0 when there is no
     * current page or a child lacks a parent.
     */
    public int getCurPageMasterIndex() {
        int pageIndex = 0;
        if (mCurPage != null) {
            if(mCurPage.mPageLevel == 0) {
                pageIndex = getSiblingIndex(mCurPage);
            } else if(mCurPage.mParentPageInfo != null) {
                pageIndex = getSiblingIndex(mCurPage.mParentPageInfo);
            }
        }
        return pageIndex;
    }
    
    @Override
    public PageInfo getCurrentPageInfo() {
        return mCurPage;
    }
    
    @Override
    public User getCurrentUser() {
        // The user comes from the handler's parameters; null without a handler or parameters.
        if(mPlaybackHandler != null) {
            SlideInPlaybackParam spp = mPlaybackHandler.getSlideInPlaybackParam();
            if (spp != null) {
                return spp.mCurUser;
            }
        }
        return null;
    }

    /**
     * Shows every page, parents and children, as one flat list. Each position maps to a page
     * through getPageAt, so the list stays in step with the getPageIndex value used for selection.
     */
    private final class ThumbAdapter extends BaseAdapter {
        
        int mItemLayout;
        float mDensity = 1.0f;
        LayoutInflater mInflater = null;
        
        ThumbAdapter(int itemLayout) {
            mItemLayout = itemLayout;
        }
        
        @Override
        public final int getCount() {
            return getPageCount();
        }

        @Override
        public final Object getItem(int position) {
            // Items are looked up by position through getPageAt, not through getItem.
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            PageInfo pageInfo = getPageAt(position);
            View newView = convertView;
            if (newView == null) {
                if (mInflater == null) {
                    mInflater = LayoutInflater.from(mContext);
                }
                newView = mInflater.inflate(mItemLayout, null);
            }
            
            int height;
            // Vertical list items are 0.75 times the list width tall and horizontal ones 1.333
            // times; a 200 px wide vertical list gives 150 px items.
            if (mItemLayout == ResourceUtils.getLayoutId(mContext, "ecourse_thumb_item_h")) {
                height = (int) (mThumbListView.getWidth() * 0.75f);
            } else {
                height = (int) (mHorizontalThumbList.getWidth() * 1.333f);
            }
            newView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, height)); 
            
            ImageView thumbImageView =
                (ImageView) newView.findViewById(ResourceUtils.getId(mContext, "thumb"));
            TextView pageNoTextView =
                (TextView) newView.findViewById(ResourceUtils.getId(mContext, "page"));
            ImageView btnPlay =
                (ImageView) newView.findViewById(ResourceUtils.getId(mContext, "play_icon"));
            
            float bounds = mContext.getResources().getDimension(ResourceUtils.getDimenId(mContext, "thumb_long"));
            
            // Online pages store bare names, so their thumbnails are read from the course's Thumb
            // folder; a null path loads the default icon.
            if (mLocalCache != null) {
                String string = null;
                if(pageInfo.mPath != null) {
                    string = BaseUtils.joinFilePath(BaseUtils.joinFilePath(mCoursePath, "Thumb"), pageInfo.mPath);
                }
                LQImageLoader.DIOptBuiderParam diOptBuiderParam = new LQImageLoader.DIOptBuiderParam();
                diOptBuiderParam.mIsCacheInMemory = true;
                diOptBuiderParam.mOutWidth = (int)bounds;
                diOptBuiderParam.mOutHeight = (int)bounds;
                diOptBuiderParam.mDefaultIcon = ResourceUtils.getDrawableId(mContext, "whiteboard_color");
                LQImageLoader.displayImage(string, thumbImageView, diOptBuiderParam);
            } else {
                LQImageLoader.DIOptBuiderParam diOptBuiderParam = new LQImageLoader.DIOptBuiderParam();
                diOptBuiderParam.mIsCacheInMemory = true;
                diOptBuiderParam.mOutWidth = (int)bounds;
                diOptBuiderParam.mOutHeight = (int)bounds;
                diOptBuiderParam.mDefaultIcon = ResourceUtils.getDrawableId(mContext, "whiteboard_color");
                LQImageLoader.displayImage(pageInfo.mPath, thumbImageView, diOptBuiderParam);
            }
            
            pageNoTextView.setText(getPageLabel(pageInfo));
            // 音频播放按钮是否显示
            if (pageInfo.mPageType.equals(PAGE_TYPE.AUDIO)) {
                btnPlay.setVisibility(View.VISIBLE);
            btnPlay.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_play_icon"));
            } else if (pageInfo.mPageType.equals(PAGE_TYPE.VIDEO)) {
                btnPlay.setVisibility(View.VISIBLE);
                btnPlay.setImageResource(ResourceUtils.getDrawableId(mContext, "ecourse_play_icon"));
            } else {
                btnPlay.setVisibility(View.GONE);
            }
            // Highlights the current page; showPage calls notifyDataSetChanged after each switch.
            if (pageInfo == mCurPage) {
                newView.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "thumb_item_hl_bg"));
            } else {
                newView.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "transparent_background"));
            }
            return newView;
        }
        
    }
    
    /**
     * Counts top-level pages plus their children, which is the size of the flat index space.
     */
    public int getPageCount() {
        int pageCount = 0;
        if (mPageList != null) {            
            for (final PageInfo pageInfo : mPageList ) {
                pageCount += 1;
                if (pageInfo.mChildrenPageList != null) {
                    pageCount += pageInfo.mChildrenPageList.size();
                }
            }
        }
        return pageCount;
    }

    /**
     * True when the current page's audio was updated or the paint layer has strokes; false without
     * a current page.
     */
    public boolean isCurPageEdited() {
        boolean bEdit = false;
        boolean b1 = false;
        boolean b2 = false;
        if (mCurPage != null) {
            if (mCurPage.mPageAudioManager != null) {
                b1 |= mCurPage.mPageAudioManager.getUpdate();
            }
            if (mTouchView != null && mTouchView.getPaintView() != null && mTouchView.getPaintView().isEdited()) {
                b2 = true;
            } else {
                b2 = false;
            }
        } else {
            b1 = false;
            b2 = false;
        }
                
        bEdit = b1 || b2; //or one of audio modified or stroke has been modified
        return bEdit;
    }

    /**
     * Checks the whole deck: any audio update on either level, the mbEdit flag set by inserts and
     * cached edits, or strokes on the current paint layer. As a side effect it stops every
     * recorder and player.
     */
    @Override
    public boolean isEdited() {
        boolean bEdit = false;
        boolean b1 = false;
        boolean b2 = false;
        
        if (mPageList != null && mPageList.size() > 0) {
            for (int i = 0; i < mPageList.size(); i++) {
                PageInfo rPage = mPageList.get(i);
                if (rPage.mPageAudioManager != null) {
                    b1 |= rPage.mPageAudioManager.getUpdate();
                    rPage.mPageAudioManager.stopRecorderOrPlayer();
                }
                if(rPage.mChildrenPageList != null && rPage.mChildrenPageList.size() > 0) {
                    for (PageInfo cPage : rPage.mChildrenPageList) {
                        if (cPage.mPageAudioManager != null) {
                            b1 |= cPage.mPageAudioManager.getUpdate();
                            cPage.mPageAudioManager.stopRecorderOrPlayer();
                        }
                    }
                }
            }
        } else {
            b1 = false;
        }
        
        if (mTouchView != null && mTouchView.getPaintView() != null && mTouchView.getPaintView().isEdited()) {
            b2 = true;
        } else {
            b2 = false;
        }
                
        bEdit = b1 || mbEdit || b2; //or one of audio modified or stroke has been modified
        return bEdit;
    }

    /**
     * Routes three request codes. A camera capture inserts an image page, 14 inserts picked images
     * in the background, and 18 attaches a picked audio file to the current page's waiting
     * recorder.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean bAudioSet = false;
        if (requestCode == CAMERA_PATH) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri;
                Cursor cursor;
                String imagePath;
                // The returned content URI is resolved to a file path through its _data column.
                if (data != null && (uri = data.getData()) != null
                        && (cursor = mContext.managedQuery(uri, null, null, null, null)) != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow("_data");
                    cursor.moveToFirst();
                    imagePath = cursor.getString(columnIndex);
                    cursor.close();
                } else {
                    imagePath = null;
                }
                // fall back to the file the camera was asked to write
                if (imagePath == null && mCameraImagePath != null && new File(mCameraImagePath).exists()) {
                    imagePath = mCameraImagePath;
                }
                if (imagePath != null) {
                    insertImagePage(imagePath);
                }
            }
        } else if (requestCode == 14) {
            if (resultCode == Activity.RESULT_OK) {
                // Picked images become ResourceInfo type 2, the type insertMedia turns into an
                // image page.
                ArrayList pickedImages = data.getParcelableArrayListExtra("pic_img_result");
                if (pickedImages != null && pickedImages.size() > 0) {
                    ArrayList<ResourceInfo> resources = new ArrayList<ResourceInfo>();
                    for (int i = 0; i < pickedImages.size(); i++) {
                        ResourceInfo resourceInfo = new ResourceInfo();
                        resourceInfo.setType(2);
                        resourceInfo.setImgPath(((MediaInfo) pickedImages.get(i)).mPath);
                        resources.add(resourceInfo);
                    }
                    if (mCurPage != null) {
                        // The canvas is saved before the task inserts pages after the current
                        // page, whose flat index it receives.
                        savePageCanvas(mCurPage);
                    }
                    int curPageIndex = getPageIndex(mCurPage);
                    new BaseSlideManager.InsertMediasTask(curPageIndex, resources).execute(new Void[0]);
                    return;
                }
            }
        } else if (requestCode == 18) {
            PageInfo curPage = mCurPage;
            // Only a page with an audio manager reacts, and any outcome other than a picked file
            // clears the waiting flag.
            if (curPage.mPageAudioManager != null) {
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList pickedAudios = data.getParcelableArrayListExtra("pic_img_result");
                    if (pickedAudios != null && pickedAudios.size() > 0) {
                        curPage.mPageAudioManager.setAudioToWaitingRecord(((MediaInfo) pickedAudios.get(0)).mPath);
                        bAudioSet = true;
                    }
                }
                if (!bAudioSet) {
                    curPage.mPageAudioManager.clearWaitingFlag();
                }
            }
        }
    }

    /**
     * Moves files and writes the XML off the UI thread. With a callback it reports true when done
     * and false when cancelled; without one it finishes the session afterwards.
     */
    final class SavePagesTask extends AsyncTask {
        CallbackListener<Boolean> mCallback = null;
        public SavePagesTask(CallbackListener<Boolean> callback) {
            mCallback = callback;
        }

        @Override
        protected final Object doInBackground(Object... params) {
            SlideInPlayback.savePagesToCourse(SlideInPlayback.this);
            return null;
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
            if (mCallback != null) {
                mCallback.onBack(false);
            }
        }

        @Override
        protected final void onPostExecute(Object result) {
            if (mCallback != null) {
                mCallback.onBack(true);
            } else {            
                // Without a callback, saving ends the session, deleting the temp tree after its
                // files were moved.
                cleanupAndFinish();                
                super.onPostExecute(result);
            }
        }
    }
    
    /**
     * These listeners are built during field initialization with this instance; applyConfiguration
     * and resume attach the touch ones.
     */
    private TouchView.OnClickListener mTouchClickListener = new AddRecordClickListener(this);

    private TouchView.DownEventHandle mTouchDownHandler = new VideoButtonDownHandler(this);

    private PenSettingView.PenSettingHandler mPenSettingHandler = new PenSettingCallback(this);

    private PenClearSettingView.PenClearSettingHandler mPenClearSettingHandler = new PenClearSettingCallback(this);

    private AdapterView.OnItemClickListener mThumbItemClickListener = new PageItemClickListener(this);

    private ResourcePickerDialog.ResourceItemClickCallback mMediaItemClickCallback = new ResourcePickCallback(this);

    private ResourcePickerDialog.CameraClickCallback mCameraClickCallback = new CameraLaunchCallback(this);
    
    @Override
    protected void onMenuCameraClick() {
        launchCamera();
    }
    
    /**
     * Saves the current canvas, then adds a blank whiteboard child page right after it and shows
     * it.
     */
    @Override
    protected void onMenuWhiteboardClick() {
        mbEdit = true;
        PageInfo newPageInfo = null;
        if (mCurPage != null) {
            newPageInfo = (PageInfo) mCurPage.clone();
            newPageInfo.mPath = savePageCanvas(mCurPage);                       
        }
        Point point = getPageSize();
        PageInfo thirdPageInfo = new PageInfo(PAGE_TYPE.WHITEBOARD, null, point.x, point.y);            
        thirdPageInfo.mPageLevel = 1;
        addChildPage(mCurPage, thirdPageInfo);
        showPage(thirdPageInfo, mCurPage);
        mCurPage = thirdPageInfo;
        if (mThumbAdapter != null) {
            mThumbAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Direction 1 goes back; any other value goes forward.
     */
    @Override
    public void pageSwitch(int direction) {
        if (1 == direction) {
            slidePrev();
        } else {
            slideNext();
        }
    }

    /**
     * Stops all audio and caches the current canvas first, so a just-edited first page is written
     * before it is read. When anything is edited, the first page's image is decoded with bounds
     * 320 and 0 and written as head.jpg in the course folder. Requires a non-empty deck.
     */
    public void preBackPlaybackSlide() {
        stopAllAudioRecorder();
        savePageCanvas(mCurPage);
        if (isEdited()) {
            // 缩略图
            if (!TextUtils.isEmpty(mPageList.get(0).mPath)) {
                Bitmap bm = BaseUtils.loadBitmap(mPageList.get(0).mPath, 320, 0);
                if (bm != null) {
                    BaseUtils.writeToCacheJPEG(bm, BaseUtils.joinFilePath(mCoursePath, "head.jpg"));
                }
            }
        }
    }
    
    /**
     * Clears every edit marker that isEdited reads (mbEdit, the paint layer flag and both levels
     * of audio update flags) and stops players along the way.
     */
    public void resetEditedState() {
        mbEdit = false;
        mTouchView.getPaintView().setEdited(false);
        if (mPageList != null && mPageList.size() > 0) {
            for (int i = 0; i < mPageList.size(); i++) {
                PageInfo rPage = mPageList.get(i);
                if (rPage.mPageAudioManager != null) {                    
                    rPage.mPageAudioManager.setUpdate(false);
                    rPage.mPageAudioManager.stopRecorderOrPlayer();
                }  
                if(rPage.mChildrenPageList != null && rPage.mChildrenPageList.size() > 0) {
                    for (PageInfo cPage : rPage.mChildrenPageList) {
                        if (cPage.mPageAudioManager != null) {
                            cPage.mPageAudioManager.setUpdate(false);
                            cPage.mPageAudioManager.stopRecorderOrPlayer();
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-enables touch, reattaches the handlers and redraws the current page.
     */
    public void resume() {
        mTouchView.setTouchable(true);
        mTouchView.setOnClickListener(mTouchClickListener);
        mTouchView.setDownEventHandle(mTouchDownHandler);
        showCurrent();
    }

    public void saveSlidePage(CallbackListener<Boolean> callback) {
        new SavePagesTask(callback).execute();
    }

    /**
     * Shows or hides the tool menu and sets permission 1 or 0 on every page's audio.
     */
    public void setEditable(boolean editable) {
        this.mEditable = editable;
        if (this.mEditable) {
            if (mMenuContainer != null) {
                mMenuContainer.setVisibility(View.VISIBLE);
            }
            applyUserPermission(1);
        } else {
            if (mMenuContainer != null) {
                mMenuContainer.setVisibility(View.GONE);
            }
            applyUserPermission(0);
        }
    }
    
    public void setSlideInPlaybackHandler(SlideInPlaybackHandler playbackHandler) {
        mPlaybackHandler = playbackHandler;
    }
    
    /**
     * Local course setup with toolbar, menu and state button, but no cache or loading bar.
     */
    public void setup(TouchView touchView, ArrayList<PageInfo> pages,
            String courseDirPath, ViewGroup toolbarContainer, ListView thumbListView, HorizontalListView horizontalThumbList,
            FrameLayout menuContainer, ImageView stateButton, int pageWidth, int pageHeight) {
        applyConfiguration(touchView, pages, courseDirPath, toolbarContainer, thumbListView, horizontalThumbList, menuContainer, stateButton, pageWidth, pageHeight, null, null);
    }
    
    /**
     * Online setup: pages are resolved through localCache with a loading bar. There is no toolbar,
     * menu or state button, so the pen and eraser panels cannot be shown.
     */
    public void setup(TouchView touchView, ArrayList<PageInfo> pages,
            String courseDirPath, ListView thumbListView, HorizontalListView horizontalThumbList, OnlineSlidePageLocalCache localCache, ProgressBar loadingBar, int pageWidth, int pageHeight) {
        applyConfiguration(touchView, pages, courseDirPath, null, thumbListView, horizontalThumbList, null, null, pageWidth, pageHeight, localCache, loadingBar);
    }
    
    /**
     * Passing null as the old page means nothing is saved, and the same-page shortcut in showPage
     * never applies while mCurPage is set.
     */
    public void showCurrent() {
        showPage(mCurPage, null);
    }
    
    /**
     * Replaces the toolbar content with an eraser panel seeded with mEraserWidth; a toolbar
     * container is required.
     */
    @Override
    public void showPenClearSetting() {
        PenClearSettingView penClearSettingView = new PenClearSettingView(mContext, mEraserWidth, mPenClearSettingHandler);
        mToolbarContainer.removeAllViews();
        mToolbarContainer.addView(penClearSettingView);
        mToolbarContainer.setVisibility(View.VISIBLE);
    }
    
    /**
     * Replaces the toolbar content with a pen panel seeded with the current width and colour; a
     * toolbar container is required.
     */
    @Override
    public void showPenSetting() {
        PenSettingView penSettingView = new PenSettingView(mContext, mPenWidth, mPenColor, mPenSettingHandler);
        mToolbarContainer.removeAllViews();
        mToolbarContainer.addView(penSettingView);
        mToolbarContainer.setVisibility(View.VISIBLE);        
    }
    
    /**
     * Does nothing at the last page.
     */
    public void slideNext() {
        PageInfo newPage = getAdjacentPage(mCurPage, true);
        if (newPage != null) {
            showPage(newPage, mCurPage);
        }
    }
    
    /**
     * Does nothing at the first page.
     */
    public void slidePrev() {      
        PageInfo newPage = getAdjacentPage(mCurPage, false);
        if (newPage != null) {
            showPage(newPage, mCurPage);
        }
    }
    
    /**
     * Stops recording and playback on every page at both levels.
     */
    public void stopAllAudioRecorder() {
        if (mPageList != null && mPageList.size() > 0) {
            for (int i = 0; i < mPageList.size(); i++) {
                PageInfo rPage = mPageList.get(i);
                if (rPage.mPageAudioManager != null) {
                    rPage.mPageAudioManager.stopRecorderOrPlayer();
                }
                if(rPage.mChildrenPageList != null && rPage.mChildrenPageList.size() > 0) {
                    for (PageInfo cPage : rPage.mChildrenPageList) {
                        if (cPage.mPageAudioManager != null) {
                            cPage.mPageAudioManager.stopRecorderOrPlayer();
                        }
                    }
                }
            }
        }
    }
  
    /**
     * Builds one child page per resource and inserts it right after mCurPage, so while mCurPage is
     * unchanged each call lands ahead of the previous one. Type 2 becomes an image page from a
     * copied file. Type 4 becomes a video page whose copied image is its picture and whose
     * resource path is the media. A name without an extension gets ".jpg".
     */
    @Override
    protected void insertMedia(ResourceInfo info, int index) {        
        PageInfo curPageInfo = null;
        if (mPageList == null) {
            mPageList = new ArrayList<PageInfo>();
        }        
        String imgPath = info.getImgPath();
        String extName = null;
        if (!TextUtils.isEmpty(imgPath)) {
            extName = imgPath.substring(imgPath.lastIndexOf("."));
        }
        if (TextUtils.isEmpty(extName)) {
            extName = ".jpg";
        }
        String page_image_name = new StringBuilder("slidepage_")
                .append(System.currentTimeMillis()).append(extName).toString();
        if (info.getType() == 2) {
            String secPageImgPath = saveInsertedImage(imgPath, page_image_name);
            Point point = getPageSize();
            curPageInfo = new PageInfo(PAGE_TYPE.IMAGE, secPageImgPath,
                    point.x, point.y);
        } else if(info.getType() == 3) {
        } else if(info.getType() == 4) {            
            String thumbFilePath = imgPath;
            String secPageImgPath = saveInsertedImage(thumbFilePath, page_image_name);
            Point point = getPageSize();
            curPageInfo = new PageInfo(PAGE_TYPE.VIDEO,
                    info.getResourcePath(), secPageImgPath, point.x, point.y);                        
        }
        curPageInfo.mPageLevel = 1;
        addChildPage(mCurPage, curPageInfo);
    }

    /**
     * At the first progress step, shows the page right after the current one, where insertMedia
     * placed the newest page; thumbnails refresh on every step.
     */
    @Override
    protected void insertMediaProgressUpdate(int progress, int size) {
        if (progress == 0) {
            int currentPageIndex = getPageIndex(mCurPage) + 1;
            PageInfo newPageInfo = getPageAt(currentPageIndex);
            if (newPageInfo != null) {
                showPage(newPageInfo, mCurPage);
            }
        }
        if (mThumbAdapter != null) {
            mThumbAdapter.notifyDataSetChanged();
        }
    }

    /**
     * These static accessors let the separate listener classes reach the touch view and the flags.
     */
    static void setTouchLineWidth(SlideInPlayback playback, int width) {
        TouchView touchView = playback.mTouchView;
        if (touchView != null) {
            touchView.setLineWidth(width);
        }
    }

    static void setTouchLineColor(SlideInPlayback playback, int color) {
        TouchView touchView = playback.mTouchView;
        if (touchView != null) {
            touchView.setLineColor(color);
        }
    }

    static void setTouchEraserWidth(SlideInPlayback playback, int width) {
        TouchView touchView = playback.mTouchView;
        if (touchView != null) {
            touchView.setEraserWidth(width);
        }
    }

    /**
     * Curve (4), eraser (6), record (12) and audio (13) toggle the tool menu; 5 returns to draw
     * mode 0.
     */
    static void handleToolMenuClick(SlideInPlayback playback, int itemId) {
        switch (itemId) {
            case 4:
                playback.showOrDismissToolMenu();
                break;
            case 5:
                playback.setDrawMode(0);
                break;
            case 6:
                playback.showOrDismissToolMenu();
                break;
            case 12:
                playback.showOrDismissToolMenu();
                break;
            case 13:
                playback.showOrDismissToolMenu();
                break;
            default:
                break;
        }
    }

    static void resetAddRecordFlag(SlideInPlayback playback) {
        playback.mbAddRecord = false;
    }

    static void resetAddAudioFlag(SlideInPlayback playback) {
        playback.mbAddAudio = false;
    }

    /**
     * Clears the paint layer of the current view when both the view and the layer exist.
     */
    static void clearPaintCanvas(SlideInPlayback playback) {
        TouchView touchView = playback.mTouchView;
        if (touchView != null) {
            PaintView paintView = touchView.getPaintView();
            if (paintView != null) {
                paintView.clearCanvas(true);
            }
        }
    }

    /**
     * Runs on the task thread. For a local course it creates Pdf and Audio folders in the course,
     * moves the temp files there and writes the page XML to the course path. For an online course
     * no folders are made and null targets are passed.
     */
    static void savePagesToCourse(SlideInPlayback playback) {
        String pdfPath = null;
        String audioPath = null;
        if (playback.mPageList != null) {
            ArrayList<PageInfo> pages = playback.mPageList;
            if (pages != null && pages.size() > 0) {
                if(playback.mCoursePath != null && !playback.mCoursePath.startsWith("http") && new File(playback.mCoursePath).exists()) {
                    pdfPath = BaseUtils.joinFilePath(playback.mCoursePath, "/Pdf/");
                    audioPath = BaseUtils.joinFilePath(playback.mCoursePath, "/Audio/");
                    BaseUtils.createLocalDiskPath(pdfPath);
                    BaseUtils.createLocalDiskPath(audioPath);
                }
                playback.moveFilesToCourse(pdfPath, audioPath, pages);
                PageXmlWriter pageXmlWriter = new PageXmlWriter();
                pageXmlWriter.write(playback.mCoursePath, pages);
            }
        }
    }

    /**
     * Stops all audio, then plays the current page's media in a dialog, as audio for audio pages
     * and as video otherwise. With an online cache, a relative media name is resolved under the
     * course's Video folder and the image under its Pdf folder; an http media path is used as is.
     */
    static void playPageMedia(SlideInPlayback playback) {
        playback.stopAllAudioRecorder();
        VideoAudioPlayDialog.MEDIA_TYPE type = VideoAudioPlayDialog.MEDIA_TYPE.VIDEO;
        if (playback.mCurPage.mPageType.equals(PAGE_TYPE.AUDIO)) {
            type = VideoAudioPlayDialog.MEDIA_TYPE.AUDIO;
        }
        String mediaPath = playback.mCurPage.mMediaPath;
        String imagePath = playback.mCurPage.mPath;
        if (playback.mLocalCache != null && mediaPath != null) {
            mediaPath = !mediaPath.startsWith("http")
                    ? BaseUtils.joinFilePath(BaseUtils.joinFilePath(playback.mCoursePath, "/Video/"),
                    playback.mCurPage.mMediaPath) : mediaPath;
            imagePath = BaseUtils.joinFilePath(BaseUtils.joinFilePath(playback.mCoursePath, "/Pdf/"), playback.mCurPage.mPath);
        }
        new VideoAudioPlayDialog(playback.mContext, mediaPath, imagePath, null, null, type, true).show();
    }
    
    /**
     * Maps a page to a local image file, or returns null while none is available yet. imageIndex
     * is the 0-based top-level position; pageIndex is -1 for a top-level page, else the 0-based
     * child position.
     */
    public interface OnlineSlidePageLocalCache {
        public String getLocalCachePath(int imageIndex, int pageIndex, String url);
    }
    
    /**
     * Supplies the playback parameters from which getCurrentUser reads the user.
     */
    public interface SlideInPlaybackHandler {
        SlideInPlaybackParam getSlideInPlaybackParam();
    }

}
