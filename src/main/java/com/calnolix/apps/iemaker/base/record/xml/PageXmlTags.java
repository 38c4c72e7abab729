/*
 * Holds the element and attribute names of the page index XML as string constants. PageXmlWriter
 * writes the same names as its own literals rather than through these constants, so renaming one
 * here does not change its output.
 */
package com.calnolix.apps.iemaker.base.record.xml;

public class PageXmlTags {
    public static final String AUDIO_RECODERS = "audio_recorders";
    public static final String CHILD_PAGE = "child_page";
    public static final String DURATION = "duration";
    /**
     * The same "path" attribute names a page's file and a recorder's audio file; only the file
     * name is written.
     */
    public static final String FILE_PATH = "path";
    public static final String MEDIA_PATH = "media_path";
    public static final String MEMBER_ID = "memId";
    public static final String PAGE_INDEX = "page_index";
    public static final String PAGE_TYPE = "page_type";
    public static final String RECODER = "recorder";
    public static final String RECORDER_COLOR = "color";
    public static final String RECORDER_ID = "recorder_id";
    public static final String RECORDER_TYPE = "recorder_type";
    /**
     * rx and ry carry a recorder's relative position on its page.
     */
    public static final String RELATIVE_X = "rx";
    public static final String RELATIVE_Y = "ry";
    public static final String SCREEN_HEIGHT = "screen_height";
    public static final String SCREEN_WIDTH = "screen_width";
    public static final String TAG_PAGE = "page";
    public static final String TAG_PAGEPROPERTIES = "page_properties";
    public static final String USER = "user";
    public static final String USERS = "users";
    public static final String USER_NAME = "name";
    public static final String VERSION = "version";
}
