/*
 * Lists the kinds of LTV event, each paired with the lowercase ltv_type text that getValue returns
 * for sending to the server.
 */
package com.valdadex;

/**
 * LTVの種類
 */
enum LtvType {
	CONSUMPTION("consumption"),
	ENTRY("entry"),
	INQUIRY("inquiry"),
	OTHER1("other1"),
	OTHER2("other2"),
	PERMANENCE("permanence"),
	REGISTRATION("registration"),
	REQUEST("request"),
	SUBSCRIPTION("subscription"),
	TELEPHONE("telephone");

	private final String value;

	LtvType(String value) {
		this.value = value;
	}

	/**
	 * The ltv_type value sent to the server.
	 */
	String getValue() {
		return value;
	}
}
