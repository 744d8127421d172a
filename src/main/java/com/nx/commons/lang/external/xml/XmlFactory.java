/*
 * Reads an XML file with dom4j's SAXReader into an XmlParser; parse failures become NxException
 * naming the file.
 */
package com.nx.commons.lang.external.xml;

import java.io.File;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

import com.nx.commons.lang.throwable.NxException;

/**
 * 
 * xml文件的解析
 * 
 */
public final class XmlFactory {

	private XmlFactory() {}

	public static XmlParser parseXmlFile(File file) {
		try {
			return new XmlParser(new SAXReader().read(file));
		} catch (DocumentException e) {
			throw new NxException("parse xml file error : " + file, e);
		}
	}

}
