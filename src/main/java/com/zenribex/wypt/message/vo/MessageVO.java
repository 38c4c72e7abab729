/*
 * Serializable value holder for one message record: its id, owning user, type, title, body, header
 * image and thumbnail, heading date, validity and delete flags, creator and updater ids with their
 * dates, scope, receiver and read state. Every field is a boxed type, so null means "not set", and
 * each getter and setter only reads or writes its field with no checks or conversion. Dates are
 * kept as plain strings and are never parsed here.
 */
package com.zenribex.wypt.message.vo;

import java.io.Serializable;

public class MessageVO implements Serializable {

	/**
	 * Fixed stream identifier: changing it makes instances serialized earlier fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1955991469174484527L;

	/**
	 * 消息id
	 */
	private Integer messageId;
	/**
	 *　用户id
	 */
    private Integer mUserid;
    /**
     * 消息类型
     */
    private Integer msgType;
    /**
     * 消息标题
     */
    private String msgTitle;
    
    /**
     * 消息内容
     */
    private String msgContent;
    /**
     * 头图
     */
    private String contentimg;
    /**
     * 小图标，头图缩略图
     */
    private String contentimgthumb;
    /**
     * 头条日期
     */
    private String headingDate;

    /**
     * Flag kept as a raw Integer; no value range is enforced, so any number or null can be stored.
     */
    private Integer isvaild;

    private Integer delflag;
    
    private Integer createid;

    /**
     * Stored exactly as received; no date format is checked here or in updatedate.
     */
    private String createdate;

    private Integer updateid;

    private String updatedate;
    
    private Integer scopeId;

    private Integer receiveId;

    /**
     * Boxed Boolean, so code that unboxes getReaded() to a primitive boolean throws
     * NullPointerException while the field is unset.
     */
    private Boolean readed;

	public Integer getMessageId() {
		return messageId;
	}

	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}

	public Integer getmUserid() {
		return mUserid;
	}

	public void setmUserid(Integer mUserid) {
		this.mUserid = mUserid;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getContentimg() {
		return contentimg;
	}

	public void setContentimg(String contentimg) {
		this.contentimg = contentimg;
	}

	public String getContentimgthumb() {
		return contentimgthumb;
	}

	public void setContentimgthumb(String contentimgthumb) {
		this.contentimgthumb = contentimgthumb;
	}

	public String getHeadingDate() {
		return headingDate;
	}

	public void setHeadingDate(String headingDate) {
		this.headingDate = headingDate;
	}

	public Integer getIsvaild() {
		return isvaild;
	}

	public void setIsvaild(Integer isvaild) {
		this.isvaild = isvaild;
	}

	public Integer getDelflag() {
		return delflag;
	}

	public void setDelflag(Integer delflag) {
		this.delflag = delflag;
	}

	public Integer getCreateid() {
		return createid;
	}

	public void setCreateid(Integer createid) {
		this.createid = createid;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public Integer getUpdateid() {
		return updateid;
	}

	public void setUpdateid(Integer updateid) {
		this.updateid = updateid;
	}

	public String getUpdatedate() {
		return updatedate;
	}

	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate;
	}

	public Integer getScopeId() {
		return scopeId;
	}

	public void setScopeId(Integer scopeId) {
		this.scopeId = scopeId;
	}

	public Integer getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(Integer receiveId) {
		this.receiveId = receiveId;
	}

	public Boolean getReaded() {
		return readed;
	}

	public void setReaded(Boolean readed) {
		this.readed = readed;
	}

	/**
	 * Accessors for msgContent sit at the end, but they behave like every other pair: a plain read
	 * and a plain write.
	 */
	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	
	
}
