package com.lornelia.stub;

/** The stand-in server's calls for the account screens. */
final class AccountEndpoints {

	static void register(StubServer s) {
	}
}
