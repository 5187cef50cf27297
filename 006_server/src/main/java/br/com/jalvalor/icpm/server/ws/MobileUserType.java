package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <p>Java class for <code>MobileUserType</code> complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="MobileUserType">
 *     &lt;complexContent>
 *       &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *         &lt;attribute name="UniqueIdentifier" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;/restriction>
 *     &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MobileUserType")
public class MobileUserType implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The user unique identifier */
	@XmlAttribute(name = "UniqueIdentifier", required = true)
	protected String uniqueIdentifier;

	@Override
	public String toString() {
		return "MobileUserType [uniqueIdentifier=" + uniqueIdentifier + "]";
	}

	/**
	 * Gets the value of the uniqueIdentifier property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	/**
	 * Sets the value of the uniqueIdentifier property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUniqueIdentifier(String value) {
		this.uniqueIdentifier = value;
	}
	
	public UserType toUserType() {
		UserType userType = new UserType();
		userType.setIdentifier(uniqueIdentifier);
		return userType;
	}

}
