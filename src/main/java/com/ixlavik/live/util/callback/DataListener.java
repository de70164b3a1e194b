package com.ixlavik.live.util.callback;

import com.ixlavik.live.model.ChannelProgram;

/**
 * 异步加载数据时的监听器
 * @ClassName: DataListener 
 */
public interface DataListener {
	
	/**
	 * 回调成功时，对数据进行解析
	 * @param result 下载下来的结果
	 */
	public void onDataLoaded(ChannelProgram result);
	
	/**
	 * 回调失败时，发出提示
	 * @param result 下载下来的结果
	 */
	public void onDataError(String result);
}
