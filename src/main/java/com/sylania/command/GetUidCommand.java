/*
 * Builds a GET path from a cerType and cerId pair and adds itself to TcpService tagged GETUID,
 * together with the caller's ITcpResult; getData returns null, so the request carries no data of
 * its own.
 */
package com.sylania.command;

import com.sylania.logic.ICommand;
import com.sylania.logic.ITcpResult;
import com.sylania.logic.TcpCommand;
import com.sylania.logic.TcpService;

public class GetUidCommand implements ICommand
{
	private final String URL_GetUid = "/appmsg/api/uid" ;

	private final String CERCATION_ID = "cid";
	private final String CERCATION_TYPE = "tp";

	private String cerId;
	private int cerType;
	
	public GetUidCommand(String cerId, int cerType)
	{
		setCerId(cerId);
		setCerType(cerType);
	}

	@Override
	public String getData()
	{
		return null;
	}

	@Override
	public String getActionUrl()
	{
			// Type comes before id: cerType 2 and cerId "A1" give "/appmsg/api/uid/2/A1", with the
			// int turned into decimal text by string concatenation.
			return URL_GetUid + "/"+getCerType() + "/"+ getCerId();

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
		TcpService.addTcpCommand(new TcpCommand(TcpCommand.GETUID, this, result));
	}

	public String getCerId()
	{
		return cerId;
	}

	public void setCerId(String cerId)
	{
		this.cerId = cerId;
	}

	public int getCerType()
	{
		return cerType;
	}

	public void setCerType(int cerType)
	{
		this.cerType = cerType;
	}

}
