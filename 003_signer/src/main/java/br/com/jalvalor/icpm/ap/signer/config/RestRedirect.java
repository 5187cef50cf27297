/*
 * Plain data holder for one REST redirect: the local URL, the remote resource URL it maps to, and
 * the configured file-size value.
 */
package br.com.jalvalor.icpm.ap.signer.config;

import java.net.URL;

public class RestRedirect {

	private URL localUrl;
	private URL resourceUrl;
	private int fileSize;

	public URL getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(URL localUrl) {
		this.localUrl = localUrl;
	}

	public URL getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(URL resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
}
