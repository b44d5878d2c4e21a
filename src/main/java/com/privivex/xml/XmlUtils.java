/*
 * Parses config XML with a DOM document builder: readRoot gives the document element, and
 * readListXml turns each item element under it into a ConfigPoint, in document order.
 */
package com.privivex.xml;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlUtils {
	/**
	 * Reads the control entries of a config such as ixderia/ServerControl.xml:
	 * {@code <item key=".." type=".." value=".." finaled="true|false" privated="true|false"/>}.
	 */
	public static ArrayList<ConfigPoint> readListXml(InputStream in) throws Exception {
		ArrayList<ConfigPoint> list = new ArrayList<ConfigPoint>();
		// getElementsByTagName searches all descendants, not only the root's direct children, so
		// nested item elements are read too.
		NodeList items = readRoot(in).getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			// getAttribute returns an empty string for a missing attribute, so an absent key, type
			// or value becomes "", and an absent or non-"true" finaled or privated becomes false.
			list.add(new ConfigPoint(item.getAttribute("key"), item.getAttribute("type"),
					item.getAttribute("value"), "true".equals(item.getAttribute("finaled")),
					"true".equals(item.getAttribute("privated"))));
		}
		return list;
	}

	static Element readRoot(InputStream in) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
				.getDocumentElement();
	}
}
