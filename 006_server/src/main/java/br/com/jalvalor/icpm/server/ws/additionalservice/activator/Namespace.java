/*
 * Holds the XML namespace used by the activator service's contract.
 */
package br.com.jalvalor.icpm.server.ws.additionalservice.activator;

public interface Namespace {
	String NAME = "http://jalvalor.com.br";
}
