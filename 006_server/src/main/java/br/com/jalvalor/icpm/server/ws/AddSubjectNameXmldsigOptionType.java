package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java classe for <code>AddSubjectNameXmldsigOptionType</code> specifies if the
 * <code>SubjectName</code> element will be added to the signup in the
 * <code>KeyInfo</code> element.
 * 
 * <p>
 * The following scheme fragment specifies the expected content in this class
 * object.
 * 
 * The attribute "value is an boolean, if it is "true" (default value)
 * <code>SubjectName</code> will add the certificate's subject name to the
 * signup in the <code>KeyInfo</code> element; otherwise, the signup won't
 * contain this information.
 * 
 * <pre>
 * &lt;complexType name="AddSubjectNameXmldsigOptionType">
 *     &lt;simpleContent>
 *         &lt;extension base="java.lang.Boolean">
        		&lt;attribute name="value" type="java.lang.Boolean" use="required" />
 *         &lt;/extension>
 *     &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddSubjectNameXmldsigOptionType")
public class AddSubjectNameXmldsigOptionType implements SignatureStandardOptionType, Serializable {

	private static final long serialVersionUID = -987941206521730122L;

	@XmlAttribute(name = "value", required = true)
	private Boolean value;

	public AddSubjectNameXmldsigOptionType(Boolean value) {
		this.value = value;
	}

	public AddSubjectNameXmldsigOptionType() {
	}

	@Override
	public Boolean getValue() {
		return value;
	}

	public void setValue(Boolean value) {
		this.value = value;
	}
}
