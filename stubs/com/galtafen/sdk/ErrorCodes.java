// Stand-in for GaltaFen's ErrorCodes (offer-wall SDK, not served): the error codes the SDK reports once each.
package com.galtafen.sdk;

final class ErrorCodes {
	static final int API_ERROR_OPEN_OFFER = 1;
	static final int API_ERROR_NO_INTERNET_CONNECTION = 2;
}
