/*
 * Holds a paged list of disclosure notices. It reuses CommonPageMapResult.Page with typed StdClass
 * rows, whose upper-case field names match the server's JSON keys.
 */
package com.sylarix.mobile.sanban.model;

/**
 * 信披公告列表 (整个返回体): {"errno":"0","errstr":"","result":{"page":1,"pageCount":5,"data":[StdClass,...]}}
 * StdClass: {"ANNTITLE":"..","SESNAME":"..","DECLAREDATE":"..","FILELINK":"文件url","FILEEXTNAME":"pdf"}
 */
public class XinPiGongGaoResult extends CommonResult {

	private static final long serialVersionUID = 1L;

	private CommonPageMapResult.Page<StdClass> result;

	public CommonPageMapResult.Page<StdClass> getResult() { return result; }

	public static class StdClass extends XinPiSubObjectData {

		private static final long serialVersionUID = 1L;

		private String ANNTITLE;
		private String SESNAME;
		private String DECLAREDATE;
		private String FILELINK;
		private String FILEEXTNAME;

		public String getANNTITLE() { return ANNTITLE; }

		public String getSESNAME() { return SESNAME; }

		public String getDECLAREDATE() { return DECLAREDATE; }

		public String getFILELINK() { return FILELINK; }

		public String getFILEEXTNAME() { return FILEEXTNAME; }

		@Override
		public int getType() { return 1; }
	}
}
