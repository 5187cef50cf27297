/*
 * Holds one String as a template data value, written by JAXB as a required value attribute.
 */
package br.com.jalvalor.icpm.server.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>StringType</code>, a template data value of type <code>String</code>.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StringType")
public class StringType extends TemplateDataType {

	@XmlAttribute(name = "value", required = true)
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the value itself, or the four-letter text "null" when none is set.
	 */
	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
