package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java classe for <code>SignaturePagePadesOptionType</code> identifies the page
 * used to create the signature based on the PAdES standard.
 * <p>
 * 
 * 
 * <p>
 * The following scheme fragment specifies the expected content in this class
 * object.
 * 
 * <pre>
 * &lt;complexType name="SignaturePagePadesOptionType">
 *     &lt;simpleContent>
 *         &lt;extension base="java.lang.Integer">
 *             &lt;attribute name="value" type="java.lang.Integer" use="required" />
 *         &lt;/extension>
 *     &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignaturePagePadesOptionType")
public class SignaturePagePadesOptionType implements SignatureStandardOptionType, Serializable {

	private static final long serialVersionUID = -987941206521730122L;

	@XmlAttribute(name = "value", required = true)
	private Integer value;

	public SignaturePagePadesOptionType(Integer value) {
		this.value = value;
	}

	public SignaturePagePadesOptionType() {
	}

	@Override
	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}
}
