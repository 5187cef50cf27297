/*
 * Checks by example three behaviours of service contract types: how an unexpected exception
 * becomes fault info, how a user identifier is classed, and how failed field names are joined into
 * text.
 */
package br.com.jalvalor.icpm.server.ws;

import static org.junit.Assert.assertEquals;

import br.com.jalvalor.icpm.server.factory.Status;
import br.com.jalvalor.icpm.server.validate.WsValidateException;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class ContractTypesTest {

	@Test
	public void unexpectedFailureIsAnInternalError() {
		// Any wrapped exception maps to code 1, INTERNAL_ERROR, and the asserted detail is a fixed
		// generic sentence, not the cause's "disk full".
		ICPMException exception = new ICPMException(new IOException("disk full"));

		assertEquals(Status.INTERNAL_ERROR.getCode(), exception.getFaultInfo().getStatusCode());
		assertEquals("Something went wrong while processing the transaction.", exception.getFaultInfo().getStatusDetail());
	}

	@Test
	public void identifierTypeFollowsItsForm() {
		UserType user = new UserType();
		// One object is reused, so each setIdentifier call must change the class that
		// getIdentifierType reports.
		user.setIdentifier("phone@device");
		assertEquals(UserType.IdentifierType.DEVICE, user.getIdentifierType());
		user.setIdentifier("12345678901");
		assertEquals(UserType.IdentifierType.PERSON, user.getIdentifierType());
		// A form matching neither earlier sample falls to UNKNOWN rather than throwing.
		user.setIdentifier("123.456");
		assertEquals(UserType.IdentifierType.UNKNOWN, user.getIdentifierType());
	}

	@Test
	public void failedFieldsAreJoined() {
		// The names keep their list order and are joined with a comma and a space.
		assertEquals("name, document", new WsValidateException(Arrays.asList("name", "document")).getFailedFields());
	}
}
