/*
 * Serializable holder pairing a ResultVO status with a list of SchoolInfoVO entries.
 */
package com.zenribex.wypt.schoolInfo.vo;

import com.zenribex.wypt.login.vo.ResultVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SchoolInfoResultVO implements Serializable {
    ResultVO result;
    /**
     * The list starts empty rather than null, so getList returns a non-null list unless setList is
     * given null.
     */
    List<SchoolInfoVO> list = new ArrayList<SchoolInfoVO>();

    public ResultVO getResult() {
        return result;
    }

    public void setResult(ResultVO result) {
        this.result = result;
    }

    public List<SchoolInfoVO> getList() {
        return list;
    }

    public void setList(List<SchoolInfoVO> list) {
        this.list = list;
    }


}
