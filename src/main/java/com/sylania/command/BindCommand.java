/*
 * Holds a device id and a uid and renders them as a GET query string; unlike the other commands
 * here, pushCommand adds nothing to TcpService, so the pair is only reachable through
 * getActionUrl.
 */
package com.sylania.command;

import com.sylania.logic.ICommand;
import com.sylania.logic.ITcpResult;

public class BindCommand implements ICommand
{
	private final String URL_BindPhone = "";

	private final String UID = "uid";
	private final String DEVICED_ID = "did";
	
	private String devicedId;
	public String getuId()
	{
		return uId;
	}

	public void setuId(String uId)
	{
		this.uId = uId;
	}

	private String uId;
	
	public BindCommand(String devicedId, String uId)
	{
		setDevicedId(devicedId);
		setuId(uId);
	}

	@Override
	public String getData()
	{
		return null;
	}

	@Override
	public String getActionUrl()
	{
			// Only the query part is built, e.g. did "d1" and uid "u9" give "?did=d1&uid=u9";
			// values are appended as given, so a null becomes the text null.
			return "?"+DEVICED_ID+ "="+getDevicedId() + "&" + UID + "=" + getuId() ;

	}

	/*
	 * 2:http command
	 */
	@Override
	public int getTcpType()
	{
		return ICommand.GET;
	}

	@Override
	public void pushCommand(ITcpResult result)
	{
		// This command is not queued.
	}

	public String getDevicedId()
	{
		return devicedId;
	}

	public void setDevicedId(String devicedId)
	{
		this.devicedId = devicedId;
	}
	

}
