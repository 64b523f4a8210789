package com.soltenex.videoaraclari;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * DOM helpers for the feed. The parser is not namespace-aware, so prefixed tags such as
 * "openSearch:totalResults" are found by their whole name. Missing nodes read as "".
 */
public class XMLfunctions {

	/**
	 * Parses the text with a default DocumentBuilder. Text that is not XML gives null.
	 */
	public static Document XMLfromString(String xml)
	{
		Document sonuc=null;
		try
		{
			sonuc=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e) {}
		return sonuc;
	}

	public static String NodeVerisiniOku(NodeList buListe,int buIndex)
	{
		String sonuc="";
		Node buNode=buListe.item(buIndex);
		if (buNode!=null)
		{
			sonuc=buNode.getTextContent();
		}
		return sonuc;
	}

	/**
	 * Text of the first element with this tag under buEleman.
	 */
	public static String NodeVerisiniOku(Element buEleman,String buTag)
	{
		return NodeVerisiniOku(buEleman.getElementsByTagName(buTag), 0);
	}

	/**
	 * The attribute of the first element with this tag under buEleman.
	 */
	public static String NodeAttributeOku(Element buEleman,String buTag,String buAttr)
	{
		String sonuc="";
		Element buAlt=(Element)buEleman.getElementsByTagName(buTag).item(0);
		if (buAlt!=null)
		{
			sonuc=NodeAttributeOku(buAlt, buAttr);
		}
		return sonuc;
	}

	/**
	 * The element's own attribute; getAttribute already gives "" when it is missing.
	 */
	public static String NodeAttributeOku(Element buEleman,String buAttr)
	{
		return buEleman.getAttribute(buAttr);
	}
}
