package com.lornelia.stub;

/** The stand-in server's calls for the points screens. */
final class PointsEndpoints {

	static void register(StubServer s) {
	}
}
