/*
 * Builds a GET path by appending a province code to a relative API path, and adds itself to
 * TcpService under the CITY tag together with the caller's ITcpResult; the body is always empty.
 */
package com.sylania.command;

import com.sylania.logic.ICommand;
import com.sylania.logic.ITcpResult;
import com.sylania.logic.TcpCommand;
import com.sylania.logic.TcpService;

public class CityMsgCommand implements ICommand
{
	private final String GET_CITIES = "/appmsg/api/citys/";
	private String provinceCode = "";
	public CityMsgCommand(String provinceCode)
	{
		setProvinceCode(provinceCode);
	}

	public String getData()
	{
		return "";
	}

	public String getActionUrl()
	{
		// The base path already ends in a slash, so code "11" yields "/appmsg/api/citys/11" and an
		// empty code yields the bare path.
		return GET_CITIES + getProvinceCode();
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
		TcpService.addTcpCommand(new TcpCommand(TcpCommand.CITY, this, result));
	}

	public String getProvinceCode()
	{
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode)
	{
		this.provinceCode = provinceCode;
	}


}
