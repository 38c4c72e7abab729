package com.zenribex.wypt.login.vo;

import java.io.Serializable;

/**
 * 应答中的result部分(应用不读取其内容)
 */
public class ResultVO implements Serializable {

}
