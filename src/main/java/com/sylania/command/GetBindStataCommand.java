/*
 * Builds a GET request keyed by a uid: getActionUrl appends the uid as a path segment, and
 * pushCommand adds this object to TcpService under the GETBINDSTATA tag with the caller's
 * ITcpResult.
 */
package com.sylania.command;

import com.sylania.logic.ICommand;
import com.sylania.logic.ITcpResult;
import com.sylania.logic.TcpCommand;
import com.sylania.logic.TcpService;

public class GetBindStataCommand implements ICommand
{
	private final String URL_GetBindStata = "/appmsg/api/phonemsg" ;

	private final String UID = "uid";

	private String uId;

	public GetBindStataCommand(String uid)
	{
		setuId(uid);
	}

	@Override
	public String getData()
	{
		return null;
	}

	@Override
	public String getActionUrl()
	{
			// For uid "42" the relative path is "/appmsg/api/phonemsg/42"; a null uid becomes the
			// text null.
			return URL_GetBindStata + "/"+ getuId();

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
		TcpService.addTcpCommand(new TcpCommand(TcpCommand.GETBINDSTATA, this, result));
	}

	public String getuId()
	{
		return uId;
	}

	public void setuId(String uId)
	{
		this.uId = uId;
	}

}
