/*
 * Holds one public array of path fragments for callers to read. Three entries are wrapped in
 * slashes; one is a bare name.
 */
package com.galtalin.client.pojo;

/**
 * 本项目自己的存储目录名：选择媒体文件时跳过含这些关键字的目录。
 */
public class WawaProjectFolderDef {
	public static final String[] WAWA_PROJECT_STORAGE_KEWWORDS = {
			"CourseSlideTemp", "/cache/", "/online/", "/temp/"
	};
}
