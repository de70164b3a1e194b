/*
 * Reads channel type XML through SAX into one ChannelGroup. startElement creates the group at
 * channeltypes and a ChannelTypeInfo at each channeltype, records the open tag and clears the
 * buffer. characters appends text and assigns the running text to the field for the open tag.
 * endElement adds the current type to the group's channels list when a channeltype closes. It then
 * clears the open tag, so text between elements is not assigned. Elements before channeltypes are
 * ignored, and getResult stays null if channeltypes never appears.
 */
package com.ixlavik.live.tvplayback.parser;

import com.ixlavik.live.model.ChannelGroup;
import com.ixlavik.live.model.ChannelTypeInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @function 解析频道类型
 * 
 */
public final class ChannelTypeHandler extends DefaultHandler{
	/**
	 * 更新时间标签名.
	 */
    private final String updateTimeTag="updatetime";
    /**
	 * 频道类型列表标签名.
	 */
    private final String channelTypesTag="channeltypes";
    /**
	 * 频道类型标签名.
	 */
    private final String channelTypeTag="channeltype";
    /**
	 * 频道类型名称标签名.
	 */
    private final String typeNameTag="typename";
    /**
	 * 频道类型ID标签名.
	 */
    private final String typeIdTag="typeid";
    
    /**
	 * 解析结果.
	 */
    private ChannelGroup result=null;
    
    /**
	 * 当前类型信息.
	 */
    ChannelTypeInfo currentType=null;
    
    /**
	 * 当前标签名.
	 */
    private String currentTag=null;
    /** The text of the current element so far; SAX may deliver it in several pieces. */
    private StringBuilder buffer = new StringBuilder();
    
	/**
	 * 获取当前频道类型解析结果.
	 * @return 当前频道类型解析结果
	 */
    public final ChannelGroup getResult() {
        return result;
    }

	@Override
    public final void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String string=null;
        // Each call stores the whole buffer so far, so the last chunk leaves the full text. For
        // example, chunks "Spo" then "rts" set typeName first to "Spo" and then to "Sports". The
        // updatetime text is trimmed and stored in groupId. Text placed directly inside a
        // channeltype, such as whitespace before its first child, replaces currentType with a new
        // object.
        if (currentTag!=null&&result!=null) {
            string = buffer.append(ch, start, length).toString();
            if (updateTimeTag.equals(currentTag)) {
            	result.groupId=string.trim();
            }else if (channelTypeTag.equals(currentTag)) {
            	currentType = new ChannelTypeInfo();
            }else if(typeNameTag.equals(currentTag)) {
            	currentType.typeName = string;
            }else if(typeIdTag.equals(currentTag)) {
            	currentType.channelTypeId = string;
            }
        }
    }

	@Override
    public final void endElement(String uri, String localName, String qName)throws SAXException {
        super.endElement(uri, localName, qName);
        // Types are added only once a channeltypes element has created the group; the same
        // currentType object is added at each channeltype end.
        if(channelTypeTag.equals(localName)&&result!=null){
        	result.channels.add(currentType);
        }
        currentTag=null;
    }

	@Override
    public final void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (channelTypesTag.equals(localName)) {
            result = new ChannelGroup();
        } else if (channelTypeTag.equals(localName)) {
            currentType = new ChannelTypeInfo();
        }
        currentTag=localName;
        buffer.setLength(0);
    }

}
