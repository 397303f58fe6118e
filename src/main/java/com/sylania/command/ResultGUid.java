/*
 * Parses a JSON object text for the flag, code, msg and uid keys, setting each field only when its
 * key is present and not null; isInit records whether the whole parse finished without a
 * JSONException.
 */
package com.sylania.command;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultGUid
{
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;

	private final String UID = "uid";
	private final String FLAG = "flag";
	private final String CODE = "code";
	private final String MSG = "msg";

	private String uid = "";
	/**
	 * Starts at -1, which matches neither SUCCESS (1) nor FAIL (0), so a reply without a flag can
	 * be told apart from an explicit failure.
	 */
	private int flag = -1;
	private String code = "";
	private String msg = "";

	private boolean isInit = false;

	public ResultGUid(String result)
	{

		try
		{
			JSONObject obj = new JSONObject(result);
			// Flag is read first, so a non-integer flag aborts the parse before code, msg and uid
			// are set.
			if (!obj.isNull(FLAG))
			{
				setFlag(obj.getInt(FLAG));
			}
			if (!obj.isNull(CODE))
			{
				setCode(obj.getString(CODE));
			}
			if (!obj.isNull(MSG))
			{
				setMsg(obj.getString(MSG));
			}
			if (!obj.isNull(UID))
			{
				setUid(obj.getString(UID));
			}
			isInit = true;
		}catch (JSONException e){
			isInit = false;
			e.printStackTrace();
		}
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public int getFlag()
	{
		return flag;
	}

	public void setFlag(int flag)
	{
		this.flag = flag;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public boolean isInit()
	{
		return isInit;
	}

	public void setInit(boolean isInit)
	{
		this.isInit = isInit;
	}

}
