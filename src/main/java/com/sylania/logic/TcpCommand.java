/*
 * Bundles one queued request: a command code, the ICommand that supplies the URL, form data and
 * request method, and the ITcpResult that receives the reply. TcpService.doTcpCommand branches on
 * the code, and its Handler passes the same code to execute as the what value.
 */
package com.sylania.logic;

public class TcpCommand {

	public static final int GETUID = 1;
	public static final int GETBINDSTATA = 2;
	public static final int UPDATEDEVICED = 3;
	public static final int PROVINCES = 4;
	public static final int CITY = 5;
	public static final int GETBARNAME = 6;
	// 直接使用完整链接请求
	public static final int BASEMESSAGE = 0;
	/**
	 * Like BASEMESSAGE, BASEMESSAGE2 skips the stored-host check and requests getActionUrl as
	 * given.
	 */
	public static final int BASEMESSAGE2 = 7;

	/**
	 * TIPS results are toasted by TcpService and never passed to execute.
	 */
	public static final int TIPS = 100;

	private int commandType = -1;
	private ICommand iCommand;
	private ITcpResult itcpResult;

	public TcpCommand(int commandType, ICommand iCommand, ITcpResult itcpResult) {
		super();
		this.setCommandType(commandType);
		this.setItcpResult(itcpResult);
		this.setiCommand(iCommand);
	}

	/**
	 * 取得命令Code
	 * 
	 * @return
	 */
	public int getCommandType() {
		return commandType;
	}

	/**
	 * 设置命令Code
	 * 
	 * @param commandType
	 */
	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	/**
	 * 取得命令实体
	 * 
	 * @return
	 */
	public ICommand getiCommand() {
		return iCommand;
	}

	/**
	 * 设置命令实体
	 * 
	 * @param iCommand
	 */
	public void setiCommand(ICommand iCommand) {
		this.iCommand = iCommand;
	}

	/**
	 * 取得回调接口
	 * 
	 * @return
	 */
	public ITcpResult getItcpResult() {
		return itcpResult;
	}

	/**
	 * 设置回调接口
	 * 
	 * @param itcpResult
	 */
	public void setItcpResult(ITcpResult itcpResult) {
		this.itcpResult = itcpResult;
	}

}
