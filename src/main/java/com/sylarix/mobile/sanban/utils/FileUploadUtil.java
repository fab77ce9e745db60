/*
 * Uploads local files to a server as multipart POST requests through AsyncHttpClient and reports
 * the outcome to a FileUploadListener. upLoad sends one file under the "upload_file" field.
 * upLoadLiveFile builds its form from a LiveMsg.Content through getRequestParams, which puts an
 * image, an audio clip, a video and the video's cover image into separately numbered fields, and
 * it adds a User-Token header. Both methods create a new client per call and handle the response
 * the same way: a failure shows a toast and then calls onError, a non-empty body goes to
 * onComplete, and every progress tick calls onProgress without its byte counts. getMimeType
 * supplies each file part's content type from the file's extension.
 */
package com.sylarix.mobile.sanban.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.sylarix.mobile.sanban.model.LiveMsg;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class FileUploadUtil {
	/**
	 * Lazily created shared instance; volatile so that the double-checked locking in getInstance
	 * cannot hand a partly constructed object to another thread.
	 */
	private static volatile FileUploadUtil instance = null;

	public static FileUploadUtil getInstance() {
		// The first check skips the lock once the instance exists; the second check, inside the
		// lock, stops two threads that both saw null from each creating an instance.
		if (instance == null) {
			synchronized (FileUploadUtil.class) {
				if (instance == null) {
					instance = new FileUploadUtil();

				}
			}
		}
		return instance;
	}

	/**
	 * Protected, so subclasses and same-package code can still create instances besides the shared
	 * one.
	 */
	protected FileUploadUtil() {
	}

	private final static String TAG = FileUploadUtil.class.getSimpleName();

	/**
	 * 获取文件Mime type
	 *
	 * @param path
	 * @return
	 */
	public static String getMimeType(String path) {
		String type = null;
		// The extension is parsed the way MimeTypeMap parses URLs, so "/sdcard/a.jpg" gives "jpg"
		// and then "image/jpeg"; an unknown extension gives a null type, which is passed on as the
		// part's content type.
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}

	public interface FileUploadListener {
		public void onComplete(String result);

		public void onError();

		public void onProgress();
	}

	/**
	 * 单个文件上传
	 *
	 * @param context
	 * @param file
	 * @param url
	 * @param fileUpLoadlistener
	 * @param fileType
	 */
	public void upLoad(final Context context, final File file, String url, final FileUploadListener fileUpLoadlistener, final String fileType) {
		// A null or missing file returns silently, so the listener gets no callback at all.
		if (file == null || !file.exists()) {
			return;
		}
		RequestParams params = new RequestParams();
		try {
			String mimeTpe = getMimeType(file.getAbsolutePath());
			// fileType is used as the part's file name in the multipart body, not as its content
			// type.
			params.put("upload_file", file, mimeTpe, fileType);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// The toast text means "network connection failed"; onError follows whatever
					// the status code is.
					Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
					fileUpLoadlistener.onError();

				}

				@Override
				public void onSuccess(int flag, Header[] headers, byte[] responseBody) {
					// The body is decoded with the platform default charset; an empty body
					// triggers neither onComplete nor onError.
					final String response = new String(responseBody);
					if (!TextUtils.isEmpty(response)) {
						fileUpLoadlistener.onComplete(response);
					}
				}

				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					super.onProgress(bytesWritten, totalSize);
					// The listener receives no numbers, so it only learns that some bytes were
					// sent.
					fileUpLoadlistener.onProgress();
				}

			});
		} catch (Exception e) {
			// Exceptions here, such as FileNotFoundException from put, are only printed and the
			// listener is never told.
			e.printStackTrace();
		}
	}

	/**
	 * Treats each URL in the content as a local file path and builds one form: it uses only the
	 * first image, the audio, the video and the video's cover. A path that is empty or whose file
	 * does not exist is skipped, so the form can end up with any subset of the four parts.
	 */
	private RequestParams getRequestParams(LiveMsg.Content content) {
		String imgUrl = null;
		String vioceUrl = null;
		String vedioUrl = null;
		String vediomgUrl = null;
		if (content.getImage() != null && content.getImage().isEmpty() == false) {
			imgUrl = content.getImage().get(0);
		}
		if (content.getAudio() != null && content.getAudio().getUrl() != null) {
			vioceUrl = content.getAudio().getUrl();

		}
		
		if (content.getVideo() != null && content.getVideo().getUrl() != null) {
			vedioUrl = content.getVideo().getUrl();
			// The cover path is read only when a video URL exists and may itself be null; the
			// isEmpty check below handles that.
			vediomgUrl=content.getVideo().getImage();
		}
		
		
		RequestParams params = new RequestParams();

		if (!TextUtils.isEmpty(imgUrl)) {
			File imgFile = new File(imgUrl);
			// The File reference is never null after construction, so the exists() check is what
			// drops missing paths.
			if (imgFile != null && imgFile.exists()) {
				String mimeTpe = getMimeType(imgFile.getAbsolutePath());
				try {
					// Field and file names are fixed per media type: upload_file/live.jpg,
					// upload_file1/live.amr, upload_file2/live.mp4 and
					// upload_file3/live_vedio.jpg.
					params.put("upload_file", imgFile, mimeTpe, "live.jpg");
				} catch (FileNotFoundException e) {
					// A file that disappears between exists() and put is skipped, and the other
					// parts are still added.
					e.printStackTrace();
				}
			}
		}
		
		if (!TextUtils.isEmpty(vioceUrl)) {
			File vioceFile = new File(vioceUrl);
			if (vioceFile != null && vioceFile.exists()) {
				String mimeTpe = getMimeType(vioceFile.getAbsolutePath());
				try {
					params.put("upload_file1", vioceFile, mimeTpe, "live.amr");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (!TextUtils.isEmpty(vedioUrl)) {
			File vedioFile = new File(vedioUrl);
			if (vedioFile != null && vedioFile.exists()) {
				String mimeTpe = getMimeType(vedioFile.getAbsolutePath());
				try {
					params.put("upload_file2", vedioFile, mimeTpe, "live.mp4");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (!TextUtils.isEmpty(vediomgUrl)) {
			File vediomgFile = new File(vediomgUrl);
			if (vediomgFile != null && vediomgFile.exists()) {
				String mimeTpe = getMimeType(vediomgFile.getAbsolutePath());
				try {
					params.put("upload_file3", vediomgFile, mimeTpe, "live_vedio.jpg");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		
		// If none of the files exists, the params carry no parts and the caller still posts them.
		return params;
	}

	/**
	 * 三板直播间文件上传
	 *
	 * @param context
	 * @param content
	 * @param url
	 * @param fileUpLoadlistener
	 * @param userToken
	 */
	public void upLoadLiveFile(final Context context, final LiveMsg.Content content, String url, final FileUploadListener fileUpLoadlistener, String userToken) {

		try {
			// content must not be null; the NullPointerException that getRequestParams would throw
			// lands in the catch below, which shows the toast but does not call onError.
			RequestParams params = getRequestParams(content);
			AsyncHttpClient client = new AsyncHttpClient();
			// The token is set only on this per-call client, so it never leaks into other
			// requests.
			client.addHeader("User-Token", userToken);
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
					fileUpLoadlistener.onError();
				}

				@Override
				public void onSuccess(int flag, Header[] headers, byte[] responseBody) {
					final String response = new String(responseBody);
					if (!TextUtils.isEmpty(response)) {
						fileUpLoadlistener.onComplete(response);
					}
				}

				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					super.onProgress(bytesWritten, totalSize);
					fileUpLoadlistener.onProgress();
				}

			});
		} catch (Exception e) {
			// A local failure gets the same "network connection failed" toast as a real network
			// error, but the listener is not notified.
			Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

}
