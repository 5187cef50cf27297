/*
 * Holds the host name, port number and protocol of one remote server as plain mutable properties;
 * an unset port reads 0 and unset strings null.
 */
package br.com.jalvalor.icpm.ap.signer.config;

public class RemoteServer {

	private String hostName;
	private int portNumber;
	private String protocol;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
}
