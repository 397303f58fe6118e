/*
 * Parses a JSON object text for an integer flag and a msg string, keeping the defaults for absent
 * or null keys and setting isInit only if parsing finishes.
 */
package com.sylania.command;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultUpdate
{
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;

	private final String FLAG = "flag";
	private final String MSG = "msg";

	/**
	 * -1 is neither SUCCESS nor FAIL, which marks a reply with no usable flag; text that cannot be
	 * parsed also leaves it at -1, with isInit false.
	 */
	private int flag = -1;
	private String msg = "";

	private boolean isInit = false;

	public ResultUpdate(String result)
	{

		try
		{
			JSONObject obj = new JSONObject(result);
			if (!obj.isNull(FLAG))
			{
				setFlag(obj.getInt(FLAG));
			}
			if (!obj.isNull(MSG))
			{
				setMsg(obj.getString(MSG));
			}
			
			isInit = true;
		}catch (JSONException e){
			isInit = false;
			e.printStackTrace();
		}
	}

	public int getFlag()
	{
		return flag;
	}

	public void setFlag(int flag)
	{
		this.flag = flag;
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
