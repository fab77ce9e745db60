/*
 * Drives the "me" screen: for a logged-in user it shows the avatar, the user name and a settings
 * list, and for a guest it shows a login header, a register link and four login buttons.
 * Third-party login runs through two library auth callbacks that fill shared fields (usid,
 * thirdtoken, username, iconURL). A handler message then triggers loginBythird, and
 * onRequestSuccess handles its reply by storing the user and fetching the collected news IDs. An
 * avatar change goes from the camera or the gallery to a system crop activity and then to
 * onActivityResult, which shows, saves and uploads the cropped bitmap. onResume re-reads the login
 * state each time, so the two layouts stay in step.
 */
package com.sylarix.mobile.sanban.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.app.GXMessageID;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.sanban.R;
import com.sylarix.mobile.sanban.activity.AboutActivity;
import com.sylarix.mobile.sanban.activity.ActivityService;
import com.sylarix.mobile.sanban.activity.CollectNewsActivity;
import com.sylarix.mobile.sanban.activity.LogInActivity;
import com.sylarix.mobile.sanban.activity.LoginByMobileActivity;
import com.sylarix.mobile.sanban.activity.MyAccountActivity;
import com.sylarix.mobile.sanban.activity.SettingActivity;
import com.sylarix.mobile.sanban.activity.UserRegisterActivity;
import com.sylarix.mobile.sanban.adapter.SettingAdapter;
import com.sylarix.mobile.sanban.model.CollectedIdListResult;
import com.sylarix.mobile.sanban.model.SettingItem;
import com.sylarix.mobile.sanban.model.ThirdPartyLoginData;
import com.sylarix.mobile.sanban.model.UserUploadAvatarData;
import com.sylarix.mobile.sanban.request.CollectNewsIdListRequest;
import com.sylarix.mobile.sanban.request.RequestID;
import com.sylarix.mobile.sanban.request.ThirdPartyLoginRequest;
import com.sylarix.mobile.sanban.utils.FileUtils;
import com.sylarix.mobile.sanban.utils.MyUrlUtil;
import com.sylarix.mobile.sanban.utils.UmengShareUtils;
import com.sylarix.mobile.sanban.utils.UserAuthUtils;
import com.sylarix.mobile.sanban.utils.UserCollectedUtils;
import com.sylarix.mobile.sanban.widget.CustomProgressDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * The host activity must implement OnBackClickListener whenever the back button can be shown,
 * because onClick casts getActivity() to it. layoutResID, initViewsProperty, handleMessage and the
 * request callbacks are hooks called by the base request fragment.
 */
