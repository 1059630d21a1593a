/*
 * Script exception messages, held as instance fields, so reading one needs an instance of this
 * class.
 */
package com.bralador.pqcore.exception.message;

/**
 * Messages of the PQ exceptions.
 */
public class PQExceptionMessage {
	public String s_PQScript_FailExecuteScript				= "Failed to execute the script.";
	public String s_PQScript_FailSetFormGlobalMemberData	= "Failed to set the form's global member data.";
}
