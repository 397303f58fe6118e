/*
 * Reads the status, password, passworddate, number and isfresh keys of a JSON object text into
 * fields, all in the constructor. Absent or null keys leave the defaults. isInit is true only when
 * the text parses and every present key converts to its type.
 */
package com.sylania.command;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultGStata
{

	public static final int FAIL = -1;

	private final String STATUS = "status";
	private final String AUTOPSD = "password";
	private final String AUTOTIME = "passworddate";
	private final String BARNAME = "barname";
	private final String BARNUMBER = "number";
	private final String FRESH = "isfresh";
	
	/**
	 * Stays at FAIL (-1) when the status key is missing or null, or when parsing fails before
	 * reaching it, so -1 also means that no status was read.
	 */
	private int status = FAIL;
	private String autoPsd = "";
	private String autoTime = "";
	private String barNumber = "";
	private boolean isFresh = false;

	private boolean isInit = false;

	public ResultGStata(String result)
	{

		try
		{

			JSONObject obj = new JSONObject(result);
			if (!obj.isNull(STATUS))
			{
				// getInt throws JSONException for a value it cannot turn into an int. That ends
				// parsing here and leaves every later field at its default.
				setStatus(obj.getInt(STATUS));
			}
			if (!obj.isNull(AUTOPSD))
			{
				setAutoPsd(obj.getString(AUTOPSD));
			}
			if (!obj.isNull(AUTOTIME))
			{
				setAutoTime(obj.getString(AUTOTIME));
			}
			if (!obj.isNull(BARNUMBER))
			{
				setBarNumber(obj.getString(BARNUMBER));
			}
			if (!obj.isNull(FRESH))
			{
				// getBoolean accepts only true/false or their string forms. Any other value
				// throws, setting isInit false even though the earlier fields are already filled.
				setFresh(obj.getBoolean(FRESH));
			}
			
			isInit = true;
		}catch (JSONException e){
			isInit = false;
			e.printStackTrace();
		}
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getAutoPsd()
	{
		return autoPsd;
	}

	public void setAutoPsd(String autoPsd)
	{
		this.autoPsd = autoPsd;
	}

	public String getAutoTime()
	{
		return autoTime;
	}

	public void setAutoTime(String autoTime)
	{
		this.autoTime = autoTime;
	}

	public boolean isInit()
	{
		return isInit;
	}

	public void setInit(boolean isInit)
	{
		this.isInit = isInit;
	}

	public String getBarNumber()
	{
		return barNumber;
	}

	public void setBarNumber(String barNumber)
	{
		this.barNumber = barNumber;
	}

	public boolean isFresh()
	{
		return isFresh;
	}

	public void setFresh(boolean isFresh)
	{
		this.isFresh = isFresh;
	}


}
