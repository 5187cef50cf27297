/*
 * Holds one Date as a template data value, written by JAXB as a required value attribute, and
 * turns it into text through String.valueOf.
 */
package br.com.jalvalor.icpm.server.ws;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>DateType</code>, a template data value of type <code>Date</code>.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateType")
public class DateType extends TemplateDataType {

	@XmlAttribute(name = "value", required = true)
	private Date value;

	public Date getValue() {
		return value;
	}

	public void setValue(Date value) {
		this.value = value;
	}

	/**
	 * Gives Date.toString, which uses the JVM's default time zone, or the text "null" when no
	 * value is set.
	 */
	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
