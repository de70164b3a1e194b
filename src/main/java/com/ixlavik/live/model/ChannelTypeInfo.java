/*
 * Serializable channel category holding an id, a name and a url, all empty strings by default.
 */
package com.ixlavik.live.model;

import java.io.Serializable;

public final class ChannelTypeInfo implements Serializable {

	public String channelTypeId = "";
	public String typeName = "";
	public String typeUrl = "";

	@Override
	public final String toString() {
		return "ChannelTypeInfo [id=" + channelTypeId + ", name=" + typeName
				+ ", url=" + typeUrl + "]";
	}
}
