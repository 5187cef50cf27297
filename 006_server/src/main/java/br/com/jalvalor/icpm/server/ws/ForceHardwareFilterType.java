package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java classe for <code>ForceHardwareFilterType</code> the filter that forces
 * to display certificates which are stored on the e.page devices.
 * <p>
 * 
 * <p>
 * The following scheme fragment specifies the expected content in this class
 * object.
 * The attribute "value" is an boolean, if it is "false" (default value), other
 * elements will be displayed, as software certificates. If "true", all other
 * elements such as filters will be ignored and the certificate that is inside
 * the e.page will be displayed.
 * 
 * <pre>
 * &lt;complexType name="ForceHardwareFilterType">
 *     &lt;simpleContent>
 *         &lt;extension base="java.lang.Boolean">
 *             &lt;attribute name="value" type="java.lang.Boolean" use="required" />
 *         &lt;/extension>
 *     &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ForceHardwareFilterType")
@XmlType(name = "ForceHardwareFilterType")
public class ForceHardwareFilterType implements CertificateFilterType, Serializable {

	private static final long serialVersionUID = -987941206521730122L;
	
	@XmlAttribute(name = "value", required = true)
	private boolean value;

	public ForceHardwareFilterType(boolean value) {
		this.value = value;
	}

	public ForceHardwareFilterType() {
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	public boolean isValue() {
		return value;
	}

	@Override
	public Object getValue() {
		return value;
	}
}
