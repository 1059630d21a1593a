package com.bralador.pqbos.script;

import java.util.ArrayList;

/**
 * A last-in first-out stack of objects: the temp-symbol pool, the call stack and the operand stack
 * of an expression.
 */
public class CObStack {

	private ArrayList<Object> m_alItems = new ArrayList<Object>();

	public void push(Object objItem) {
		m_alItems.add(objItem);
	}

	/** Takes the top object off the stack; null when the stack is empty. */
	public Object pop() {
		// An empty stack gives null rather than an exception.
		if (m_alItems.isEmpty()) {
			return null;
		}
		// The top is the list's last element, so push and pop cost constant time.
		return m_alItems.remove(m_alItems.size() - 1);
	}

	public boolean isStackEmpty() {
		return m_alItems.isEmpty();
	}

	public int getSize() {
		return m_alItems.size();
	}
}
