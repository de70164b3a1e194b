package com.ixlavik.live.util.callback;

/**
 * 还未开始加载数据时的监听器，以及停止加载数据时的监听器
 * @ClassName: StateListener 
 */
public interface StateListener {
	
	/**
	 * 开始加载数据时执行的动作
	 */
	public void onStateStart();
	
	/**
	 * 停止加载数据时执行的动作
	 */
	public void onStateStop();
}
