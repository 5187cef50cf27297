package br.com.jalvalor.icpm.server.ws;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>OwnerType</code>: who owns the certificates to show.
 */
@XmlType(name = "OwnerType")
@XmlEnum
public enum OwnerType {

	PERSON,
	COMPANY
}
