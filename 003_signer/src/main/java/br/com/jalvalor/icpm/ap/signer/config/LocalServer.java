/*
 * Holds the local server's host name, port number and bind number as plain mutable properties; an
 * int left unset reads 0 and the host name null.
 */
package br.com.jalvalor.icpm.ap.signer.config;

public class LocalServer {

	private String hostName;
	private int portNumber;
	private int bindNumber;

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

	public int getBindNumber() {
		return bindNumber;
	}

	public void setBindNumber(int bindNumber) {
		this.bindNumber = bindNumber;
	}
}
