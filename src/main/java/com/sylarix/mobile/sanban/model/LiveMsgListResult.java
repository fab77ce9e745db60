package com.sylarix.mobile.sanban.model;

import java.util.List;

/**
 * 直播消息列表 (result 部分): {"pgupdn":"-1","top":false,"bottom":true,"data":[LiveMsg,...]}
 * pgupdn 回显请求的方向 (-1 向前/更早, 1 向后/更新); top 为 true 表示返回的消息之前已没有更早的,
 * bottom 为 true 表示之后已没有更新的.
 */
public class LiveMsgListResult {

	private String pgupdn;
	private boolean top;
	private boolean bottom;
	private List<LiveMsg> data;

	public String getPgupdn() { return pgupdn; }

	public boolean isTop() { return top; }

	public boolean isBottom() { return bottom; }

	public List<LiveMsg> getData() { return data; }

	public boolean isEmpty() {
		return data == null || data.isEmpty();
	}
}
