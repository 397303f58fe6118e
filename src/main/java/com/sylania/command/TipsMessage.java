/*
 * Wraps a message string as a command that carries data but no URL: getTcpType reports NONE,
 * getData returns the message, and pushCommand adds it to TcpService tagged TIPS.
 */
package com.sylania.command;

import com.sylania.logic.ICommand;
import com.sylania.logic.ITcpResult;
import com.sylania.logic.TcpCommand;
import com.sylania.logic.TcpService;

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
		return ICommand.NONE;
	}
	@Override
	public void pushCommand(ITcpResult result)
	{
		TcpService.addTcpCommand(new TcpCommand(TcpCommand.TIPS, this, result));
		
	}
	@Override
	public String getActionUrl()
	{
		return null;
	}

}
