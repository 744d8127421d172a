/*
 * Answers XPath queries over a parsed dom4j document and reads attributes of element nodes.
 */
package com.nx.commons.lang.external.xml;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * 
 * xml文档的读取, 基于dom4j
 * 
 */
public class XmlParser {

	private final Document document;

	XmlParser(Document document) {
		this.document = document;
	}

	public Node selectNode(String xpath) {
		return document.selectSingleNode(xpath);
	}

	public List<Node> selectNodes(String xpath) {
		return selectNodes(document, xpath);
	}

	@SuppressWarnings("unchecked")
	public List<Node> selectNodes(Node node, String xpath) {
		// Unchecked cast: dom4j returns a raw List whose items are nodes.
		return node.selectNodes(xpath);
	}

	/**
	 * 属性不存在时返回null
	 */
	public String attrValue(Node node, String attrName) {
		// The node must be an Element; an attribute or text node throws ClassCastException.
		return ((Element) node).attributeValue(attrName);
	}

}
