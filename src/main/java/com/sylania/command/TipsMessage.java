package com.sylania.command;

import com.sylania.logic.ICommand;
import com.sylania.logic.ITcpResult;
import com.sylania.logic.TcpCommand;
import com.sylania.logic.TcpService;

/**
 * Carries plain text rather than a URL: getActionUrl is null and the type is 0, not the 2 that the
 * http commands use.
 */
public class TipsMessage implements ICommand
{

	private String tipsMsg;
	public TipsMessage(String msg)
	{
		tipsMsg = msg;
	}
	@Override
	public String getData()
	{
		return tipsMsg;
	}
	@Override
	public int getTcpType()
	{
		return 0;
	}
	@Override
	public void pushCommand(ITcpResult result)
	{
		// Queued with id 100, apart from the small ids of the request commands.
		TcpService.addTcpCommand(new TcpCommand(100, this, result));
		
	}
	@Override
	public String getActionUrl()
	{
		return null;
	}

}
