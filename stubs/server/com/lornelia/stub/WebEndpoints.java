package com.lornelia.stub;

/** The stand-in server's calls for the web page, help pages and video player. */
final class WebEndpoints {

	static void register(StubServer s) {
	}
}
