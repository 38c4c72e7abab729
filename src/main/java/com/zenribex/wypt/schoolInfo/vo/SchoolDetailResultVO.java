/*
 * Serializable holder pairing a ResultVO status with a single SchoolDetailDataVO payload, read and
 * written through plain getters and setters.
 */
package com.zenribex.wypt.schoolInfo.vo;

import com.zenribex.wypt.login.vo.ResultVO;

import java.io.Serializable;

public class SchoolDetailResultVO implements Serializable {
    SchoolDetailDataVO data;
    ResultVO result;

    public ResultVO getResult() {
        return result;
    }

    public void setResult(ResultVO result) {
        this.result = result;
    }

    public SchoolDetailDataVO getData() {
        return data;
    }

    public void setData(SchoolDetailDataVO data) {
        this.data = data;
    }


}
