/*
 * Resolves resource ids by name at runtime with Resources.getIdentifier. Each public method fixes
 * one resource-type string and delegates to the private get, so adding a type only needs another
 * one-line wrapper. Lookups search the context's own package.
 */
package com.galtalin.tools;

import android.content.Context;

/**
 * 按名字查找应用包里的资源 id（找不到时为 0）。
 */
public class ResourceUtils {

	/**
	 * The package comes from the context, so the same name resolves against whichever app package
	 * the context belongs to.
	 */
	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getColorId(Context context, String name) {
		return get(context, name, "color");
	}

	public static int getDimenId(Context context, String name) {
		return get(context, name, "dimen");
	}

	public static int getStyleId(Context context, String name) {
		return get(context, name, "style");
	}

	public static int getArrayId(Context context, String name) {
		return get(context, name, "array");
	}

	public static int getRawId(Context context, String name) {
		return get(context, name, "raw");
	}
}
