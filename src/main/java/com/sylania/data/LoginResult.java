/*
 * Parses a login reply into a result code, message, bar name and nested video-connection details,
 * and exposes the video's IP, port and password as strings. isInit combines the parse outcome with
 * the reply's own code, so callers get a single test for a usable login.
 */
package com.sylania.data;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult {
	private int code;
	private String message;
	private Video video;
	private String ClientVersion;
	private String barName;
	private long serverTimestamp;
	private boolean isToday;//酒吧是否在开业时间
	private final String BARNAME="Barname";
	private final String CODE="Code";
	private final String MESSAGE="Message";
	private final String VIDEO="Video";
	private boolean isInit = false;// 整体对象是否构建出来。
	public LoginResult(String result) {
		super();
		try {
			JSONObject obj = new JSONObject(result);
			// Absent or null keys are skipped; a value of the wrong type throws, leaving isInit
			// false and every later key unread.
			if (!obj.isNull(CODE))this.setCode(obj.getInt(CODE));
			if (!obj.isNull(BARNAME))this.setBarName(obj.getString(BARNAME));
			if (!obj.isNull(MESSAGE))this.setMessage(obj.getString(MESSAGE));
			if (!obj.isNull(VIDEO))this.setVideo(new Video(obj.getJSONObject(VIDEO)));
			isInit=true;
		} catch (JSONException e){e.printStackTrace();}
	}
	class Video {
		String ip ;
		int port ;
		/**
		 * Default password, kept when the Pw key is absent, null or an empty string.
		 */
		String pw="12345";
		boolean isInit = false;// 整体对象是否构建出来。
		final String IP="IP";
		final String PORT="Port";
		final String PASSWORD="Pw";
		public Video(JSONObject obj) {
			super();
			try {
				if (!obj.isNull(IP))this.ip = obj.getString(IP);
				if (!obj.isNull(PORT))this.port = obj.getInt(PORT);
				if (!obj.isNull(PASSWORD)) this.pw = (obj.getString(PASSWORD).equals("")) ? pw : obj.getString(PASSWORD);
				isInit = true;
			} catch (JSONException e){e.printStackTrace();}
		}
	}
	public String getIP(){
		// These three getters return null when the reply had no Video object; getPort turns a
		// missing Port into "0" because port defaults to 0.
		return video==null?null:video.ip;
	}
	public String getPort(){
		return video==null?null:video.port+"";
	}	
	public String getPassword(){
		return video==null?null:video.pw;
	}
	public String getBarName() {
		return barName;
	}
	public void setBarName(String barName) {
		this.barName = barName;
	}
	public long getServerTimestamp() {
		return serverTimestamp;
	}
	public void setServerTimestamp(long serverTimestamp) {
		this.serverTimestamp = serverTimestamp;
	}
	public String getClientVersion() {
		return ClientVersion;
	}
	public void setClientVersion(String clientVersion) {
		ClientVersion = clientVersion;
	}
	public Video getVideo() {
		return video;
	}
	public void setVideo(Video video) {
		this.video = video;
	}
	public boolean isToday() {
		return isToday;
	}
	public void setToday(boolean isToday) {
		this.isToday = isToday;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public boolean isInit() {
		// True only when parsing finished, a Video object parsed fully and Code was 200; for
		// example, a complete reply with Code 401 still yields false.
		return isInit&&video!=null&&video.isInit&&code==200;
	}
	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}
}
