/*
 * Reads videos from MediaStore's external video table to build folder (bucket) entries and
 * per-folder or full video lists for the picker, each with a thumbnail path. SetDataApater must
 * run first: it stores the ContentResolver in the static mCr, which LoadFolderList and
 * getThumbnailPath query through, and then loads .mp4 and .MP4 buckets. getAllVideoList and
 * getVideoList query through the resolver they are given, but they still call getThumbnailPath and
 * so also need mCr to be set. Thumbnails come from MediaStore's video thumbnail table, or are
 * generated and cached as JPEG files in a hidden folder under BaseUtils.ROOT.
 */
package com.calnolix.apps.iemaker.base.widget.mediapicker;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.widget.GridView;

import com.calnolix.apps.iemaker.base.BaseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideo
{
	static final String TAG = "LocalVideo";

	static final String[] BUCKET_PROJECTION_VIDEOS = new String[]{
			Video.Media.BUCKET_ID, // 0
			Video.Media.BUCKET_DISPLAY_NAME, // 1
			Video.Media.DATA, // 2
			Video.Media._ID,
	};

	static final String[] BUCKET_PROJECTION_VIDEOINFO = new String[]{
			Video.Media.BUCKET_ID, // 0
			Video.Media.BUCKET_DISPLAY_NAME, // 1
			Video.Media.DATA, // 2
			Video.Media._ID,
	};

	static final String DEFAULT_BUCKET_SORT_ORDER = "upper(" + Video.Media.BUCKET_DISPLAY_NAME + ") ASC";

	/**
	 * Column positions in BUCKET_PROJECTION_VIDEOS; BUCKET_IMAGE_ID points at the video _ID.
	 */
	static final int BUCKET_ID_INDEX = 0;
	static final int BUCKET_NAME_INDEX = 1;
	static final int BUCKET_NAME_DATA = 2;
	static final int BUCKET_IMAGE_ID = 3;

	static ContentResolver mCr;

	public static final String DEFAULT_IMAGE_SORT_ORDER = Video.Media.TITLE
			+ " ASC";

	GridView mFolderView;

	private static final String TEMP_SAVE_FOLDER_NAME = ".CourseSlideTemp";
	public LocalVideo()
	{
		super();
	}

	/**
	 * Adds one FolderItem per bucket holding videos whose path ends with a listed suffix, sorted
	 * by bucket name; formatList must not be null.
	 */
	static void LoadFolderList(ArrayList<FolderItem> folderlist,List<String> formatList)
	{	
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[formatList.size()];
        // The OR clauses are bracketed so the AND conditions below apply to the whole group, e.g.
        // .mp4 and .MP4 give "(_data LIKE ? OR _data LIKE ?)".
        selection.append("(");
        for (int i = 0; i < formatList.size(); i++) {
            if (i > 0) {
                selection.append(" OR ");
            }
            selection.append(Video.Media.DATA);
            selection.append(" LIKE ?");
            selectionArgs[i] = "%" + formatList.get(i);
        }
        selection.append(")");

        // the closing bracket and GROUP BY are injected into the selection to group rows by bucket
        String filter = selection.toString()+" AND bucket_id!=0"+")"+" GROUP BY (bucket_id ";
		final Cursor cursor = mCr.query(Video.Media.EXTERNAL_CONTENT_URI,
				BUCKET_PROJECTION_VIDEOS, filter, selectionArgs, DEFAULT_BUCKET_SORT_ORDER);

		long bucketId = 0;
		int count = 0;

		// Each grouped row stands for one bucket and carries the path and id of one of its videos.
		if (cursor.moveToFirst())
			do { // loop through each bucket
				bucketId = cursor.getLong(BUCKET_ID_INDEX);

                // Counts the bucket's matching videos with a second query that reuses the same
                // suffix arguments.
                filter = selection.toString()+ " AND bucket_id="+bucketId;
				count = 0;
				final Cursor cur = mCr.query(Video.Media.EXTERNAL_CONTENT_URI, null, filter, selectionArgs, null);
				if (null != cur)
				{
					count = cur.getCount();
					cur.close();
				}

				String data = cursor.getString(BUCKET_NAME_DATA);
				// The folder path is the directory of that sample video.
				String path = new File(data).getParent();
				Long imageid = cursor.getLong(BUCKET_IMAGE_ID);
				FolderItem folder = new FolderItem();
				folder.buckid = bucketId;
				folder.imageid = imageid;
				folder.path = path;
				 folder.firstfile = data;
				 // The same sample video supplies the folder's first file and its thumbnail.
				 folder.thumbnail = getThumbnailPath(imageid,data);
				folder.size = count;
				folderlist.add(folder);
			} while (cursor.moveToNext());

		// must close the cursor
		cursor.close();
	}


	

	public static void SetDataApater(ContentResolver cr, ArrayList<FolderItem> folderlist)
	{
		mCr = cr;

		List<String> formatList = new ArrayList<String>();
        formatList.add(".mp4");
        formatList.add(".MP4");
		LoadFolderList(folderlist , formatList );
	}

	/**
	 * Clears list, then adds every external video sorted by title with no suffix filter, each with
	 * its thumbnail path.
	 */
	public static void getAllVideoList(ContentResolver cr, List<PhotoItem> list)
	{
		
		
		String[] projectionthumb = new String[] { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_ID };

		list.clear();
		final Cursor cursor = cr.query(Video.Media.EXTERNAL_CONTENT_URI,
				projectionthumb, null, null, DEFAULT_IMAGE_SORT_ORDER);

		if (null != cursor)
		{
			if (cursor.moveToFirst())
				do
				{

					PhotoItem item = new PhotoItem();
					item.storeid = cursor.getLong(0);
					item.path = cursor.getString(1);
					item.buckid = cursor.getLong(2);
					item.thumbpath = getThumbnailPath(item.storeid, item.path);

					list.add(item);

				} while (cursor.moveToNext());

			cursor.close();
		}

	}

	public class VideoInfo
	{
		int width;
		int height;
	}

	/**
	 * Returns the DATA path of the last thumbnail row MediaStore holds for the video id; if there
	 * is none, returns a cached or newly made MINI_KIND JPEG in the hidden temp folder, or null
	 * when no bitmap can be made from videopath.
	 */
	public static String getThumbnailPath(long id , String videopath)
	{
	
		String[] projectionthumb = new String[] { MediaStore.Video.Thumbnails._ID,
				MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.DATA };

		String filename = null;
		// The id is written straight into the selection as a number rather than passed as a bound
		// argument.
		Cursor thumbCursor = mCr.query(Video.Thumbnails.EXTERNAL_CONTENT_URI,
				projectionthumb, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
		if(thumbCursor.moveToFirst()){  
		      int thum = thumbCursor.getColumnIndex(Video.Thumbnails.DATA);  
		      do{
		              filename = thumbCursor.getString(thum);
		      }while(thumbCursor.moveToNext());  
		          
		}thumbCursor.close();
		
		if(filename == null || filename.length()==0) {
			//创建.nomedia隐藏缩略图
			String folderName =BaseUtils.getFileTitle(BaseUtils.ROOT, TEMP_SAVE_FOLDER_NAME, null) ;
			String tempfolder = BaseUtils.ROOT+File.separator+folderName+File.separator;
			BaseUtils.createLocalDiskPath(tempfolder);
			BaseUtils.createLocalFile(tempfolder+".nomedia");
			
			// The cache file is named by video id, e.g. id 42 gives video_thumb_42.jpg, so a later
			// call reuses it instead of decoding the video again.
			String thumbFile = tempfolder+"video_thumb_"+id+".jpg";
			if(new File(thumbFile).exists()) {
				filename = thumbFile;
			} else {
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videopath, Images.Thumbnails.MINI_KIND);
				if(bitmap != null) {
					BaseUtils.writeToCacheJPEG(bitmap,thumbFile);
					filename = thumbFile;
				}
				
			}
			
		}
		
		return filename;

	}
	
	/**
	 * Clears list, then fills it with one bucket's videos whose path ends with a listed suffix,
	 * sorted by title, with duration and thumbnail path.
	 */
	public static void getVideoList(ContentResolver cr, List<PhotoItem> list, long bucketid, List<String> formatList)
	{
		String[] projectionthumb = new String[] { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_ID , MediaStore.Video.Media.DURATION};
		list.clear();

		StringBuilder selection = new StringBuilder();
		String[] selectionArgs = new String[formatList.size()];
		selection.append("(");
		for (int i = 0; i < formatList.size(); i++) {
			if (i > 0) {
				selection.append(" OR ");
			}
			selection.append(Video.Media.DATA);
			selection.append(" LIKE ?");
			selectionArgs[i] = "%" + formatList.get(i);
		}
		selection.append(")");

        // bucketid is appended as a number, while the suffixes stay bound arguments.
        String filter = selection.toString()+ " AND bucket_id="+bucketid;

		final Cursor cursor = cr.query(Video.Media.EXTERNAL_CONTENT_URI,
				projectionthumb, filter, selectionArgs, DEFAULT_IMAGE_SORT_ORDER);

		if (null != cursor)
		{
			if (cursor.moveToFirst())
				do
				{
					PhotoItem item = new PhotoItem();
					item.storeid = cursor.getLong(0);
					item.path = cursor.getString(1);
					item.buckid = cursor.getLong(2);
					// DURATION is found by name; MediaStore gives it in milliseconds.
					item.duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
					item.thumbpath = getThumbnailPath(item.storeid,item.path);

					list.add(item);

				} while (cursor.moveToNext());

			cursor.close();
		}

	
		
		
	}
}
