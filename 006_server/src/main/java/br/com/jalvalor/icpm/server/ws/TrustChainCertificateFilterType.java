package br.com.jalvalor.icpm.server.ws;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <p>
 * Java class for <code>TrustChainFilterType</code> (Trust Chain Filter) complex type. 
 * <p> 
 * 
 * The value for the attribute, called TrustChainType, is a enum type
 * the tell who the user configured to view only certificates that are
 * ICP-Brasil
 * </p> 
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p> 
 * 
 * <pre>
 * &lt;complexType name="TrustChainFilterType">
 *   &lt;simpleContent>
 *     &lt;extension base="{http://www.w3.org/2001/XMLSchema}string">
 *       &lt;attribute name="value" type="TrustChainType" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 *  
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "TrustChainFilterType")
@XmlType(name = "TrustChainFilterType")
public class TrustChainCertificateFilterType implements CertificateFilterType, Serializable {

    private static final long serialVersionUID = -987941206521730122L;

    @XmlAttribute(name = "value", required = true)
    private TrustChainType value;

    public TrustChainCertificateFilterType(TrustChainType value) {
        this.value = value;
    }

    public TrustChainCertificateFilterType() {
    }

    @Override
    public TrustChainType getValue() {
        return value;
    }

    public void setValue(TrustChainType value) {
        this.value = value;
    }

}
