package com.bralador.pqbos.script;

/**
 * Stand-in for the client of the outside identity-certification provider, which this build cannot
 * reach: every request is answered with the failure code "-1" (not certified).
 */
public class CertificationService {

	/** Asks the provider to certify strReqInfo for service strServiceId; returns its result code. */
	public String callCertificationService(String strServiceId, String strReqInfo) {
		return "-1";
	}
}
