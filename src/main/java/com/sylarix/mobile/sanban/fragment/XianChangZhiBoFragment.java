/*
 * Runs a live-broadcast chat screen. It loads the broadcast's messages, polls for newer ones every
 * ten seconds when refresh is enabled, and lets the user compose text, pictures, voice, video or a
 * picked quote. initViewsProperty reads the broadcast fields from mBundle and checks the host
 * activity's vipUsers list to decide whether the user is a guest (VIP) or admin. It then shows the
 * matching input bar, and that bar's callbacks land back in this fragment. Picker results arrive
 * in onActivityResult and are handed to the bars. sendLiveMsg builds a LiveMsg.Content, setContent
 * uploads local media first when needed, and send posts the JSON message. Responses reach
 * onRequestSuccess, which appends, prepends or tops up the adapter depending on whether the
 * broadcast has ended and which direction was asked for.
 */
package com.sylarix.mobile.sanban.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseListFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.NetworkUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.LiveStockShareActivity;
import com.sylarix.mobile.sanban.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.sanban.activity.VideoActivity;
import com.sylarix.mobile.sanban.adapter.LiveMaJiaAdapter;
import com.sylarix.mobile.sanban.adapter.LiveMsgAdapter;
import com.sylarix.mobile.sanban.model.CommonResult;
import com.sylarix.mobile.sanban.model.LiveMsg;
import com.sylarix.mobile.sanban.model.LiveMsgListResult;
import com.sylarix.mobile.sanban.model.LiveSendMessage;
import com.sylarix.mobile.sanban.model.NewsDetailResult;
import com.sylarix.mobile.sanban.model.ZhiBoModel;
import com.sylarix.mobile.sanban.request.LiveDetailRequest;
import com.sylarix.mobile.sanban.request.LiveSendMsgRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.utils.FileUploadUtil;
import com.sylarix.mobile.sanban.utils.FileUtils;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;
import com.sylarix.mobile.sanban.utils.UmengShareUtils;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.sylarix.mobile.sanban.widget.ComplexEmojiLinear;
import com.sylarix.mobile.sanban.widget.ComplexVipEmojiLinear;
import com.sylarix.mobile.sanban.widget.RecordVoiceLinear;
import com.sylarix.mobile.sanban.widget.ResizeLayout;
import com.sylarix.mobile.sanban.widget.SharePopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The fragment is the listener for both input bars, so send, share and quote selection from either
 * bar, voice recording, and the VIP-only photo and guest-switch actions all arrive here.
 */
public class XianChangZhiBoFragment extends GXBaseListFragment implements View.OnClickListener, RecordVoiceLinear.AudioFinishRecorderListener, ComplexVipEmojiLinear.TakePhotoListener, ComplexVipEmojiLinear.ChangeMaJiaListener, ComplexVipEmojiLinear.SendMsgListener, ComplexVipEmojiLinear.OnShareListener, ComplexVipEmojiLinear.OnSelectHqListener{
	private ComplexEmojiLinear nomalEmojiLinear;
	private ComplexVipEmojiLinear vipEmojiLinear;
	
	/**
	 * Used as the anchor view when the guest-switch popup is shown.
	 */
	private View root_layout;
	
	/**直播聊天内容适配器*/
	private LiveMsgAdapter adapter;
	
	/**是否已结束直播*/
	private boolean isLiveOver = false;

    /**
     * Compared with ZhiBoModel.getShowtime() to set isLiveOver.
     */
    private static final String OVER_STR = "已结束";

    /**
     * Set from ZhiBoModel.getRefresh() > 0. It gates the ten-second polling timer and the
     * immediate refresh when the fragment is shown again.
     */
    private boolean isNeedRefresh = true;
	/**
	 * 是否是VIP用户
	 */
	private boolean isVipUser;
	/**
	 * True only when the user's vipUsers entry also has isshow equal to "2". showMaJiaPop does
	 * nothing unless this is set.
	 */
	private boolean isAdmin;
	private RecordVoiceLinear recordVoiceLinear;
	/**直播id*/
	private String zbid;
	/**直播模块id*/
	private String navId;
	/**要回复回答哪一条直播的id*/
	private String replyId;
	/**
	 * When set to true, keyboard show/hide events from ResizeLayout are ignored and the bars are
	 * not told about them.
	 */
	public boolean outSizeChange=false;
	private PopupWindow pop;
	private View popView;

	/**嘉宾id*/
	private String mjUid;
	private String mjUname;
	/**
	 * Filled first by isVipUser with the user's own entry, then overwritten whenever a guest is
	 * picked in the popup.
	 */
	private String jiabin_id;
	
	/**
	 * Assigned by isAdmin from the matching vipUsers entry.
	 */
	private String adminId;
	private String adminName;
	/**
	 * Filled by isVipUser. They stay null for a non-VIP user, which matters because
	 * getLiveSendMessage and the ask-somebody listener read them only on the VIP path.
	 */
	private String vipId;
	private String vipName;
	/**
	 * Copied from ZhiBoModel. postShare does nothing unless zbtitle and sourceurl are both
	 * non-empty.
	 */
	private String sourceurl,zbtitle,zbimg;
	
	private SharePopupWindow mSharePop;
	
