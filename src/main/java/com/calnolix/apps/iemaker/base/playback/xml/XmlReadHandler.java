/*
 * Parses an XML playback script with SAX into two lists: RecordItem events in document order, and
 * RecordTrackItem tracks, one per media tag. Most known start tags create a RecordItem that
 * carries the current track name, an optional start time and a JSON string whose sortid names the
 * event. addRecord links the timing so a record ends where the next record with a positive start
 * begins. Flags set by an enclosing pen or laser tag decide how nested action tags are stored, and
 * the matching end tags close those modes. endDocument then closes the final record against the
 * last track's duration, and callers read the results through the getters; the _temp methods form
 * a second reading path in which action tags carry their own times and JSON text.
 */
package com.calnolix.apps.iemaker.base.playback.xml;

import com.calnolix.apps.iemaker.base.data.RecorderUtils.RecordItem;
import com.calnolix.apps.iemaker.base.data.RecorderUtils.RecordTrackItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlReadHandler extends DefaultHandler {

    /**
     * Events in document order; a track's mBeginRecordIndex indexes into this list, and addRecord,
     * the laserPending step, the pen and laser end tags and endDocument all edit the last one or
     * two entries in place.
     */
    private ArrayList<RecordItem> records;
    /**
     * One entry per media tag, in order; endDocument reads the last entry's duration.
     */
    private ArrayList<RecordTrackItem> recordTracks;
    /**
     * Record filled by the _temp path between an action start tag and its end tag; null outside
     * one.
     */
    private RecordItem tempRecord;
    private RecordTrackItem currentTrack;
    /**
     * Null until the first version tag (or _temp action tag) creates a builder, so text arriving
     * before that is dropped.
     */
    private StringBuilder textBuffer;
    private long lastStartTime;
    private String recordName;
    /**
     * Number read from the version tag's text, or 0 when that text is not a number.
     */
    private float version;
    private String headImage;
    private boolean inAction;
    /**
     * Copied into each record made after a media tag, so records belong to the most recent media
     * tag; records before the first one get null.
     */
    private String currentTrackName;
    private boolean inVersion;
    /**
     * True between a pen start tag and its end tag; nested action tags then become freepen point
     * records instead of laser points.
     */
    private boolean inFreePen;
    private boolean inLaser;
    /**
     * Set when a pen or laser tag opens and cleared by the first action inside it, which uses its
     * start time to back-fill the timing of earlier records.
     */
    private boolean laserPending;
    private String knowledge;
    private String description;
    /**
     * Number of numbered point pairs read from a freepen action, relativex0/relativey0 through
     * relativex4/relativey4.
     */
    private final int MAX_POINT_ARRAY_SIZE = 5;

    /**
     * Starts with empty lists and cleared flags; startDocument resets nothing, so a second parse
     * with the same handler would append after the first one's results.
     */
    public XmlReadHandler() {
        records = new ArrayList<RecordItem>();
        recordTracks = new ArrayList<RecordTrackItem>();
        tempRecord = null;
        currentTrack = null;
        textBuffer = null;
        lastStartTime = 0;
        recordName = null;
        version = 0.0f;
        headImage = null;
        inAction = false;
        currentTrackName = null;
        inVersion = false;
        inFreePen = false;
        inLaser = false;
        laserPending = false;
        knowledge = null;
        description = null;
    }

    // 添加一条记录，加入记录列表
    private void addRecord(RecordItem item) {
        // item的startTime大于0说明他是一个新的记录对象
        // 如果他前面有记录对象，那么前面的那条记录对象的结束时间就是新的起始时间
        if (records.size() > 0 && item.mStartTime > 0) {
            // Example: the last record starts at 1000 and a record starting at 2500 arrives, so
            // the earlier one gets end 2500; a record with start 0, such as the startpen marker,
            // leaves the earlier end untouched.
            records.get(records.size() - 1).mEndTime = item.mStartTime;
        }
        // Appended whether or not it closed the previous record; its own end is set later by the
        // next timed record, by the laserPending step or by endDocument.
        records.add(item);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Only text inside a version tag is kept. SAX may deliver one text node in several calls,
        // so chunks are appended rather than replaced.
        if (textBuffer != null && inVersion) {
            textBuffer.append(ch, start, length);
        }
    }

    /**
     * Text collector for the _temp path: it appends the body of an open action tag and rewrites
     * tempRecord.mJSONString from the whole buffer after each chunk, so the record holds the full
     * body once the last chunk has arrived.
     */
    public void characters_temp(char[] ch, int start, int length) {
        if (textBuffer != null && inAction) {
            if (tempRecord != null) {
                textBuffer.append(ch, start, length);
                tempRecord.mJSONString = textBuffer.toString();
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {

        // An end still below its start means no later timed record closed the last record.
        // Example: the last record starts at 9000 with end 0 and the last track lasts 12000, so
        // its end becomes 12000; with a duration of 8000 the end is left as it is.
        if (records.size() > 0 && recordTracks.size() > 0) {
            RecordItem record = records.get(records.size() - 1);
            RecordTrackItem track = recordTracks.get(recordTracks.size() - 1);

            if (record != null && track != null) {
                if (record.mEndTime < record.mStartTime
                        && track.mDuration > record.mStartTime) {
                    record.mEndTime = track.mDuration;
                }
            }
        }
    }  

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        if (localName.equals("version")) {
            inVersion = false;
            if (textBuffer != null) {
                try {
                    // Text that is not a number sets the version to 0 instead of failing the
                    // parse.
                    version = Float.parseFloat(textBuffer.toString());
                } catch (NumberFormatException ex) {
                    version = 0;
                }
            }
        } else if (localName.equals("pen")) {
            // Leaving the pen sends later actions outside any pen to the laser-point branch.
            inFreePen = false;
            if (records.size() > 0) {
                RecordItem item = records.get(records.size() - 1);

                RecordItem record = new RecordItem();
                record.mTrackName = currentTrackName;
                // The endpen marker starts one time unit after the last record's start, so
                // addRecord ends that record there. Example: the last freepen action starts at
                // 4200, so the marker starts at 4201 and the action ends at 4201.
                record.mStartTime = item.mStartTime + 1;

                JSONObject jo = new JSONObject();
                try {
                    jo.put("sortid", "endpen");
                    record.mJSONString = jo.toString();
                    addRecord(record);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (localName.equals("laser")) {
            // Closing a laser marks its last point hidden: the latest record, if it is a laser
            // record, gets show set to no.
            inLaser = false;
            if (records.size() > 0) {
                RecordItem item = records.get(records.size() - 1);

                JSONObject jo;
                try {
                    jo = new JSONObject(item.mJSONString);
                    // A latest record without a sortid key makes getString throw JSONException,
                    // which is caught and printed, leaving that record unchanged.
                    if (jo.getString("sortid").equals("laser")) {
                        jo.put("show", "no");
                        item.mJSONString = jo.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ends an action in the _temp path by appending the filled tempRecord straight to records,
     * bypassing addRecord, so its end time stays the one read from the end attribute.
     */
    public void endElement_temp(String uri, String localName, String qName) throws SAXException {
        if (localName.equals("action") && inAction) {
            if (tempRecord != null) {
                records.add(tempRecord);
                tempRecord = null;
            }
        }
    }

    public String getDescription() {
        return description;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public String getRecordName() {
        return recordName;
    }

    /**
     * Returns the handler's own list rather than a copy, so caller changes and later parsing share
     * it.
     */
    public ArrayList<RecordTrackItem> getRecordTracks() {
        return recordTracks;
    }

    /**
     * Returns the handler's own list rather than a copy.
     */
    public ArrayList<RecordItem> getRecords() {
        return records;
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        // Matching uses localName, which SAX fills only when the parser is namespace aware; tags
        // not listed here are ignored.
        if (localName.equals("version")) {
            inVersion = true;
            // A new buffer per version tag discards text from any earlier one.
            textBuffer = new StringBuilder();
        } else if (localName.equals("builtinProperties")) {
            // Missing attributes leave these fields null.
            knowledge = attributes.getValue("knowledge");
            description = attributes.getValue("description");
        } else if (localName.equals("media")) {
            currentTrack = new RecordTrackItem();
            currentTrack.mTitle = attributes.getValue("name");
            // Each record made after this tag, until the next media tag, carries this name.
            currentTrackName = currentTrack.mTitle;
            String value = attributes.getValue("duration");
            // A missing duration keeps the item's default; a non-numeric one throws
            // NumberFormatException out of the handler.
            if (value != null) {
                currentTrack.mDuration =  Integer.parseInt(value);
            }

            // The index the next record will take. Example: with 7 records read so far, this
            // track's records begin at index 7.
            currentTrack.mBeginRecordIndex = records.size();
            if (recordTracks == null) {
                recordTracks = new ArrayList<RecordTrackItem>();
            }
            recordTracks.add(currentTrack);
        } else if (localName.equals("section")) {
            RecordItem record = new RecordItem();
            record.mTrackName = currentTrackName;
            String value = attributes.getValue("start");
            // A section with a start above 0 ends the previous record in addRecord.
            if (value != null) {
                record.mStartTime = Long.parseLong(value);
            }
            JSONObject jo = new JSONObject();
            try {
                String value2 = attributes.getValue("type");
                // Both spellings map to whiteboard and any unknown type becomes pdfpage; a section
                // with no type attribute gets no sortid, which the child and laser-end branches
                // meet as a caught JSONException.
                if (value2 != null) {
                    if (value2.equals("whitebord")
                            || value2.equals("whiteboard")) {
                        jo.put("sortid", "whiteboard");
                    }else if (value2.equals("videothumb")) {
                        jo.put("sortid", "videothumb");
                    } else if (value2.equals("audio")) {
                        jo.put("sortid", "audio");
                    } else {
                        jo.put("sortid", "pdfpage");
                    }
                }

                value2 = attributes.getValue("id");
                if (value2 != null) {
                    jo.put("sectionid", value2);
                }
                value2 = attributes.getValue("screen_width");
                if (value2 != null) {
                    jo.put("screen_width", value2);
                }
                value2 = attributes.getValue("screen_height");
                if (value2 != null) {
                    jo.put("screen_height", value2);
                }
                value2 = attributes.getValue("source");
                if (value2 != null) {
                    // The source attribute is stored under the key pagename.
                    jo.put("pagename", value2);
                }
                value2 = attributes.getValue("direction");
                if (value2 != null) {
                    jo.put("direction", value2);
                }
                record.mJSONString = jo.toString();
                value2 = attributes.getValue("screen_width");
                if (value2 != null) {
                    jo.put("screen_width", value2);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            addRecord(record);
        } else if (localName.equals("pen")) {
            // 绘制笔迹
            inLaser = false;
            // Opens free pen mode. The startpen record carries the pen's index, colour and width
            // for the freepen actions that follow. It has no start time, so addRecord leaves the
            // previous record's end alone until the first action back-fills it through
            // laserPending.
            inFreePen = true;
            laserPending = true;
            RecordItem record = new RecordItem();
            record.mTrackName = currentTrackName;
            JSONObject jo = new JSONObject();
            try {
                jo.put("sortid", "startpen");
                String value2 = attributes.getValue("index");
                if (value2 != null) {
                    jo.put("penindex", value2);
                }

                value2 = attributes.getValue("col");
                if (value2 != null) {
                    jo.put("pencolor", value2);
                }

                value2 = attributes.getValue("penwidth");
                if (value2 != null) {
                    jo.put("penwidth", value2);
                }

                record.mJSONString = jo.toString();
                addRecord(record);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (localName.equals("laser")) {
            // 激光笔
            inFreePen = false;
            // Opens laser mode without adding a record; nested actions become laser points and the
            // end tag hides the last one.
            inLaser = true;
            laserPending = true;
        }  else if (localName.equals("action")) {
            // 动作
            RecordItem record = new RecordItem();
            record.mTrackName = currentTrackName;
            // Parsed as a long; a missing start leaves the item's default start time.
            String value = attributes.getValue("start");
            if (value != null) {
                record.mStartTime = Long.parseLong(value);
            }
            // Runs once, for the first action after a pen or laser tag opens, and only when that
            // action starts above 0. An untimed last record gets a 5-unit span ending at this
            // action, and the record before it is ended 10 units early if it is still open.
            // Example: a section at 1000 with no end, then a startpen marker at 0, then an action
            // at 3000: startpen spans 2995 to 3000 and the section ends at 2990.
            if (laserPending) {
                laserPending = false;
                if (records.size() > 0 && record.mStartTime > 0) {
                    RecordItem preRecord = records.get(records.size() - 1);
                    // The size check keeps a lone first record from being re-timed.
                    if (preRecord.mStartTime <= 0 && records.size() > 1) {
                        preRecord.mStartTime = record.mStartTime - 5;
                        preRecord.mEndTime = record.mStartTime;
                    }

                    if (records.size() > 1) {
                        preRecord = records.get(records.size() - 2); // 得到倒数第二个记录
                        if (preRecord.mEndTime <= 0) {
                            preRecord.mEndTime = record.mStartTime - 10;
                        }
                    }
                }
            }
            // Inside a pen the action becomes a freepen record with up to five points; any other
            // action, inside a laser or outside both, becomes a single shown laser point.
            if (inFreePen) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("sortid", "freepen");
                    JSONArray ja = new JSONArray();

                    for (int i = 0; i < MAX_POINT_ARRAY_SIZE; i++) {
                        String x = attributes.getValue("relativex" + i);
                        String y = attributes.getValue("relativey" + i);

                        // A pair is kept only when both x and y are present. A gap does not stop
                        // the loop, so points 0 and 2 can be kept without point 1.
                        if (x != null && y != null) {
                            JSONObject jo2 = new JSONObject();
                            jo2.put("relativex", x);
                            jo2.put("relativey", y);
                            ja.put(jo2);
                        }
                    }
                    // An action with no complete pairs still gets a freepen record with an empty
                    // array.
                    jo.put("freepen", ja);
                    record.mJSONString = jo.toString();
                    addRecord(record);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("sortid", "laser");
                    JSONArray ja = new JSONArray();

                    JSONObject jo2 = new JSONObject();
                    String value2 = attributes.getValue("relativex");
                    if (value2 != null) {
                        jo2.put("relativex", value2);
                    }

                    value2 = attributes.getValue("relativey");
                    if (value2 != null) {
                        jo2.put("relativey", value2);
                    }
                    // The point object is added even when both coordinates are missing, which
                    // gives an empty point.
                    ja.put(jo2);
                    jo.put("laser", ja);
                    // Starts shown; the laser end tag flips the last laser record to no.
                    jo.put("show", "yes");
                    record.mJSONString = jo.toString();
                    addRecord(record);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (localName.equals("pen_undo")) {
            RecordItem record = new RecordItem();
            record.mTrackName = currentTrackName;
            String value = attributes.getValue("start");
            if (value != null) {
                record.mStartTime = Long.parseLong(value);
            }

            JSONObject jo = new JSONObject();
            try {
                // An undo is stored as a penshow event with penshow no for the pen named by
                // penindex.
                jo.put("sortid", "penshow");

                String value2 = attributes.getValue("penindex");
                if (value2 != null) {
                    jo.put("penindex", value2);
                }
                jo.put("penshow", "no");
                record.mJSONString = jo.toString();
                addRecord(record);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (localName.equals("pen_clear")) {
            RecordItem record = new RecordItem();
            record.mTrackName = currentTrackName;
            String value = attributes.getValue("start");
            if (value != null) {
                record.mStartTime = Long.parseLong(value);
            }

            JSONObject jo = new JSONObject();
            try {
                // Carries nothing besides the sortid; its start time alone places the clear on the
                // timeline.
                jo.put("sortid", "penclear");
                record.mJSONString = jo.toString();
                addRecord(record);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (localName.equals("handscale")) {
            RecordItem record = new RecordItem();
            record.mTrackName = currentTrackName;
            String value = attributes.getValue("start");
            if (value != null) {
                record.mStartTime = Long.parseLong(value);
            }

            JSONObject jo = new JSONObject();
            try {
                jo.put("sortid", "handscale");
                // Put as read; org.json drops a key put with null, so a missing scale leaves
                // handscale out.
                jo.put("handscale", attributes.getValue("scale"));

                JSONArray ja = new JSONArray();
                JSONObject jo2 = new JSONObject();
                String value2 = attributes.getValue("relativex");
                if (value2 != null) {
                    jo2.put("relativex", value2);
                }

                value2 = attributes.getValue("relativey");
                if (value2 != null) {
                    jo2.put("relativey", value2);
                }
                ja.put(jo2);
                // The scale centre is wrapped in a one-element scalepoint array, the same shape as
                // a laser point.
                jo.put("scalepoint", ja);
                record.mJSONString = jo.toString();
                addRecord(record);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (localName.equals("video_play")) {
            RecordItem record = new RecordItem();
            record.mTrackName = currentTrackName;
            String value = attributes.getValue("start");
            if (value != null) {
                record.mStartTime = Long.parseLong(value);
            }

            JSONObject jo = new JSONObject();
            try {
                jo.put("sortid", "video_play");

                String value2 = attributes.getValue("video_path");
                if (value2 != null) {
                    // Path and position are stored as the attribute strings, not parsed.
                    jo.put("video_path", value2);
                }
                value2 = attributes.getValue("video_position");
                if (value2 != null) {
                    jo.put("video_position", value2);
                }


                record.mJSONString = jo.toString();
                addRecord(record);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (localName.equals("videostop")) {
            // Stop and pause events, here and for audio below, carry only a sortid and a start
            // time.
            RecordItem record = new RecordItem();
            record.mTrackName = currentTrackName;
            String value = attributes.getValue("start");
            if (value != null) {
                record.mStartTime = Long.parseLong(value);
            }

            JSONObject jo = new JSONObject();
            try {
                jo.put("sortid", "videostop");
                record.mJSONString = jo.toString();
                addRecord(record);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (localName.equals("videopause")) {
            RecordItem record = new RecordItem();
            record.mTrackName = currentTrackName;
            String value = attributes.getValue("start");
            if (value != null) {
                record.mStartTime = Long.parseLong(value);
            }

            JSONObject jo = new JSONObject();
            try {
                jo.put("sortid", "videopause");
                record.mJSONString = jo.toString();
                addRecord(record);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (localName.equals("audio_play")) {
            RecordItem record = new RecordItem();
            record.mTrackName = currentTrackName;
            String value = attributes.getValue("start");
            if (value != null) {
                record.mStartTime = Long.parseLong(value);
            }

            JSONObject jo = new JSONObject();
            try {
                jo.put("sortid", "audio_play");

                // Mirrors video_play with audio keys.
                String value2 = attributes.getValue("audio_path");
                if (value2 != null) {
                    jo.put("audio_path", value2);
                }
                value2 = attributes.getValue("audio_position");
                if (value2 != null) {
                    jo.put("audio_position", value2);
                }


                record.mJSONString = jo.toString();
                addRecord(record);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (localName.equals("audiostop")) {
            RecordItem record = new RecordItem();
            record.mTrackName = currentTrackName;
            String value = attributes.getValue("start");
            if (value != null) {
                record.mStartTime = Long.parseLong(value);
            }

            JSONObject jo = new JSONObject();
            try {
                jo.put("sortid", "audiostop");
                record.mJSONString = jo.toString();
                addRecord(record);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (localName.equals("audiopause")) {
            RecordItem record = new RecordItem();
            record.mTrackName = currentTrackName;
            String value = attributes.getValue("start");
            if (value != null) {
                record.mStartTime = Long.parseLong(value);
            }

            JSONObject jo = new JSONObject();
            try {
                jo.put("sortid", "audiopause");
                record.mJSONString = jo.toString();
                addRecord(record);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (localName.equals("child")) {
            // A child tag adds no record. It is attached to the latest record's children array
            // when that record is a pdfpage or whiteboard section, so children must follow their
            // section with no record-making tag in between.
            if (records != null && records.size() > 0) {
                RecordItem preRecord = records.get(records.size() - 1);

                // A latest record with no JSON string is left alone.
                if (preRecord.mJSONString != null) {
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(preRecord.mJSONString);
                        String sortid = jo.getString("sortid");

                        if (sortid.equals("pdfpage") || sortid.equals("whiteboard")) {
                            JSONArray ja;
                            // isNull is also true when the key is absent, so the first child
                            // creates the array. jo keeps the array object itself, so jo2 appended
                            // at the end still lands in the stored children.
                            if (jo.isNull("children")) {
                                ja = new JSONArray();
                                jo.put("children", ja);
                            } else {
                                ja = jo.getJSONArray("children");
                            }

                            JSONObject jo2 = new JSONObject();

                            // childtype and content are put as read; missing ones drop their keys.
                            jo2.put("childtype", attributes.getValue("childtype"));

                            String value = attributes.getValue("id");
                            if (value != null) {
                                // id must be an integer; other text throws NumberFormatException,
                                // which the JSONException catch does not handle, so it leaves the
                                // handler.
                                jo2.put("id", Integer.parseInt(value));
                            }
                            jo2.put("content", attributes.getValue("content"));

                            value = attributes.getValue("left");
                            if (value != null) {
                                // Geometry values are stored as floats; each missing one is left
                                // out.
                                jo2.put("left",Float.parseFloat(value));
                            }
                            
                            value = attributes.getValue("top");
                            if (value != null) {
                                jo2.put("top", Float.parseFloat(value));
                            }
                            
                            value = attributes.getValue("right");
                            if (value != null) {
                                jo2.put("right", Float.parseFloat(value));
                            }
                            
                            value = attributes.getValue("bottom");
                            if (value != null) {
                                jo2.put("bottom", Float.parseFloat(value));
                            }
                            
                            value = attributes.getValue("rotate");
                            if (value != null) {
                                jo2.put("rotate", Float.parseFloat(value));
                            }

                            ja.put(jo2);
                        }
                    } catch (JSONException e) {
                    }
                    // The JSON is rewritten in every case; for a latest record that is not a page
                    // or whiteboard, its content is serialized again unchanged.
                    preRecord.mJSONString = jo.toString();
                }
            }
        } else if (localName.equals("newchild")) {
            RecordItem record = new RecordItem();
            record.mTrackName = currentTrackName;
            String value = attributes.getValue("start");
            if (value != null) {
                record.mStartTime = Long.parseLong(value);
            }

            JSONObject jo = new JSONObject();
            try {
                // Uses the same child fields as the child branch, but as a timed record of its own
                // rather than attached to a section.
                jo.put("sortid", "newchild");

                jo.put("childtype", attributes.getValue("childtype"));

                String value2 = attributes.getValue("id");
                if (value2 != null) {
                    jo.put("id", Integer.parseInt(value2));
                }
                jo.put("content", attributes.getValue("content"));

                value2 = attributes.getValue("left");
                if (value2 != null) {
                    jo.put("left", Float.parseFloat(value2));
                }
                
                value2 = attributes.getValue("top");
                if (value2 != null) {
                    jo.put("top", Float.parseFloat(value2));
                }
                
                value2 = attributes.getValue("right");
                if (value2 != null) {
                    jo.put("right", Float.parseFloat(value2));
                }
                
                value2 = attributes.getValue("bottom");
                if (value2 != null) {
                    jo.put("bottom", Float.parseFloat(value2));
                }

                value2 = attributes.getValue("rotate");
                if (value2 != null) {
                    jo.put("rotate", Float.parseFloat(value2));
                }

                record.mJSONString = jo.toString();
                addRecord(record);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (localName.equals("childPosChange")) {
            RecordItem record = new RecordItem();
            record.mTrackName = currentTrackName;
            String value = attributes.getValue("start");
            if (value != null) {
                record.mStartTime = Long.parseLong(value);
            }


            JSONObject jo = new JSONObject();
            try {
                jo.put("sortid", "childPosChange");

                // Refers to an existing child by childId and stores its new geometry.
                String value2 = attributes.getValue("childId");
                if (value2 != null) {
                    jo.put("childId", Integer.parseInt(value2));
                }
                
                value2 = attributes.getValue("left");
                if (value2 != null) {
                    jo.put("left", Float.parseFloat(value2));
                }
                
                value2 = attributes.getValue("top");
                if (value2 != null) {
                    jo.put("top", Float.parseFloat(value2));
                }
                
                value2 = attributes.getValue("right");
                if (value2 != null) {
                    jo.put("right", Float.parseFloat(value2));
                }
                
                value2 = attributes.getValue("bottom");
                if (value2 != null) {
                    jo.put("bottom", Float.parseFloat(value2));
                }
                
                value2 = attributes.getValue("rotate");
                if (value2 != null) {
                    jo.put("rotate", Float.parseFloat(value2));
                }

                record.mJSONString = jo.toString();
                addRecord(record);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (localName.equals("childDelete")) {
            RecordItem record = new RecordItem();
            record.mTrackName = currentTrackName;
            String value = attributes.getValue("start");
            if (value != null) {
                record.mStartTime = Long.parseLong(value);
            }

            JSONObject jo = new JSONObject();
            try {
                jo.put("sortid", "childDelete");

                String value2 = attributes.getValue("childId");
                if (value2 != null) {
                    // Only childId is stored; the start time places the delete on the timeline.
                    jo.put("childId", Integer.parseInt(value2));
                }

                record.mJSONString = jo.toString();
                addRecord(record);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Start-tag reader of the _temp path, where media tags give the first record index explicitly
     * and each action tag carries start and end times with its JSON as text body. The two
     * builtinProperty checks are separate ifs, so one such tag sets the version and then the name
     * fields.
     */
    public void startElement_temp(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        if (localName.equals("builtinProperty")) {
            String value = attributes.getValue("version");
            if (value != null) {
                version = Float.parseFloat(value);
            }
        }
        if (localName.equals("builtinProperty")) {
            // recordName and headImage both take the title attribute.
            recordName = attributes.getValue("title");
            headImage = attributes.getValue("title");            
        } else if (localName.equals("media")) {
            currentTrack = new RecordTrackItem();
            currentTrack.mTitle = attributes.getValue("name");
            currentTrackName = currentTrack.mTitle;
            // duration and firstactionid are required here; Integer.parseInt of a missing
            // attribute throws NumberFormatException.
            currentTrack.mDuration = Integer.parseInt(attributes.getValue("duration"));
            // Unlike startElement, the first record index comes from the firstactionid attribute
            // rather than from the current list size.
            currentTrack.mBeginRecordIndex = Integer.parseInt(attributes.getValue("firstactionid"));
            if (recordTracks == null) {
                recordTracks = new ArrayList<RecordTrackItem>();
            }
            recordTracks.add(currentTrack);
        } else if (localName.equals("action")) {
            tempRecord = new RecordItem();
            // start and end are both required integers; a missing one throws
            // NumberFormatException.
            tempRecord.mStartTime = Integer.parseInt(attributes.getValue("start"));
            tempRecord.mEndTime = Integer.parseInt(attributes.getValue("end"));
            tempRecord.mTrackName = currentTrackName;
            inAction = true;
            // Fresh buffer per action, so characters_temp builds this action's JSON from its own
            // text only.
            textBuffer = new StringBuilder();
        }
    }
}
