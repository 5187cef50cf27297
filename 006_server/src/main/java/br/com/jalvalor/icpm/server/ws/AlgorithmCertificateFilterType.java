package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>AlgorithmFilterType</code> complex type.
 * <p>
 * The value for the attribute, called <code>AlgorithmType</code>, is a enum type
 * the specifies which algorithm should be used.
 * 
 * <p>
 * The following scheme fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="AlgorithmFilterType">
 *   &lt;simpleContent>
 *     &lt;extension base="{http://www.w3.org/2001/XMLSchema}string">
 *       &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}AlgorithmType" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "AlgorithmFilterType")
@XmlType(name = "AlgorithmFilterType")
public class AlgorithmCertificateFilterType implements CertificateFilterType, Serializable {

	private static final long serialVersionUID = -2691661261448712496L;

	@XmlAttribute(name = "value", required = true)
	private AlgorithmType value;

	public AlgorithmCertificateFilterType(AlgorithmType value) {
		this.value = value;
	}

	public AlgorithmCertificateFilterType() {
	}

	@Override
	public AlgorithmType getValue() {
		return value;
	}

	public void setValue(AlgorithmType value) {
		this.value = value;
	}
}
