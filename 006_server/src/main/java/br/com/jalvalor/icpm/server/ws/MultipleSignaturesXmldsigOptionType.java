/*
 * Wraps one Boolean option saying whether a document may carry several signatures, as a required
 * value attribute bound by JAXB through its field, and exposes it through getValue.
 */
package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>MultipleSignaturesXmldsigOptionType</code>: whether the document may hold more than one signature.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MultipleSignaturesXmldsigOptionType")
public class MultipleSignaturesXmldsigOptionType implements SignatureStandardOptionType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Marked required only in the derived schema; when the attribute is absent, JAXB without
	 * validation leaves it null.
	 */
	@XmlAttribute(name = "value", required = true)
	private Boolean value;

	public MultipleSignaturesXmldsigOptionType(Boolean value) {
		this.value = value;
	}

	/**
	 * Used by JAXB to create the object; the value stays null until set or unmarshalled.
	 */
	public MultipleSignaturesXmldsigOptionType() {
	}

	/**
	 * A Boolean that may be null, so auto-unboxing it can throw NullPointerException.
	 */
	@Override
	public Boolean getValue() {
		return value;
	}

	public void setValue(Boolean value) {
		this.value = value;
	}
}