	/**
	 * These request codes are the only way onActivityResult tells the picker results apart.
	 */
	private static final int TAKE_PICTURE = 1; // 拍照的请求码
	private static final int CROP_SMALL_PICTURE = 2; // 截取小图片请求码
	private static final int IMAGE_REQUEST_CODE = 3;//用相册的请求码
	private static final int LOCAL_VIDEO_REQUEST_CODE = 4;//选择本地视频的请求码
	private static final int RECORD_VIDEO_CODE = 5;//录制视频
	private static final int SELECT_HQ_CODE = 6;//选择行情
	/**
	 * Camera and gallery pictures are scaled down and re-saved under this one name in the image
	 * cache directory, so each new pick overwrites the previous file.
	 */
	private static final String IMAGE_FILE_NAME = "live.jpg";// 拍照保存图片的名字
	/**
	 * Written by getOutputMediaFileUri just before the camera is launched, then read back in the
	 * TAKE_PICTURE branch.
	 */
	private String cameraPath =null;//拍照获取的本地路径
	private String filePath;//拍照获取的图片、相册获取的图片、相册获取的视频的本地路径
	
    private DisplayImageOptions imageOptions;
    
    /**
     * 定时器状态
     */
    private Boolean mIsTimerRunning = false;
    
    /** 定时拉取新消息的tick */
    private static final long REFRESH_DELAY = 1000*10; // 10sec
    /**
     * Each run fetches newer messages and then posts itself again. It keeps running every
     * REFRESH_DELAY until stopAutoRefreshLiveMsg removes the pending callback.
     */
    private Runnable mAutoRefreshLiveMsgRunnable = new Runnable() {
        @Override
        public void run() {
            onAutoRefreshLiveMsg();
            mHandler.postDelayed(mAutoRefreshLiveMsgRunnable, REFRESH_DELAY);
        }
    };
    
    /**
     * Set when a paging request is sent and cleared by its success or failure. This stops repeated
     * idle scroll events from firing duplicate page requests.
     */
    private boolean isLoadingMsg = false;
    
    private NewsDetailResult detailResult;
    

