package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java classe for <code>SignaturePosXPadesOptionType</code> defines the
 * horizontal position (X) of the element containing the visual information to
 * generate the signature based on the PAdES standard.
 * 
 * <p>
 * The following scheme fragment specifies the expected content in this class
 * object.
 * 
 * <pre>
 * &lt;complexType name="SignaturePosXPadesOptionType">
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
@XmlType(name = "SignaturePosXPadesOptionType")
public class SignaturePosXPadesOptionType implements SignatureStandardOptionType, Serializable {

	private static final long serialVersionUID = -987941206521730122L;

	@XmlAttribute(name = "value", required = true)
	private Integer value;

	public SignaturePosXPadesOptionType(Integer value) {
		this.value = value;
	}

	public SignaturePosXPadesOptionType() {
	}

	@Override
	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}
}
