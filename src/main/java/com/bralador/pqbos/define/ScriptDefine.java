package com.bralador.pqbos.define;

/**
 * Texts the script functions return, such as the names of the week days (Sunday first).
 */
public class ScriptDefine {
	/**
	 * These are instance fields, not static, so callers read them through an object of this class.
	 */
	public final String DAY_SUNDAY		= "Sunday";
	public final String DAY_MONDAY		= "Monday";
	public final String DAY_TUESDAY		= "Tuesday";
	public final String DAY_WEDNESDAY	= "Wednesday";
	public final String DAY_THUESDAY	= "Thursday";
	public final String DAY_FRIDAY		= "Friday";
	public final String DAY_SATURDAY	= "Saturday";
}
