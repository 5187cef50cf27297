/*
 * Wraps one Boolean signing option as a required value attribute, bound by JAXB through its field,
 * and meets SignatureStandardOptionType through getValue.
 */
package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>AddKeyValXmldsigOptionType</code>: whether the <code>KeyValue</code> element is added to the <code>KeyInfo</code> of the signature.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddKeyValXmldsigOptionType")
public class AddKeyValXmldsigOptionType implements SignatureStandardOptionType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Required only in the schema JAXB derives; unmarshalling without validation leaves the field
	 * null when the attribute is absent.
	 */
	@XmlAttribute(name = "value", required = true)
	private Boolean value;

	public AddKeyValXmldsigOptionType(Boolean value) {
		this.value = value;
	}

	/**
	 * JAXB needs this no-argument constructor to unmarshal; it leaves the value null.
	 */
	public AddKeyValXmldsigOptionType() {
	}

	/**
	 * May return null, so unboxing it unchecked throws NullPointerException.
	 */
	@Override
	public Boolean getValue() {
		return value;
	}

	public void setValue(Boolean value) {
		this.value = value;
	}
}
