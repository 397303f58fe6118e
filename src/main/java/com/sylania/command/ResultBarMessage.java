/*
 * Parses a JSON object text into id, name and number strings inside the constructor; callers
 * should check isInit before relying on the fields, because a parse failure leaves it false.
 */
package com.sylania.command;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultBarMessage
{
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;

	private final String ID = "id";
	private final String BARNAME = "name";
	private final String BARNUMBER = "number";
	
	private String id = "";
	private String name = "";
	private String number = "";

	private boolean isInit = false;

	public ResultBarMessage(String result)
	{

		try
		{
			JSONObject obj = new JSONObject(result);
			// Keys that are missing or JSON null are skipped, so their fields keep the
			// empty-string defaults instead of becoming null.
			if (!obj.isNull(ID))
			{
				setId(obj.getString(ID));
			}
			if (!obj.isNull(BARNAME))
			{
				setName(obj.getString(BARNAME));
			}
			if (!obj.isNull(BARNUMBER))
			{
				setNumber(obj.getString(BARNUMBER));
			}
			
			isInit = true;
		}catch (JSONException e){
			// Fields set before the exception keep their parsed values; only isInit shows that the
			// text was not fully read.
			isInit = false;
			e.printStackTrace();
		}
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNumber()
	{
		return number;
	}

	public void setNumber(String number)
	{
		this.number = number;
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
