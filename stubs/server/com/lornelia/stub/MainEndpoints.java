package com.lornelia.stub;

/** The stand-in server's calls for the main screen, register, forgotten password, activation and push. */
final class MainEndpoints {

	static void register(StubServer s) {
	}
}
