/*
 * Holds the signing certificate settings and the list of trusted certificates as plain mutable
 * properties.
 */
package br.com.jalvalor.icpm.ap.signer.config;

import java.util.ArrayList;
import java.util.List;

public class Certificates {

	private SigningCertificate signingCertificate;
	/**
	 * Starts empty rather than null, and the getter returns this same list, so a caller that adds
	 * to it changes this object.
	 */
	private List<TrustedCertificate> trustedCertificates = new ArrayList<TrustedCertificate>();

	public SigningCertificate getSigningCertificate() {
		return signingCertificate;
	}

	public void setSigningCertificate(SigningCertificate signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	public List<TrustedCertificate> getTrustedCertificates() {
		return trustedCertificates;
	}

	public void setTrustedCertificates(List<TrustedCertificate> trustedCertificates) {
		this.trustedCertificates = trustedCertificates;
	}
}
