/*
 * Response for adding a favourite, whose result entry reuses the fields of
 * CollectNewsListResult.CollectItem through an empty subclass.
 */
package com.sylarix.mobile.sanban.model;

/**
 * 添加收藏结果: {"errno":"0","errstr":"收藏成功","result":{收藏条目, 字段同 CollectNewsListResult.CollectItem}}
 */
public class AddCollectNewsResult extends CommonResult {

	private static final long serialVersionUID = 1L;

	private Result result;

	public Result getResult() { return result; }

	public static class Result extends CollectNewsListResult.CollectItem {

		private static final long serialVersionUID = 1L;
	}
}
