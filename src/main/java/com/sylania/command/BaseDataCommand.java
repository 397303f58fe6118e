/*
 * Describes one fixed HTTP GET request with no body: getActionUrl returns a complete absolute URL,
 * and pushCommand wraps this object and the caller's ITcpResult in a TcpCommand tagged BASEMESSAGE
 * and adds it to TcpService.
 */
package com.sylania.command;

import com.sylania.logic.ICommand;
import com.sylania.logic.ITcpResult;
import com.sylania.logic.TcpCommand;
import com.sylania.logic.TcpService;

public class BaseDataCommand implements ICommand
{
	private final String GET_BASEDATA = "http://203.0.113.10:8006/shoujixuncha/hbnb.js";

	public BaseDataCommand()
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
		TcpService.addTcpCommand(new TcpCommand(TcpCommand.BASEMESSAGE, this, result));
	}
	
}
