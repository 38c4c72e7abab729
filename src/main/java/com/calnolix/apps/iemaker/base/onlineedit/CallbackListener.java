/*
 * Generic one-method callback that hands back a single result of type T.
 */
package com.calnolix.apps.iemaker.base.onlineedit;

/**
 * 异步操作完成后的回调。
 */
public interface CallbackListener<T> {
	void onBack(T result);
}
