/*
 * Turns the folder and slide lists supplied by a SlidesHandler into FolderItem and PhotoItem
 * entries for the picker, finding a thumbnail file on disk for each. SetDataApater keeps the
 * handler in the static mSlidesHandler and fills the folder list through LoadFolderList.
 * getSlidesList takes a handler directly and fills a photo list for one folder. Both try
 * thumbnail.jpg, then pdf_page_1.jpg in the item's directory, then the first file a filter accepts
 * there.
 */
package com.calnolix.apps.iemaker.base.widget.mediapicker;

import android.provider.MediaStore.Images;
import android.widget.GridView;

import com.calnolix.apps.iemaker.base.data.NormalProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalImported
{
	static final String TAG = "LocalImported";

	static final String[] BUCKET_PROJECTION_IMAGES = new String[]{
			Images.Media.BUCKET_ID, // 0
			Images.Media.BUCKET_DISPLAY_NAME, // 1
			Images.Media.DATA, // 2
			Images.Media._ID,
	};

	static final String DEFAULT_BUCKET_SORT_ORDER = "upper(" + Images.Media.BUCKET_DISPLAY_NAME + ") ASC";

	static final int BUCKET_ID_INDEX = 0;
	static final int BUCKET_NAME_INDEX = 1;
	static final int BUCKET_NAME_DATA = 2;
	static final int BUCKET_IMAGE_ID = 3;

	static SlidesHandler mSlidesHandler = null;

	/**
	 * Source of slide data: folders with path, title and count, and the slides within one folder
	 * path.
	 */
	public static interface SlidesHandler
	{
		ArrayList<NormalProperty> getSlidesFolderList();

		ArrayList<NormalProperty> getSlidesListByFolderPath(String path);

	}

	GridView mFolderView;

	public LocalImported()
	{
		super();
	}

	/**
	 * Adds a FolderItem to folderlist for each handler folder whose count is positive; a null
	 * handler or an empty folder list adds nothing.
	 */
	static void LoadFolderList(SlidesHandler handler, ArrayList<FolderItem> folderlist)
	{
		
		if (null == handler)
			return;

		ArrayList<NormalProperty> list = handler.getSlidesFolderList();
		if (null == list || list.size() <= 0)
			return;

		NormalProperty item = null;
		FolderItem folder = null;
		for (int i = 0, size = list.size(); i < size; i++)
		{
			item = list.get(i);
			if (item.mCount <= 0)
			{
				continue;
			}

			folder = new FolderItem();
			// Bucket and image ids are 0 because these folders come from the handler rather than
			// from a MediaStore row.
			folder.buckid = 0;
			folder.imageid = 0;
			folder.path = item.mPath;
			folder.size = (int) item.mCount;
			folder.title = item.mTitle;

			// The thumbnail comes from the folder's first slide: thumbnail.jpg in its directory,
			// else pdf_page_1.jpg, else the first entry listFiles returns through
			// ThumbnailFileFilter, else null; a folder with no slides gets null.
			ArrayList<NormalProperty> imagelist = handler.getSlidesListByFolderPath(item.mPath);
			NormalProperty imageItem = (null != imagelist && imagelist.size() > 0) ? imagelist.get(0) : null;
			String thumbnail = null == imageItem ? null : imageItem.mPath+File.separator+"thumbnail.jpg";
			if(null != thumbnail && !new File(thumbnail).exists()) {
				thumbnail = imageItem.mPath+File.separator+"pdf_page_1.jpg";
				if(!new File(thumbnail).exists()) {		
					thumbnail = null;
					if(new File(imageItem.mPath).exists()) {
						File[] files = new File(imageItem.mPath).listFiles(new ThumbnailFileFilter());
						if(files != null && files.length > 0) {
							thumbnail = files[0].getPath();
						}
					}
				}
			}
			
			folder.thumbnail = thumbnail;
			if (null == folderlist)
				folderlist = new ArrayList<FolderItem>();
			folderlist.add(folder);
			
		}

	}

	public static void SetDataApater(SlidesHandler handler, ArrayList<FolderItem> folderlist)
	{
		mSlidesHandler = handler;
		LoadFolderList(handler, folderlist);
	}

	/**
	 * Appends one PhotoItem per slide under folderPath without clearing list first; a null handler
	 * or no slides adds nothing.
	 */
	public static void getSlidesList(SlidesHandler handler, List<PhotoItem> list, String folderPath)
	{
		if (null == handler)
			return;

		ArrayList<NormalProperty> localslideslist = handler.getSlidesListByFolderPath(folderPath);
		if (null == localslideslist || localslideslist.size() <= 0)
			return;

		NormalProperty item = null;
		PhotoItem photo = null;
		for (int i = 0, size = localslideslist.size(); i < size; i++)
		{
			item = localslideslist.get(i);

			photo = new PhotoItem();
			photo.storeid = 0;
			photo.path = item.mPath;
			photo.buckid = 0;
			
			// Same fallback chain as for folders, but taken from the slide's own directory and
			// ending with ImageFileFilter.
			String thumbnail = item.mPath+File.separator+"thumbnail.jpg";
			if(!new File(thumbnail).exists()) {
				thumbnail = item.mPath+File.separator+"pdf_page_1.jpg";
				if(!new File(thumbnail).exists()) {		
					thumbnail = null;
					if(new File(item.mPath).exists()) {
						File[] files = new File(item.mPath).listFiles(new ImageFileFilter());
						if(files != null && files.length > 0) {
							thumbnail = files[0].getPath();
						}
					}
				}
			}
			photo.thumbpath = thumbnail;

			list.add(photo);
		}

	}


}
