package com.bralador.pqbos.model.status;

/**
 * The state of data entry in a form: nothing, entering, ready to enter, changed, or done.
 */
public enum PROGRAM_STATUS {
	/**
	 * The starting state held by ProgramStatus.
	 */
	PROGRAM_NONE,
	PROGRAM_INPUT,
	PROGRAM_INPUT_READY,
	PROGRAM_CHAGNE,
	PROGRAM_DONE
}
