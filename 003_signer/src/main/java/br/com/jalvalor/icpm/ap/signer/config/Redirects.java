/*
 * Mutable holder of the SOAP and REST redirect lists that ConfigFactory appends to while parsing.
 * Both lists start empty rather than null, and the getters return the live lists.
 */
package br.com.jalvalor.icpm.ap.signer.config;

import java.util.ArrayList;
import java.util.List;

public class Redirects {

	private List<SoapRedirect> soapRedirects = new ArrayList<SoapRedirect>();
	private List<RestRedirect> restRedirects = new ArrayList<RestRedirect>();
	
	public List<SoapRedirect> getSoapRedirects() {
		return soapRedirects;
	}

	public void setSoapRedirects(List<SoapRedirect> soapRedirects) {
		this.soapRedirects = soapRedirects;
	}

	public List<RestRedirect> getRestRedirects() {
		return restRedirects;
	}

	public void setRestRedirects(List<RestRedirect> restRedirects) {
		this.restRedirects = restRedirects;
	}

	
}
