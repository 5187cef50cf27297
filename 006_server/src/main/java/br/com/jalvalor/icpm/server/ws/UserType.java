package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <p>
 * Java class for <code>UserType</code> complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="UserType">
 *     &lt;complexContent>
 *       &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *         &lt;attribute name="Identifier" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;/restriction>
 *     &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */

@XmlType(name = "UserType")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserType implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum IdentifierType {
        UNKNOWN,
        /** Identifier is a device identifier containing an '@' */
        DEVICE,
        /** Identifier is made of digits only */
        PERSON
    }

	/** The user unique identifier (CPF, CNPJ, ...) */
	@XmlAttribute(name = "Identifier", required = true)
	protected String identifier;

	/**
	 * Gets the value of the identifier property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Sets the value of the identifier property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIdentifier(String value) {
		this.identifier = value;
	}

	/**
     * Return the user identifier type based on a set of rules
     */
    public IdentifierType getIdentifierType() {
        if(identifier.contains("@")) {
            return IdentifierType.DEVICE;
        }
        if(identifier.matches("\\d+")) {
            return IdentifierType.PERSON;
        }
        return IdentifierType.UNKNOWN;
    }

    @Override
	public String toString() {
		return "UserType{" +
				"identifier='" + identifier + '\'' +
				'}';
	}
}