	@Override
	public int layoutResID() {
		return R.layout.fragment_xianchangzhibo;
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		// ResizeLayout reports keyboard show/hide, which the bars need to switch between keyboard
		// and panel modes.
		ResizeLayout layout = (ResizeLayout) $(R.id.root_layout);
		nomalEmojiLinear = (ComplexEmojiLinear) $(R.id.FaceLinearLayout);
		vipEmojiLinear = (ComplexVipEmojiLinear) $(R.id.vipFaceLinearLayout);
		vipEmojiLinear.setTakePhotoListener(this);
		root_layout = $(R.id.root_layout);
		// Both checks read the host activity's vipUsers, so the fragment must sit in
		// SanBanLiveDetailActivity. They also run after vipEmojiLinear is found, because isAdmin
		// writes the avatar into that bar.
		isVipUser = isVipUser(UserAuthUtils.getUserId(getActivity()));
		isAdmin = isAdmin(UserAuthUtils.getUserId(getActivity()));
	     
		recordVoiceLinear = (RecordVoiceLinear) $(R.id.recordLinear);
		recordVoiceLinear.setAudioFinishRecorderListener(this);
		// Exactly one bar is visible: the VIP bar for guests, the normal bar for everyone else.
		if (isVipUser) {
			nomalEmojiLinear.setVisibility(View.GONE);
			vipEmojiLinear.setVisibility(View.VISIBLE);
		} else {
			nomalEmojiLinear.setVisibility(View.VISIBLE);
			vipEmojiLinear.setVisibility(View.GONE);
		}
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
			}
		});

		layout.setOnkbdStateListener(new ResizeLayout.onKybdsChangeListener() {

			public void onKeyBoardStateChange(int state) {
				switch (state) {
				// The keyboard state goes only to the visible bar, so it can hide or restore its
				// emoji panel.
				case ResizeLayout.KEYBOARD_STATE_SHOW:
					if (outSizeChange)
						return;
					if (isVipUser) {
						vipEmojiLinear.onkeyBoardChange(true);
					} else {
						nomalEmojiLinear.onkeyBoardChange(true);
					}
					break;
				case ResizeLayout.KEYBOARD_STATE_HIDE:
					if (outSizeChange)
						return;
					if (isVipUser) {
						vipEmojiLinear.onkeyBoardChange(false);
					} else {
						nomalEmojiLinear.onkeyBoardChange(false);
					}
					break;
				}
			}
		});

		vipEmojiLinear.setOnClickListener(this);
		vipEmojiLinear.setMaJiaListener(this);
		nomalEmojiLinear.setOnClickListener(this);
		vipEmojiLinear.setSendMsgListener(this);
		nomalEmojiLinear.setSendMsgListener(this);
		vipEmojiLinear.setOnShareListener(this);
		nomalEmojiLinear.setOnShareListener(this);
		vipEmojiLinear.setOnSelectHqListener(this);
		nomalEmojiLinear.setOnSelectHqListener(this);
		// ListView绑定的adapter
		if (mBundle != null && !TextUtils.isEmpty(mBundle.getString("zbid"))) {
			ZhiBoModel boModel = (ZhiBoModel) mBundle.getSerializable("ZhiBoModel");
			zbid = boModel.getZbid();
			navId = boModel.getNavid();
			isLiveOver = OVER_STR.equals(boModel.getShowtime());
            isNeedRefresh = boModel.getRefresh() > 0;
			sourceurl= boModel.getSourceurl();
			zbtitle= boModel.getZbtitle();
			zbimg= boModel.getZbimg();
		}
		
		// The adapter is built only after zbid and navId are known, because it receives them.
		adapter = new LiveMsgAdapter(mListView, zbid, navId);
		// A VIP user cannot address themselves: a name equal to vipName is ignored. Both bars get
		// the name so the hidden one stays in step.
		adapter.setAskSomebodyListener(new LiveMsgAdapter.OnAskSomebodyListener() {
			@Override
			public void onAskSomebody(String userName) {
				if (isVipUser) {
					if (!vipName.equals(userName)) {
						vipEmojiLinear.onAskSomebody(userName);
						nomalEmojiLinear.onAskSomebody(userName);
					} 
				} else {
					vipEmojiLinear.onAskSomebody(userName);
					nomalEmojiLinear.onAskSomebody(userName);
				} 
			}
		});
		// Replying to a specific message is wired only for VIP users. The chosen cid becomes pcid
		// in send.
		if (isVipUser) {
			adapter.setReplySomebodyListener(new LiveMsgAdapter.OnReplySomebodyListener() {
				@Override
				public void onReplySomebody(LiveMsg liveMsg) {
					replyId = liveMsg.getCid();
					vipEmojiLinear.onReplySomebody(liveMsg);
				}
			});
		}
		// Starting video playback collapses the input bar and keyboard.
		adapter.setOnPlayVideoListener(new LiveMsgAdapter.OnPlayVideoListener() {
			
			@Override
			public void onPlayVideo(LiveMsg liveMsg) {
				dismissBottomBar();
			}
		});
		setListAdapter(adapter);
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.news_item_img)
		.showImageOnFail(R.drawable.news_item_img)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.resetViewBeforeLoading(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		// PauseOnScrollListener pauses image loading while the list scrolls or flings. The inner
		// listener does its work only when scrolling stops.
		mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

                // For an ended broadcast, reaching the last row loads newer pages. For example,
                // with 30 rows and last visible index 29, 29 >= 29 triggers it. For a live
                // broadcast, seeing row 0 loads older pages.
                if (scrollState == SCROLL_STATE_IDLE) {
                    dismissBottomBar();
                    int totalItemCount = adapter.getCount();
                    if (totalItemCount > 0) {
                        int firstVisibleItem = mListView.getFirstVisiblePosition();
                        int lastVisibleItem = mListView.getLastVisiblePosition();
                        if (isLiveOver) {
                            if (lastVisibleItem >= totalItemCount - 1) {
                                onLastItemVisible();
                            }
                        } else if (firstVisibleItem == 0) {
                            onFirstItemVisible();
                        }
                        // The adapter is told which rows are visible after each stop, whether or
                        // not a page was requested.
                        adapter.onScroll(firstVisibleItem, lastVisibleItem);
                    }
                }

			}

		}));
		// 65 dp is the top offset showToast uses, so toasts appear below the title bar.
		titleBarHeight = (int) UIUtils.dp2px(65);

	}
	
	private int titleBarHeight;
	
	/**
	 * Resets the visible bar's panel first, then hides the keyboard from the focused view's
	 * window. Hiding is skipped when nothing has focus, and any exception is only printed.
	 */
	public void dismissBottomBar(){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
		if (imm != null) {
			if(isVipUser){
				vipEmojiLinear.initBottom();
			}else{
				nomalEmojiLinear.initBottom();
			}
            if(getActivity().getCurrentFocus()!=null && getActivity().getCurrentFocus().getWindowToken()!=null){
                try {  
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            } 
		}
		
	}
	
	@Override
	public void onListItemClick(int position) {
		super.onListItemClick(position);
		dismissBottomBar();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root_layout:
			dismissBottomBar();
			break;
		}
		
	}

	/**
	 * The recording's length is read from the file itself. A non-empty length stores the voice on
	 * the VIP bar and sends it at once; otherwise the user gets an error toast and nothing is
	 * sent.
	 */
	@Override
	public void onFinished(float seconds, String filePath) {
		String length = FileUtils.getVideoLength(filePath);
		if (!TextUtils.isEmpty(length)) {
			vipEmojiLinear.setVoiceLength(length);
			vipEmojiLinear.setVoicePath(filePath);
			sendLiveMsg();
		}else{
			showToast("音频文件异常");
		}
	}
	
	private String getSecondValue(float seconds) {
		int s = (int) seconds;
		s = s / 1000;
		if (s < 10) {
			return "00:0" + s;
		} else {
			return "00:" + s;
		}
	}

	/**
	 * Only paging requests clear isLoadingMsg on failure: any request once the broadcast has
	 * ended, or one made with pgupdn "-1". A failed send shows a network toast.
	 */
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		if (RequestID.LIVE_GET_MSG == requestID) {
			String up = response.getRequestParam("pgupdn");
			if (isLiveOver || String.valueOf("-1").equals(up)) {
			    // 上拉加载
                isLoadingMsg = false;
            } 
		}else if(RequestID.LIVE_SEND_MSG==requestID){
			//发送失败
			showToast("发送失败，请检查网络");
		}
	}

	/**
	 * A response with null data is ignored for both request types.
	 */
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		Object object = response.getData();
		if (object != null) {
			switch (requestID) {
			case RequestID.LIVE_SEND_MSG:
				dismissBottomBar();
				CommonResult commonResult = (CommonResult) object;
				// The send counts as successful only when errstr is non-empty and isSuccess() is
				// true. Every other case shows the failure toast.
				if (commonResult != null && !TextUtils.isEmpty(commonResult.getErrstr())) {
					if (commonResult.isSuccess()) {
						showToast("发送成功");
					} else {
						showToast("发送失败");
					}
				} else {
					showToast("发送失败");
				}

				break;
			case RequestID.LIVE_GET_MSG:
				if (object instanceof LiveMsgListResult) {
					LiveMsgListResult ret = (LiveMsgListResult) object;
					// An empty page only updates the top or bottom flag. Once the server reports
					// the end, onFirstItemVisible and onLastItemVisible stop requesting.
					if (ret.isEmpty()) {
						// 空数据
						if (isLiveOver) {
							adapter.setBottom(ret.isBottom());
							isLoadingMsg = false;
						} else if (String.valueOf("-1").equals(response.getRequestParam("pgupdn"))) {
							adapter.setTop(ret.isTop());
							isLoadingMsg = false;
						}
						return;
					}
					List<LiveMsg> msgList = ret.getData();
					if(isLiveOver){
						adapter.setBottom(ret.isBottom());
                        adapter.addAll(msgList);
                        isLoadingMsg = false;
                    }else{
                    	// On the first load, the list jumps to the newest messages.
                    	if (adapter.isEmpty()) {
							// 初次加载，定位到最后一行
                    		adapter.setTop(ret.isTop());
                            adapter.addAll(msgList);
                            mListView.setSelection(msgList.size());
                        } else if (String.valueOf("-1").equals(ret.getPgupdn())) {
                            // 上拉加载
                        	adapter.setTop(ret.isTop());
                            // Older messages are prepended. Selecting row msgList.size() keeps the
                            // previously first message in view: with 15 prepended, it now sits at
                            // row 15.
                            adapter.addAllTop(msgList);
                             mListView.setSelection(msgList.size());
                            isLoadingMsg = false;
                        } else  {
							// 定时拉新消息
							adapter.addAll(msgList);
						}
                    }
				}
				break;
			}
		}
	}
	
	/**
	 * Shows a short toast at the top, offset by titleBarHeight. The offset is recomputed if it is
	 * still 0, which happens when this runs before initViewsProperty.
	 */
	private void showToast(String value){
		Toast toast=Toast.makeText(getActivity().getApplicationContext(), value, Toast.LENGTH_SHORT);  
		if (titleBarHeight==0) {
			titleBarHeight = (int) UIUtils.dp2px(65);
		}
		toast.setGravity(Gravity.TOP, 0, titleBarHeight);  
		toast.show();
	
	}

	/**
	 * Builds the first-page request. isLiveOver is passed so the first page matches the paging
	 * direction used by the scroll listener.
	 */
	@Override
	protected List<Request> initRequest() {
		return Arrays.asList(LiveDetailRequest.getLiveMsgRequest(zbid, navId,isLiveOver));
	}

	/**
	 * Pull-to-refresh does nothing here; loading is driven by scrolling and the timer.
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * The voice recorder is cancelled before the views are torn down.
	 */
	@Override
	public void onDestroyView() {
		recordVoiceLinear.cancel();
		super.onDestroyView();
	}

	@Override
	public void onSelectAlbum() {
		 selectImage();
	}
	
	@Override
	public void onTakePhoto() {
		takePhoto();
	}
	
	
	/**
	 * resultCode is never checked. Each branch relies instead on data, the photo file or the
	 * returned path being present. Branches that load media clear the quote value first, so the
	 * new media replaces a pending quote preview.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			// The full-size camera file is scaled down and saved as the cached IMAGE_FILE_NAME.
			// filePath then points at that cached copy, which is the path handed to the VIP bar.
			if (cameraPath!=null) {
				File tempFile = new File(cameraPath);
				if (tempFile.exists()) {
					vipEmojiLinear.setHqCodeNameValue("");
					nomalEmojiLinear.setHqCodeNameValue("");
					filePath = tempFile.getAbsolutePath();
					Bitmap photo = FileUtils.getSmallBitmap(filePath);
					FileUtils.savePic(photo, StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath(), IMAGE_FILE_NAME);
					filePath=StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath()+File.separator+IMAGE_FILE_NAME;
					vipEmojiLinear.setLivePicture(photo , filePath,true);
				}
			}
			break;
		// The cropped bitmap arrives inline in the "data" extra and is saved to the cache file.
		// filePath keeps whatever earlier pick set it.
		case CROP_SMALL_PICTURE:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					vipEmojiLinear.setHqCodeNameValue("");
					nomalEmojiLinear.setHqCodeNameValue("");
					Bitmap cropPhoto = (Bitmap) extras.getParcelable("data");
					FileUtils.savePic(cropPhoto, StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath(), IMAGE_FILE_NAME);
					//录制时和拍照时直接裁剪的处理
					vipEmojiLinear.setLivePicture(cropPhoto , filePath,true);
				}
			}
			break;
		case IMAGE_REQUEST_CODE:
			if (data != null) {
				Uri uri = data.getData();
				if (data == null || uri == null) {
			} else {
				try {
					vipEmojiLinear.setHqCodeNameValue("");
					nomalEmojiLinear.setHqCodeNameValue("");
					// The gallery Uri is resolved to a file path, scaled and re-saved under the
					// same cache name. Any exception while resolving or decoding is printed and
					// the pick is dropped.
					filePath = FileUtils.getAbsolutePathFromUri(getActivity(), uri);
					Bitmap galleryPhoto = FileUtils.getSmallBitmap(filePath);
					FileUtils.savePic(galleryPhoto, StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath(),IMAGE_FILE_NAME);
					filePath=new File(StorageUtils.getCacheDirectory(getActivity())+File.separator+IMAGE_FILE_NAME).getAbsolutePath();
					vipEmojiLinear.setLivePicture(galleryPhoto , filePath,true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
			break;
		case LOCAL_VIDEO_REQUEST_CODE:
			if (data != null) {
				Uri videoUri = data.getData();
				if (data == null || videoUri == null) {
					return;
				} else {
					String path = FileUtils.getAbsolutePathFromUri(getActivity(), videoUri);//通过视频Uri拿到视频本地路径
					if (!TextUtils.isEmpty(path)) {
						vipEmojiLinear.setHqCodeNameValue("");
						nomalEmojiLinear.setHqCodeNameValue("");
						vipEmojiLinear.setRecordEnabled(false);
						vipEmojiLinear.setVideoPath(path);
						vipEmojiLinear.setVideoLength(FileUtils.getVideoLength(path));
						//相册选择视频，产生缩略图。
						Bitmap bitmap=FileUtils.getVideoThumbnail(path);
						if (bitmap==null) {
							bitmap = BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.news_item_img);
						}
						//保存到本地
						FileUtils.savePic(bitmap, StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath(), "live_vedio.jpg");
						if (bitmap!=null) {
							vipEmojiLinear.setLivePicture(bitmap , path,false);
							vipEmojiLinear.setVideoImgPath(StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath()+"/"+"live_vedio.jpg");
						}
					}
				}
			}
			break;
		case RECORD_VIDEO_CODE:
			if (data != null) {
				vipEmojiLinear.setHqCodeNameValue("");
				nomalEmojiLinear.setHqCodeNameValue("");
				// VideoActivity returns the recorded file in the "videoPath" extra. There is no
				// placeholder fallback here, so a null thumbnail means no preview is set.
				String path = data.getStringExtra("videoPath");
				if (!TextUtils.isEmpty(path)) {
					vipEmojiLinear.setVideoPath(path);
					vipEmojiLinear.setVideoLength(FileUtils.getVideoLength(path));
					vipEmojiLinear.setRecordEnabled(false);
					//自己录制视频，产生缩略图。
					Bitmap bitmap=FileUtils.getVideoThumbnail(path);
					FileUtils.savePic(bitmap, StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath(), "live_vedio.jpg");
					if (bitmap!=null) {
						vipEmojiLinear.setLivePicture(bitmap , path,false);
						vipEmojiLinear.setVideoImgPath(StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath()+"/"+"live_vedio.jpg");
					}
				}
			}
			// 继续执行行情选择的处理
		case SELECT_HQ_CODE:
			if (data != null) {
				String name = data.getStringExtra("name");
				String code = data.getStringExtra("code");
				String url = data.getStringExtra("url");
				// All three extras must be non-empty. The bar's value becomes name（code）; for name
				// X and code 430001 it is "X（430001）". The quote url is set as the bar's picture,
				// with a fixed thumbnail.
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(url) ) {
					if (isVipUser) {
						vipEmojiLinear.setHqCodeNameValue(new StringBuffer().append(name).append("（").append(code).append("）").toString());
						Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.hq_thumbnail);
						vipEmojiLinear.setLivePicture(bitmap , url,true);
					}else{
						nomalEmojiLinear.setHqCodeNameValue(new StringBuffer().append(name).append("（").append(code).append("）").toString());
						Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.hq_thumbnail);
						nomalEmojiLinear.setLivePicture(bitmap , url,true);

					}
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 创建拍照的Uri
	 * @return
	 */
	protected Uri getOutputMediaFileUri(){  
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());  
	    File mediaFile = new File(StorageUtils.getCacheDirectory(getActivity())+File.separator+"IMG_"+ timeStamp + ".png");  
	    cameraPath = mediaFile.getAbsolutePath();
	    return Uri.fromFile(mediaFile);  
	} 
	/**
	 * 点击拍照按钮
	 */
	public void takePhoto() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri());  
		startActivityForResult(intentFromCapture, TAKE_PICTURE);
	}
	/**
	 * 选择图片
	 */
	private void selectImage(){
		Intent intentFromGallery = new Intent();  
		// 设置文件类型  
		intentFromGallery.setType("image/*");   
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);      
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE); 
	}
	   /**
     * 裁剪图片
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode){
          Intent intent = new Intent("com.android.camera.action.CROP");
          intent.setDataAndType(uri, "image/*");
          intent.putExtra("crop", "true");
          intent.putExtra("aspectX", 1);
          intent.putExtra("aspectY", 1);
          intent.putExtra("outputX", outputX);
          intent.putExtra("outputY", outputY);
          intent.putExtra("return-data", true);
          startActivityForResult(intent, requestCode);
    }

	@Override
	public void onSelectVideo() {
		Intent intent = new Intent();  
		// 设置文件类型  
		intent.setType("video/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);      
		startActivityForResult(intent, LOCAL_VIDEO_REQUEST_CODE); 
	}

	@Override
	public void onRecordVideo() {
		Intent intent = new Intent(getActivity(),VideoActivity.class);
		startActivityForResult(intent, RECORD_VIDEO_CODE);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		if (adapter!=null) {
			adapter.onStop();
		}
		if (mSharePop != null && mSharePop.isShowing()) {
			mSharePop.dismiss();
		}
		vipEmojiLinear.onstop();
        stopAutoRefreshLiveMsg();
	}
	
	@Override
	public void showMaJiaPop() {
		if (isAdmin) {
			final SanBanLiveDetailActivity activity = (SanBanLiveDetailActivity) getActivity();
			if (activity.vipUsers == null||activity.vipUsers.size()==0) {
				Toast.makeText(getActivity().getApplicationContext(), "暂无嘉宾", Toast.LENGTH_SHORT).show();
				return;
			}
			if (pop != null && pop.isShowing()) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
			} else {
				popView = View.inflate(getActivity(),R.layout.live_change_majia, null);
				ListView maJiaLV = (ListView) popView.findViewById(R.id.maJiaLV);
				LiveMaJiaAdapter adapter = new LiveMaJiaAdapter(getActivity(),R.layout.live_majia_item);
				adapter.addAll(activity.vipUsers);
				maJiaLV.setAdapter(adapter);
				// 120 dp wide, anchored bottom-left and lifted by the VIP bar's height so it sits
				// just above it. A background drawable is set so touches outside can dismiss it.
				pop = new PopupWindow(popView, (int) UIUtils.dp2px(120), LayoutParams.WRAP_CONTENT);
				pop.setFocusable(true);
				pop.setOutsideTouchable(true);
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.showAtLocation(root_layout, Gravity.BOTTOM | Gravity.LEFT, 0,
						vipEmojiLinear.getHeight());
				pop.update();
				maJiaLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						pop.dismiss();
						 // The picked guest's uid, name and jiabin_id are stored for
						 // getLiveSendMessage and apply to every later VIP message.
						 mjUid = activity.vipUsers.get(position).get("uid");
						 mjUname = activity.vipUsers.get(position).get("username");
						 jiabin_id = activity.vipUsers.get(position).get("jiabin_id");
						try {
							//Bitmap取出用于设置当前嘉宾头像
							CircleImageView imageView = (CircleImageView) view.findViewById(R.id.avantar);
					        imageView.setDrawingCacheEnabled(true);
					        // The avatar is copied out of the row's drawing cache with
					        // createBitmap, so the bitmap stays usable after the cache is
					        // disabled.
					        Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
				            if(bitmap != null){
				            	vipEmojiLinear.setJiaBinAvantar(bitmap);
				            }
				            imageView.setDrawingCacheEnabled(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});

			}
		}
	}

	@Override
	public void sendLiveMsg() {
		dismissBottomBar();
		if (!UserAuthUtils.isUserLogin(getActivity())) {
			Toast.makeText(getActivity().getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(zbid)) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity().getApplicationContext(), "请检查网络！", Toast.LENGTH_SHORT).show();
			return;
		}
		LiveMsg.Content content = new LiveMsg.Content();
		String text;
		// A VIP message can carry an image, audio, video and text together. A normal user's
		// message carries only an image and text.
		if (isVipUser) {
			//是否是嘉宾先
			text = vipEmojiLinear.getEditeText();
			
			if (!TextUtils.isEmpty(vipEmojiLinear.getLivePicture())) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(vipEmojiLinear.getLivePicture());
				content.setImage(list);
			}
			if (!TextUtils.isEmpty(vipEmojiLinear.getVoicePath())) {
				LiveMsg.AudioMsg audioMsg = new LiveMsg.AudioMsg();
				audioMsg.setSecs(vipEmojiLinear.getVoiceLength());
				audioMsg.setUrl(vipEmojiLinear.getVoicePath());
				content.setAudio(audioMsg);
			}
			if (!TextUtils.isEmpty(vipEmojiLinear.getVideoPath())) {
				LiveMsg.VideoMsg videoMsg = new LiveMsg.VideoMsg();
				videoMsg.setSecs(vipEmojiLinear.getVideoLength());
				videoMsg.setUrl(vipEmojiLinear.getVideoPath());
				videoMsg.setImage(vipEmojiLinear.getVideoImgPath());
				content.setVideo(videoMsg);
			}
			 // A pending quote goes on a new line after the typed text: "hello" plus the quote
			 // gives "hello\nX（430001）". With no typed text, the quote alone becomes the text.
			 if (!TextUtils.isEmpty(vipEmojiLinear.getHqCodeNameValue())) {
				 	if (!TextUtils.isEmpty(text) ){
						text = new StringBuffer().append(text).append("\n").append(vipEmojiLinear.getHqCodeNameValue()).toString();
				 	}else{
				 		 text = vipEmojiLinear.getHqCodeNameValue();
				 	}
			 }
		} else {
			if (!TextUtils.isEmpty(nomalEmojiLinear.getLivePicture())) {
				ArrayList<String> pictures = new ArrayList<String>();
				pictures.add(nomalEmojiLinear.getLivePicture());
				content.setImage(pictures);
			}
			text = nomalEmojiLinear.getEditeText();
			 if (!TextUtils.isEmpty(nomalEmojiLinear.getHqCodeNameValue())) {
				 	if (!TextUtils.isEmpty(text) ){
						text =new StringBuffer().append(text).append("\n").append(nomalEmojiLinear.getHqCodeNameValue()).toString();
				 	}else{
				 		text = nomalEmojiLinear.getHqCodeNameValue();
				 	}
			 } 
		}
		if (!TextUtils.isEmpty(text)) {
			content.setText(text);
		}
		
		// Both bars are cleared only after content holds copies of their strings, so clearing
		// cannot empty the message being sent.
		nomalEmojiLinear.cleanText();
		vipEmojiLinear.cleanText();
		vipEmojiLinear.cleanCache();
		nomalEmojiLinear.cleanCache();
		setContent(content);
	}
	
	/**
	 * Decides by content.getType(). For images only the first entry is checked. A path that is not
	 * an http/https URL, such as a local file, needs upload. Every other type returns false.
	 */
	private boolean isNeedUpload(LiveMsg.Content content) {
		boolean result = false;
		switch (content.getType()) {
			case LiveMsg.TYPE_IMAGE:
				if (!URLUtil.isNetworkUrl(content.getImage().get(0))) {
					result = true;
				}
				break;
			case LiveMsg.TYPE_VOICE:
				if (!URLUtil.isNetworkUrl(content.getAudio().getUrl())) {
					result = true;
				}
				break;
			case LiveMsg.TYPE_VIDEO:
				if (!URLUtil.isNetworkUrl(content.getVideo().getUrl())) {
					result = true;
				}
				break;
			default:
				break;
		}
		return result;
	}
	
	/**
	 * Media that needs upload is sent only after the upload succeeds, with server URLs filled in.
	 * Content that needs no upload is sent only when it has non-empty text.
	 */
	private void setContent(final LiveMsg.Content content) {
        if (isNeedUpload(content)) {
        	FileUploadUtil.FileUploadListener listener = new FileUploadUtil.FileUploadListener() {
        		@Override
        		public void onProgress() {
        		}

        		@Override
        		public void onError() {
        			Toast.makeText(getActivity().getApplicationContext(), "上传文件失败", Toast.LENGTH_SHORT).show();
        		}

        		@Override
        		public void onComplete(String json) {
        			if (!TextUtils.isEmpty(json)) {
	        			Gson gson = new Gson();
	        			// Each upload result entry carries error, type and url. Any entry whose
	        			// error is missing or not "0" aborts the whole send with a toast.
	        			Map<String, Map<String, String>> map = gson.fromJson(
	        					json, new TypeToken<Map<String, Map<String, String>>>() {}.getType());
	        			ArrayList<String> imgs = new ArrayList<String>();
	        			if (map != null && map.size() != 0) {
	        				try {
	        					for (Map.Entry<String, Map<String, String>> entry : map
	        							.entrySet()) {
	        						Map<String, String> childMap = entry.getValue();
	        						String error = MapUtils.getString(childMap, "error");
	        						if (TextUtils.isEmpty(error) || !"0".equals(error)) {
	        							Toast
	        									.makeText(
	        											getActivity()
	        													.getApplicationContext(),
	        											"上传文件失败", Toast.LENGTH_SHORT)
	        									.show();
	        							return;
	        						}
	        						// A JPEG entry becomes the video cover for video messages and
	        						// an image otherwise. AMR sets the audio URL and MP4 sets the
	        						// video URL. Entries of any other type are skipped.
	        						if ("image/jpeg".equals(childMap.get("type"))) {
	        							if (content.getType() == LiveMsg.TYPE_VIDEO) {
	        								content.getVideo().setImage(
	        										childMap.get("url"));
	        							} else {
	        								imgs.add(childMap.get("url")); 
	        								content.setImage(imgs);
	        							}
	        						} else if ("audio/amr".equals(childMap
	        								.get("type"))) {
	        							LiveMsg.AudioMsg audioMsg = content
	        									.getAudio();
	        							audioMsg.setUrl(childMap.get("url"));
	        						} else if ("video/mp4".equals(childMap
	        								.get("type"))) {
	        							LiveMsg.VideoMsg videoMsg = content
	        									.getVideo();
	        							videoMsg.setUrl(childMap.get("url"));
	        						}
	        					}
	        					send(content);
	        				} catch (Exception e) {
								Toast.makeText(
									getActivity()
										.getApplicationContext(),
									"上传文件失败", Toast.LENGTH_SHORT)
								.show();
	        					e.printStackTrace();
	        				}
		        		}
        			}

        		}

        	};
        	// The upload is authorised with the user's token. The listener above runs when it
        	// finishes.
        	FileUploadUtil.getInstance().upLoadLiveFile(
        			getActivity().getApplicationContext(),
        			content,
        			MyUrlUtil.getUrl("http://apis.live.example/", "/upload/upload.php"),
                    listener,
                    UserAuthUtils.getUserToken(getActivity()));
        } else if (!TextUtils.isEmpty(content.getText())) {
			send(content);
        	
        }

	}

    /**
     * Nothing is sent without a user token. VIP messages use ctype "101", or "102" when replying,
     * with pcid set to replyId if known and "0" otherwise. Normal users always use "201" and "0".
     * Reply state is closed in every case.
     */
    private void send(LiveMsg.Content content) {
        if (!TextUtils.isEmpty(UserAuthUtils.getUserToken(getActivity()))) {
            LiveSendMessage liveSendMessage;
            if (isVipUser) {
                boolean state = vipEmojiLinear.isReplyState();
                vipEmojiLinear.closeReply();
                String cType = "101";
                String pcid = "0";
                if (state) {
                    cType = "102";
                    if (!TextUtils.isEmpty(replyId)) {
                        pcid = replyId;
                    }
                }
                liveSendMessage = getLiveSendMessage(isVipUser, cType, pcid, zbid);
            } else {
                liveSendMessage = getLiveSendMessage(isVipUser, "201", "0", zbid);
            }
            liveSendMessage.setContent(content);
            Gson gson = new Gson();
            String comment = gson.toJson(liveSendMessage);
            sendRequest(LiveSendMsgRequest.getLiveSendMsgRequest(comment, UserAuthUtils.getUserToken(getActivity())));
        }
        vipEmojiLinear.closeReply();       
    }

    /**
     * By default ruid and rusername are the current user. For a VIP they become vipId and vipName,
     * while uid and username are the picked guest if one is set, else the VIP again. usertype is
     * "1" for VIP and "0" otherwise.
     */
    private LiveSendMessage getLiveSendMessage(boolean isVipUser, String cType, String pcId, String zbid) {
        LiveSendMessage liveSendMessage = new LiveSendMessage();
        liveSendMessage.setPcid(pcId);
        liveSendMessage.setRuid(UserAuthUtils.getUserId(getActivity()));
        liveSendMessage.setRusername(UserAuthUtils.getUserName(getActivity()));
        liveSendMessage.setCtype(cType);
        liveSendMessage.setZbid(zbid);
        if (isVipUser) {
        	liveSendMessage.setUsertype("1");
        	if (!TextUtils.isEmpty(mjUid) && !TextUtils.isEmpty(mjUname)) {
        		liveSendMessage.setUid(mjUid);
                liveSendMessage.setUsername(mjUname);
                liveSendMessage.setRuid(vipId);
                liveSendMessage.setRusername(vipName);
			}else{
				liveSendMessage.setRuid(vipId);
				liveSendMessage.setRusername(vipName);
				liveSendMessage.setUid(vipId);
				liveSendMessage.setUsername(vipName);
			}
        	liveSendMessage.setJiabin_id(jiabin_id);
        }else{
        	liveSendMessage.setUsertype("0");
        	liveSendMessage.setUid(UserAuthUtils.getUserId(getActivity()));
        	liveSendMessage.setUsername(UserAuthUtils.getUserName(getActivity()));
        }
        return liveSendMessage;
    }

	/**
	 * 设置是否为Vip账户
	 * @param userId
	 */
	private boolean isVipUser(String userId) {
		if (!TextUtils.isEmpty(userId)) {
			SanBanLiveDetailActivity activity = (SanBanLiveDetailActivity) getActivity();
			List<Map<String, String>> vipUsers = activity.vipUsers;
			if (vipUsers != null && !vipUsers.isEmpty()) {
				for (Map<String, String> user : vipUsers) {
					String perId = user.get("uid");
					if (userId.equals(perId)) {
						vipId=perId;
						vipName=user.get("username");
						jiabin_id=user.get("jiabin_id"); 
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 设置是否为管理员
	 * @param userId
	 */
	private boolean isAdmin(String userId) {
		if (!TextUtils.isEmpty(userId)) {
			SanBanLiveDetailActivity activity = (SanBanLiveDetailActivity) getActivity();
			List<Map<String, String>> vipUsers = activity.vipUsers;
			if (vipUsers != null && !vipUsers.isEmpty()) {
				for (Map<String, String> user : vipUsers) {
					String isshow = user.get("isshow");
					if(!"2".equals(isshow)){
						continue ;
					}
					String perId = user.get("uid");
					if (userId.equals(perId)) {
						adminId=user.get("uid");
						adminName=user.get("username");
						vipEmojiLinear.showUserAvantar(user.get("avatar"));
						vipEmojiLinear.setAvantarVisible(true);
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (adapter.isEmpty()) {
				sendRequest(initRequest());
            } else if (isNeedRefresh) {
                onAutoRefreshLiveMsg();
            }
		}else{
			adapter.onPause();
		}
        if (isNeedRefresh) {
            if (!hidden) {
                startAutoRefreshLiveMsg();
            } else {
                stopAutoRefreshLiveMsg();
            }
        }
		if (hidden) {
			dismissBottomBar();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (isVisible() && isNeedRefresh) {
			startAutoRefreshLiveMsg();
		}
	}
	
    /**
     * 定时刷出最新的直播消息
     */
    private void onAutoRefreshLiveMsg() {
    	// With no messages yet, this falls back to the initial live request. Otherwise it asks for
    	// messages after the newest one held.
    	String lastMsgId = adapter.getLastMsgId();
    	if (TextUtils.isEmpty(lastMsgId)) {
    		sendRequest(LiveDetailRequest.getLiveMsgRequest(zbid, navId, false));
    	} else {
    		sendRequest(LiveDetailRequest.getLiveMsgRequest(zbid, navId, adapter.getLastMsgId(), true));
    	}
    	
    }
    
    /**
     * Does nothing if already running. The first poll happens REFRESH_DELAY after the start, not
     * immediately.
     */
    private void startAutoRefreshLiveMsg() {
        synchronized (mIsTimerRunning) {
            if (!mIsTimerRunning) {
                mIsTimerRunning = true;
                mHandler.postDelayed(mAutoRefreshLiveMsgRunnable, REFRESH_DELAY);
            }
        }
    }

    private void stopAutoRefreshLiveMsg() {
        synchronized (mIsTimerRunning) {
            if (mIsTimerRunning) {
                mIsTimerRunning = false;
                mHandler.removeCallbacks(mAutoRefreshLiveMsgRunnable);
            }
        }
    }

    /**
     * 在列表的最顶部，会去下拉加载更老的聊天记录
     */
    private void onFirstItemVisible() {
        // Skipped once the adapter reports the top has been reached, or while another page is
        // loading. It pages backward from the oldest message shown.
        if (!adapter.isTop() && !isLoadingMsg) {
            isLoadingMsg = true;
            sendRequest(LiveDetailRequest.getLiveMsgRequest(zbid, navId, adapter.getFirstMsgId(), false));
        }
    }

    /**
     * 结束后在列表的最底部，会去上拉加载最新的聊天记录
     */
    private void onLastItemVisible() {
        // Skipped once the bottom has been reached, or while a page is loading. It pages forward
        // from the newest message shown.
        if (!adapter.isBottom() && !isLoadingMsg) {
            isLoadingMsg = true;
            sendRequest(LiveDetailRequest.getLiveMsgRequest(zbid, navId, adapter.getLastMsgId(), true));
        }
    }
	
	@Override
	public void onShare() {
		if (mSharePop == null) {
			mSharePop = new SharePopupWindow(getActivity());
			mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
				@Override
				public void onShareItemClick(SHARE_MEDIA toPlatform, int toFlag) {
					postShare(toPlatform, toFlag);
				}

			});
		}
		
		mSharePop.show(getActivity().getWindow());
	
	}
	
	/**
	 * zbtitle is passed as both title and text. zbimg may be empty, since only the title and url
	 * are checked.
	 */
	protected void postShare(SHARE_MEDIA toPlatform, int toFlag) {
		if (!TextUtils.isEmpty(zbtitle) && !TextUtils.isEmpty(sourceurl)) {
			UmengShareUtils.shareAction((GXBaseActivity)getActivity(), zbtitle, zbtitle, zbimg, sourceurl, toPlatform);
		}
	}
	
	public boolean isLongRecording(){
		return vipEmojiLinear.isLongRecording();
	}

	@Override
	public void onSelectHq() {
		Intent intent = new Intent(getActivity(),LiveStockShareActivity.class);
		startActivityForResult(intent, SELECT_HQ_CODE);
	}
}
