/*
 * A JAXB-bound, serializable type with no fields, so it maps to an element with no content.
 */
package br.com.jalvalor.icpm.server.ws.additionalservice.activator;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActivateReqType")
public class ActivateReqType implements Serializable {
	private static final long serialVersionUID = 1L;
}
