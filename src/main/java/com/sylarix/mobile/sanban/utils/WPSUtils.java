/*
 * Opens local or web documents in an installed WPS Office app with a read-only extra. openFile and
 * openFileUrl check their input and turn it into a Uri. openURI then uses checkPackage to pick the
 * first installed package from a fixed list, targets that package's launcher class explicitly, and
 * adds read-only and caller-package extras. Define holds the intent-extra keys and values of that
 * integration; this file uses only the package names, CLASSNAME, OPEN_MODE, READ_ONLY and
 * THIRD_PACKAGE.
 */
package com.sylarix.mobile.sanban.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import java.io.File;

public class WPSUtils {

    /**
     * Interface fields are implicitly public static final, so callers read these as Define.X
     * constants.
     */
    public interface Define {
        String CLASSNAME = "cn.wps.moffice.documentmanager.PreStartActivity2";
        String PACKAGENAME = "cn.wps.moffice";
        String PACKAGENAME_KING_PRO = "com.kingsoft.moffice_pro";
        String PACKAGENAME_KING_PRO_HW = "com.kingsoft.moffice_pro_hw";
        String PACKAGENAME_KING_ENT = "com.kingsoft.moffice_ent";
        String PACKAGENAME_ENG = "cn.wps.moffice_eng";//WPS国际版
        String PACKAGENAME_ENT = "cn.wps.moffice_ent";//WPS企业版
        String OFFICE_SERVICE_ACTION = "cn.wps.moffice.service.OfficeService";//服务AIDL接口值
        String PRO_OFFICE_SERVICE_ACTION = "cn.wps.moffice.service.ProOfficeService";//Pro服务AIDL接口值

        String KEY = "PackageName";//拉起方包名
        String OPEN_MODE = "OpenMode";//文档打开模式
        String READ_ONLY = "ReadOnly";//只读模式
        String SEND_SAVE_BROAD = "SendSaveBroad";//是否发送保存广播
        String THIRD_PACKAGE = "ThirdPackage";//第三方包名
        String CLEAR_BUFFER = "ClearBuffer";//是否清除打开记录
        String CLEAR_TRACE = "ClearTrace";//是否清除编辑记录
        String CLEAR_FILE = "ClearFile";//是否删除文件
        String OPEN_FILE = "OpenFile";//文件的绝对路径。
        String FAIR_COPY = "FairCopy";//增加使用模式字段
        String FAIR_COPY_PW = "FairCopyPw";
        String USER_NAME = "UserName";
        String NORMAL = "Normal";//增加使用模式字段
        String SEND_CLOSE_BROAD = "SendCloseBroad";//是否支持关闭文件发送广播
        String SAVE_PATH = "SavePath";//指定另存为路径
        String CHECK_PACKAGE_NAME = "CheckPackageName";//增加检验包名字段
        String BACK_KEY_DOWN = "BackKeyDown";//返回键是否处理
        String HOME_KEY_DOWN = "HomeKeyDown";//Home键是否处理
        String IS_CLEAR_FILE = "IsClearFile";//是否删除文件字段
        String IS_CLEAR_TRACE = "IsClearTrace";//是否清除编辑记录字段
        String IS_CLEAR_BUFFER = "IsClearBuffer";//是否清除打开记录

        String JSON_DATA = "JsonData";//参数值
        String AT_SAVE = "AT_SAVE";//保存动作
        String AT_SAVEAS = "AT_SAVEAS";//另存动作
        String AT_SPELLCHECK = "AT_SPELLCHECK";//拼写检查动作
        String AT_PRINT = "AT_PRINT";//打印动作
        String AT_SHARE = "AT_SHARE";//分享动作
        String AT_MULTIDOCCHANGE = "AT_MULTIDOCCHANGE";//切换文档动作
        String AT_EDIT_REVISION = "AT_EDIT_REVISION";//修订动作
        String AT_EDIT_PICTURE = "AT_EDIT_PICTURE";//编辑图片动作
        String AT_EDIT_CHART = "AT_EDIT_CHART";//编辑图表动作
        String AT_EDIT_SHAPE = "AT_EDIT_SHAPE";//编辑形状动作
        String AT_EDIT_TEXT = "AT_EDIT_TEXT";//编辑文本动作
        String AT_COPY = "AT_COPY";//复制动作
        String AT_CUT = "AT_CUT";//剪切动作
        String AT_PASTE = "AT_PASTE";//粘贴动作
        String AUTO_JUMP = "AutoJump";//是否自动跳转字段
        String AT_PATH = "at_path";//指定文件绝对路径
        String AT_QUICK_CLOSE_REVISEMODE = "AT_QUICK_CLOSE_REVISEMODE";//快速关闭修改模式动作
        String ENTER_REVISE_MODE = "EnterReviseMode";//进入修订模式字段
        int INVALID_EDITPARAM = -1;//无效的编辑动作
        String READ_MODE = "ReadMode";//阅读模式字段
        String VIEW_PROGRESS = "ViewProgress";//阅读进度字段
        String VIEW_SCALE = "ViewScale";//阅读缩放比例字段
        String VIEW_SCROLL_Y = "ViewScrollY";//阅读滚动进度Y字段
        String VIEW_SCROLL_X = "ViewScrollX";//阅读滚动进度X字段
        String WPS_OPEN_MODE = "WPSOPENMODE";//WPS打开模式
        String WPS_OPEN_AIDL = "AIDL";//WPS AIDL接口打开模式
        String WPS_OPEN_THIRD = "THIRD";//WPS第三方集成模式
        String IS_VIEW_SCALE = "IsViewScale";//是否跳转到阅读缩放比例
        String IS_SHOW_VIEW = "IsShowView";//是否跳转到阅读视图
        String CACHE_FILE_INVISIBLE = "CacheFileInvisible";//是否隐藏本地的文件

