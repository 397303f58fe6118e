/*
 * Holds one city's code, name, host IP, telephone number and call number, built either directly
 * from values or from one JSON object of a city list.
 */
package com.sylania.data;

import org.json.JSONException;
import org.json.JSONObject;

public class City {
	String code,name,tel="",ip="",call="";
	final String CITYCODE="citycode";
	final String CITYNAME="cityname";
	final String CITYIP="hostip";
	final String TELNO="telno";
	final String CALLNO="callno";
	/**
	 * Set only when a JSON parse finishes; the five-value constructor leaves it false, and
	 * Province.addCity drops any city whose flag is false.
	 */
	boolean isInit=false;
	public City(String code,String name,String ip,String tel,String call) {
		this.code=code;
		this.name=name;
		this.ip=ip;
		this.tel=tel;
		this.call=call;
	}

	public City(JSONObject obj) {
		try {
			// Missing keys keep the field defaults: an empty string for ip, tel and call, and null
			// for name and code. A JSONException is swallowed, leaving isInit false.
			if(!obj.isNull(CITYNAME))name=obj.getString(CITYNAME);
			if(!obj.isNull(CITYCODE))code=obj.getString(CITYCODE);
			if(!obj.isNull(CITYIP))ip=obj.getString(CITYIP);
			if(!obj.isNull(TELNO))tel=obj.getString(TELNO);
			if(!obj.isNull(CALLNO))call=obj.getString(CALLNO);
			isInit=true;
		} catch (JSONException e) 	{}
	}
public String getCall() {
	return call;
}

public void setCall(String call) {
	this.call = call;
}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public boolean isInit() {
		return isInit;
	}
	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}
}
