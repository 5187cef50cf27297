/*
 * Holds one Double as a template data value, written by JAXB as a required value attribute.
 */
package br.com.jalvalor.icpm.server.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>DoubleType</code>, a template data value of type <code>Double</code>.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DoubleType")
public class DoubleType extends TemplateDataType {

	@XmlAttribute(name = "value", required = true)
	private Double value;

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	/**
	 * For example, 2.5 gives "2.5", and an unset value gives "null" rather than throwing.
	 */
	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
