/*
 * Two-step setup contract: initView receives a View to bind, and initData loads the data.
 */
package com.zenribex.wypt.comm;

import android.view.View;

public interface BaseFragmentInterface {

	/**
	 * 初始化界面
	 */
	public void initView(View v);

	/**
	 * 初始化数据
	 */
	public void initData();
}
