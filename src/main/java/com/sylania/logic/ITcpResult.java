package com.sylania.logic;

public interface ITcpResult {
	/**
	 * 服务器返回信息根据参数what执行特定操作
	 * 
	 * @param what
	 * @param data
	 */
	public int execute(int what, Object... data);

	public void showLoading();

	public void endLoading();
}
