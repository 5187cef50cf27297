/*
 * One trusted certificate: the file to read and its type, as plain strings that stay null until
 * set.
 */
package br.com.jalvalor.icpm.ap.signer.config;

public class TrustedCertificate {

	private String certificateFile;
	private String certificateType;

	public String getCertificateFile() {
		return certificateFile;
	}

	public void setCertificateFile(String certificateFile) {
		this.certificateFile = certificateFile;
	}

	public String getCertificateType() {
		return certificateType;
	}

	public void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}
}
