/*
 * Removes, in place, later entries whose class id string equals an earlier entry's class id,
 * returning the same list, or null for null.
 */
package com.zenribex.wypt.classInfo.adapter;

import com.zenribex.wypt.classInfo.vo.ClassInfoVO;

import java.util.List;

/** 作用:过滤重复的班级 */
public class FilterClassInfo {

	public List<ClassInfoVO> getFilterOldClass(List<ClassInfoVO> csListItems) {
		if (csListItems == null) {
			return null;
		} else {
			// 关键在于嵌套循环的使用以及csListItems.remove(j)方法的使用
			for (int i = 0; i < csListItems.size() - 1; i++) {
				// Scanning j downward means a removal never shifts entries still to be checked.
				for (int j = csListItems.size() - 1; j > i; j--) {
					if ((csListItems.get(j).getClassId() + "").toString()
							.equals(csListItems.get(i).getClassId())) {
						csListItems.remove(j);
					}
				}
			}
		}
		return csListItems;
	}
}
