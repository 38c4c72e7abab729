/*
 * Describes one page of a course, with its type, file path, optional media path, size, and child
 * and audio managers, and places it in a tree of pages. Pages share list objects: a page's sibling
 * list is the same list its parent uses for children. Linking pages through setBrothersPageList,
 * setParentPageInfo and setChidrenPageList therefore needs each page's mPageLevel set first. clone
 * makes a shallow copy in which those lists and managers stay shared.
 */
package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.child.ChildManager;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecordManager;

import java.util.ArrayList;
import java.util.List;

public class PageInfo implements Cloneable {
    public PAGE_TYPE mPageType;
    public String mPath;
    public int mPageWidth;
    public int mPageHeight;
    public boolean mbNewCache = false;
    public String mMediaPath;
    public ChildManager mChildManager = null;
    public AudioRecordManager mPageAudioManager = null;
    public int id = 0;

    public PageInfo(PAGE_TYPE type, String mPath, int mPageWidth, int mPageHeight) {
        this.mPageType = type;
        this.mPath = mPath;
        this.mPageWidth = mPageWidth;
        this.mPageHeight = mPageHeight;
    }

    public PageInfo(PAGE_TYPE type, String mMediaPath, String mPath, int mPageWidth, int mPageHeight) {
        this.mPageType = type;
        this.mPath = mPath;
        this.mMediaPath = mMediaPath;
        this.mPageWidth = mPageWidth;
        this.mPageHeight = mPageHeight;
    }

    public enum PAGE_TYPE {
        PDF_IMAGE, IMAGE, WHITEBOARD, VIDEO, AUDIO
    }

    
    /**
     * Depth in the page tree, with 0 as the top level; the linking methods compare levels to tell
     * a sibling from a parent.
     */
    public int mPageLevel;
     
    public PageInfo mParentPageInfo;
    /**
     * Shared with the siblings and with the parent's mChildrenPageList, not a private copy.
     */
    public List<PageInfo> mBrothersPageList;
    public List<PageInfo> mChildrenPageList;
    
    @Override
    public Object clone() {
        PageInfo o = null;
        try {
            o = (PageInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            o = new PageInfo(this.mPageType, this.mMediaPath, this.mPath, this.mPageWidth, this.mPageHeight);
            o.mbNewCache = mbNewCache;
            o.mChildManager = mChildManager;
            o.id = id;
            o.mPageAudioManager = mPageAudioManager;
            o.mParentPageInfo = mParentPageInfo;
            o.mBrothersPageList = mBrothersPageList;
            o.mChildrenPageList = mChildrenPageList;
            o.mPageLevel = mPageLevel;
        }
        return o;
    }
    
    /**
     * A page at the same level is a sibling and its list is shared; otherwise it is taken as the
     * parent, whose children list becomes this page's sibling list.
     */
    public void setBrothersPageList(PageInfo brotherPageInfo) {
        if (brotherPageInfo != null) {
            if (brotherPageInfo.mPageLevel == this.mPageLevel) {
                this.mBrothersPageList = brotherPageInfo.mBrothersPageList;
            } else {
                if (brotherPageInfo.mChildrenPageList == null) {
                    // The parent gets a new children list holding this page only if its level is
                    // lower than this page's; otherwise the list stays null and so does this
                    // page's sibling list.
                    brotherPageInfo.setChidrenPageList(this);
                    this.mBrothersPageList = brotherPageInfo.mChildrenPageList;
                } else {
                    // The existing children list is shared as is; this page is not added to it
                    // here.
                    this.mBrothersPageList = brotherPageInfo.mChildrenPageList;
                }
            }
        }
    }
    
    public void setParentPageInfo(PageInfo parentPageInfo) {
        //一级页面禁止设置
        if (this.mPageLevel > 0 && parentPageInfo != null) {
            // A same-level page is a sibling, so its parent is taken instead.
            if (parentPageInfo.mPageLevel == this.mPageLevel) {
                this.mParentPageInfo = parentPageInfo.mParentPageInfo;
            } else {
                this.mParentPageInfo = parentPageInfo;
            }
        }
    }
    
    public void setChidrenPageList(PageInfo childrenPageInfo) {
        // Only a page at a deeper level is accepted as a child; a page at the same or a lower
        // level leaves the list unchanged.
        if (childrenPageInfo != null && this.mPageLevel < childrenPageInfo.mPageLevel) {
            if (childrenPageInfo.mBrothersPageList != null) {
                // The child's sibling list is reused so that parent and children refer to one
                // list.
                this.mChildrenPageList = childrenPageInfo.mBrothersPageList;
            } else {
                //孩子初始化
                this.mChildrenPageList = new ArrayList<PageInfo>();
                this.mChildrenPageList.add(childrenPageInfo);
            }
        }
    }
    
    public int getChildrenCount() {
        // Returns 0 when no children list exists.
        return (this.mChildrenPageList == null ? 0 : this.mChildrenPageList.size());
    }
    
    public AudioRecordManager getmPageAudioManager() {
        return this.mPageAudioManager;
    }

    public void setmPageAudioManager(AudioRecordManager mPageAudioManager) {
        this.mPageAudioManager = mPageAudioManager;
    }

    public int getmPageHeight() {
        return this.mPageHeight;
    }

    public void setmPageHeight(int mPageHeight) {
        this.mPageHeight = mPageHeight;
    }

    public PAGE_TYPE getmPageType() {
        return this.mPageType;
    }

    public void setmPageType(PAGE_TYPE mPageType) {
        this.mPageType = mPageType;
    }

    public int getmPageWidth() {
        return this.mPageWidth;
    }

    public void setmPageWidth(int mPageWidth) {
        this.mPageWidth = mPageWidth;
    }

    public String getmPath() {
        return this.mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }
}
