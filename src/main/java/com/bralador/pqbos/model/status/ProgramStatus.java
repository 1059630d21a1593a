package com.bralador.pqbos.model.status;

/**
 * The data entry state of the running form, shared by the process.
 */
public class ProgramStatus {

	/**
	 * One state for the process, so only one form's entry state is tracked at a time.
	 */
	private static PROGRAM_STATUS s_eProgramStatus = PROGRAM_STATUS.PROGRAM_NONE;

	public static PROGRAM_STATUS getProgramStatus() {
		return s_eProgramStatus;
	}

	public static void setProgramStatus(PROGRAM_STATUS eProgramStatus) {
		s_eProgramStatus = eProgramStatus;
	}
}
