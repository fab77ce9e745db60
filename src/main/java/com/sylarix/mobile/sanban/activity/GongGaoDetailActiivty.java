/*
 * Shows one announcement's detail, fetched by the id in the launch bundle, and lets the user open
 * its attached file or share it. initRequest builds the single detail request and also copies
 * fileType and url out of the bundle. onRequestSuccess fills the title, date and text views from
 * the result map and builds detailResult, which sharing reads later. The loading view is hidden
 * through the handler after HIDE_LOADING_VIEW_DELAY on both success and failure. The detail button
 * and divider stay hidden unless the response reports success.
 */
package com.sylarix.mobile.sanban.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.app.GXMessageID;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.model.CommonMapResult;
import com.sylarix.mobile.sanban.model.NewsDetailResult;
import com.sylarix.mobile.sanban.request.GongGaoDetailRequest;
import com.sylarix.mobile.sanban.utils.FileUtils;
import com.sylarix.mobile.sanban.utils.UmengShareUtils;
import com.sylarix.mobile.sanban.widget.SharePopupWindow;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;
import java.util.List;

public class GongGaoDetailActiivty extends GXBaseToolbarActivity implements View.OnClickListener{

    
   private TextView title;
   private TextView time;
   private TextView description;
   private TextView detailBtn;
   private ImageView line;
   /**
    * Built only after a successful response and null until then, a case postShare reports with a
    * toast.
    */
   private NewsDetailResult detailResult;
   /**
    * fileType and url come from the launch bundle, not from the response; the detail button passes
    * both to FileUtils.openFile, and url also becomes the share link.
    */
   private String fileType;
   private String url;
   protected View mLoadingView;
   
   @Override
   public int layoutResID() {
       return R.layout.activity_gonggao_detail;
   }
   
   @Override
   public void initViewsProperty() {
       super.initViewsProperty();
       
       title = (TextView) $(R.id.title);
       time = (TextView) $(R.id.time);
       description = (TextView) $(R.id.description);
       detailBtn = (TextView) $(R.id.detailBtn);
       line = (ImageView) $(R.id.line);
       initLoadingView();
       detailBtn.setOnClickListener(this);
   }
   
   
   /**
    * Null-checked because mLoadingView is only assigned in initLoadingView.
    */
   public void showLoadingView(){
       if (mLoadingView != null) {
           mLoadingView.setVisibility(View.VISIBLE);
       }
   }

   public void hideLoadingView(){
       mLoadingView.setVisibility(View.GONE);
   }

   
   
   protected void initToolbar() {
       super.initToolbar();
       // The toolbar title comes from the "title" bundle entry, so it shows before the request
       // returns.
       setTitle(mBundle.getString("title"));
   }

   
   public void initLoadingView() {
       // The background is set transparent, so only the container's own content covers the page
       // while loading.
       mLoadingView = $(R.id.loading_container);
       mLoadingView.setBackgroundColor(Color.TRANSPARENT);
   }
   
   @Override
   protected List<Request> initRequest() {
       Request[] requests = new Request[1];
       // Builds exactly one request, keyed by the "id" bundle entry; onRequestSuccess ignores
       // requestID because this is the only request.
       requests[0] = GongGaoDetailRequest.getGongGaoDetailRequest(mBundle.getString("id"));
       fileType = mBundle.getString("fileType");
       url = mBundle.getString("url");
       return Arrays.asList(requests);
   }
   
   // 4: request succeeded, 5: request failed
   @SuppressWarnings("unchecked")
   @Override
   public boolean handleMessage(Message msg) {
       // Both hide messages are consumed here and return true; every other message id goes to the
       // base handler.
       switch (msg.what) {
           case GXMessageID.HIDE_LOADING_VIEW_SUCCESS:
               hideLoadingView();
               break;
           case GXMessageID.HIDE_LOADING_VIEW_FAILURE:
               hideLoadingView();
               break;
           default:
               return super.handleMessage(msg);
       }
       return true;
   }
   
