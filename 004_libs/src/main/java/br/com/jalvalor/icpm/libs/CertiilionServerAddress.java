/*
 * Holds the base URIs of the production and test signing services.
 */
package br.com.jalvalor.icpm.libs;

public interface CertiilionServerAddress {
	String PRODUCTION_URI = "https://api.signing-service.example";
	String TEST_URI = "https://test.signing-service.example";
}
