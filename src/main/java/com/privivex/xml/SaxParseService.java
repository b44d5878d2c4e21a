package com.privivex.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SaxParseService {
	/**
	 * Reads the pay-point table: a {@code <paypoint pid=".." gid=".." money=".." dx=".." mm=".."
	 * jd=".." lt=".." adm=".." admMoney=".." admPhone=".." monthType=".." serviceId=".."/>} element
	 * a pay point, in order.
	 */
	public List<PayPoint> getPayPoints(InputStream in) throws Exception {
		final List<PayPoint> list = new ArrayList<PayPoint>();
		SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attrs) {
				if ("paypoint".equals(qName)) {
					list.add(new PayPoint(attrs));
				}
			}
		});
		return list;
	}
}
