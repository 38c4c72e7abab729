/*
 * Downloads an online course's index files and its section or page resources into a local disk
 * cache, and reports results to listeners. prepareCourse and prepareCourseSlide fix the remote
 * course folder and the cache folder, delete any old index copy and fetch the index on a new
 * thread; the downloader classes then post ready or error notifiers through the Handler.
 * startCache and startCacheSlidePage start AsyncTasks that walk sections or pages through
 * cacheResource, which records each url's outcome in pageFileCache for getPageLocalCacheFilePath.
 * A prepare call has to come first, because cacheResource builds its paths from coursePath and
 * courseCacheDir.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.PageInfo;
import com.calnolix.apps.iemaker.base.data.SectionData;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OnlinePlayManager {

	/**
	 * Code passed to onError when an index download fails.
	 */
	public static final int ERRORCODE_DOWNLOAD_INDEXFILE = 0;
	
	/**
	 * String resource id, reset by every constructor from the "invalid_course" resource; static so
	 * the error notifiers can read it.
	 */
	public static int ERRORMSG_DOWNLOAD_INDEXFILE;
	
	public final int CONNECT_TIMEOUT = 30000;//ms
	
	public final String HTTP_CONTENT_LENGTH = "Content-Length";
	
	public static final String FILE_DOWNLOAD_ERROR = "CacheError";
	
	private final String onlinePathSegment = "/online/";
	
	private final String TAG = "Online";
	
    Context mContext = null;
    
    Handler mHandler = null;
    
    private String coursePath = null;  //online course folder url
    
    private String cacheRoot = null; //root path for caching files
    
    String courseCacheDir = null; //cache local root folder for certain course
    
    String courseIndexFile = null; //local file path for course index file
    
    public interface ErrorListener {
    	public void onError(int code, String msg);
    }
    
    ErrorListener errorListener = null;
    
    public interface CourseIsReady {
    	public void onReady(String cacheRoot, String indexFilePath);
    }
    
    CourseIsReady courseReadyListener; 
    
    public interface CacheProgressListener {
    	public void onCacheStart();
    	public void onCacheCanceled();
    	public void onCacheProgress(int sectionId, boolean success);
    	public void onCacheCompleted();
    }
    
    private CacheProgressListener cacheProgressListener = null;
    
    /**
     * An empty root falls back to external storage plus the package name plus "/online/"; a
     * missing trailing separator is added, so "/sdcard/x" becomes "/sdcard/x/" and later
     * concatenation needs none.
     */
    public OnlinePlayManager(Context context, Handler handler, 
    		ErrorListener listener, 
    		String root, String query) {
    	ERRORMSG_DOWNLOAD_INDEXFILE = ResourceUtils.getStringId(context, "invalid_course");
    	mContext = context;
    	mHandler = handler;
    	errorListener = listener;
    	cacheRoot = root;
    	urlQuery = query;
    	if(TextUtils.isEmpty(cacheRoot)) {
	    	cacheRoot = Environment.getExternalStorageDirectory().toString() + File.separator + 
	    						context.getPackageName() + onlinePathSegment;
    	}
    	if(!cacheRoot.endsWith(File.separator)) {
    		cacheRoot = cacheRoot + File.separator;
    	}
    }

    /**
     * Created lazily by cacheResource and keyed by the url as given, before conversion; each value
     * is a local path or FILE_DOWNLOAD_ERROR.
     */
    private volatile Map<String,String> pageFileCache = null;
    
    private ArrayList<SectionData> sections = null; 
    
    private String urlQuery = null;
    
    /**
     * Synchronized on the manager, so the section and slide tasks download one resource at a time
     * and the map is created once. An empty url counts as success and records nothing; pdf
     * resources come from coursePath plus "/Pdf/", the others from coursePath joined with the
     * converted url.
     */
    private synchronized boolean cacheResource(String url, boolean pdf) {
    	boolean ret = true;
    	if(TextUtils.isEmpty(url)) {
    		return ret;
    	}
    	String remotefileUrl = pdf ? (coursePath + "/Pdf/" + BaseUtils.convertUrl(url)) 
				: BaseUtils.joinFilePath(coursePath, BaseUtils.convertUrl(url));
    	if(!TextUtils.isEmpty(urlQuery)) {
    		remotefileUrl = remotefileUrl + "?" + urlQuery;
    	}
    	// The local name is derived from the full remote url, query included.
    	String filename = BaseUtils.getOnlineFileCacheName(remotefileUrl);
    	File destFile = new File(courseCacheDir, filename);
    	if(pageFileCache==null) {
    		pageFileCache = new ConcurrentHashMap<String, String>();
    	}
		// A file already on disk counts as cached without a download or content check.
		ret = destFile.exists();
		if(!ret) {
			ret = downloadByUrl(remotefileUrl, destFile);
			if(ret) {
				pageFileCache.put(url, destFile.getPath());
			} else {
				// Storing the marker instead of leaving the key out lets readers tell a failed
				// download apart from one not yet tried, which yields null.
				pageFileCache.put(url, FILE_DOWNLOAD_ERROR);
			}
		} else {
			pageFileCache.put(url, destFile.getPath());
		}
    	return ret;
    }
    
    /**
     * Streams the url's body into destFile, creating parent folders as needed. Returns true only
     * when the whole body was read. An I/O failure returns false without throwing and removes any
     * partial destFile.
     */
    static boolean downloadByUrl(String url, File destFile) {
		boolean ret = false;
		if (url != null) {
			java.io.InputStream inputStream = null;
			java.io.FileOutputStream outputStream = null;
			// A failure while opening or connecting lands in the outer catches before destFile is
			// created, so nothing is deleted then.
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestProperty("Connection", "close");
				// Both the connect step and each read are bounded, at 30 s.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.connect();
				try {
					inputStream = conn.getInputStream();
					if (null == inputStream) {
						// Returning here still runs the finally block, which deletes destFile
						// because ret is false.
						return ret;//ret = false
					}

					if (!destFile.getParentFile().exists()) {
						BaseUtils.outLog("downloadByUrl",
								"rtn = " + destFile.getParentFile().mkdirs());
					}
					outputStream = new java.io.FileOutputStream(destFile);

					byte[] buffer = new byte[8192];
					int buffersize = 0;
					java.util.zip.CRC32 crc32 = new java.util.zip.CRC32();
					while ((buffersize = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, buffersize);
						crc32.update(buffer, 0, buffersize);
					}
					// Set only after the loop reads to end of stream, so an exception mid-read
					// leaves false and the finally block removes the partial file.
					ret = true;
				} catch (IOException ioe) {
				} finally {
					try {
						if (outputStream != null) {
							outputStream.flush();
							outputStream.close();
							outputStream = null;
						}
						if (inputStream != null) {
							inputStream.close();
							inputStream = null;
						}
					} catch (java.io.IOException ex) {
					}
					if (!ret) {
						destFile.delete();
					}
				}
			} catch (java.io.FileNotFoundException ec) {
			} catch (java.io.IOException e) {
			}

		}
		return ret;
	}
    
    /**
     * Gives null for an unknown url or before any caching, FILE_DOWNLOAD_ERROR after a failed
     * download, otherwise the local file path.
     */
    public String getPageLocalCacheFilePath(String url) {
    	String ret = null;
    	if(pageFileCache!=null && url!=null) {
    		ret = pageFileCache.get(url);
    	}
    	return ret;
    }
    
    public void prepareCourse(String url, CourseIsReady listener) {
    	if(TextUtils.isEmpty(url) || listener==null)
    		return;
    	coursePath = url;
    	if(coursePath.endsWith(File.separator)) {
    		coursePath = coursePath.substring(0, coursePath.length()-1);
    	}
    	courseReadyListener = listener;
    	// Fixed by the first prepare call; later calls with a different url keep the first cache
    	// folder.
    	if(courseCacheDir==null) {
    		courseCacheDir = cacheRoot + BaseUtils.getOnlineFileCacheName(url);
    	}
    	String courseIndexUrl = coursePath + File.separator + 
    				BaseUtils.convertUrl("course_index.xml");
    	courseIndexFile = courseCacheDir + File.separator + 
    				BaseUtils.getOnlineFileCacheName(courseIndexUrl);
    	
    	// The old copy is deleted so the existence check after download reflects a fresh file.
    	if(new File(courseIndexFile).exists()) {
    		new File(courseIndexFile).delete(); 
    	}
    	
    	BaseUtils.createLocalDiskPath(courseCacheDir);
    	
    	new Thread(new CourseIndexDownloader(this, courseIndexUrl)).start();
    }
    
    /**
     * Set by prepareCourseSlide and read by PageIndexDownloader and PageReadyNotifier.
     */
    String pageIndexFile = null;
    
    public interface OnlineCourseSlideHandler {
    	public void onPageFileReady(String cacheRoot, String indexFilePath);
    	public void onPageCacheProgress(int sectionId, int subPageIndex, boolean success);
    	public void onError(int code, String msg);
    } 
    
    OnlineCourseSlideHandler slideHandler = null;
    
    /**
     * Mirrors prepareCourse for page_index.xml and the slide handler; it shares and overwrites
     * coursePath, so later cacheResource calls use this url.
     */
    public void prepareCourseSlide(String url, OnlineCourseSlideHandler handler) {
    	if(TextUtils.isEmpty(url) || handler==null)
    		return;
    	coursePath = url;
    	if(coursePath.endsWith(File.separator)) {
    		coursePath = coursePath.substring(0, coursePath.length()-1);
    	}
    	slideHandler = handler;
    	if(courseCacheDir==null) {
    		courseCacheDir = cacheRoot + BaseUtils.getOnlineFileCacheName(url);
    	}
    	String pageIndexUrl = coursePath + File.separator + 
    				BaseUtils.convertUrl("page_index.xml");
    	pageIndexFile = courseCacheDir + File.separator + 
    				BaseUtils.getOnlineFileCacheName(pageIndexUrl);
    	
    	if(new File(pageIndexFile).exists()) {
    		new File(pageIndexFile).delete(); 
    	}

    	BaseUtils.createLocalDiskPath(courseCacheDir);
    	
    	new Thread(new PageIndexDownloader(this, pageIndexUrl)).start();
    }
    
    private SectionCacheTask sectionCacheTask = null;
    
    /**
     * Walks sections from sectionIndex, caching each section's mSectionRes as a pdf resource and
     * publishing one result per section.
     */
    private class SectionCacheTask extends AsyncTask<Void, CacheResult, Void> {
    	volatile int sectionIndex = 0;
    	
    	public SectionCacheTask() {
    		this(0);
    	}
    	
    	public SectionCacheTask(int sectionIdx) {
    		sectionIndex = sectionIdx;
    	}
    	
    	public final synchronized void updateSectionIndex(int idx) {
    		sectionIndex = idx;
    	}
    	
    	@Override
    	protected final Void doInBackground(Void... params) {
    		// Reads sections set by startCache, so that call must come before any run of this
    		// task.
    		while(sectionIndex<sections.size() && !isCancelled()) {
    			BaseUtils.outLog(TAG, "cache section "+sectionIndex);
    			int seq = sectionIndex;
    			boolean ret = cacheResource(sections.get(seq).mSectionRes, true);
    			publishProgress(new CacheResult(seq, ret));
    			// Advances only if the cursor was not moved during the download; if caching
    			// section 2 when a seek sets 7, the next pass caches 7 rather than 3.
    			synchronized(this) {
    				if(seq==sectionIndex) {
    					sectionIndex++;
    				}
    			}
    		}
    		return null;
    	}
    	
    	@Override
    	protected final void onPreExecute() {
    		super.onPreExecute();
    		if(cacheProgressListener!=null) {
    			cacheProgressListener.onCacheStart();
    		}
    	}
    	
    	
    	@Override
    	protected final void onCancelled(Void result) {
    		if(cacheProgressListener!=null) {
    			cacheProgressListener.onCacheCanceled();
    		}
    		// Clearing the field lets startCache or seektoHoldOn create a fresh task.
    		sectionCacheTask = null;
    	}
    	
    	@Override
    	protected final void onProgressUpdate(CacheResult... values) {
    		super.onProgressUpdate(values);
    		CacheResult result = values[0];
    		if(cacheProgressListener!=null) {
    			cacheProgressListener.onCacheProgress(result.mSectionId, result.success);
    		}
    	}
    	
    	@Override
    	protected final void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		if(cacheProgressListener!=null) {
    			cacheProgressListener.onCacheCompleted();
    		}
    		sectionCacheTask = null;
    	}
    }
    
    private SlidePageCacheTask slideCacheTask = null;
    
    /**
     * Walks pages with a cursor pair: subPageIndex -1 means the page itself, 0 and up index its
     * child pages.
     */
    private class SlidePageCacheTask extends AsyncTask<Void, CacheResult, Void> {
    	
    	volatile int cacheIndex = 0;
    	
    	volatile int subPageIndex = -1;
    	
    	boolean pdf = true;
    	
    	public SlidePageCacheTask(boolean slidePdf) {
    		this(0, -1, slidePdf);
    	}
    	
    	public SlidePageCacheTask(int idx, int sub, boolean slidePdf) {
    		pdf = slidePdf;
    		cacheIndex = idx;
    		subPageIndex = sub;
    	}
    	
    	public final synchronized void updateCacheIndex(int idx, int sub) {
    		cacheIndex = idx;
    		subPageIndex = sub;
    		BaseUtils.outLog("playbackslide", "seekToHoldOn >>>>> cacheIndex="+cacheIndex
					+" subPageIndex="+subPageIndex);
    	}
    	
    	@Override
    	protected final Void doInBackground(Void... params) {
    		while(cacheIndex<pages.size()) {
    			int seq = cacheIndex;
    			int sub = subPageIndex;
    			BaseUtils.outLog("playbackslide", "cachePageFile >>>cacheIndex="+seq
    					+" subPageIndex="+sub);
    			// a negative sub index means the page itself, otherwise one of its child pages
    			String path = null;
    			if(pages!=null && seq>=0 && seq<pages.size()) {
    				PageInfo page = pages.get(seq);
    				if(sub<0) {
    					path = page.mPath;
    				} else {
    					ArrayList<PageInfo> children = (ArrayList<PageInfo>) page.mChildrenPageList;
    					if(children!=null && sub<children.size()) {
    						path = children.get(sub).mPath;
    					}
    				}
    			}
    			// A null path, from an out-of-range index, goes through cacheResource as an empty
    			// url and reports success.
    			boolean ret = cacheResource(path, pdf);
    			publishProgress(new CacheResult(seq, sub, ret));
    			// Children follow their page in order: a page at 3 with two children goes (3,-1),
    			// (3,0), (3,1), then (4,-1); a page without children goes straight from (3,-1) to
    			// (4,-1). A cursor moved by updateCacheIndex meanwhile is kept.
    			synchronized(this) {
    			if(seq==cacheIndex && sub==subPageIndex) {
    				PageInfo p = pages.get(cacheIndex);
    				boolean bb = true;
    				if(p!=null && p.mChildrenPageList!=null && p.mChildrenPageList.size()>0 &&
    						subPageIndex<p.mChildrenPageList.size()-1) {
	    				subPageIndex++;
	    				bb = false;
    				} 
    				
    				if(bb) {
    					cacheIndex++;
    					subPageIndex = -1;
    				}
    			}
    			}
    		}
    		return null;
    	}
    	
    	@Override
    	protected final void onCancelled(Void result) {
    		slideCacheTask = null;
    	}
    	
    	@Override
    	protected final void onProgressUpdate(CacheResult... values) {
    		super.onProgressUpdate(values);
    		CacheResult result = values[0];
    		if(slideHandler!=null) {
    			slideHandler.onPageCacheProgress(result.mSectionId, result.subPageIndex, result.success);
    		}
    	}
    	
    	@Override
    	protected final void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		slideCacheTask = null;
    	}
    }
    
    /**
     * With no live task, starts a new one at idx; otherwise only moves the running task's cursor.
     */
    public void seektoHoldOn(int idx) {
    	if(sectionCacheTask==null || sectionCacheTask.isCancelled()) {
    		sectionCacheTask = new SectionCacheTask(idx);
    		sectionCacheTask.execute();
    	} else {
    		sectionCacheTask.updateSectionIndex(idx);
    	}
    }
    
    /**
     * When only the cursor moves, the running task keeps its own pdf flag and slidePdf is not
     * applied.
     */
    public void seektoSlideHoldOn(int idx, int sub, boolean slidePdf) {
    	if(slideCacheTask==null || slideCacheTask.isCancelled()) {
    		slideCacheTask = new SlidePageCacheTask(idx, sub, slidePdf);
    		slideCacheTask.execute();
    	} else {
    		slideCacheTask.updateCacheIndex(idx, sub);
    	}
    }
    
    /**
     * Returns false, starting nothing, while a section task is held or when the list is null or
     * empty.
     */
    public boolean startCache(ArrayList<SectionData> list, CacheProgressListener listener) {
    	boolean ret = false;
    	if(sectionCacheTask==null && list!=null && 
    					list.size()>0) { 
    		ret = true;
    		sections = list;
    		cacheProgressListener = listener;
    		sectionCacheTask = new SectionCacheTask();
    		sectionCacheTask.execute();
    	}
    	return ret;
    }
    
    private ArrayList<PageInfo> pages = null;
    
    /**
     * Starts only while no section task is held and the list is non-empty; returns true once the
     * task is executing.
     */
    public boolean startCacheSlidePage(ArrayList<PageInfo> pageList, boolean slidePdf) {
    	boolean ret = false;
    	if(sectionCacheTask==null && pageList!=null && pageList.size()>0) {
    		pages = pageList;
    		slideCacheTask = new SlidePageCacheTask(slidePdf);
    		slideCacheTask.execute();
    		ret = true;
    	}
    	return ret;
    }
    
    /**
     * cancel(true) may interrupt a download in progress; onCancelled then notifies the listener
     * and clears the field.
     */
    public void stopCache(){
    	if(sectionCacheTask!=null) {
    		sectionCacheTask.cancel(true);
    	}
    }
    
    /**
     * The two-argument constructor leaves subPageIndex at 0.
     */
    private final class CacheResult {
    	int mSectionId;
    	int subPageIndex;
    	boolean success;
    	public CacheResult(int sectionId, boolean ret) {
    		mSectionId = sectionId;
    		success = ret;
    	}
    	
    	public CacheResult(int sectionId, int sub, boolean ret) {
    		mSectionId = sectionId;
    		subPageIndex = sub;
    		success = ret;
    	}
    }
}
