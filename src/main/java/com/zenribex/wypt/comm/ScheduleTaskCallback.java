package com.zenribex.wypt.comm;

/**
 * 课表数据同步回调
 */
public interface ScheduleTaskCallback {
	/**
	 * 同步结束
	 * @param msg 同步信息
	 */
	void result(String msg);
}
