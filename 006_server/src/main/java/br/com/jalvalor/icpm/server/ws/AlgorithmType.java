package br.com.jalvalor.icpm.server.ws;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for <code>AlgorithmType</code>: the algorithm of the certificates to show.
 */
@XmlType(name = "AlgorithmType")
@XmlEnum
public enum AlgorithmType {

	RSA,
	ECDSA
}
