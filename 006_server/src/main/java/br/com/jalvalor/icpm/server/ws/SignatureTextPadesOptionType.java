package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java classe for <code>SignatureTextPadesOptionType</code> specifies a set of
 * strings separated by zero that will be displayed in the visual information to
 * execute the signature based on the PAdES standard.
 * 
 * <p>
 * The following scheme fragment specifies the expected content in this class
 * object.
 * 
 * <pre>
 * &lt;complexType name="SignatureTextPadesOptionType">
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
@XmlType(name = "SignatureTextPadesOptionType")
public class SignatureTextPadesOptionType implements SignatureStandardOptionType, Serializable {

	private static final long serialVersionUID = -987941206521730122L;

	@XmlAttribute(name = "value", required = true)
	private String value;

	public SignatureTextPadesOptionType(String value) {
		this.value = value;
	}

	public SignatureTextPadesOptionType() {
	}

	@Override
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
