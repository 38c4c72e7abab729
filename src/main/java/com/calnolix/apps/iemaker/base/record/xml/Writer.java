/*
 * Turns a recorded session into an XML index saved as course_index.xml under the save directory;
 * the input is an ordered list of record items, each carrying a JSON event and a start time, plus
 * a list of named tracks. write() streams a presentation header into an XmlSerializer backed by a
 * StringWriter. It then walks the record items, opening a media element whenever the track name
 * changes and handing each item to writeRecordItem, which maps the item's sortid to a section,
 * pen, laser, playback or child element. Four flags shared by these methods record which of media,
 * section, pen and laser is still unclosed, so a branch can end them in nesting order before
 * starting a sibling. The finished string reaches disk only if serialization succeeded, and
 * Clear() then resets the per-write state so the same instance can write again.
 */
package com.calnolix.apps.iemaker.base.record.xml;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Xml;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.child.ChildData;
import com.calnolix.apps.iemaker.base.data.RecorderUtils;
import com.calnolix.apps.iemaker.base.data.RecorderUtils.RecordItem;
import com.calnolix.apps.iemaker.base.data.RecorderUtils.RecordTrackItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * Keeps one save directory and title across calls; the item lists, track cursor, open flags and
 * section counter below are only meaningful during a single write() and are reset by Clear().
 */
public class Writer {

	/**
	 * Used only to resolve and format the title string of each section.
	 */
	private Context mContext = null;
	
	/**
	 * Directory that receives course_index.xml; the constructor and UpdatePath create it when it
	 * is missing.
	 */
	protected String mSavePath = null;

	/**
	 * Written as the title attribute of builtinProperties.
	 */
	private String mTitle = null;

	/**
	 * Set from write()'s arguments and dropped again by Clear() at the end of that call.
	 */
	private ArrayList<RecorderUtils.RecordItem> recordItems = null;
	private ArrayList<RecorderUtils.RecordTrackItem> trackItems = null;

	/**
	 * Track name of the media element opened most recently; a record item with a different name
	 * starts a new media element.
	 */
	private String currentTrackName = null;
	/**
	 * Index in trackItems of the last track written as media, -1 before any; the gap from it to
	 * the next used track decides which empty media elements to emit.
	 */
	private int trackIndex = -1;
	/**
	 * True while a media element is started but not yet ended; media is the outermost of the four
	 * nested elements.
	 */
	private boolean mediaOpen = false;
	/**
	 * True while a section is open inside the current media; a new section or a new track ends it.
	 */
	private boolean sectionOpen = false;
	/**
	 * True from a startpen until that pen is ended; freepen strokes are written only while this
	 * holds.
	 */
	private boolean penOpen = false;
	/**
	 * True while a laser element is collecting action children; a laser item whose show is no ends
	 * it.
	 */
	private boolean laserOpen = false;

	/**
	 * Holds the last written section id plus one; a negative sectionid is replaced by this value
	 * plus one.
	 */
	private int mSectionId = 0;
	/**
	 * Fallback screen size for a section whose JSON lacks screen_width or screen_height.
	 */
	private int defaultScreenWidth = -1;
	private int defaultScreenHeight = -1;
	
	/**
	 * Optional builtinProperties values; each write() sets them, and Clear() leaves them as they
	 * are.
	 */
	String knowledge = null;
	String description = null;
	
