/*
 * Builds a list of ChannelInfo objects from a channel list XML document read through SAX.
 * startElement creates the list at a channellist element and a fresh ChannelInfo at each channel
 * element, and clears the shared text buffer. characters appends text to that buffer. endElement
 * copies the buffered text into the field named by the closing tag, and adds the channel to the
 * list when a channel element closes. Nothing is recorded before a channellist element opens, and
 * getChannels returns null until then.
 */
package com.ixlavik.live.tvplayback.parser;

import com.ixlavik.live.model.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @function 解析频道列表
 * 
 */
public final class ChannelListHandler extends DefaultHandler {

	/**
	 * channel_list标签名.
	 */
	private final String channelListTag = "channellist";
	/**
	 * channel标签名.
	 */
	private final String channelTag = "channel";
	/**
	 * channel_id标签名.
	 */
	private final String idTag = "id";
	/**
	 * channel_name标签名.
	 */
	private final String nameTag = "name";
	/**
	 * channel_url标签名.
	 */
	private final String urlsTag = "urls";
	/**
	 * channel_icon标签名.
	 */
	private final String iconNameTag = "iconname";
	/**
	 * channel_program标签名.
	 */
	private final String programTag = "promgram";
	/**
	 * channel_type标签名.
	 */
	private final String typeTag = "type";

	/**
	 * 频道列表.
	 */
	private List channels = null;

	/**
	 * 当前频道.
	 */
	private ChannelInfo currentChannel = null;
	/**
	 * 当前读取到的字符串.
	 */
	private StringBuilder buffer = new StringBuilder();

	/**
	 * @return the channels
	 */
	public final List getChannels() {
		return channels;
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public final void characters(final char[] ch, final int start, final int length) throws SAXException {
		super.characters(ch, start, length);
		// Text is gathered here rather than assigned, because SAX may split one element's text
		// across several calls.
		buffer.append(ch, start, length);
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public final void endElement(final String uri, final String localName, final String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String string;
		// Field tags are expected inside a channel element, since currentChannel is only created
		// when a channel starts. Example: for <name>News</name>, the start clears the buffer,
		// characters adds "News", and this end stores it as channelName.
		if (localName != null && channels != null) {
			if (buffer != null) {
				string = buffer.toString();
				if (idTag.equals(localName)) {
					currentChannel.channelId = string;
				} else if (nameTag.equals(localName)) {
					currentChannel.channelName = string;
				} else if (urlsTag.equals(localName)) {
					currentChannel.playUrl = string;
				} else if (iconNameTag.equals(localName)) {
					currentChannel.iconUrl = string;
				} else if (programTag.equals(localName)) {
					currentChannel.channelProgram = string;
				} else if (typeTag.equals(localName)) {
					currentChannel.typeId = string.toString();
				}
			}
		}
		// The closing channel tag adds the same object its child tags filled in. A channel with no
		// known child tags is added with its fields as ChannelInfo left them.
		if (channelTag.equals(localName) && channels != null) {
			channels.add(currentChannel);
		}
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public final void startElement(final String uri, final String localName, final String qName,
			final Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (channelListTag.equals(localName)) {
			// A second channellist element starts a new list and drops the channels collected so
			// far.
			channels = new ArrayList();
		} else if (channelTag.equals(localName)) {
			currentChannel = new ChannelInfo();
		}
		// Because the buffer is cleared at every start, at a leaf element's end it holds only that
		// element's text.
		buffer.setLength(0);
	}
}
