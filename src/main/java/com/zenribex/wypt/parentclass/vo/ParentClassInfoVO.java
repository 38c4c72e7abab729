/*
 * Read-only record of one parent-class item: its id, page url, title, summary text, publish time
 * and view count, all kept as strings.
 */
package com.zenribex.wypt.parentclass.vo;

import java.io.Serializable;

/**
 * @说明:家长课堂信息
 */
public class ParentClassInfoVO implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable after fields change, as long as
     * the changes are compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String url;
    private String title;
    private String noticesubcontent;
    private String publishtime;
    private String viewcount;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getNoticesubcontent() {
        return noticesubcontent;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public String getViewcount() {
        return viewcount;
    }
}