	/**
	 * Creates the save directory, parent directories included, when it does not exist yet.
	 */
	public Writer(Context context, String path, String title, int screenW, int screenH) {
		mContext = context;
		mSavePath = path;
		mTitle = title;
		
		defaultScreenWidth = screenW;
		defaultScreenHeight = screenH;

		if (mSavePath != null) {
			File file = new File(mSavePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}
	
	/**
	 * Builds ChildData objects from the children array of a section JSON. Returns null rather than
	 * an empty list when the array has no entries, and both callers treat null and empty alike.
	 * Each entry needs childtype, id, content, left, top, right, bottom and rotate; a missing one
	 * throws JSONException, which writeRecordItem catches, and because no tag has been written yet
	 * the whole item is skipped.
	 */
	private static ArrayList<ChildData> parseChildren(JSONObject obj) throws JSONException {
		ArrayList<ChildData> result = null;
		
		// Throws JSONException when the key is absent or not an array; callers reach this only
		// after isNull("children") has returned false.
		JSONArray childArray= obj.getJSONArray("children");

		if(!((childArray == null) || (childArray.length() <= 0))) 
		{
			for (int i = 0; i < childArray.length(); i++) 
			{ 
				JSONObject childObj = childArray.getJSONObject(i);
				if (childObj != null) 
				{
					ChildData data = new ChildData();
					data.mChildType = childObj.getString("childtype");
	                data.mId = childObj.getInt("id");
	                data.mContent = childObj.getString("content");
	                
	                // A fresh RectF per child keeps the entries independent; each edge is narrowed
	                // from double to float.
	                data.mRelativeRect = new RectF();
	                data.mRelativeRect.left = (float)childObj.getDouble("left");
	                data.mRelativeRect.top = (float)childObj.getDouble("top");
	                data.mRelativeRect.right = (float)childObj.getDouble("right");
	                data.mRelativeRect.bottom = (float)childObj.getDouble("bottom");
	                
	                data.mDegree = (float)childObj.getDouble("rotate");
	                
	                // The list is created lazily, so it stays null until the first entry is added.
	                if (result == null)
	                {
	                	result = new ArrayList<ChildData>();
	                }
	                result.add(data);
				}
			}
		}
	    
	    return result;
	}
	
	/** Ends whatever pen, laser, section and media element is still open, innermost first. */
	private void closeOpenElements(XmlSerializer serializer) throws IOException {
		// Pen or laser sits inside a section, and a section sits inside media, so they must be
		// ended in this order to match the serializer's innermost open tag; the newline before
		// each end tag puts it on its own line.
		if (penOpen) {
			serializer.text("\n");
			serializer.endTag("", "pen");
			penOpen = false;
		}
		if (laserOpen) {
			serializer.text("\n");
			serializer.endTag("", "laser");
			laserOpen = false;
		}
		if (sectionOpen) {
			serializer.text("\n");
			serializer.endTag("", "section");
			sectionOpen = false;
		}
		if (mediaOpen) {
			serializer.text("\n");
			serializer.endTag("", "media");
			mediaOpen = false;
		}
	}

	/**
	 * Translates one record item into XML according to its sortid. Section items (pdfpage,
	 * whiteboard, videothumb, audio) end any open pen, laser and section and leave a new section
	 * open. startpen and laser leave a pen or laser open for later items, and the remaining known
	 * sortids either write self-contained elements or end ones already open. A null item, a null
	 * or empty JSON string, or an unknown sortid writes nothing.
	 */
	private void writeRecordItem(XmlSerializer serializer, RecordItem item) throws IllegalArgumentException, IllegalStateException, IOException {
		
		if (item != null && item.mJSONString != null && !item.mJSONString.equals("")) {
			// Only JSONException is caught, so a missing key skips the rest of this item but keeps
			// any tags it already wrote; a value that fails Integer.valueOf or Float.valueOf
			// throws NumberFormatException, which is an IllegalArgumentException, reaches write()
			// and stops the file from being written.
			try {
				// Defaults for scale and point values; only the handscale, freepen and laser
				// branches overwrite them.
				float scale = 1;
				float relativeX = 0;
				float relativeY = 0;
				
				JSONObject obj = new JSONObject(item.mJSONString);
				// getString throws when sortid is absent, which skips the item through the catch
				// below.
				String sid = obj.getString("sortid");
				
				BaseUtils.outLog("writeRecordItemByIndex", "sortid=" + sid);
				
				if (sid.equals("pdfpage")) {
					String pageName = null;
					int sectionID = 0;
					int direction = 0;
					int screenWidth = defaultScreenWidth;
					int screenHeight = defaultScreenHeight;
					ArrayList<ChildData> children = null;
					
					JSONObject pdfPageObj = obj;
	                
	                pageName = pdfPageObj.getString("pagename");
	                
	                if (!pdfPageObj.isNull("children")) 
	                {
	                	children = parseChildren(pdfPageObj);
	                }
	                
	                // direction and sectionid are read as strings and then parsed; a missing key
	                // throws before any tag of this item is written, so the item leaves no trace.
	                direction = Integer.valueOf(pdfPageObj.getString("direction"));

	                sectionID = Integer.valueOf(pdfPageObj.getString("sectionid"));
	                
	                // A negative sectionid asks for the next number; starting from 0, the first
	                // such section gets id 1.
	                if (sectionID < 0) {
	                	sectionID = mSectionId + 1;
	                }
	                
	                // The title is the section_name string resource formatted with the section id,
	                // so it is built after a negative id has been replaced.
	                String title = mContext.getString(ResourceUtils.getStringId(mContext, "section_name"), sectionID);
	                
	                // Any open pen or laser and the previous section end before a new section
	                // starts; media stays open, so consecutive sections on one track are siblings
	                // inside it.
	                if (penOpen) {
						serializer.endTag("", "pen");
						penOpen = false;
                    }
					
					if (laserOpen) {
						serializer.endTag("", "laser");
						laserOpen = false;
					}
					
					if (sectionOpen) {
	                	serializer.endTag("", "section");
	                	sectionOpen = false; 
	                }

					sectionOpen = true;
					
					serializer.text("\n");
					serializer.startTag("", "section");
					serializer.attribute("", "id", String.valueOf(sectionID));
					// For example, an explicit sectionid of 4 leaves mSectionId at 5, so a
					// following section with a negative id is numbered 6.
					mSectionId = sectionID;
					mSectionId += 1;

					serializer.attribute("", "type", "image");
					serializer.attribute("", "start", String.valueOf(item.mStartTime));
					serializer.attribute("", "end", String.valueOf(item.mEndTime));
					serializer.attribute("", "source", pageName);
					serializer.attribute("", "title", title);
					
					// A per-item screen size overrides the constructor defaults; a JSON null keeps
					// the default, because isNull is also true for it.
					if (!pdfPageObj.isNull("screen_width")){
						screenWidth = Integer.valueOf(pdfPageObj.getString("screen_width"));
					}
					
					if (!pdfPageObj.isNull("screen_height")){
						screenHeight = Integer.valueOf(pdfPageObj.getString("screen_height"));
					}
					
					serializer.attribute("", "screen_width", String.valueOf(screenWidth));
					serializer.attribute("", "screen_height", String.valueOf(screenHeight));
					
					serializer.attribute("", "direction", String.valueOf(direction));
                    // Children become child elements inside the section just opened, which stays
                    // open for the item's later events.
                    if (children != null && children.size() > 0) {
                    	writeChildren(
            					serializer, 
            					children
            					);
                    }
				}
				else if (sid.equals("whiteboard") 
						|| sid.equals("videothumb") 
						|| sid.equals("audio")
						) {
					// Whiteboard, video thumbnail and audio sections share this path; unlike the
					// page branch, pagename is optional and no end attribute is written.
					int screenWidth = defaultScreenWidth;
					int screenHeight = defaultScreenHeight;
					String pageName = null;
					
					if (!obj.isNull("pagename")) {
						pageName = obj.getString("pagename");
					}
					
                    if (!obj.isNull("screen_width")){
                    	screenWidth = Integer.valueOf(obj.getString("screen_width"));
                    }
                    
                    if (!obj.isNull("screen_height")){
                    	screenHeight = Integer.valueOf(obj.getString("screen_height"));
                    }

                    int direction = 0;
                    direction = Integer.valueOf(obj.getString("direction"));
                    
                    int sectionID = 0;
                    sectionID = Integer.valueOf(obj.getString("sectionid"));
                    
                    if (sectionID < 0) {
                    	sectionID = mSectionId + 1;
                    }
                    
                    ArrayList<ChildData> children = null;
                    
                    if (!obj.isNull("children")) 
	                {
	                	children = parseChildren(obj);
	                }

					String title = mContext.getString(ResourceUtils.getStringId(mContext, "section_name"), sectionID);
					
					if (penOpen) {
						serializer.endTag("", "pen");
						penOpen = false;
                    }
					
					if (laserOpen) {
						serializer.endTag("", "laser");
						laserOpen = false;
					}
					
					if (sectionOpen) {
	                	serializer.endTag("", "section");
	                	sectionOpen = false; 
	                }
					
					sectionOpen = true;
					
					serializer.text("\n");
					
					serializer.startTag("", "section");
					serializer.attribute("", "id", String.valueOf(sectionID));
					mSectionId = sectionID;
					mSectionId += 1;

					// The type attribute repeats the sortid, because only these three values reach
					// this branch.
					if (sid.equals("whiteboard"))
					{
						serializer.attribute("", "type", "whiteboard");
					}
					else if(sid.equals("videothumb"))
					{
						serializer.attribute("", "type", "videothumb");
					}
					else if(sid.equals("audio"))
					{
						serializer.attribute("", "type", "audio");
					}
					
					serializer.attribute("", "start", String.valueOf(item.mStartTime));
					
                    // The source attribute is left out, not written empty, when pagename is absent
                    // or JSON null.
                    if(pageName!=null){
                    	serializer.attribute("", "source", pageName);
					}
                        
					serializer.attribute("", "screen_width", String.valueOf(screenWidth));
					serializer.attribute("", "screen_height", String.valueOf(screenHeight));
					serializer.attribute("", "title", title);
					serializer.attribute("", "direction", String.valueOf(direction));
					
					if (children != null && children.size() > 0) {
                    	writeChildren(
            					serializer, 
            					children
            					);
                    }
				}
				else if (sid.equals("handscale")) {
					// A zoom event keeps only the first entry of scalepoint; an empty array throws
					// JSONException before any tag is written, so the event is dropped, and the
					// open section is never ended here.
					scale = Float.valueOf(obj.getString("handscale"));
					JSONArray scalePoint = obj.getJSONArray("scalepoint");
					
					relativeX = Float.valueOf(scalePoint.getJSONObject(0).getString("relativex"));
					relativeY = Float.valueOf(scalePoint.getJSONObject(0).getString("relativey"));
					
					if (penOpen) {
						serializer.endTag("", "pen");
						penOpen = false;
                    }
					
					if (laserOpen) {
						serializer.endTag("", "laser");
						laserOpen = false;
					}
					
					serializer.text("\n");
	 				serializer.startTag("", "handscale"); 

	 				serializer.attribute("", "start", String.valueOf(item.mStartTime));
	 				serializer.attribute("", "scale", String.valueOf(scale));
					serializer.attribute("", "relativex", String.valueOf(relativeX));
					serializer.attribute("", "relativey", String.valueOf(relativeY));
					
					serializer.endTag("", "handscale");
				} 
				else if (sid.equals("startpen")) {
					// A new pen first ends the previous pen and any laser, so pens never nest; the
					// new pen stays open to collect freepen strokes.
					if (penOpen) {
						serializer.endTag("", "pen");
						penOpen = false;
                    }
					
					if (laserOpen) {
						serializer.endTag("", "laser");
						laserOpen = false;
					}
					
					int penIndex = Integer.valueOf(obj.getString("penindex"));
					float penWidth = Float.valueOf(obj.getString("penwidth"));
					// The colour is parsed as a long, so decimal values above Integer.MAX_VALUE
					// are accepted and written out as the parsed number.
					long penColor = Long.valueOf(obj.getString("pencolor"));
					
					serializer.text("\n");
					serializer.startTag("", "pen");
					penOpen = true;

					serializer.attribute("", "index", String.valueOf(penIndex));
					serializer.attribute("", "col", String.valueOf(penColor));
					serializer.attribute("", "penwidth", String.valueOf(penWidth));
				} 
				else if (sid.equals("endpen")) {
					// Ends the pen only if one is open; an endpen with no pen open writes nothing.
					if (penOpen) {
						serializer.text("\n");
						serializer.endTag("", "pen");
						penOpen = false;
                    }
				} 
				else if (sid.equals("freepen")) {
					// A stroke is recorded only inside an open pen; a stroke that arrives with no
					// pen open, or with an empty point list, is dropped.
					if (penOpen) {
						JSONArray freepen = obj.getJSONArray("freepen");
						if ((freepen == null) || (freepen.length() <= 0)) {
							return;
						}
						int numPoint = freepen.length();
						
						serializer.text("\n");
						serializer.startTag("", "action");
						serializer.attribute("", "start", String.valueOf(item.mStartTime));
						
						// Each point becomes an attribute pair numbered by its array index; for
						// example, two points give relativex0, relativey0, relativex1 and
						// relativey1 on one action element, and a JSON null entry is skipped,
						// leaving a gap in the numbering.
						for (int i = 0; i < numPoint; i++) {
							if (!freepen.isNull(i)) {
								relativeX = Float.valueOf(freepen.getJSONObject(i).getString("relativex"));
								relativeY = Float.valueOf(freepen.getJSONObject(i).getString("relativey"));
								
								serializer.attribute("", "relativex"+i, String.valueOf(relativeX));
								serializer.attribute("", "relativey"+i, String.valueOf(relativeY));
							}
						}
						
						serializer.endTag("", "action");
					}
				} 
				else if (sid.equals("penshow")) {
					// Ends pen and laser, then writes pen_undo for the pen index only when penshow
					// is anything other than yes; a yes ends the elements and writes nothing else.
					if (penOpen) {
						serializer.text("\n");
						serializer.endTag("", "pen");
						penOpen = false;
					}
					
					if (laserOpen) {
						serializer.text("\n");
						serializer.endTag("", "laser");
						laserOpen = false;
					}
					
					int penIndex = Integer.valueOf(obj.getString("penindex"));
					String penshow = obj.getString("penshow");
					
					if (!penshow.equals("yes")) {
						serializer.text("\n");
						serializer.startTag("", "pen_undo");
						serializer.attribute("",  "start", String.valueOf(item.mStartTime));
						serializer.attribute("",  "penindex", String.valueOf(penIndex));
						serializer.endTag("", "pen_undo");
					}
				} 
				else if (sid.equals("laser")) {
					// The pen ends before a laser starts, and startpen ends any laser, so the two
					// are never open together; an already open laser is kept, so successive laser
					// items append actions to it.
					if (penOpen) {
						serializer.text("\n");
						serializer.endTag("", "pen");
						penOpen = false;
					}

					JSONArray laser = obj.getJSONArray("laser");
					
					// Only the first laser point is used; an empty array throws JSONException
					// after any open pen has already been ended.
					relativeX = Float.valueOf(laser.getJSONObject(0).getString("relativex"));
					relativeY = Float.valueOf(laser.getJSONObject(0).getString("relativey"));
					String bShow = obj.getString("show");
					
					if (!laserOpen) {
						serializer.text("\n");
						serializer.startTag("", "laser");
						laserOpen = true;
					}
					serializer.text("\n");
					serializer.startTag("", "action");
					serializer.attribute("", "start", String.valueOf(item.mStartTime));
					serializer.attribute("", "relativex", String.valueOf(relativeX));
					serializer.attribute("", "relativey", String.valueOf(relativeY));
					serializer.endTag("", "action");
					
					// A show of no ends the laser after this final action, so the next laser item
					// opens a new laser element.
					if (bShow.equals("no")) {
						if (laserOpen) {
							serializer.text("\n");
							serializer.endTag("", "laser");
							laserOpen = false;
						}
					}
				} 
				else if (sid.equals("penclear")) {
					// pen_clear is an instant marker, so pen and laser end first and it lands in
					// the enclosing section or media rather than inside them.
					if (penOpen) {
						serializer.endTag("", "pen");
						penOpen = false;
					}
					
					if (laserOpen) {
						serializer.endTag("", "laser");
						laserOpen = false;
					}
					
					serializer.text("\n");
					serializer.startTag("", "pen_clear");
					serializer.attribute("", "start", String.valueOf(item.mStartTime));
					serializer.endTag("", "pen_clear");
				} 
				else if (sid.equals("video_play")) {
					if (penOpen) {
						serializer.endTag("", "pen");
						penOpen = false;
                    }
					
					if (laserOpen) {
						serializer.endTag("", "laser");
						laserOpen = false;
					}
					
					serializer.text("\n");
					serializer.startTag("", "video_play");
					
					serializer.attribute("",  "start", String.valueOf(item.mStartTime));
					serializer.attribute("", "video_path", obj.getString("video_path"));
					
					if (!obj.isNull("video_position")){
						serializer.attribute("", "video_position", obj.getString("video_position"));
					}

					serializer.endTag("", "video_play");
				} 
				else if (sid.equals("videostop")) {
					if (penOpen) {
						serializer.endTag("", "pen");
						penOpen = false;
                    }
					
					if (laserOpen) {
						serializer.endTag("", "laser");
						laserOpen = false;
					}

					serializer.text("\n");
					serializer.startTag("", "videostop");
					serializer.attribute("", "start", String.valueOf(item.mStartTime));
					serializer.endTag("", "videostop");
				} 
				else if (sid.equals("videopause")) {
					if (penOpen) {
						serializer.endTag("", "pen");
						penOpen = false;
                    }
					
					if (laserOpen) {
						serializer.endTag("", "laser");
						laserOpen = false;
					}

					serializer.text("\n");
					serializer.startTag("", "videopause");
					serializer.attribute("", "start", String.valueOf(item.mStartTime));
					serializer.endTag("", "videopause");
				}
				else if (sid.equals("audio_play")) {
					if (penOpen) {
						serializer.endTag("", "pen");
						penOpen = false;
                    }
					if (laserOpen) {
						serializer.endTag("", "laser");
						laserOpen = false;
					}
					serializer.text("\n");
					serializer.startTag("", "audio_play");
					serializer.attribute("",  "start", String.valueOf(item.mStartTime));
					serializer.attribute("", "audio_path", obj.getString("audio_path"));
					if (!obj.isNull("audio_position")){
						serializer.attribute("", "audio_position", obj.getString("audio_position"));
					}
					serializer.endTag("", "audio_play");
				} 
				else if (sid.equals("audiostop")) {
					if (penOpen) {
						serializer.endTag("", "pen");
						penOpen = false;
                    }
					
					if (laserOpen) {
						serializer.endTag("", "laser");
						laserOpen = false;
					}

					serializer.text("\n");
					serializer.startTag("", "audiostop");
					serializer.attribute("", "start", String.valueOf(item.mStartTime));
					serializer.endTag("", "audiostop");
				} 
				else if (sid.equals("audiopause")) {
					if (penOpen) {
						serializer.endTag("", "pen");
						penOpen = false;
                    }
					
					if (laserOpen) {
						serializer.endTag("", "laser");
						laserOpen = false;
					}

					serializer.text("\n");
					serializer.startTag("", "audiopause");
					serializer.attribute("", "start", String.valueOf(item.mStartTime));
					serializer.endTag("", "audiopause");
				}
				else if (sid.equals("newchild")) 
				{
					// After pen and laser end, the added child is written with the same attributes
					// that writeChildren uses plus its start time, read straight from the event
					// JSON as doubles rather than through ChildData.
					if (penOpen)
					{
						serializer.endTag("", "pen");
						penOpen = false;
					}
					
					if (laserOpen)
					{
						serializer.endTag("", "laser");
						laserOpen = false;
					}
					
					serializer.text("\n");
	                serializer.startTag("", "newchild");
	                serializer.attribute("", "start", String.valueOf(item.mStartTime));
	                
	                serializer.attribute("", "childtype", obj.getString("childtype"));

	                serializer.attribute("", "id", String.valueOf(obj.getInt("id")));
	                
	                serializer.attribute("", "content", obj.getString("content"));
	                
	                serializer.attribute("", "left", String.valueOf(obj.getDouble("left")));
	                serializer.attribute("", "top", String.valueOf(obj.getDouble("top")));
	                serializer.attribute("", "right", String.valueOf(obj.getDouble("right")));
	                serializer.attribute("", "bottom", String.valueOf(obj.getDouble("bottom")));
	                
	                serializer.attribute("", "rotate", String.valueOf(obj.getDouble("rotate")));
	                
	                serializer.endTag("", "newchild"); 
				}
				else if (sid.equals("childPosChange"))
				{
					// Moves or rotates an existing child, identified by childId, giving its new
					// rectangle and rotation.
					if (penOpen)
					{
						serializer.endTag("", "pen");
						penOpen = false;
					}
					
					if (laserOpen)
					{
						serializer.endTag("", "laser");
						laserOpen = false;
					}
					
					serializer.text("\n");
	                serializer.startTag("", "childPosChange");
	                serializer.attribute("", "start", String.valueOf(item.mStartTime));
	                serializer.attribute("", "childId", String.valueOf(obj.getInt("childId")));

	                serializer.attribute("", "left", String.valueOf(obj.getDouble("left")));
	                serializer.attribute("", "top", String.valueOf(obj.getDouble("top")));
	                serializer.attribute("", "right", String.valueOf(obj.getDouble("right")));
	                serializer.attribute("", "bottom", String.valueOf(obj.getDouble("bottom")));
	                
	                serializer.attribute("", "rotate", String.valueOf(obj.getDouble("rotate")));
	                
	                serializer.endTag("", "childPosChange"); 
				}
				else if (sid.equals("childDelete"))
				{
					// A removal marker that carries only the start time and childId.
					if (penOpen)
					{
						serializer.endTag("", "pen");
						penOpen = false;
					}
					
					if (laserOpen)
					{
						serializer.endTag("", "laser");
						laserOpen = false;
					}
					
					serializer.text("\n");
	                serializer.startTag("", "childDelete");
	                
	                serializer.attribute("", "start", String.valueOf(item.mStartTime));
	                serializer.attribute("", "childId", String.valueOf(obj.getInt("childId")));

	                serializer.endTag("", "childDelete"); 
				}
			} catch (JSONException e) {
				// The stack trace is the only report; the item is skipped and write() continues
				// with the next one.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes one child element per entry, in list order, into the section that writeRecordItem has
	 * just started; float fields go through String.valueOf, so a left of 0.25f becomes "0.25".
	 */
	private static void writeChildren(
			XmlSerializer serializer, 
			ArrayList<ChildData> children) throws IOException  
	    {
			if (children != null && children.size() > 0)
			{
				for (int i = 0; i < children.size(); i++)
				{
					ChildData data = children.get(i);

					serializer.text("\n");
					serializer.startTag("", "child");

					serializer.attribute("", "childtype", data.mChildType);
					serializer.attribute("", "id", String.valueOf(data.mId));
					
					serializer.attribute("", "content", data.mContent);
					
					serializer.attribute("", "left", String.valueOf(data.mRelativeRect.left));
					serializer.attribute("", "top", String.valueOf(data.mRelativeRect.top));
					serializer.attribute("", "right", String.valueOf(data.mRelativeRect.right));
					serializer.attribute("", "bottom", String.valueOf(data.mRelativeRect.bottom));
					
					serializer.attribute("", "rotate", String.valueOf(data.mDegree));
					
	                serializer.endTag("", "child"); 
				}
			}
	    }
	
	/**
	 * Resets the per-write state: the item lists, track cursor, open flags and section counter,
	 * while the save path, title, default screen size, knowledge and description are kept. write()
	 * calls this last, so the next write starts with no open elements and section numbering from
	 * 0.
	 */
	public void Clear() {
		recordItems = null;
		trackItems = null;

		currentTrackName = null;

		trackIndex = -1;

		mediaOpen = false;
		sectionOpen = false;
		penOpen = false;
		laserOpen = false;

		mSectionId = 0;
	}

	/**
	 * Changes the directory used by later writes and creates it, parents included, when it is
	 * missing.
	 */
	public void UpdatePath(String path) {
		mSavePath = path;
		
		if (mSavePath != null) {
			File file = new File(mSavePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}
	
	public void UpdateTitle(String title) {
		mTitle = title;
	}
	
	public String getSavePath() {
		return mSavePath;
	}

	/**
	 * Builds the whole XML in memory and replaces course_index.xml only when that succeeded, so a
	 * serialization failure leaves an earlier file untouched. Items are consumed in list order; a
	 * track name that reappears after another track opens a second media element under the same
	 * name.
	 */
	public void write(String path, ArrayList<RecorderUtils.RecordItem> items, ArrayList<RecorderUtils.RecordTrackItem> tracks,
			long duration, String _Knowledge, String _Description) {
		
		recordItems = items;
		trackItems = tracks;
		knowledge = _Knowledge;
		description = _Description;
		
		// With a null or empty track list, no file is produced and only Clear() runs.
		if (trackItems != null && trackItems.size() > 0) {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			
			String xml = null;

			// The target file name is fixed, so each successful write overwrites the previous
			// index in the same directory.
			String xmlPath = mSavePath + "/" + "course_index.xml";
			File f = new File(xmlPath);
			
			try {
				serializer.setOutput(writer);
				// The header is the presentation root, a version element holding 7.0, then
				// builtinProperties with the title, the total duration and a fixed head.jpg image
				// name.
				serializer.startTag("", "presentation");
				serializer.text("\n");

				serializer.startTag("", "version");
				serializer.text("7.0");
				serializer.endTag("", "version");
				serializer.text("\n");
				
				serializer.startTag("", "builtinProperties");
				serializer.attribute("", "title", mTitle);
				serializer.attribute("", "duration", String.valueOf(duration));
				serializer.attribute("", "img", "head.jpg");
				// TextUtils.isEmpty is true for both null and "", so either one omits the
				// attribute.
				if(!TextUtils.isEmpty(knowledge))
				{
					serializer.attribute("", "knowledge", knowledge);
				}
				if(!TextUtils.isEmpty(description))
				{
					serializer.attribute("", "description", description);
				}
				serializer.endTag("", "builtinProperties");
				serializer.text("\n");

				serializer.startTag("", "courseware");

				if (recordItems != null && recordItems.size() > 0) {
					for (int i = 0; i < recordItems.size(); i++) {
						RecordItem item = recordItems.get(i);

						// Items without a track name are skipped entirely: they neither open media
						// nor get written.
						if (item.mTrackName != null) {
							// Media opens only when the track name differs from the previous
							// item's, so a run of items on one track shares one media element.
							if ((currentTrackName == null) || !currentTrackName.equals(item.mTrackName)) {
								currentTrackName = item.mTrackName;
								// A new track starts a new media element, so the previous track's
								// pen, laser, section and media are closed first, innermost first.
								closeOpenElements(serializer);

								// Linear search for the track whose title equals the new track
								// name; nIndex stops at the first match.
								int nIndex = 0;

								for (nIndex = 0; nIndex < trackItems.size(); nIndex++) {
									RecordTrackItem trackItem = trackItems.get(nIndex);
									if ((trackItem != null) && trackItem.mTitle.equals(currentTrackName)) {
										break;
									}
								}

								// write the tracks skipped since the last written one
								if ((nIndex - trackIndex) > 1) {
									// Tracks between the last written one and this one got no
									// items, so each is written as an empty media element with its
									// duration; for example, trackIndex -1 and a match at 2 writes
									// tracks 0 and 1 before opening track 2.
									trackIndex += 1;
									for (int index = trackIndex; index < nIndex; index++) {
										RecordTrackItem trackItem = trackItems.get(index);

										if (mediaOpen) {
											serializer.text("\n");
											serializer.endTag("", "media");
											mediaOpen = false;
										}

										serializer.text("\n");
										serializer.startTag("", "media");

										serializer.attribute("", "name", trackItem.mTitle);
										serializer.attribute("", "duration", String.valueOf(trackItem.mDuration));
										serializer.endTag("", "media");
									}
								}

								// Marks this track as written, so the next gap is measured from
								// it.
								trackIndex = nIndex;

								if (mediaOpen) {
									serializer.text("\n");
									serializer.endTag("", "media");
									mediaOpen = false;
								}
								
								serializer.text("\n");

								// This media stays open for the following items on the same track;
								// its duration is added only when the entry at nIndex carries this
								// title.
								serializer.startTag("", "media");
								mediaOpen = true;
								serializer.attribute("", "name", item.mTrackName);
								RecordTrackItem trackItem = trackItems.get(nIndex);
								
								if (trackItem != null && trackItem.mTitle.equals(currentTrackName)) {
									serializer.attribute("", "duration", String.valueOf(trackItem.mDuration));
								}
							}
							
							writeRecordItem(serializer, item);
						}
					}

					// write the tracks following the last used one
					int nIndex = 0;
					// Finds the index just past the last used track; break skips the loop
					// increment, so the explicit += 1 supplies it. If no item had a track name,
					// currentTrackName is null, nothing matches and nIndex ends at the list size,
					// so no trailing media is written.
					for (nIndex = 0; nIndex < trackItems.size(); nIndex++) {
						RecordTrackItem trackItem = trackItems.get(nIndex);
						if ((trackItem != null) && trackItem.mTitle.equals(currentTrackName)) {
							nIndex += 1;
							break;
						}
					}

					// Ends the last track's pen, laser, section and media, so the remaining tracks
					// are written as its siblings.
					closeOpenElements(serializer);

					// Tracks after the last used one had no items and are written as empty media;
					// for example, tracks 3 and 4 when the last item was on track 2.
					for (; nIndex < trackItems.size(); nIndex++) {
						RecordTrackItem trackItem = trackItems.get(nIndex);
						serializer.text("\n");
						serializer.startTag("", "media");
						serializer.attribute("", "name", trackItem.mTitle);
						serializer.attribute("", "duration", String.valueOf(trackItem.mDuration));
						serializer.text("\n");
						serializer.endTag("", "media");
					}
				} else if ((trackItems != null) && (trackItems.size() > 0)) {

					// With no record items at all, each track is written as an empty media element
					// with its name and duration.
					for (int nIndex = 0; nIndex < trackItems.size(); nIndex++) {
						if (mediaOpen) {
							serializer.text("\n");
							serializer.endTag("", "media");
							mediaOpen = false;
						}
						RecordTrackItem trackItem = trackItems.get(nIndex);
						serializer.text("\n");
						serializer.startTag("", "media");
						serializer.attribute("", "name", trackItem.mTitle);
						serializer.attribute("", "duration", String.valueOf(trackItem.mDuration));
						serializer.endTag("", "media");
					}
				}

				// Balances the nesting before courseware and presentation end.
				closeOpenElements(serializer);

				serializer.text("\n");
				serializer.endTag("", "courseware");

				serializer.text("\n");
				serializer.endTag("", "presentation");
				
				serializer.text("\n");
				// flush pushes any buffered output into the StringWriter before its contents are
				// read.
				serializer.flush();
				
				xml = writer.toString();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				xml = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				xml = null;
			} catch (IOException e) {
				e.printStackTrace();
				xml = null;
			}

			// A null result means serialization failed, so any existing file is left as it was.
			if (xml != null && !xml.equals("")) {
				
				FileOutputStream fileOS = null;
				OutputStreamWriter fileOW = null;
				
				try {
					fileOS = new FileOutputStream(f);
					// An OutputStreamWriter created without a charset encodes with the platform
					// default.
					fileOW = new OutputStreamWriter(fileOS);
					
					fileOW.write(xml);
					// Closing here flushes the writer; the finally block closes again when an
					// exception skipped these lines, and closing an already closed stream has no
					// effect.
					fileOW.close();
					fileOS.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fileOW != null) {
						try {
							fileOW.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fileOS != null) {
						try {
							fileOS.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// Runs whether or not a file was written, so nothing from this call carries into the next
		// one.
		Clear();
	}
}
