/*
 * Carries a uid and a device id as path segments of a GET request and adds itself to TcpService
 * tagged UPDATEDEVICED with the caller's ITcpResult; BindCommand formats the same pair as a query
 * string instead.
 */
package com.sylania.command;

import com.sylania.logic.ICommand;
import com.sylania.logic.ITcpResult;
import com.sylania.logic.TcpCommand;
import com.sylania.logic.TcpService;

public class UpdateDevicedCommand implements ICommand
{
	private final String URL_UpdateDeviced = "/appmsg/api/hardware" ;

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
	
	public UpdateDevicedCommand(String devicedId, String uId)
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
			// The uid comes before the device id: uid "u9" and device "d1" give
			// "/appmsg/api/hardware/u9/d1".
			return URL_UpdateDeviced + "/"+getuId() + "/"+ getDevicedId() ;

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
		TcpService.addTcpCommand(new TcpCommand(TcpCommand.UPDATEDEVICED, this, result));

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
