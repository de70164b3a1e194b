/*
 * Turns program schedule XML into a list of ProgramInfo objects using SAX. startElement starts a
 * new list at a list or programs element and a new ProgramInfo at each program, remembers the open
 * tag and clears the text buffer. characters passes the running text of the open tag to the
 * matching setter. endElement appends the program when a program closes and clears the open tag.
 * getPrograms stays null if neither list nor programs appears.
 */
package com.ixlavik.live.tvplayback.parser;

import com.ixlavik.live.model.ProgramInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ProgramListHandler extends DefaultHandler {

	/**
	 * list标签名.
	 */
	private final String listTag = "list";
	/**
	 * programs标签名.
	 */
	private final String programsTag = "programs";
	/**
	 * program标签名.
	 */
	private final String programTag = "program";
	/**
	 * 节目时间标签名.
	 */
	private final String timeTag = "time";
	/**
	 * 节目序号标签名.
	 */
	private final String indexTag = "index";
	/**
	 * 节目开始时间标签名.
	 */
	private final String startTimeTag = "starttime";
	/**
	 * 节目结束时间标签名.
	 */
	private final String endTimeTag = "endtime";
	/**
	 * 节目回看地址标签名.
	 */
	private final String playbackUrlTag = "playbackurl";
	/**
	 * 节目内容标签名.
	 */
	private final String contentTag = "content";
	/**
	 * 节目类型标签名.
	 */
	private final String programTypeTag = "programtype";

	private List programs = null;
	ProgramInfo currentProgram = null;

	private String currentTag = null;
	/** The text of the current element so far; SAX may deliver it in several pieces. */
	private StringBuilder buffer = new StringBuilder();

	public final List getPrograms() {
		return programs;
	}

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);

		// Setters get the whole text gathered so far, so after the final chunk each field holds
		// the element's full text.
		if ((currentTag != null) && (programs != null)) {
			String str = buffer.append(ch, start, length).toString();

			// Text directly inside a program element, such as whitespace before its first child,
			// replaces currentProgram with a new object.
			if (programTag.equals(currentTag)) {
				currentProgram = new ProgramInfo();
			} else if (timeTag.equals(currentTag)) {
				currentProgram.setTime(str);
			} else if (indexTag.equals(currentTag)) {
				currentProgram.setIndex(str);
			} else if (startTimeTag.equals(currentTag)) {
				currentProgram.setStartTime(str);
			} else if (endTimeTag.equals(currentTag)) {
				currentProgram.setEndTime(str);
			} else if (playbackUrlTag.equals(currentTag)) {
				currentProgram.setPlaybackUrl(str);
			} else if (contentTag.equals(currentTag)) {
				currentProgram.setProgram(str);
			} else if (programTypeTag.equals(currentTag)) {
				// programtype must be a plain decimal integer: "2" gives 2, while "tv" or " 2"
				// throws NumberFormatException out of this callback. XmlParser.parse catches and
				// prints that exception, and parsing stops with the programs added so far.
				currentProgram.setProgramType(Integer.valueOf(str).intValue());
			}
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		if (programTag.equals(localName) && programs != null) {
			programs.add(currentProgram);
		}

		// Clearing the open tag keeps whitespace between elements from reaching a setter.
		currentTag = null;
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if (listTag.equals(localName) || programsTag.equals(localName)) {
			// Either container tag starts a fresh list, so a nested or later container discards
			// the programs already added.
			programs = new ArrayList();
		} else if (programTag.equals(localName)) {
			currentProgram = new ProgramInfo();
		}

		currentTag = localName;
		buffer.setLength(0);
	}

}
