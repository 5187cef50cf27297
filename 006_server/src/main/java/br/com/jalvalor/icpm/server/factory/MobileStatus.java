package br.com.jalvalor.icpm.server.factory;

/**
 * Enum of the mobile status
 *
 */
public enum MobileStatus {

	/** Just received the message */
	UNREAD,
	/** Opened the message but didnt executed the signature */
	READ,
	/** Executed the signature */
	DONE;
}
