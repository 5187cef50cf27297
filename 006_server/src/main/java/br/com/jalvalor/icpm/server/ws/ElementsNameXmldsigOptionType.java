/*
 * Wraps the element names to sign as a single String option held in a required value attribute,
 * JAXB-bound by field and returned through SignatureStandardOptionType's getValue.
 */
package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>ElementsNameXmldsigOptionType</code>: the names of the XML elements to sign.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ElementsNameXmldsigOptionType")
public class ElementsNameXmldsigOptionType implements SignatureStandardOptionType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * One String, stored as given; no parsing or checks happen here.
	 */
	@XmlAttribute(name = "value", required = true)
	private String value;

	public ElementsNameXmldsigOptionType(String value) {
		this.value = value;
	}

	/**
	 * Lets JAXB create the object before filling it; the value starts null.
	 */
	public ElementsNameXmldsigOptionType() {
	}

	@Override
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
