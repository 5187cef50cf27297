package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java classe for <code>AttributeIdNameXmldsigOptionType</code> defines the
 * element that contains the unique ID in the XML signature information.
 * 
 * <p>
 * The following scheme fragment specifies the expected content in this class
 * object.
 * 
 * <pre>
 * &lt;complexType name="AttributeIdNameXmldsigOptionType">
 *     &lt;simpleContent>
 *         &lt;extension base="java.lang.String">
 *             &lt;attribute name="value" type="java.lang.String" use="required" />
 *         &lt;/extension>
 *     &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeIdNameXmldsigOptionType")
public class AttributeIdNameXmldsigOptionType implements SignatureStandardOptionType, Serializable {

	private static final long serialVersionUID = -987941206521730122L;

	@XmlAttribute(name = "value", required = true)
	private String value;

	public AttributeIdNameXmldsigOptionType(String value) {
		this.value = value;
	}

	public AttributeIdNameXmldsigOptionType() {
	}

	@Override
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
