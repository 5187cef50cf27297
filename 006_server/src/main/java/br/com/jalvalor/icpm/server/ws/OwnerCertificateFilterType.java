package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>OwnerFilterType</code> complex type.
 * <p>
 * The value for the attribute, called <code>OwnerType</code>, is a enum type
 * the tell who the user configured to view only certificates that were signed
 * with the private key
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="OwnerFilterType">
 *   &lt;simpleContent>
 *     &lt;extension base="{http://www.w3.org/2001/XMLSchema}string">
 *       &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}OwnerType" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "OwnerFilterType")
@XmlType(name = "OwnerFilterType")
public class OwnerCertificateFilterType implements CertificateFilterType, Serializable {

	private static final long serialVersionUID = 1964840914615114698L;

	@XmlAttribute(name = "value", required = true)
	private OwnerType value;

	public OwnerCertificateFilterType(OwnerType value) {
		this.value = value;
	}

	public OwnerCertificateFilterType() {
	}

	@Override
	public OwnerType getValue() {
		return value;
	}

	public void setValue(OwnerType value) {
		this.value = value;
	}
}
