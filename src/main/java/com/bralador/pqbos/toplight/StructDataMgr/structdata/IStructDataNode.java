package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * One item of a send or receive struct: its key (tag or JSON name), the variable it is bound to
 * ("#Name" for an atom or script variable), its value type (1 row set, 2 object, 3 array), data
 * type (0 and 8 text, 12 CDATA), attributes, receive conditions and child items.
 */
public interface IStructDataNode {
	String getKey();
	String getVariable();
	int getValueType();
	int getDataType();
	ArrayList<MapEntry> getAttribute();
	ArrayList<MapEntry> getConditionList();
	/**
	 * Every element is an IStructDataNode; callers cast without checking.
	 */
	CObArray getValueList();
}
