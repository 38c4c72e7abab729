/*
 * Serializable value object holding a total row count, kept as a string.
 */
package com.zenribex.wypt.comm.vo;

import java.io.Serializable;

public class ResultPageVO implements Serializable {

	private String totalrows;

	public String getTotalrows() {
		return totalrows;
	}

	public void setTotalrows(String totalrows) {
		this.totalrows = totalrows;
	}

}
