/*
 * Serializable channel group: an id string plus a raw channel list, both empty by default.
 */
package com.ixlavik.live.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ChannelGroup implements Serializable {

	public String groupId = "";
	public List channels = new ArrayList();
}
