/*
 * Model for one live-room message: sender details, a Content body and an optional list of replies,
 * which are themselves LiveMsg objects. Gson annotations map several fields to JSON keys with
 * different names. The message type is not stored but derived from which parts of Content are
 * present: video ranks above audio, audio above images, and text is the fallback.
 */
package com.sylarix.mobile.sanban.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveMsg {
	/**
	 * Values returned by getType on both LiveMsg and Content.
	 */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_VOICE = 2;
	public static final int TYPE_VIDEO = 3;

	private String cid;
	private String zbid;
	/**
	 * Read from and written to the key given in the annotation, so renaming the Java field leaves
	 * the JSON format unchanged, while changing the key alters it.
	 */
	@SerializedName("usertype")
	private String userType;
	private String ctype;
	@SerializedName("uid")
	private String userId;
	@SerializedName("username")
	private String userName;
	@SerializedName("avatar")
	private String avatarUrl;
	private String company;
	private String job;
	private String pcid;
	private Content content;
	@SerializedName("createtime")
	private String time;

	/**
	 * Nested replies; hasComment treats a null list and an empty list alike.
	 */
	private List<LiveMsg> comments;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getZbid() {
		return zbid;
	}

	public void setUserType(String userType) { this.userType = userType; }

	public String getUserType() {
		return userType;
	}

	public void setZbid(String zbid) {
		this.zbid = zbid;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getCompany() {
		// Returns an empty string instead of null so callers can show it directly; getJob does the
		// same.
		return company != null ? company : "";
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getJob() {
		return job != null ? job : "";
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getPcid() {
		return pcid;
	}

	public void setPcid(String pcid) {
		this.pcid = pcid;
	}

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<LiveMsg> getComments() {
		return comments;
	}

	public void setComments(List<LiveMsg> comments) {
		this.comments = comments;
	}

	/**
	 * A message without a Content body counts as invalid, and getType then reports TYPE_TEXT.
	 */
	public boolean isValidMsg() {
		return content != null;
	}

	public boolean hasComment() {
		return comments != null && comments.size() > 0;
	}

	public int getType() {
		return content != null ? content.getType() : TYPE_TEXT;
	}

	public static class Content {
		private String text;
		private List<String> image;
		private AudioMsg audio;
		private VideoMsg video;

		public String getText() {
			// Null or empty text gives null, and anything else is trimmed, so whitespace-only text
			// such as "  " comes back as an empty string, not null.
			return text != null && text.length() > 0 ? text.trim() : null;
		}

		public void setText(String text) {
			this.text = text;
		}

		public List<String> getImage() {
			return image;
		}

		public void setImage(List<String> image) {
			this.image = image;
		}

		public AudioMsg getAudio() {
			return audio;
		}

		public void setAudio(AudioMsg audio) {
			this.audio = audio;
		}

		public VideoMsg getVideo() {
			return video;
		}

		public void setVideo(VideoMsg video) {
			this.video = video;
		}

		public boolean hasImage() {
			return image != null && image.size() > 0;
		}

		/**
		 * Checks the parts in priority order, so a body with audio and two images reports
		 * TYPE_VOICE; an empty image list does not count as images.
		 */
		public int getType() {
			return video != null ? TYPE_VIDEO :
					audio != null ? TYPE_VOICE :
							image != null && image.size() > 0 ? TYPE_IMAGE : TYPE_TEXT;
		}

		/**
		 * Returns the first image URL, the audio or video URL, or the raw untrimmed text.
		 * image.get(0) cannot run on an empty list, because TYPE_IMAGE requires at least one
		 * image.
		 */
		public String log() {
			int type = getType();
			switch (type) {
				case TYPE_IMAGE:
					return image.get(0);
				case TYPE_VOICE:
					return audio.getUrl();
				case TYPE_VIDEO:
					return video.getUrl();
				case TYPE_TEXT:
				default:
					return text;
			}
		}
	}

	public static class AudioMsg {
		private String url;
		private String secs;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getSecs() {
			return secs;
		}

		public void setSecs(String secs) {
			this.secs = secs;
		}
	}

	public static class VideoMsg {
		private String url;
		private String secs;
		private String image;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getSecs() {
			return secs;
		}

		public void setSecs(String secs) {
			this.secs = secs;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}
}
