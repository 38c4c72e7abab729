/*
 * Pairs a single parent-class item with a ResultVO status as the reply to a detail query; both
 * fields stay null until set.
 */
package com.zenribex.wypt.parentclass.vo;

import com.zenribex.wypt.login.vo.ResultVO;

import java.io.Serializable;

/**
 * 查询详情接口 返回结果
 */
public class ParentClassResultVO implements Serializable {
    private static final long serialVersionUID = 1L;
    ParentClassInfoVO data;
    ResultVO result;

    public ResultVO getResult() {
        return result;
    }

    public void setResult(ResultVO result) {
        this.result = result;
    }

    public ParentClassInfoVO getData() {
        return data;
    }

    public void setData(ParentClassInfoVO data) {
        this.data = data;
    }
}
