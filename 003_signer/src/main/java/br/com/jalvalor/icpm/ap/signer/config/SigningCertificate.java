/*
 * Names a key store file, its type and the alias of the signing key inside it, as plain mutable
 * strings that stay null until set; nothing here opens or checks the file.
 */
package br.com.jalvalor.icpm.ap.signer.config;

public class SigningCertificate {

	private String keystoreFile;
	private String keystoreType;
	private String keyAlias;

	public String getKeystoreFile() {
		return keystoreFile;
	}

	public void setKeystoreFile(String keystoreFile) {
		this.keystoreFile = keystoreFile;
	}

	public String getKeystoreType() {
		return keystoreType;
	}

	public void setKeystoreType(String keystoreType) {
		this.keystoreType = keystoreType;
	}

	public String getKeyAlias() {
		return keyAlias;
	}

	public void setKeyAlias(String keyAlias) {
		this.keyAlias = keyAlias;
	}
}
