/*
 * Read-only access to user values kept through NewSharedPreferencesUtil; each getter returns the
 * string stored under one fixed key.
 */
package com.zenribex.wypt.comm;

import android.content.Context;

import com.zenribex.wypt.util.NewSharedPreferencesUtil;

import org.androidannotations.annotations.EBean;

@EBean
public class UserInfo {

    /**
     * Created from the constructor's context; every getter reads through it when the getter is
     * called, not once when the object is built.
     */
    NewSharedPreferencesUtil sp;

    public UserInfo(Context context) {
        sp = new NewSharedPreferencesUtil(context);
    }

    /**
     * 得到用户类型
     */
    public String getType() {
        return sp.getAttribute("type");
    }

    /**
     * 学校,班级code
     */
    public String getUserCode() {
        return sp.getAttribute("userCode");
    }

    /**
     * 用户id
     */
    public String getUserid() {
        return sp.getAttribute("userid");
    }

    /**
     * 姓名
     */
    public String getName() {
        return sp.getAttribute("name");
    }

    /**
     * 返回密码
     */
    public String getPwd() {
        return sp.getAttribute("p");
    }

    /**
     * 权限类别
     */
    public String getUseRole() {
        return sp.getAttribute("useRole");
    }
}
