package br.com.jalvalor.icpm.server.ws;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>SignaturePolicyType</code> specifies the signature
 * policies, which can be <code>AD_RB</code>, <code>AD_RT</code>,
 * <code>AD_RC</code>, <code>AD_RV</code> or <code>AD_RA</code>.
 * 
 * <p>
 * The following scheme fragment specifies the expected content in this class
 * object.
 * 
 * <pre>
 * &lt;complexType name="SignaturePolicyType">
 *   &lt;simpleContent>
 *     &lt;extension base="{http://www.w3.org/2001/XMLSchema}string">
 *       &lt;attribute name="SigPolicy" type="SignaturePolicyType" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlType(name = "SignaturePolicyType")
@XmlEnum
public enum SignaturePolicyType {

	@XmlEnumValue("AD_RB")
	AD_RB,
	@XmlEnumValue("AD_RT")
	AD_RT,
	@XmlEnumValue("AD_RC")
	AD_RC,
	@XmlEnumValue("AD_RV")
	AD_RV,
	@XmlEnumValue("AD_RA")
	AD_RA

}
