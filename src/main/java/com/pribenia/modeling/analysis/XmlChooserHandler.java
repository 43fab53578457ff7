package com.pribenia.modeling.analysis;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler reading the report type of a Mega analysis XML: the typeId of its Analysis element goes into the buffer given.
 * @see org.xml.sax.helpers.DefaultHandler
 */
public class XmlChooserHandler extends DefaultHandler
{
	private final StringBuffer m_sbTypeId;

	public XmlChooserHandler(StringBuffer pTypeId)
	{
		m_sbTypeId = pTypeId;
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		if (qName.equals("Analysis") && m_sbTypeId.length() == 0)
		{
			String strTypeId = attributes.getValue("", "typeId");
			if (strTypeId != null)
				m_sbTypeId.append(strTypeId);
		}
	}
}
