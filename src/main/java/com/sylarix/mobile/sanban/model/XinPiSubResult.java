/*
 * Holds a paged list of second-level disclosure items. The rows use lower-case keys for title,
 * company, date, file url and file extension.
 */
package com.sylarix.mobile.sanban.model;

/**
 * 信披二级类目列表 (整个返回体): {"errno":"0","errstr":"","result":{"page":1,"pageCount":5,"data":[SubItemClass,...]}}
 * SubItemClass: {"titlefull":"..","companyname":"..","publishdate":"..","filepath":"文件url","fileext":"pdf"}
 */
public class XinPiSubResult extends CommonResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Typed as a Page of SubItemClass, so getData yields these rows directly, not raw maps.
	 */
	private CommonPageMapResult.Page<SubItemClass> result;

	public CommonPageMapResult.Page<SubItemClass> getResult() { return result; }

	public static class SubItemClass extends XinPiSubObjectData {

		private static final long serialVersionUID = 1L;

		private String titlefull;
		private String companyname;
		private String publishdate;
		private String filepath;
		private String fileext;

		public String getTitlefull() { return titlefull; }

		public String getCompanyname() { return companyname; }

		public String getPublishdate() { return publishdate; }

		public String getFilepath() { return filepath; }

		public String getFileext() { return fileext; }

		@Override
		public int getType() { return 2; }
	}
}
