/*
 * Carries the ids of every article the user has saved, as a plain string list under result.
 */
package com.sylarix.mobile.sanban.model;

import java.util.ArrayList;

/**
 * 用户收藏的全部文章id: {"errno":"0","errstr":"","result":["id1","id2",...]}
 */
public class CollectedIdListResult extends CommonResult {

	private static final long serialVersionUID = 1L;

	private ArrayList<String> result;

	public ArrayList<String> getResult() { return result; }
}
