package com.sylania.logic;

public interface ICommand {
	/**
	 * Queues this command; the ITcpResult is passed back with the result and may be null.
	 */
	public void pushCommand(ITcpResult activityInterface);

	/**
	 * ICommand 请求域名的相对路径
	 * 
	 * @return
	 */
	public String getActionUrl();

	/**
	 * POST 方式请求时，填充表单域
	 * 
	 * @return
	 */
	public String getData();

	public static final int NONE = 0;// 无请求
	public static final int POST = 1;// Post方式
	public static final int GET = 2;// Get方式

	/**
	 * Returns NONE, POST or GET, which chooses how TcpService sends the request.
	 */
	public int getTcpType();

}
