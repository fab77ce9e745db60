/*
 * Keeps the signed-in user's profile in the private "user_info" SharedPreferences file and mirrors
 * it in the static user field, which the rest of the app reads. Writers commit synchronously.
 * writeUserInfo stores every field in one commit and then calls initUserInfo, which rebuilds user
 * and resets the global User-Token header of GXAsyncHttpClient to match. Logout takes the same
 * path with empty strings, so the rebuilt user becomes null and the header is dropped. The class
 * also holds input checks for digits, email addresses and mobile numbers, and a SHA-256 hex
 * helper.
 */
package com.sylarix.mobile.sanban.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.sylarix.mobile.base.app.GXBaseRequestActivity;
import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.db.DBMyStockUtils;
import com.sylarix.mobile.sanban.request.UserExitRequest;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserAuthUtils {

    public static final String key = "PLACEHOLDER_SECRET_KEY";
    /**
     * In-memory copy of the stored profile. Null means no one is signed in or the prefs have not
     * been read yet. Only initUserInfo builds it, and exitAccount clears it.
     */
    public static User user;
    private static final String user_info__Preference_name = "user_info";
    private static final String access_token_key = "access_token";
    private static final String user_id_key = "user_id";
    private static final String user_name_key = "user_name";
    private static final String created_at_key = "created_at";
    private static final String updated_at_key = "updated_at";
    private static final String mobile_key = "mobile";
    private static final String avatar_key = "avatar";
    private static final String third_party = "third_party";
    private static final String vip_key = "vip";

    /**
     * Reads the prefs only while user is null, so after a login later calls are cheap. In the
     * logged-out state every call rereads the prefs.
     */
    public static boolean isUserLogin(Context context) {
        if (user == null) {
            initUserInfo(context);
        }
        return  user != null;
    }

    public static void writeThirdPartyLoginPlatform(Context context, String thirdString) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(user_info__Preference_name,
                Context.MODE_PRIVATE);
        // commit() writes synchronously, so a read right after this sees the new value. The cached
        // user is not touched here and keeps its old field until initUserInfo runs again.
        sharedPreferences.edit().putString(third_party, thirdString).commit();
    }

    public static String getThirdPartyLoginPlatform(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(user_info__Preference_name,
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(third_party, "");
    }

    public static void writeVip(Context context, String vipString) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(user_info__Preference_name,
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(vip_key, vipString).commit();
    }

    public static String getVip(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(user_info__Preference_name,
                Context.MODE_PRIVATE);
        // A missing vip reads as "0" here, while initUserInfo defaults the same key to an empty
        // string in the User object.
        return sharedPreferences.getString(vip_key, "0");
    }

    public static void writeAvatar(Context context, String avatar) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(user_info__Preference_name,
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(avatar_key, avatar).commit();
    }

    public static String getAvatar(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(user_info__Preference_name,
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(avatar_key, "");
    }

    public static String getUserName(Context context){
        SharedPreferences sharedPreferences=context.getSharedPreferences(user_info__Preference_name,Context.MODE_PRIVATE);
        return sharedPreferences.getString(UserAuthUtils.user_name_key,"");
    }

    public static String getUserToken(Context context) {
        SharedPreferences sharedPreferences=context.getSharedPreferences(user_info__Preference_name,Context.MODE_PRIVATE);
        return sharedPreferences.getString(UserAuthUtils.access_token_key,"");
    }

    public static String getUserMobile(Context context) {
        SharedPreferences sharedPreferences=context.getSharedPreferences(user_info__Preference_name,Context.MODE_PRIVATE);
        return sharedPreferences.getString(UserAuthUtils.mobile_key,"");
    }

    public static String getUserUpdateTime(Context context) {
        SharedPreferences sharedPreferences=context.getSharedPreferences(user_info__Preference_name,Context.MODE_PRIVATE);
        return sharedPreferences.getString(UserAuthUtils.updated_at_key,"");
    }

    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences=context.getSharedPreferences(user_info__Preference_name,Context.MODE_PRIVATE);
        return sharedPreferences.getString(UserAuthUtils.user_id_key,"");
    }

    /**
     * Rebuilds user from the prefs. created_at and third_party are not loaded into it.
     */
    public static void initUserInfo(Context context) {
        SharedPreferences sharedPreferences=context.getSharedPreferences(user_info__Preference_name,Context.MODE_PRIVATE);
        String token=sharedPreferences.getString(access_token_key,"");
        String name=sharedPreferences.getString(user_name_key,"");
        String updateTime=sharedPreferences.getString(updated_at_key,"");
        String mobile=sharedPreferences.getString(mobile_key,"");
        String userId=sharedPreferences.getString(user_id_key,"");
        String avatar = sharedPreferences.getString(avatar_key, "");
        String vip = sharedPreferences.getString(vip_key, "");

        // Removed first so that a token from an earlier session never stays on requests once the
        // prefs hold no login.
        GXAsyncHttpClient.removeGlobalHeader("User-Token");

        // Both token and name must be non-empty. For example, a stored token with a blank name
        // still counts as logged out and leaves user null.
        if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(name)){
            user=new User();
            user.setAccess_token(token);
            user.setUserName(name);
            user.setUpdated_at(updateTime);
            user.setMobile(mobile);
            user.setId(userId);
            user.setAvatar(avatar);
            user.setVip(vip);
            GXAsyncHttpClient.addGlobalHeader("User-Token", token);
        }else{
            user=null;
        }
    }

    /**
     * Plain data holder filled only by initUserInfo. It keeps no creation time.
     */
    public static class User{
        private String userName;
        private String access_token;
        private String updated_at;
        private String mobile;
        //用户id
        private String id;
        private String avatar;
        private String vip;

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    public static void writeUserName(Context context, String userName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(user_info__Preference_name,
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(user_name_key, userName).commit();
    }


    /**
     * 保存返回的用户信息
     * @param context
     * @param username
     * @param access_token
     * @param created_at
     * @param updated_at
     * @param mobile
     * @param id
     * @param avatar
     * @param vip
     */
    public static void writeUserInfo(Context context,String username,String access_token,String created_at,String updated_at,String mobile ,
                                     String id, String avatar, String vip) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(user_info__Preference_name,
                Context.MODE_PRIVATE);

        // All fields go through one editor and one commit, so a reader never sees a mix of old and
        // new fields.
        sharedPreferences.edit().putString(user_name_key, username).
                putString(access_token_key,access_token).putString(created_at_key, created_at)
                .putString(updated_at_key,updated_at).putString(mobile_key, mobile)
                .putString(user_id_key,id).putString(avatar_key, avatar)
                .putString(vip_key, vip).commit();

        // Refreshes user and the User-Token header. With an empty token or name, as exitAccount
        // passes, this leaves user null and no header set.
        initUserInfo(context);
    }

    public static void writeUserMobile(Context context, String mobile) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(user_info__Preference_name,
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(mobile_key, mobile).commit();
    }

    public static boolean isPureNum(String key){
        // The whole string must be ASCII digits, at least one: "0123" matches, while "" and "12a"
        // do not.
        Pattern pattern = Pattern.compile("[0-9]{1,}");
        Matcher matcher = pattern.matcher(key);
        return matcher.matches();
    }

    public static boolean isEmailRegist(String email){
        String regex="^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * sha256加密
     * @param password
     * @return
     */
    public static byte[] getHash(String password) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // reset() drops any earlier input. getBytes() uses the platform default charset, so a
        // non-ASCII password is hashed as that charset's bytes.
        digest.reset();
        return digest.digest(password.getBytes());
    }

    public static String sha256(String strForEncrypt) {
        byte[] data = getHash(strForEncrypt);
        // BigInteger(1, data) reads the bytes as a positive number, and the width data.length*2
        // (64 for SHA-256) zero-pads the hex. A digest starting with byte 0x0A therefore still
        // begins with "0a". The uppercase %X output is then lowered.
        return String.format("%0" + (data.length*2) + "X", new BigInteger(1, data)).toLowerCase();
    }

    /**
     * 判断是否为手机号
     * @param mobiles
     * @return
     */
    public static boolean isPhoneNo(String mobiles) {
        // Eleven digits: a prefix of 13, 14, 17 or 18 plus any digit, or 15 plus any digit except
        // 4, followed by eight more digits. "15812345678" matches, "15412345678" does not.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 显示退出登录提示弹窗
     * @param activity
     */
    public static void showExitDialog(final GXBaseRequestActivity activity) {
        AlertDialog dialog  =  new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(activity.getString(R.string.setting_exit_tips))
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is built before exitAccount runs, because exitAccount sets
                        // user to null. user must therefore be non-null when the button is
                        // pressed.
                        Request exitRequest =  UserExitRequest.getUserExit(user.getAccess_token());
                        activity.sendRequest(exitRequest);
                        exitAccount(activity);
                        // Closes the calling screen once local login state has been cleared.
                        activity.finish();
                    }
                })
                .setNegativeButton("否", null)
                .create();
        dialog.show();
    }

    public static void exitAccount(GXBaseRequestActivity activity) {
        // Empty strings overwrite the stored profile fields, and the initUserInfo call inside
        // writeUserInfo removes the User-Token header. third_party is not among the cleared keys,
        // so getThirdPartyLoginPlatform still returns its old value.
        UserAuthUtils.writeUserInfo(activity, "", "", "", "", "", "", "", "");
        UserAuthUtils.user = null;
        // Also empties the favorite id list shared through UserCollectedUtils.
        UserCollectedUtils.clearCollectIds();
        // 清理自选股
        DBMyStockUtils.setHasReadServer(false);
    }

}
