/*
 * Serializes a tree of pages into a page_index.xml file inside a given folder and reports the
 * outcome as an int: 0 on success, -1 for a null folder, -2 when building or saving the XML fails.
 * write builds the whole document in memory with an XmlSerializer, and the recursive writePages
 * emits one page element per PageInfo with its media attributes, its audio children, its saved
 * audio recorders in edit mode and a nested child_page list. The text is then written to
 * page_index.xml.tmp, the old index deleted, and the temporary file renamed into place.
 */
package com.calnolix.apps.iemaker.base.record.xml;

import android.text.TextUtils;
import android.util.Xml;

import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.PageInfo;
import com.calnolix.apps.iemaker.base.child.ChildData;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderData;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderOnwer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class PageXmlWriter {
    /**
     * The version element is written from its own "2.2" literal, not from this field, so the two
     * must be kept equal by hand.
     */
    final String VERSION;

    public PageXmlWriter() {
        this.VERSION = "2.2";
    }

    /**
     * Writes each page in list order and calls itself for child pages, so the XML nesting mirrors
     * the mChildrenPageList tree.
     */
    private void writePages(XmlSerializer xmlSerializer, List<PageInfo> list,
            boolean editMode) throws IOException {
        for (int i = 0; i < list.size(); i++) {
            PageInfo pageInfo = list.get(i);
            // Each newline text node puts the following tag on its own line in the output.
            xmlSerializer.text("\n");
            xmlSerializer.startTag("", "page");
            xmlSerializer.attribute("", "page_index", String.valueOf(pageInfo.id));
            xmlSerializer.attribute("", "page_type", pageInfo.mPageType.toString());
            if (pageInfo.mPath != null) {
                xmlSerializer.attribute("", "path", BaseUtils.getFileNameFromPath(pageInfo.mPath));
            }
            // media_path is written only for VIDEO and AUDIO pages; values starting with "http"
            // are kept whole, while local paths are reduced by getFileNameFromPath.
            if ((pageInfo.mPageType.equals(PageInfo.PAGE_TYPE.VIDEO) ||
                    pageInfo.mPageType.equals(PageInfo.PAGE_TYPE.AUDIO)) &&
                    pageInfo.mMediaPath != null) {
                if (pageInfo.mMediaPath.startsWith("http")) {
                    xmlSerializer.attribute("", "media_path", pageInfo.mMediaPath);
                } else {
                    xmlSerializer.attribute("", "media_path",
                                            BaseUtils.getFileNameFromPath(pageInfo.mMediaPath));
                }
            }
            xmlSerializer.attribute("", "screen_width",
                                    String.valueOf(pageInfo.mPageWidth));
            xmlSerializer.attribute("", "screen_height",
                                    String.valueOf(pageInfo.mPageHeight));
            // Audio children become recorder elements directly under page, outside any
            // audio_recorders container, and are written whether or not editMode is set.
            if (pageInfo.mChildManager != null) {
                ArrayList<ChildData> childlist = pageInfo.mChildManager.getChildlist();
                if (childlist != null && childlist.size() > 0) {
                    for (int j = 0; j < childlist.size(); j++) {
                        ChildData childData = childlist.get(j);
                        // Null entries and non-audio children are skipped; duration comes from
                        // mOtherLongProperty and the type from mOtherIntProperty.
                        if (childData != null &&
                                childData.mChildType.equals(ChildData.CHILDTYPE_AUDIO)) {
                            xmlSerializer.text("\n");
                            xmlSerializer.startTag("", "recorder");
                            // Unlike the page element, which uses pageInfo.id, this page_index is
                            // the position i in the list being written, so inside a child_page it
                            // counts from 0 again.
                            xmlSerializer.attribute("", "page_index", String.valueOf(i));
                            xmlSerializer.attribute("", "recorder_id",
                                                    String.valueOf(childData.mId));
                            xmlSerializer.attribute("", "duration",
                                                    String.valueOf(childData.mOtherLongProperty));
                            xmlSerializer.attribute("", "path",
                                                    BaseUtils.getFileNameFromPath(childData.mContent));
                            xmlSerializer.attribute("", "rx",
                                                    String.valueOf(childData.mRelativeRect.left));
                            xmlSerializer.attribute("", "ry",
                                                    String.valueOf(childData.mRelativeRect.top));
                            xmlSerializer.attribute("", "recorder_type",
                                                    String.valueOf(childData.mOtherIntProperty));
                            xmlSerializer.text("\n");
                            xmlSerializer.endTag("", "recorder");
                        }
                    }
                }
            }
            // Saved page recorders are written only in edit mode; the two-argument write passes
            // true.
            if (pageInfo.mPageAudioManager != null && editMode) {
                boolean recordersStarted = false;
                for (AudioRecorderData audioRecorderData : pageInfo.mPageAudioManager
                        .getAudioRecorderDatas()) {
                    boolean notDeleted = audioRecorderData != null && !audioRecorderData.mbDelete;
                    boolean hasSavePath = audioRecorderData != null && audioRecorderData.mSavePath != null;
                    // A recorder is written only if it is non-null, its mState is not 0, it is not
                    // marked deleted and it has a save path.
                    if (!(audioRecorderData == null || audioRecorderData.mState == 0 ||
                            !notDeleted || !hasSavePath)) {
                        // The container and its owner list are written before the first saved recorder
                        if (!recordersStarted) {
                            xmlSerializer.text("\n");
                            xmlSerializer.startTag("", "audio_recorders");
                            // The users list is written once, inside audio_recorders and before
                            // the first recorder, so a page without qualifying recorders gets
                            // neither element.
                            List<AudioRecorderOnwer> onwers = pageInfo.mPageAudioManager
                                    .getOnwers();
                            if (onwers != null && onwers.size() > 0) {
                                xmlSerializer.text("\n");
                                xmlSerializer.startTag("", "users");
                                for (AudioRecorderOnwer audioRecorderOnwer : onwers) {
                                    // Only owners that still have a recorder on this page get a
                                    // user element; if none pass, an empty users element is still
                                    // written.
                                    if (pageInfo.mPageAudioManager
                                            .checkRecorderExistOfThisOnwer(audioRecorderOnwer.memId)) {
                                        xmlSerializer.text("\n");
                                        xmlSerializer.startTag("", "user");
                                        xmlSerializer
                                                .attribute("", "memId", audioRecorderOnwer.memId);
                                        xmlSerializer.attribute("", "name",
                                                                audioRecorderOnwer.name);
                                        xmlSerializer.attribute("", "color",
                                                                String.valueOf(audioRecorderOnwer.color));
                                        xmlSerializer.endTag("", "user");
                                    }
                                }
                                xmlSerializer.text("\n");
                                xmlSerializer.endTag("", "users");
                            }
                            // Set after the header so later recorders on the same page skip it.
                            recordersStarted = true;
                        }
                        xmlSerializer.text("\n");
                        xmlSerializer.startTag("", "recorder");
                        xmlSerializer.attribute("", "recorder_id", String.valueOf(audioRecorderData.mId));
                        xmlSerializer.attribute("", "duration", String.valueOf(audioRecorderData.mDuration));
                        xmlSerializer.attribute("", "path", BaseUtils.getFileNameFromPath(audioRecorderData.mSavePath));
                        xmlSerializer.attribute("", "rx", String.valueOf(audioRecorderData.mRelativeX));
                        xmlSerializer.attribute("", "ry", String.valueOf(audioRecorderData.mRelativeY));
                        // Masking with 3 keeps the low two bits, so the type is always 0 to 3; for
                        // example mType 6 is written as 2.
                        xmlSerializer.attribute("", "recorder_type", String.valueOf(audioRecorderData.mType & 3));
                        if (audioRecorderData.mOwnerId != null) {
                            xmlSerializer.attribute("", "memId", audioRecorderData.mOwnerId);
                        }
                        xmlSerializer.text("\n");
                        xmlSerializer.endTag("", "recorder");
                    }
                }
                // The container is closed only if it was opened for at least one recorder.
                if (recordersStarted) {
                    xmlSerializer.text("\n");
                    xmlSerializer.endTag("", "audio_recorders");
                }
            }
            // Child pages are nested inside child_page within their parent page element, before
            // that page closes.
            if (pageInfo.mChildrenPageList != null &&
                    pageInfo.mChildrenPageList.size() > 0) {
                xmlSerializer.text("\n");
                xmlSerializer.startTag("", "child_page");
                writePages(xmlSerializer, pageInfo.mChildrenPageList, editMode);
                xmlSerializer.text("\n");
                xmlSerializer.endTag("", "child_page");
            }
            xmlSerializer.text("\n");
            xmlSerializer.endTag("", "page");
        }
    }

    /**
     * Same as the three-argument write with editMode true, so saved audio recorders are included.
     */
    public int write(String folder, List<PageInfo> pages) {
        return write(folder, pages, true);
    }

    public int write(String folder, List<PageInfo> pages, boolean editMode) {
        int i = 0;
        // A null folder returns -1 before anything is created or written.
        if (folder == null) {
            return -1;
        }
        if (folder != null) {
            File folderFile = new File(folder);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
        }
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        String content = null;
        // The index always lives at folder/page_index.xml; a leftover file there is replaced only
        // after the new content is ready.
        File file = new File(folder, "page_index.xml");
        file.getPath();
        try {
            // No startDocument call is made, so the output has no XML declaration and starts with
            // page_properties.
            xmlSerializer.setOutput(stringWriter);
            xmlSerializer.startTag("", "page_properties");
            xmlSerializer.text("\n");
            xmlSerializer.startTag("", "version");
            xmlSerializer.text("2.2");
            xmlSerializer.endTag("", "version");
            writePages(xmlSerializer, pages, editMode);
            xmlSerializer.text("\n");
            xmlSerializer.endTag("", "page_properties");
            xmlSerializer.text("\n");
            xmlSerializer.flush();
            // content is assigned only after flush succeeds, so any exception above leaves it null
            // and i at -2.
            content = stringWriter.toString();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            i = -2;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            i = -2;
        } catch (IOException e) {
            e.printStackTrace();
            i = -2;
        }
        // Empty content means serialization failed; the existing index is then left untouched and
        // -2 is returned below.
        if (!TextUtils.isEmpty(content)) {
            // The new text goes to a temporary file first, so an error while writing it leaves the
            // old page_index.xml in place.
            File tmpFile = new File(folder, "page_index.xml.tmp");
            FileOutputStream fileOutputStream = null;
            OutputStreamWriter outputStreamWriter = null;
            try {
                fileOutputStream = new FileOutputStream(tmpFile);
                outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                // OutputStreamWriter encodes with the platform default charset.
                outputStreamWriter.write(content);
                outputStreamWriter.close();
                fileOutputStream.close();
                if (file.exists()) {
                    // The old file is removed only after the new index has been fully written.
                    file.delete();
                }
                // If the rename fails, -2 is returned and the new content remains only in
                // page_index.xml.tmp.
                if (!tmpFile.renameTo(file)) {
                    return -2;
                }
                // Here i is 0, because content is non-empty only when no serialization exception
                // was caught.
                return i;
            } catch (Exception e) {
                e.printStackTrace();
                return -2;
            } finally {
                // On success the streams were already closed, and a second close has no effect;
                // these closes matter when an exception skips the earlier ones.
                if (outputStreamWriter != null) {
                    try {
                        outputStreamWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached only when content is empty, in which case i is -2.
        return i;
    }
}