public class MeFragment extends GXBaseRequestFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * These five fields carry third-party login state across asynchronous callbacks.
	 * umAuthListener sets usid and thirdtoken, and umAuthUserListener sets iconURL and username.
	 * loginBythird reads all of them and derives platformName from the platform. Nothing here
	 * clears them after a login, so a later attempt starts from the previous values.
	 */
	private String iconURL;
	private String username;
	private String thirdtoken;
	private String usid;
	private String platformName;
	private TextView me_header_regist;
	private ImageView backBtn;
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, so the three
	 * values must stay distinct.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int CROP_SMALL_PICTURE = 2;
	private static final int IMAGE_REQUEST_CODE = 3;
	/**
	 * The leading slash lets the name be both appended to the storage path string and passed to
	 * File as a child, and both ways give the same path. For example, a storage root R gives
	 * R/faceImage.jpg in both cases.
	 */
	private static final String IMAGE_FILE_NAME = "/faceImage.jpg";
	/**
	 * Created lazily by initPopwindow on the first avatar click and then reused. onClick dismisses
	 * it after each choice.
	 */
	private PopupWindow pop;
	private CircleImageView avantar;
	/**
	 * Stays null until initLoadingView runs, which is why showLoadingView and hideLoadingView
	 * check for null.
	 */
	protected View mLoadingView;
	private TextView cancelBtn, cameraSelect, photoAlbumSelect;
	private ListView mListView;
	private TextView mHeaderTextView;
	private SettingAdapter mAdapter;
	private View header, menu;
	private LinearLayout loginModeLinear;
	private ImageView weiBoShare, weiXinShare, qqShare, mobileShare;
	private static final String path = Environment.getExternalStorageDirectory()
			+ "/sanban_avantar";

	@Override
	public int layoutResID() {
		return R.layout.fragment_me;
	}

	public void hideLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	public void showLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both hide messages arrive delayed from the request callbacks and are consumed here by
		// returning true. Message 1000 comes from umAuthUserListener with the platform as obj.
		// That case has no break, so after loginBythird control continues into default, and the
		// message is also passed to the base handler, whose result is returned.
		switch (msg.what) {
			case GXMessageID.HIDE_LOADING_VIEW_SUCCESS:
				hideLoadingView();
				break;
			case GXMessageID.HIDE_LOADING_VIEW_FAILURE :
				hideLoadingView();
				break;
			case 1000 :
				loginBythird((SHARE_MEDIA) msg.obj);
			default :
				return super.handleMessage(msg);
		}
		return true;
	}

	/**
	 * 初始化界面
	 */
	@Override
	public void initViewsProperty() {

		mListView = (ListView) $(R.id.me_listview);
		// 读取登录前TextView
		mHeaderTextView = (TextView) $(R.id.me_header_tv);
		mHeaderTextView.setOnClickListener(this);
		// The adapter gets the fixed five-item list. onItemClick routes clicks by label resource,
		// not by position.
		mAdapter = new SettingAdapter(getActivity(), R.layout.me_list_item,
				buildSettingItems());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// This view is looked up in the host activity, not in the fragment layout, so it is null
		// unless the activity has a view with the android tabhost id.
		menu = getActivity().findViewById(android.R.id.tabhost);
		avantar = (CircleImageView) $(R.id.me_header_iv);
		avantar.setOnClickListener(this);

		// 默认模式
		loginModeLinear = (LinearLayout) $(R.id.loginModeLinear);
		weiXinShare = (ImageView) $(R.id.weiXinShare);
		weiBoShare = (ImageView) $(R.id.weiBoShare);
		qqShare = (ImageView) $(R.id.qqShare);
		mobileShare = (ImageView) $(R.id.mobileShare);

		weiXinShare.setOnClickListener(this);
		weiBoShare.setOnClickListener(this);
		qqShare.setOnClickListener(this);
		mobileShare.setOnClickListener(this);

		me_header_regist = (TextView) $(R.id.me_header_regist);
		me_header_regist.setOnClickListener(this);

		backBtn = (ImageView) $(R.id.backBtn);
		backBtn.setOnClickListener(this);

		// The back button is shown only when the arguments carry "from" equal to
		// "NewsDetailActivity". No arguments, an empty value or any other value hides it.
		if (getArguments() != null) {
			if (!TextUtils.isEmpty(getArguments().getString("from"))) {
				if ("NewsDetailActivity".equals(getArguments().getString("from"))) {
					backBtn.setVisibility(View.VISIBLE);
				} else {
					backBtn.setVisibility(View.GONE);
				}
			} else {
				backBtn.setVisibility(View.GONE);
			}
		} else {
			backBtn.setVisibility(View.GONE);
		}
		setAvatarImg();
		// initLoadingView must run before hideLoadingView; otherwise mLoadingView is still null
		// and the hide is silently skipped.
		initLoadingView();
		hideLoadingView();
	}

	/**
	 * Loads the stored avatar. Only an http or https URL, as judged by URLUtil.isNetworkUrl, is
	 * fetched with the image loader, which shows the default avatar while loading and on failure.
	 * Anything else, including null or empty, shows the default directly. Exceptions are printed
	 * and swallowed, leaving the view as it was.
	 */
	private void setAvatarImg () {
		try{
			String url = UserAuthUtils.getAvatar(getActivity());
			if (URLUtil.isNetworkUrl(url)) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.default_user_avatar)
						.showImageOnFail(R.drawable.default_user_avatar)
						.cacheInMemory(true).cacheOnDisk(true)
						.resetViewBeforeLoading(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.imageScaleType(ImageScaleType.EXACTLY).build();
				ImageLoader.getInstance()
						.displayImage(url, avantar, options);
			} else {
				avantar.setImageResource(R.drawable.default_user_avatar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initLoadingView() {
		mLoadingView = $(R.id.loading_container);
		mLoadingView.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged in: the list is visible and the register link and login buttons are hidden. The
		// name is set only when the cached user has a non-empty one; otherwise the header keeps
		// its current text. Logged out: the header shows the login label. Running this on every
		// resume reflects login changes made while another activity was in front.
		if (UserAuthUtils.isUserLogin(getActivity())) {
			me_header_regist.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			loginModeLinear.setVisibility(View.GONE);
			if (UserAuthUtils.user != null
					&& !TextUtils.isEmpty(UserAuthUtils.user.getUserName())) {
				mHeaderTextView.setText(UserAuthUtils.user.getUserName());
			}

		} else {
			mHeaderTextView.setText(getResources().getString(R.string.action_login));
			me_header_regist.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			loginModeLinear.setVisibility(View.VISIBLE);
		}
		setAvatarImg();
		initParams();
	}

	private void initParams() {
		// Sizes the four login icons as squares that share the screen width with five margins (two
		// outer, three between). For example, a 1080 px screen with a 20 px margin gives (1080 -
		// 100) / 4 = 245 px per side, with the int cast truncating any fraction.
		int width = (int) ((UIUtils.getScreenWidth() - 5 * getResources()
				.getDimension(R.dimen.me_share_margin)) / 4);
		LinearLayout.LayoutParams weiXinParams = (LinearLayout.LayoutParams) weiXinShare
				.getLayoutParams();
		weiXinParams.width = width;
		weiXinParams.height = width;
		weiXinShare.setLayoutParams(weiXinParams);

		LinearLayout.LayoutParams weiBoParams = (LinearLayout.LayoutParams) weiBoShare.getLayoutParams();
		weiBoParams.width = width;
		weiBoParams.height = width;
		weiBoShare.setLayoutParams(weiBoParams);

		LinearLayout.LayoutParams qqParams = (LinearLayout.LayoutParams) qqShare.getLayoutParams();
		qqParams.width = width;
		qqParams.height = width;
		qqShare.setLayoutParams(qqParams);

		LinearLayout.LayoutParams mobileParams = (LinearLayout.LayoutParams) mobileShare.getLayoutParams();
		mobileParams.width = width;
		mobileParams.height = width;
		mobileShare.setLayoutParams(mobileParams);
	}

	public void initPopwindow() {

		// Built only once. Later calls skip inflation and listener setup and only re-show the
		// popup.
		if (pop == null) {
			View view = View.inflate(getActivity(),
					R.layout.avantar_select_popwindow, null);

			pop = new PopupWindow(getActivity());
			pop.setContentView(view);
			pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			pop.update();

			pop.setAnimationStyle(R.style.PopupAnimation);
			cancelBtn = (TextView) view
					.findViewById(R.id.item_popupwindows_cancel);
			cameraSelect = (TextView) view
					.findViewById(R.id.item_popupwindows_camera);
			photoAlbumSelect = (TextView) view
					.findViewById(R.id.item_popupwindows_Photo);
			cancelBtn.setOnClickListener(this);
			cameraSelect.setOnClickListener(this);
			photoAlbumSelect.setOnClickListener(this);
		}

		// A background drawable (fully transparent here) is set together with focusable and
		// outside-touchable, so that a tap outside the popup or the back key dismisses it.
		ColorDrawable dw = new ColorDrawable(0);
		pop.setBackgroundDrawable(dw);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// Dims the whole activity window to 0.4 alpha while the popup is open. The dismiss
		// listener restores alpha 1, so every show must go through this method to keep the two
		// steps paired.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.4f;
		getActivity().getWindow().setAttributes(lp);

		// Anchored to the bottom of the activity's R.id.main view, so the host layout must contain
		// that id.
		pop.showAtLocation((View) getActivity().findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});

	}

	private List<SettingItem> buildSettingItems() {
		List<SettingItem> settingItems = new ArrayList<SettingItem>();
		settingItems.add(new SettingItem(R.drawable.me_set,
				R.string.action_setting, R.drawable.me_arrow));
		settingItems.add(new SettingItem(R.drawable.me_kehufuwu,
				R.string.action_customer_service, R.drawable.me_arrow));
		settingItems.add(new SettingItem(R.drawable.me_zhanghaoguanli,
				R.string.action_account_manage, R.drawable.me_arrow));
		settingItems.add(new SettingItem(R.drawable.me_souchang,
				R.string.action_collect, R.drawable.me_arrow));
		settingItems.add(new SettingItem(R.drawable.me_guanyu,
				R.string.action_about, R.drawable.me_arrow));
		return settingItems;
	}

	/**
	 * 监听setting项目内容
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatch uses each item's label resource rather than its position, so reordering or
		// inserting items in buildSettingItems keeps clicks routed correctly. An unknown label
		// does nothing.
		SettingItem clickItem = mAdapter.getItem(position);
		if (clickItem != null) {
			switch (clickItem.getLabelRes()) {
				case R.string.action_setting :
					onSettingAction();
					break;
				case R.string.action_customer_service :
					onCustomerServiceAction();
					break;
				case R.string.action_account_manage :
					onAccountManageAction();
					break;
				case R.string.action_about :
					onAboutAction();
					break;
				case R.string.action_collect :
					onCollectAction();
					break;
			}
		}
	}

	/**
	 * collect new.
	 */
	public void onCollectAction() {
		L.i(TAG, "onCollectAction");
		startActivity(new Intent(getActivity(), CollectNewsActivity.class));

	}

	private void onSettingAction() {
		L.i(TAG, "onSettingAction");
		startActivity(new Intent(getActivity(), SettingActivity.class));
	}

	private void onCustomerServiceAction() {
		L.i(TAG, "onCustomerServiceAction");
		startActivity(new Intent(getActivity(), ActivityService.class));
	}

	private void onAccountManageAction() {
		L.i(TAG, "onAccountManageAction");
		startActivity(new Intent(getActivity(), MyAccountActivity.class));
	}

	private void onAboutAction() {
		L.i(TAG, "onAboutAction");

		startActivity(new Intent(getActivity(), AboutActivity.class));
	}

	public void takePhoto() {
		// 拍照结果保存到存储卡根目录下的faceImage.jpg
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Only when external storage is mounted is the camera told to write the full photo to
			// IMAGE_FILE_NAME at the storage root. The TAKE_PICTURE branch of onActivityResult
			// then reads that same path.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
		}

		startActivityForResult(intentFromCapture, TAKE_PICTURE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intentFromGallery) {
		super.onActivityResult(requestCode, resultCode, intentFromGallery);
		// Both TAKE_PICTURE and IMAGE_REQUEST_CODE start the crop activity under
		// CROP_SMALL_PICTURE, and that result carries the cropped bitmap. A null intent, missing
		// extras or a missing URI ends a branch without any change.
		switch (requestCode) {
			case TAKE_PICTURE :
				if (resultCode != Activity.RESULT_OK) {
					break;
				}

				// 调用裁剪功能裁剪图片
				File f = new File(Environment
						.getExternalStorageDirectory() + IMAGE_FILE_NAME);
				cropImageUri(Uri.fromFile(f), 800, 400, CROP_SMALL_PICTURE);
				break;
			case CROP_SMALL_PICTURE :

				if (intentFromGallery != null) {
					Bundle extras = intentFromGallery.getExtras();
					if (extras != null) {
						// The bitmap comes from the "data" extra that cropImageUri requests with
						// return-data. It is shown at once, before the save and the upload.
						Bitmap photo = extras.getParcelable("data");
						Drawable drawable = new BitmapDrawable(photo);
						avantar.setImageDrawable(drawable);
						try {
							// Save and upload run in order, and uploadAvatar sends the file
							// FileUtils wrote along with the stored user token. If saving throws,
							// the upload is skipped, the view reverts to the stored avatar through
							// setAvatarImg, and a toast is shown.
							FileUtils.saveAvantarBitmap(photo);
							uploadAvatar(getActivity(), null, null,
									FileUtils.getAvantarFile(), UserAuthUtils
											.getUserToken(getActivity()));
						} catch (IOException e) {
							e.printStackTrace();
							setAvatarImg();
							Toast.makeText(getActivity().getApplicationContext(),
									"头像保存失败", Toast.LENGTH_SHORT).show();
						}
					}
				}

				break;

			case IMAGE_REQUEST_CODE :

				if (intentFromGallery != null) {
					final Uri mImageCaptureUri = intentFromGallery.getData();
					if (intentFromGallery != null && mImageCaptureUri != null) {
						try {
							cropImageUri(mImageCaptureUri, 800, 400,
									CROP_SMALL_PICTURE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default :
				break;
		}

	}

	/**
	 * Posts the file as the multipart field "img_up" with a JPEG type and sends the token in the
	 * User-Token header. A null file sends nothing. The callbacks run later: on failure only a
	 * toast appears, and the avatar already displayed stays in place.
	 */
	public void uploadAvatar(Context context, Bitmap photoData, String regData,
			File file, String token) {

		if (file != null) {
			try {
				RequestParams params = new RequestParams();
				params.put("img_up", file, "image/jpeg", "avantar.jpg");

				AsyncHttpClient client = new AsyncHttpClient();
				client.addHeader("User-Token", token);

				String urlString = MyUrlUtil
						.getUrl("https://passport.app.example", "/user/uploadimg");
				client.post(urlString, params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(getActivity().getApplicationContext(),
								"网络连接失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] result) {

						// Success is judged from the body, not the HTTP status. Only errno "0"
						// with a non-empty result counts; that result is then stored with
						// writeAvatar and loaded into the view. Any other body, or JSON that fails
						// to parse, leaves the stored avatar unchanged.
						String respone = new String(result);

						if (!TextUtils.isEmpty(respone)) {
							Gson gson = new Gson();
							try {
								UserUploadAvatarData uploadAvatarData = gson
										.fromJson(respone,
												UserUploadAvatarData.class);

								if (uploadAvatarData != null) {
									if (!TextUtils.isEmpty(uploadAvatarData
											.getErrno())) {
										if ("0".equals(uploadAvatarData
												.getErrno())) {
											if (!TextUtils
													.isEmpty(uploadAvatarData
															.getResult())) {
												Toast.makeText(
														getActivity()
																.getApplicationContext()
																.getApplicationContext(),
														"头像上传成功",
														Toast.LENGTH_SHORT)
														.show();
												UserAuthUtils.writeAvatar(getActivity(),
														uploadAvatarData.getResult());
												ImageLoader
														.getInstance()
														.displayImage(
																uploadAvatarData
																		.getResult(),
																avantar);
											}
										}
									}

								}
							} catch (JsonSyntaxException jse) {
								jse.printStackTrace();
							}
						}
					}

					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						super.onProgress(bytesWritten, totalSize);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Delegates to FileUtils and lets any IOException reach the caller.
	 */
	public void saveBitmap(Bitmap bitmap) throws IOException {

		FileUtils.saveAvantarBitmap(bitmap);
	}

	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Starts the system crop activity with a 1:1 aspect ratio and a 320 by 320 output returned
		// inline as the "data" extra. The result comes back under requestCode, where the
		// CROP_SMALL_PICTURE branch reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Resolves a media URI to a file through the DATA column of the first row. Any exception on
	 * the way is printed, and the method then returns null.
	 */
	private File getFile(Uri uri) {

		File file = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor actualimagecursor = getActivity().getContentResolver().query(
					uri, proj, null, null, null);
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			String img_path = actualimagecursor
					.getString(actual_image_column_index);
			file = new File(img_path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Converts a URI to a File. With no scheme or the file scheme, the path is used directly. With
	 * the content scheme, the DATA column of the first row is read and the cursor is closed. A
	 * null URI, another scheme, a null cursor, or a missing row or column gives null.
	 */
	public File getRealFilePath(final Context context, final Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.ImageColumns.DATA}, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data != null ? new File(data) : null;
	}

	/**
	 * 读取照片的旋转角度
	 *
	 * @param path 照片路径
	 * @return 角度
	 */
	public int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to 90, 180 or 270 degrees. Normal, missing or any other
		// orientation gives 0, and so does an IOException while reading the file.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90 :
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180 :
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270 :
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Decodes the file downsampled so that neither side exceeds 1000 px; a null file returns null.
	 */
	public Bitmap revitionImageSize(File file, Uri photoUri) throws IOException {

		if (file != null) {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(
					file));

			final int minSideLength = 1000;

			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions. The stream is closed and a new one is
			// opened for the real decode because the first has already been read.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			int i = 0;
			// 每次缩小一半，直到宽高都不超过1000
			while (true) {
				// Finds the smallest power-of-two shift that brings both sides to 1000 or less.
				// For example, a 4000 by 3000 image fails at i = 0 and i = 1 (2000 by 1500) and
				// passes at i = 2 (1000 by 750), so it decodes with inSampleSize 4.
				if ((options.outWidth >> i <= minSideLength)
						&& (options.outHeight >> i <= minSideLength)) {
					in = new BufferedInputStream(new FileInputStream(file));
					options.inSampleSize = (int) Math.pow(2.0D, i);
					options.inJustDecodeBounds = false;
					Bitmap bp = BitmapFactory.decodeStream(in, null, options);
					in.close();
					return bp;
				}
				i += 1;
			}

		}
		return null;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backBtn :
				((OnBackClickListener) getActivity()).onBackClick();
				break;
			case R.id.item_popupwindows_camera :
				takePhoto();
				// pop is non-null here because these three ids belong only to the popup view,
				// which initPopwindow creates.
				pop.dismiss();
				break;
			case R.id.item_popupwindows_Photo :
				selectImage();
				pop.dismiss();
				break;
			case R.id.item_popupwindows_cancel :
				pop.dismiss();
				break;
			case R.id.weiXinShare :
				// Each third-party button installs a new progress dialog in the library's global
				// Config.dialog before doOauthVerify starts authorisation. The result arrives in
				// umAuthListener.
				CustomProgressDialog weiXinProgressDialog = new CustomProgressDialog(
						getActivity());
				com.umeng.socialize.Config.dialog = weiXinProgressDialog;
				UmengShareUtils.getUMShareAPI().doOauthVerify(getActivity(),
						SHARE_MEDIA.WEIXIN, umAuthListener);
				break;
			case R.id.weiBoShare :
				CustomProgressDialog weiBoProgressDialog = new CustomProgressDialog(
						getActivity());
				com.umeng.socialize.Config.dialog = weiBoProgressDialog;
				UmengShareUtils.getUMShareAPI().doOauthVerify(getActivity(),
						SHARE_MEDIA.SINA, umAuthListener);
				break;
			case R.id.qqShare :
				CustomProgressDialog qqProgressDialog = new CustomProgressDialog(
						getActivity());
				Config.dialog = qqProgressDialog;
				UmengShareUtils.getUMShareAPI().doOauthVerify(getActivity(),
						SHARE_MEDIA.QQ, umAuthListener);
				break;
			case R.id.mobileShare  :
				startActivity(new Intent(getActivity(), LoginByMobileActivity.class));
				break;
			case R.id.me_header_iv :
				// The avatar opens the picker only for a logged-in user, whose token the upload
				// sends; a tap by a guest does nothing.
				if (UserAuthUtils.isUserLogin(getActivity())) {
					initPopwindow();
				}
				break;
			case R.id.me_header_tv :
				// The header text acts as a login link only while logged out.
				if (!UserAuthUtils.isUserLogin(getActivity())) {
					startActivity(new Intent(getActivity(), LogInActivity.class));
				}
				break;
			case R.id.me_header_regist :
				startActivity(new Intent(getActivity(), UserRegisterActivity.class));
				break;
		}
	}

	private UMAuthListener umAuthListener = new UMAuthListener() {

		@Override
		public void onCancel(SHARE_MEDIA arg0, int arg1) {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int arg1, Map<String, String> data) {

			// First starts the user-info request through umAuthUserListener, then records the ID
			// and access token: "uid" for SINA and QQ, "unionid" for WEIXIN. A null map or any
			// other platform still triggers the info request but leaves both fields untouched.
			UmengShareUtils.getUMShareAPI().getPlatformInfo(getActivity(),
					platform, umAuthUserListener);

			if (data != null) {
				System.out.println("umAuthListener -----" + platform);
				if (SHARE_MEDIA.SINA == platform) {
					usid = data.get("uid");
					thirdtoken = data.get("access_token");
				} else if (SHARE_MEDIA.QQ == platform) {
					usid = data.get("uid");
					thirdtoken = data.get("access_token");
				} else if (SHARE_MEDIA.WEIXIN == platform) {
					usid = data.get("unionid");
					thirdtoken = data.get("access_token");
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
			Toast.makeText(getActivity().getApplicationContext(),
					"第三方登录失败", Toast.LENGTH_SHORT).show();
		}
	};

	private UMAuthListener umAuthUserListener = new UMAuthListener() {

		@Override
		public void onCancel(SHARE_MEDIA arg0, int arg1) {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int arg1,
				Map<String, String> data) {

			// Picks the avatar URL and the display name using each platform's keys, then posts
			// message 1000 with the platform, so that loginBythird runs from handleMessage. A null
			// map posts nothing, so no login is attempted.
			if (data != null) {
				System.out.println("umAuthUserListener -----" + platform);
				if (SHARE_MEDIA.SINA == platform) {
					iconURL = data.get("profile_image_url");
					username = data.get("screen_name");
				} else if (SHARE_MEDIA.QQ == platform) {
					iconURL = data.get("profile_image_url");
					username = data.get("screen_name");
				} else if (SHARE_MEDIA.WEIXIN == platform) {
					iconURL = data.get("headimgurl");
					username = data.get("nickname");
				}

				Message m = Message.obtain();
				m.what = 1000;
				m.obj = platform;
				mHandler.sendMessage(m);
			}

		}

		@Override
		public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
			Toast.makeText(getActivity().getApplicationContext(),
					"获取第三方用户信息失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Proceeds only when username, thirdtoken and usid are all non-empty; iconURL may be null. A
	 * missing value shows a toast instead. The platform becomes "sina", "qq" or "wx" for the
	 * request, and any other platform leaves platformName at its previous value. The loading view
	 * shown here is hidden by the delayed message from the request callbacks.
	 */
	private void loginBythird(SHARE_MEDIA platform) {

		try {
			if (!TextUtils.isEmpty(username)
					&& !TextUtils.isEmpty(thirdtoken)
					&& !TextUtils.isEmpty(usid)) {

				showLoadingView();
				if (SHARE_MEDIA.SINA == platform) {
					platformName = "sina";
				} else if (SHARE_MEDIA.QQ == platform) {
					platformName = "qq";
				} else if (SHARE_MEDIA.WEIXIN == platform) {
					platformName = "wx";
				}
				sendRequest(ThirdPartyLoginRequest.getThirdPartyLoginRequest(username, platformName, usid,
						iconURL, thirdtoken));

			} else {
				Toast.makeText(getActivity().getApplicationContext(), "用户信息缺失，登录失败", Toast.LENGTH_SHORT).show();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRequestSuccess(int requestID, Response response) {

		// The hide is posted first, delayed by HIDE_LOADING_VIEW_DELAY, so the loading view clears
		// for every request ID, including the follow-up ID-list request.
		mHandler.sendEmptyMessageDelayed(GXMessageID.HIDE_LOADING_VIEW_SUCCESS, HIDE_LOADING_VIEW_DELAY);
		super.onRequestSuccess(requestID, response);

		switch (requestID) {
			case RequestID.THIRDPARTYLOGIN :
				// Only errno "0" counts as a login. The user record is then saved and the screen
				// switches to the logged-in layout without waiting for onResume. The
				// collected-news ID list is requested with the new access token, and its reply
				// lands in the COLLECT_ID_LIST branch.
				ThirdPartyLoginData thirdPartyLoginData = (ThirdPartyLoginData) response
						.getData();
				if (thirdPartyLoginData != null) {
					if (!TextUtils.isEmpty(thirdPartyLoginData.getErrno())) {
						if ("0".equals(thirdPartyLoginData.getErrno())) {
							UserAuthUtils.writeUserInfo(
									getActivity(),
									thirdPartyLoginData.getResult().getUsername(),
									thirdPartyLoginData.getResult().getAccess_token(),
									thirdPartyLoginData.getResult().getCreated_at(),
									thirdPartyLoginData.getResult().getUpdated_at(),
									thirdPartyLoginData.getResult().getMobile(),
									thirdPartyLoginData.getResult().getId(), thirdPartyLoginData
										.getResult().getAvatar_img(), thirdPartyLoginData
										.getResult().getVip());

							me_header_regist.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							loginModeLinear.setVisibility(View.GONE);
							mHeaderTextView.setText(thirdPartyLoginData
							.getResult().getUsername());

							Request collectNewsIdRequest = CollectNewsIdListRequest
									.getCollectNewsIdList(thirdPartyLoginData
											.getResult().getAccess_token());
							// 请求收藏新闻id列表
							sendRequest(collectNewsIdRequest);
							// An empty avatar URL from the server falls back to the default avatar
							// image.
							if (!TextUtils.isEmpty(thirdPartyLoginData
									.getResult().getAvatar_img())) {
								ImageLoader
										.getInstance()
										.displayImage(
												thirdPartyLoginData.getResult()
														.getAvatar_img(),
												avantar);
							} else {
								avantar.setImageResource(R.drawable.default_user_avatar);
							}

						}

					}
				}

				break;
			case RequestID.COLLECT_ID_LIST :

				CollectedIdListResult collectedIdListResult = (CollectedIdListResult) response
						.getData();
				// Only a non-null result list is passed to UserCollectedUtils; a null response or
				// null result leaves it untouched.
				if (collectedIdListResult != null) {
					if (collectedIdListResult.getResult() != null) {
						UserCollectedUtils.setCollectedIds(collectedIdListResult
								.getResult());
					}
				}
				break;

		}
	}

	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		// A failure also hides the loading view after the same delay, once the base class has
		// handled the response.
		mHandler.sendEmptyMessageDelayed(GXMessageID.HIDE_LOADING_VIEW_FAILURE, HIDE_LOADING_VIEW_DELAY);

	}

	/**
	 * 本地图片
	 */

	private void selectImage() {

		// The chosen image URI comes back under IMAGE_REQUEST_CODE, and onActivityResult sends it
		// on to the crop activity.
		Intent intentFromGallery = new Intent();
		// 设置文件类型
		intentFromGallery.setType("image/*");
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);// 打开相册
	}

	/**
	 * Implemented by the host activity; onClick calls it when backBtn is tapped.
	 */
	public interface OnBackClickListener {
		void onBackClick();
	}
}
