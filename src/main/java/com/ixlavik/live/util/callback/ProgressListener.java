package com.ixlavik.live.util.callback;

/**
 * 数据加载进度的监听器
 * @ClassName: ProgressListener 
 */
public interface ProgressListener {
	
	/**
	 * 当进度条完成时的回调
	 */
	public void onProgressComplete();
	
	/**
	 * 发送广播，更新状态
	 * @param configFlag 设置的标识
	 */
	public void sendStateBroadcast(final int configFlag);
}
