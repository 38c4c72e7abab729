/*
 * A Fragment base that gives subclasses short toasts, the current user's role read through
 * UserInfo, and normalization of null-like strings.
 */
package com.zenribex.wypt.comm;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * 
 * @explain：Fragment基类
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * 提示文本内容
	 * 
	 * @param resId
	 */
	protected void showShortToast(int resId) {
		// getActivity() is null once the fragment is detached, so call these only while attached.
		Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示文本内容
	 * 
	 * @param str
	 */
	protected void showShortToast(String str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 权限类别
	 */
	public String getUseRole() {
		// Builds a new UserInfo on each call, so the role is read fresh every time.
		return new UserInfo(getActivity()).getUseRole();
	}

	/**
	 * 处理null值
	 * 
	 * @param str
	 * @return
	 */
	protected String replaceStrNULL(String str) {
		if (str == null) {
			str = "";
		}
		// null gives "", the text "null" gives "", and "abc" is returned unchanged.
		if ("null".equals(str)) {
			str = "";
		}
		return str;
	}
}
