package com.bralador.pqbos.topdbmanager;

/**
 * A parameter of a stored procedure: its name (text), whether it is used, its data type and
 * length, its direction (parameter type) and the variables it is linked to.
 */
public interface IParameterNode extends ISQLNode
{
	boolean isUse();
	int getDataType();
	int getDataLength();
	/**
	 * Parameter type is the direction. It is kept apart from the data type above.
	 */
	int getParameterType();
	String[] getLinkedVariables();
}
