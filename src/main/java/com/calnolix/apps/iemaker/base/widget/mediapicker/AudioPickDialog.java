/*
 * Shows a dialog listing device audio files whose path ends in .aac, .mp3 or .m4a, read from
 * MediaStore's external audio table and sorted by title. onCreate inflates the layout and then
 * calls setupViews. setupViews sizes the base layout from the display, loads the MediaInfo list
 * into mAudioList and binds a MediaAdapter that reads that shared field. Item clicks go to an
 * AudioListItemListener built with this dialog, and the constructor's callback is kept in
 * mAudioItemClickCallback. mDensity is set in setupViews before the adapter builds any rows, and
 * row height depends on it.
 */
package com.calnolix.apps.iemaker.base.widget.mediapicker;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalin.tools.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioPickDialog extends Dialog {

	private Context mContext = null;
	private ListView mListView = null;
	
	List<MediaInfo> mAudioList = null;
	private MediaAdapter mAdapter = null;
	/**
	 * Package-private, like mAudioList, so other classes in this package can reach them.
	 */
	AudioItemClickCallback mAudioItemClickCallback = null;
	
	/**
	 * Stays 1 until setupViews reads the display metrics; getView multiplies 40 by it for the row
	 * minimum height, e.g. 80 px at density 2.
	 */
	private float mDensity = 1f;
	
    /**
     * Receives the dialog, the chosen file path and the list position.
     */
    public interface AudioItemClickCallback {
        void onClick(Dialog dialog, String mediaPath, int position);
    }
	
	/**
	 * One audio row; loadLocalAudioMedia fills id, title, artist, path, mimeType, albumId, uri and
	 * duration, and leaves the three thumbnail fields unset.
	 */
	public class MediaInfo {
		public long id;
		public String path;
		public String title;
		public String artist;
		public String mimeType;
		public long albumId;
		public Uri uri;
		public Bitmap thumbBitmap;
		public Uri thumbUri;
		public String thumbPath;
		/**
		 * Read from the DURATION column, which MediaStore gives in milliseconds.
		 */
		public int duration;
	}
	
	/**
	 * Copies each cursor row into a MediaInfo and closes the cursor; a null cursor gives null, and
	 * an empty cursor is closed and also gives null, so callers must accept null as well as a
	 * list.
	 */
	private List<MediaInfo> loadLocalAudioMedia(Cursor dataCursor, int count) {
		
		if(dataCursor == null){
            return null;
        }
		if(dataCursor.getCount() <= 0){
			dataCursor.close();
            return null;
        }
		
		// The count argument is replaced by the cursor's own row count, so the loop covers every
		// row whatever the caller passed.
		count = dataCursor.getCount();
		dataCursor.moveToFirst();

		MediaInfo mediaInfo = null;
		List<MediaInfo> mediaList = new ArrayList<MediaInfo>();

		for (int i = 0; i < count; i++) {

			mediaInfo = new MediaInfo();
			
			// Columns are found by name, so each one must be in the query's projection, or
			// getColumnIndex returns -1.
			mediaInfo.id = dataCursor.getLong(dataCursor.getColumnIndex(MediaStore.Audio.Media._ID));
			mediaInfo.title = dataCursor.getString(dataCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
			mediaInfo.artist = dataCursor.getString(dataCursor
					.getColumnIndex(MediaStore.Audio.Media.ARTIST));
			mediaInfo.path = dataCursor.getString(dataCursor
					.getColumnIndex(MediaStore.Audio.Media.DATA));
			mediaInfo.mimeType = dataCursor.getString(dataCursor
					.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
			mediaInfo.albumId = dataCursor.getLong(dataCursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
			
			// Content URI of the row, e.g. id 42 gives the external audio URI with /42 appended.
			mediaInfo.uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(mediaInfo.id));
			
			mediaInfo.duration = dataCursor.getInt(dataCursor
					.getColumnIndex(MediaStore.Audio.Media.DURATION));

			mediaList.add(mediaInfo);

			dataCursor.moveToNext();
		}
		
		dataCursor.close();

		return mediaList;
	}
	
    /**
     * Queries external audio whose DATA path ends with any of the given suffixes, ordered by
     * title, and hands the cursor to loadLocalAudioMedia; a null or empty formatList or a null
     * cursor gives null.
     */
    private List<MediaInfo> loadLocalAudioMediaByFormat(final List<String> formatList) {
    	
    	if(formatList == null || formatList.size() <= 0) {
    		return null;
    	}

        ContentResolver contentResolver = mContext.getContentResolver();

        final String[] projection =
            {
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION
            };

        // One LIKE clause per format, joined by OR, with bound arguments; for .aac and .mp3 the
        // selection is "_data LIKE ? OR _data LIKE ?" with arguments "%.aac" and "%.mp3", a suffix
        // match.
        final StringBuilder selection = new StringBuilder();
        final String[] selectionArgs = new String[formatList.size()];

        for (int i = 0; i < formatList.size(); i++) {
            if (i > 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Audio.Media.DATA);
            selection.append(" LIKE ?");
            selectionArgs[i] = "%" + formatList.get(i);
        }

        Cursor dataCursor = null;

        dataCursor =
            contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection.toString(), selectionArgs, MediaStore.Audio.Media.TITLE
            );

        if (dataCursor == null) {
            return null;
        }

        return loadLocalAudioMedia(dataCursor, dataCursor.getCount());
    }
	
	public AudioPickDialog(Context context, AudioItemClickCallback itemClickListener) {
		// The theme style is looked up by name at runtime through ResourceUtils.
		super(context, ResourceUtils.getStyleId(context, "Theme_PageDialog"));
		mContext = context;
		mAudioItemClickCallback = itemClickListener;
	}
	
	/**
	 * Runs from onCreate after setContentView, since findViewById needs the inflated layout.
	 */
	private void setupViews() {
		
		Display display = ((WindowManager)mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		mDensity = metrics.density;
		
		int width = display.getWidth();
		int height = display.getHeight();

		// keep the shorter side in width and the longer one in height
		if (width >= height) {
			int v = width;
			width = height;
			height = v;
		}
		
		// Clamps negative sizes to zero so the layout sizes below are never negative.
		if (width <= 0) {
			width = 0;
		}

		if (height <= 0) {
			height = 0;
		}
				
		View baseLayout = findViewById(ResourceUtils.getId(mContext, "base_layout"));
		ViewGroup.LayoutParams lp = baseLayout.getLayoutParams();
		if (lp != null) {
			// Uses the sorted sides, e.g. a 1080x1920 display gives width 1920/4 = 480 and height
			// 1080*3/4 = 810.
			lp.width = height / 4;
			lp.height = width * 3 / 4;
			baseLayout.setLayoutParams(lp);
		}
		
		mListView = (ListView) findViewById(ResourceUtils.getId(mContext, "audio_list"));
        mListView.setOnItemClickListener(new AudioListItemListener(this));
		
        List<String> formatList = new ArrayList<String>();
        formatList.add(".aac");
        formatList.add(".mp3");
        formatList.add(".m4a");
        // May be null when nothing matches; the adapter treats null as an empty list.
        mAudioList = loadLocalAudioMediaByFormat(formatList);
         
		mAdapter = new MediaAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(mContext, "ecourse_audiopicker"));
		setupViews();
	}
	
	/**
	 * Shows each entry of mAudioList as a single TextView with its title, reading the outer field
	 * directly on every call.
	 */
	private final class MediaAdapter extends BaseAdapter {
		
        @Override
        public final int getCount() {
            return mAudioList == null ? 0 : mAudioList.size();
        }

        @Override
        public final Object getItem(final int position) {
            return mAudioList == null ? null : mAudioList.get(position);
        }

        @Override
        public final long getItemId(final int position) {
            // Row ids are list positions, not MediaStore ids.
            return position;
        }

        @Override
        public final View getView(final int position, View convertView, final ViewGroup parent) {

        	// A recycled view is reused as it is; colour, size, height and gravity are set only
        	// when a new TextView is created.
        	TextView textView = (TextView) convertView;
            if (textView == null) {
            	textView = new TextView(mContext);
            	textView.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "text_normal")));
            	textView.setTextSize(16);
            	textView.setMinHeight((int) (40 * mDensity));
        		textView.setGravity(android.view.Gravity.CENTER_VERTICAL);
            }
            
            if(mAudioList != null) {
	        	MediaInfo tempInfo= mAudioList.get(position);
	        	textView.setText(tempInfo.title);
	        }
            
            return textView;
        }
    }
}
