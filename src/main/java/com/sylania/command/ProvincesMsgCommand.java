/*
 * A constant GET request for a fixed relative path with an empty body and no state of its own:
 * pushCommand adds it to TcpService as a TcpCommand tagged PROVINCES, paired with the caller's
 * ITcpResult.
 */
package com.sylania.command;

import com.sylania.logic.ICommand;
import com.sylania.logic.ITcpResult;
import com.sylania.logic.TcpCommand;
import com.sylania.logic.TcpService;

public class ProvincesMsgCommand implements ICommand
{
	private final String GET_PROVINCES = "/appmsg/api/provinces";

	public ProvincesMsgCommand()
	{

	}

	public String getData()
	{
		return "";
	}

	public String getActionUrl()
	{
		return GET_PROVINCES ;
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
		TcpService.addTcpCommand(new TcpCommand(TcpCommand.PROVINCES, this, result));
	}

	
}