   @Override
   public void onRequestFailure(int requestID, Response response) {
       super.onRequestFailure(requestID, response);
       // Hiding is delayed by HIDE_LOADING_VIEW_DELAY and posted through mHandler, where
       // handleMessage performs it.
       mHandler.sendEmptyMessageDelayed(GXMessageID.HIDE_LOADING_VIEW_FAILURE, HIDE_LOADING_VIEW_DELAY);
       
   }
   
   @SuppressWarnings("unchecked")
   @Override
   public void onRequestSuccess(int requestID, Response response) {
       super.onRequestSuccess(requestID, response);
       mHandler.sendEmptyMessageDelayed(GXMessageID.HIDE_LOADING_VIEW_SUCCESS, HIDE_LOADING_VIEW_DELAY);
       // The cast assumes the detail request parses to a CommonMapResult; a null result, or one
       // whose isSuccess is false, leaves the views as laid out with the button hidden.
       CommonMapResult commonMapResult = (CommonMapResult) response.getData();
       if(commonMapResult != null && commonMapResult.isSuccess()){
           line.setVisibility(View.VISIBLE);
           detailBtn.setVisibility(View.VISIBLE);
           // Each field falls back to "--" through MapUtils.getString; declaredate goes to the
           // time view, anntext to the body and anntitle to the title.
           time.setText(MapUtils.getString(commonMapResult.getResult(), "declaredate", "--"));
           description.setText(MapUtils.getString(commonMapResult.getResult(), "anntext", "--"));
           title.setText(MapUtils.getString(commonMapResult.getResult(), "anntitle", "--"));
           detailResult = new NewsDetailResult();
           // The share title reuses the anntitle value, while the share link is the bundle url,
           // not a value from the response.
           detailResult.setTitle(MapUtils.getString(commonMapResult.getResult(), "anntitle", "--"));
           detailResult.setUrl(url);
       }
   }
   
   
   @Override
   public void onClick(View v) {
       switch (v.getId()) {
            case R.id.detailBtn:
                FileUtils.openFile(this, url, fileType);
                break;
            default:
                break;
       }
   }
   
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // Forwarded so the share SDK receives the results of screens it launched.
       UmengShareUtils.getUMShareAPI().onActivityResult(requestCode, resultCode, data);
   }

   //share
   
   @Override
   public int menuResID() {
       return R.menu.h5_share_menu;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
       return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       boolean ret;
       // The share item opens the popup and consumes the event; every other item goes to the base
       // class.
       if (item.getItemId() == R.id.action_share) {
           onShareAction();
           ret = true;
       } else {
           ret = super.onOptionsItemSelected(item);
       }
       return ret;
   }

   private SharePopupWindow mSharePop;

   private void onShareAction() {
       // The popup is created once and reused; its listener forwards the chosen platform to
       // postShare.
       if (mSharePop == null) {
           mSharePop = new SharePopupWindow(this);
           mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
               @Override
               public void onShareItemClick(SHARE_MEDIA toPlatform, int toFlag) {
                   postShare(toPlatform, toFlag);
               }
           });
       }
       mSharePop.show(getWindow());
   }

   protected void postShare(SHARE_MEDIA toPlatform, int toFlag) {
       // A null detailResult means no successful response yet, so the user sees a toast; an empty
       // title or url aborts silently. The title is passed both as title and as text, with an
       // empty third argument.
       if (detailResult == null) {
           Toast.makeText(getApplicationContext(), "数据缺失，分享失败", Toast.LENGTH_SHORT).show();
       } else {
           if (TextUtils.isEmpty(detailResult.getTitle()) || TextUtils.isEmpty(detailResult.getUrl())) {
               return;
           } else {
               UmengShareUtils.shareAction(this, detailResult.getTitle(), detailResult.getTitle(), "", detailResult.getUrl(), toPlatform);
           }
       }
   }
   
   @Override
   protected void onStop() {
           super.onStop();
           // Dismissed on stop so the popup is not left over a window that is no longer visible.
           if (mSharePop != null && mSharePop.isShowing()) {
           mSharePop.dismiss();
       }
   }   
}
