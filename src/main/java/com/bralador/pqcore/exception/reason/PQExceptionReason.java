package com.bralador.pqcore.exception.reason;

/**
 * Reasons of the PQ exceptions, shown after their messages.
 */
public class PQExceptionReason {
	/**
	 * Instance fields, not constants, so each instance carries its own texts.
	 */
	public String s_PQScript_NotExistGlobalScript	= "The global script does not exist.";
	public String s_PQScript_FailCreateSymbol		= "A symbol could not be created.";
	public String s_PQScript_FailGetScriptEntry		= "The script entry could not be found.";
}
