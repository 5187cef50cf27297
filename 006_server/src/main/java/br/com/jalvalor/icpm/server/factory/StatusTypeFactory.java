/*
 * Builds a new StatusType from a Status on each call; for example, REQUEST_OK gives code 10,
 * message "Request ok" and a null detail.
 */
package br.com.jalvalor.icpm.server.factory;

import br.com.jalvalor.icpm.server.ws.StatusType;

public class StatusTypeFactory {

	public static StatusType create(Status status) {
		StatusType statusType = new StatusType();
		statusType.setStatusCode(status.getCode());
		statusType.setStatusMessage(status.getMessage());
		return statusType;
	}
}
