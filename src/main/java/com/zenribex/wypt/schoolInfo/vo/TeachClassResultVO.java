/*
 * Serializable holder pairing a ResultVO status with a list of TeachClassDataVO entries, the kind
 * TeachClassAdapter displays row by row.
 */
package com.zenribex.wypt.schoolInfo.vo;

import com.zenribex.wypt.login.vo.ResultVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeachClassResultVO implements Serializable {
    ResultVO result;
    /**
     * Starts as an empty list, so getList is non-null until setList replaces it.
     */
    List<TeachClassDataVO> list = new ArrayList<TeachClassDataVO>();

    public ResultVO getResult() {
        return result;
    }

    public void setResult(ResultVO result) {
        this.result = result;
    }

    public List<TeachClassDataVO> getList() {
        return list;
    }

    public void setList(List<TeachClassDataVO> list) {
        this.list = list;
    }
}
