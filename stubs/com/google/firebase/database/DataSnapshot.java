package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * Stands in for the Firebase Realtime Database snapshot: the key and a copy of the value of one
 * node of the local tree.
 */
public class DataSnapshot {

	private final String	m_strKey;
	private final Object	m_objValue;

	DataSnapshot(String strKey, Object objValue) {
		m_strKey = strKey;
		m_objValue = objValue;
	}

	public String getKey() {
		return m_strKey;
	}

	public Object getValue() {
		return m_objValue;
	}

	@SuppressWarnings("unchecked")
	public <T> T getValue(GenericTypeIndicator<T> objType) {
		// This is only a cast, while Firebase converts nested values to the indicated types.
		return (T) m_objValue;
	}

	/**
	 * Fills a new object of the class from the node's fields, by name, as the real client maps
	 * plain objects.
	 */
	public <T> T getValue(Class<T> objClass) {
		if (m_objValue == null)
			return null;
		if (!(m_objValue instanceof Map))
			return objClass.cast(m_objValue);
		try {
			T objResult = objClass.getDeclaredConstructor().newInstance();
			for (Map.Entry<?, ?> objEntry : ((Map<?, ?>) m_objValue).entrySet()) {
				try {
					Field objField = objClass.getDeclaredField((String) objEntry.getKey());
					objField.setAccessible(true);
					Object objField2 = objEntry.getValue();
					if (objField.getType() == boolean.class || objField.getType() == Boolean.class)
						objField2 = Boolean.valueOf(String.valueOf(objField2));
					else if (objField.getType() == String.class && objField2 != null)
						objField2 = String.valueOf(objField2);
					objField.set(objResult, objField2);
				} catch (NoSuchFieldException e) {
					Log.w("DataSnapshot", "No field " + objEntry.getKey() + " in " + objClass.getName());
				}
			}
			return objResult;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot make " + objClass.getName(), e);
		}
	}

	public long getChildrenCount() {
		return m_objValue instanceof Map ? ((Map<?, ?>) m_objValue).size() : 0;
	}

	public Iterable<DataSnapshot> getChildren() {
		ArrayList<DataSnapshot> alChildren = new ArrayList<>();
		if (m_objValue instanceof Map) {
			for (Map.Entry<?, ?> objEntry : ((Map<?, ?>) m_objValue).entrySet())
				alChildren.add(new DataSnapshot((String) objEntry.getKey(), objEntry.getValue()));
		}
		return alChildren;
	}
}
