package com.bralador.pqcore.topapp.clistx;

import java.util.LinkedList;

/**
 * A list of objects.
 */
public class CObList extends LinkedList<Object> {

	/**
	 * Only a type name; all behaviour is LinkedList's.
	 */
	private static final long serialVersionUID = 1L;
}
