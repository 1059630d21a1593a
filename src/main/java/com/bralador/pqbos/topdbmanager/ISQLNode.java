package com.bralador.pqbos.topdbmanager;

/**
 * A node of a query's structure (a table, a field, a parameter) with the SQL text it stands for.
 */
public interface ISQLNode
{
	/**
	 * The SQL text the node stands for, as it goes into a query.
	 */
	String getText();
}
