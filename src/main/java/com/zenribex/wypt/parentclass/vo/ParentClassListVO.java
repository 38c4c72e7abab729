/*
 * Holds one page of parent-class list items together with its paging info; both fields start as
 * empty objects, so the getters return null only after a setter has passed null.
 */
package com.zenribex.wypt.parentclass.vo;

import com.zenribex.wypt.comm.vo.ResultPageVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @说明:家长课堂列表
 */

public class ParentClassListVO implements Serializable {

    private List<ParentClassInfoVO> list = new ArrayList<ParentClassInfoVO>();

    private ResultPageVO page = new ResultPageVO();

    public ResultPageVO getPage() {
        return page;
    }

    public void setPage(ResultPageVO page) {
        this.page = page;
    }

    public List<ParentClassInfoVO> getList() {
        return list;
    }

    public void setList(List<ParentClassInfoVO> list) {
        this.list = list;
    }

}