        String CLOSE_FILE = "CloseFile";//关闭文件
        String SAVE_ONLY = "SaveOnly";

        // 偏好设置
        String PREFS_NAME = "MyPrefsFile";//首选项名称
    }

    /**
     * 用于描述文件是否为WPS文件
     * @param file
     */
    public static boolean IsWPSFile(File file){
        // Takes the extension after the last dot and lowercases it, so "Report.PDF" gives "pdf".
        // With no dot, lastIndexOf returns -1 and the whole name is taken, so a file named just
        // "txt" also matches.
        String end=file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();
        return end.equals("doc") || end.equals("docx") || end.equals("wps") || end.equals("dot") || end.equals("wpt")
                || end.equals("xls") || end.equals("xlsx") || end.equals("et")
                || end.equals("ppt") || end.equals("pptx") || end.equals("dps")
                || end.equals("txt") || end.equals("pdf");
    }

    /**
     * 用于描述WPS是否已经安装
     * @param ctx
     * @return
     */
    public static boolean isWPSInstall(Context ctx) {
        // Checks the same six packages in the same order as openURI, so true here means openURI
        // will find a target package.
        if (checkPackage(ctx, "cn.wps.moffice_ent")){
            return true;
        } else if (checkPackage(ctx, "cn.wps.moffice")){
            return true;
        } else if (checkPackage(ctx, "cn.wps.moffice_eng")) {
            return true;
        } else if (checkPackage(ctx, "com.kingsoft.moffice_ent")) {
            return true;
        } else if (checkPackage(ctx, "com.kingsoft.moffice_pro")) {
            return true;
        } else if (checkPackage(ctx, "com.kingsoft.moffice_pro_hw")) {
            return true;
        }else {
            return false;
        }
    }

    public static boolean openURI(Context ctx, Uri uri) {
        boolean result = true;
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 按优先顺序选用已安装的WPS版本
        if (checkPackage(ctx, Define.PACKAGENAME_ENT))
            intent.setClassName(Define.PACKAGENAME_ENT, Define.CLASSNAME);
        else if (checkPackage(ctx, Define.PACKAGENAME))
            intent.setClassName(Define.PACKAGENAME, Define.CLASSNAME);
        else if (checkPackage(ctx, Define.PACKAGENAME_ENG))
            intent.setClassName(Define.PACKAGENAME_ENG, Define.CLASSNAME);
        else if (checkPackage(ctx, Define.PACKAGENAME_KING_ENT))
            intent.setClassName(Define.PACKAGENAME_KING_ENT, Define.CLASSNAME);
        else if (checkPackage(ctx, Define.PACKAGENAME_KING_PRO))
            intent.setClassName(Define.PACKAGENAME_KING_PRO, Define.CLASSNAME);
        else if (checkPackage(ctx, Define.PACKAGENAME_KING_PRO_HW))
            intent.setClassName(Define.PACKAGENAME_KING_PRO_HW, Define.CLASSNAME);
        else
            return false;

        // Asks for read-only open mode and passes this app's package name as the launching third
        // party.
        Bundle bundle = new Bundle();
        bundle.putString(Define.OPEN_MODE, Define.READ_ONLY);
        bundle.putString(Define.THIRD_PACKAGE, ctx.getPackageName());

        intent.putExtras(bundle);
        try {
            // The named class may be missing from the chosen package. That failure is caught and
            // reported as false instead of crashing.
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 用WPS打开网络文件
     *
     * @param ctx
     * @param filePath 文件网络地址
     * @return
     */
    public static boolean openFileUrl(Context ctx, String filePath) {
        if (!URLUtil.isNetworkUrl(filePath))
            return false;
        return openURI(ctx, Uri.parse(filePath));
    }

    /**
     * 打开本地文件
     *
     * @param ctx
     * @param filePath 文件绝对路径
     * @return
     */
    public static boolean openFile(Context ctx, String filePath) {
        File file = new File(filePath);
        if (file == null || !file.exists())
            return false;
        return openURI(ctx, Uri.fromFile(file));
    }

    /**
     * 检查WPS的各种版本是否存在
     *
     * @param ctx
     * @param pkgName
     * @return
     */
    public static boolean checkPackage(Context ctx, String pkgName) {
        // Null or empty names are rejected before the PackageManager is asked.
        if (pkgName == null || "".equals(pkgName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also finds apps that were removed but kept their data, so
            // this can return true for a package that cannot start. openURI catches that case.
            ctx.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

}
