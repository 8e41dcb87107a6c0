package com.lornelia.stub;

/** The stand-in server's calls for the file manager and downloads (the cloud computers' own web ports). */
final class FileEndpoints {

	static void register(StubServer s) {
	}
}
