/*
 * Stand-in for the vendor picker library com.libs.yilib.pickimages (not published on any registry):
 * what PickMediasActivity shows and lets pick, passed in the "pic_img_param" extra.
 */
package com.libs.yilib.pickimages;

import java.io.Serializable;
import java.util.ArrayList;

public class PickMediasParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 0 images, 1 videos, 2 audio */
    public int mMediaType = 0;
    public int mColumns = 4;
    public String mConfirmBtnName;
    public boolean mIsActivityCalled = false;
    public String mLimitReachedTips;
    /** at most this many files can be picked; 0 means no limit */
    public int mPickLimitCount = 0;
    /** 1 shows the picked count with mShowCountFormatString */
    public int mShowCountMode = 0;
    /** icon shown for files that are not images */
    public int mDefaultImage = 0;
    public String mTitle;
    public String mSearchPath;
    /** format with the picked count and the limit, e.g. "%1$d/%2$d" */
    public String mShowCountFormatString;
    /** folders whose name contains one of these are skipped */
    public ArrayList<String> mSkipKeysOfFolder;
}
