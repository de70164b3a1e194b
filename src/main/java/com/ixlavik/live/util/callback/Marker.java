package com.ixlavik.live.util.callback;

/**
 * 标记接口
 * @ClassName: Marker 
 */
public interface Marker {
	 
}
