/*
 * Wraps the element ids to sign as one String option in a required value attribute, bound by JAXB
 * through its field, and meets SignatureStandardOptionType through getValue.
 */
package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>ElementsIdXmldsigOptionType</code>: the ids of the XML elements to sign.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ElementsIdXmldsigOptionType")
public class ElementsIdXmldsigOptionType implements SignatureStandardOptionType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as one String; nothing here splits it into separate ids or checks its form.
	 */
	@XmlAttribute(name = "value", required = true)
	private String value;

	public ElementsIdXmldsigOptionType(String value) {
		this.value = value;
	}

	/**
	 * For JAXB unmarshalling; the value stays null until set.
	 */
	public ElementsIdXmldsigOptionType() {
	}

	@Override
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
