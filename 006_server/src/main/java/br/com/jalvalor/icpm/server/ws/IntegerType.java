/*
 * Holds one Integer as a template data value, written by JAXB as a required value attribute.
 */
package br.com.jalvalor.icpm.server.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>IntegerType</code>, a template data value of type <code>Integer</code>.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IntegerType")
public class IntegerType extends TemplateDataType {

	@XmlAttribute(name = "value", required = true)
	private Integer value;

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	/**
	 * For example, 42 gives "42", and an unset value gives "null" rather than a
	 * NullPointerException.
	 */
	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
