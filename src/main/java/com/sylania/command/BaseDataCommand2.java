/*
 * Has the same shape as BaseDataCommand but its own absolute URL and the BASEMESSAGE2 tag: a GET
 * with an empty body whose pushCommand adds a TcpCommand to TcpService, pairing this object with
 * the caller's ITcpResult.
 */
package com.sylania.command;

import com.sylania.logic.ICommand;
import com.sylania.logic.ITcpResult;
import com.sylania.logic.TcpCommand;
import com.sylania.logic.TcpService;

public class BaseDataCommand2 implements ICommand
{
	private final String GET_BASEDATA = "http://203.0.113.20:8001/appstart/hbnb.js";

	public BaseDataCommand2()
	{

	}

	public String getData()
	{
		return "";
	}

	public String getActionUrl()
	{
		return GET_BASEDATA;
	}

	/*
	 * 2:http command
	 * @see com.sylania.logic.ICommand#getTcpType()
	 */
	@Override
	public int getTcpType()
	{
		return ICommand.GET;
	}

	@Override
	public void pushCommand(ITcpResult result)
	{
		TcpService.addTcpCommand(new TcpCommand(TcpCommand.BASEMESSAGE2, this, result));
	}
	
}
