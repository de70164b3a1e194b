package com.ixlavik.live.tvplayback.parser;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * @function 解析器.
 */
public final class XmlParser {

	/**
	 * 解析方法.
	 * 
	 * @param inputStream
	 *            输入流.
	 * @param defaultHandler
	 *            解析器.
	 */
	public static void parse(final InputStream inputStream, final DefaultHandler defaultHandler) {
		SAXParserFactory spf;
		SAXParser saxParser;
		// External general and parameter entities are switched off so the document cannot pull in
		// outside content. A parser that rejects these features keeps its defaults.
		spf = SAXParserFactory.newInstance();
		// The handlers match on localName, which a parser fills in only when namespace-aware.
		spf.setNamespaceAware(true);
		// 禁止解析外部实体
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 不支持时沿用默认设置
		}
		// Any parse error is printed and swallowed; callers read whatever the handler collected
		// before it. The stream is not closed here.
		try {
			saxParser = spf.newSAXParser();
			saxParser.parse(inputStream, defaultHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
