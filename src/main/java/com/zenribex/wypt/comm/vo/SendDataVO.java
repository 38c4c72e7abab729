/*
 * The request wrapper that Gson turns into {"data":…,"page":…}, with data holding any payload
 * object and page holding paging strings.
 */
package com.zenribex.wypt.comm.vo;

import java.io.Serializable;

/**
 * 请求传输对象: {"data":{...},"page":{"currentpage","rows"}}
 */
public class SendDataVO implements Serializable {

	private Object data;
	/**
	 * Created eagerly, so page is always an object; with nothing set, Gson omits its null fields
	 * and writes "page":{}.
	 */
	private Page page = new Page();

	public void setData(Object data) {
		this.data = data;
	}

	public Page getPage() {
		return page;
	}

	public static class Page implements Serializable {
		private String currentpage;
		private String rows;

		public void setCurrentpage(String currentpage) {
			this.currentpage = currentpage;
		}

		public void setRows(String rows) {
			this.rows = rows;
		}
	}
}
