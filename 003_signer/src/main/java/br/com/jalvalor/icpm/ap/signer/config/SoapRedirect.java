/*
 * Plain data holder for one SOAP redirect as ConfigFactory builds it: the remote WSDL URL and its
 * downloaded copy, the service and endpoint QNames, the local URL, and the rewritten WSDL whose
 * addresses point at that local URL.
 */
package br.com.jalvalor.icpm.ap.signer.config;

import java.io.File;
import java.net.URL;

import javax.xml.namespace.QName;

public class SoapRedirect {

	private URL wsdlUrl;
	private File wsdlFile;
	private URL namespaceUri;
	private QName serviceName;
	private QName endpointName;
	
	private URL localUrl;
	/**
	 * Lives in gen/ and is named after the local URL path, so /ws/Sign gives gen/ws_Sign.wsdl.
	 */
	private File localWsdlFile;

	public URL getWsdlUrl() {
		return wsdlUrl;
	}

	public void setWsdlUrl(URL wsdlUrl) {
		this.wsdlUrl = wsdlUrl;
	}

	public URL getNamespaceUri() {
		return namespaceUri;
	}

	public void setNamespaceUri(URL namespaceUri) {
		this.namespaceUri = namespaceUri;
	}

	public QName getServiceName() {
		return serviceName;
	}

	public void setServiceName(QName serviceName) {
		this.serviceName = serviceName;
	}

	public QName getEndpointName() {
		return endpointName;
	}

	public void setEndpointName(QName endpointName) {
		this.endpointName = endpointName;
	}

	public URL getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(URL localUrl) {
		this.localUrl = localUrl;
	}

	public File getLocalWsdlFile() {
		return localWsdlFile;
	}

	public void setLocalWsdlFile(File localWsdlFile) {
		this.localWsdlFile = localWsdlFile;
	}

	public File getWsdlFile() {
		return wsdlFile;
	}

	public void setWsdlFile(File wsdlFile) {
		this.wsdlFile = wsdlFile;
	}
}
