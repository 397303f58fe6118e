package com.sylania.command;

import com.sylania.logic.ICommand;
import com.sylania.logic.ITcpResult;
import com.sylania.logic.TcpCommand;
import com.sylania.logic.TcpService;

/**
 * Asks the venue's id, name and number by its number; the reply is read by ResultBarMessage.
 */
public class GetBarNameCommand implements ICommand
{
	/**
	 * The venue number is appended as a path segment, so "B1" gives /appmsg/api/bar/B1. It is sent
	 * as given, without encoding.
	 */
	private final String URL_GetBarName = "/appmsg/api/bar" ;

	private String barNumber;

	public GetBarNameCommand(String barNumber)
	{
		this.barNumber = barNumber;
	}

	@Override
	public String getData()
	{
		// A GET has no body, so there is nothing to send.
		return null;
	}

	@Override
	public String getActionUrl()
	{
			return URL_GetBarName + "/"+ barNumber;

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
		// This only queues the command. The request runs later, and the reply goes to result.
		TcpService.addTcpCommand(new TcpCommand(TcpCommand.GETBARNAME, this, result));
	}

}
