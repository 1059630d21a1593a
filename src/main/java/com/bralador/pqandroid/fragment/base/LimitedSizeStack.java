package com.bralador.pqandroid.fragment.base;

import java.util.LinkedList;

/**
 * A stack that keeps only its newest entries: pushing beyond the size drops the oldest one.
 */
public class LimitedSizeStack<T> {
	private final int m_nMaxSize;
	private final LinkedList<T> m_llItems = new LinkedList<>();

	/**
	 * A size of 0 keeps nothing after a push.
	 */
	public LimitedSizeStack(int nMaxSize) {
		m_nMaxSize = nMaxSize;
	}

	public void push(T item) {
		// The front holds the newest entry. For example, with size 3, pushing a, b, c, d leaves d,
		// c, b.
		m_llItems.addFirst(item);

		while (m_llItems.size() > m_nMaxSize) {
			m_llItems.removeLast();
		}
	}

	/** The newest entry, or null when the stack is empty. */
	public T pop() {
		return m_llItems.isEmpty() ? null : m_llItems.removeFirst();
	}

	public boolean isEmpty() {
		return m_llItems.isEmpty();
	}
}
