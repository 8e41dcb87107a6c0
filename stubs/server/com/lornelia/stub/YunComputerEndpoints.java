package com.lornelia.stub;

/** The stand-in server's calls for the cloud computer screen and its package menu. */
final class YunComputerEndpoints {

	static void register(StubServer s) {
	}
}
