package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the Firebase Realtime Database client (the service cannot be had here): one tree of
 * maps and plain values kept in memory, written to a JSON file in the temp folder once persistence
 * is on, with child listeners told on the main thread as the real client does.
 */
public class FirebaseDatabase {

	private static FirebaseDatabase	s_objInstance;

	private final Map<String, Object>	m_mapRoot = new LinkedHashMap<>();
	private final HashMap<String, ArrayList<ChildEventListener>>	m_mapListeners = new HashMap<>();
	private final Handler	m_objHandler = new Handler(Looper.getMainLooper());
	private File			m_objFile;
	private long			m_lLastPushTime;
	private int				m_nPushCount;

	public static synchronized FirebaseDatabase getInstance() {
		if (s_objInstance == null)
			s_objInstance = new FirebaseDatabase();
		return s_objInstance;
	}

	/**
	 * Turns on the local file and loads what an earlier run saved there.
	 */
	public synchronized void setPersistenceEnabled(boolean bEnabled) {
		// No check on when this is called, unlike the real client, which throws once the instance
		// is in use; here a saved file is merged into whatever tree is already in memory.
		if (!bEnabled) {
			m_objFile = null;
			return;
		}
		m_objFile = new File(System.getProperty("java.io.tmpdir"), "firebase-database.json");
		if (m_objFile.exists()) {
			try {
				JSONObject objJson = new JSONObject(new String(Files.readAllBytes(m_objFile.toPath()), StandardCharsets.UTF_8));
				m_mapRoot.putAll(fromJson(objJson));
			} catch (Exception e) {
				Log.e("FirebaseDatabase", "Cannot read " + m_objFile);
			}
		}
	}

	public DatabaseReference getReference() {
		return new DatabaseReference(this, "");
	}

	public DatabaseReference getReference(String strPath) {
		// Only empty segments are dropped; characters that the real client rejects in a path, such
		// as '.', '#', '$', '[' or ']', pass through here.
		return new DatabaseReference(this, normalize(strPath));
	}

	static String normalize(String strPath) {
		StringBuilder sb = new StringBuilder();
		for (String strPart : strPath.split("/")) {
			if (strPart.isEmpty())
				continue;
			if (sb.length() > 0)
				sb.append('/');
			sb.append(strPart);
		}
		return sb.toString();
	}

	/** Returns a copy of the node at the path, or null when there is none. */
	synchronized Object read(String strPath) {
		Object objNode = m_mapRoot;
		if (!strPath.isEmpty()) {
			for (String strKey : strPath.split("/")) {
				if (!(objNode instanceof Map))
					return null;
				objNode = ((Map<?, ?>) objNode).get(strKey);
			}
		}
		return copy(objNode);
	}

	/**
	 * Writes a value (null removes the node) and tells the listeners of every ancestor about the
	 * child under it that changed.
	 */
	@SuppressWarnings("unchecked")
	synchronized void write(String strPath, Object objValue) {
		// A write to the root is ignored here, unlike the real client, where it replaces the whole
		// tree.
		if (strPath.isEmpty())
			return;
		String[] arrKeys = strPath.split("/");
		boolean[] arrExisted = new boolean[arrKeys.length];
		Map<String, Object> mapNode = m_mapRoot;
		for (int i = 0; i < arrKeys.length - 1; i++) {
			Object objChild = mapNode.get(arrKeys[i]);
			arrExisted[i] = objChild != null;
			if (!(objChild instanceof Map)) {
				objChild = new LinkedHashMap<String, Object>();
				mapNode.put(arrKeys[i], objChild);
			}
			mapNode = (Map<String, Object>) objChild;
		}
		String strLast = arrKeys[arrKeys.length - 1];
		arrExisted[arrKeys.length - 1] = mapNode.containsKey(strLast);
		Object objStored = toNode(objValue);
		if (objStored == null)
			mapNode.remove(strLast);
		else
			mapNode.put(strLast, objStored);

		String strParent = "";
		for (int i = 0; i < arrKeys.length; i++) {
			ArrayList<ChildEventListener> alListeners = m_mapListeners.get(strParent);
			if (alListeners != null) {
				String strChildPath = strParent.isEmpty() ? arrKeys[i] : strParent + "/" + arrKeys[i];
				DataSnapshot objSnap = new DataSnapshot(arrKeys[i], read(strChildPath));
				int nKind = objSnap.getValue() == null ? 2 : (arrExisted[i] ? 1 : 0);
				for (ChildEventListener objListener : new ArrayList<>(alListeners))
					post(objListener, nKind, objSnap);
			}
			strParent = strParent.isEmpty() ? arrKeys[i] : strParent + "/" + arrKeys[i];
		}
		save();
	}

	synchronized void addChildListener(String strPath, ChildEventListener objListener) {
		ArrayList<ChildEventListener> alListeners = m_mapListeners.get(strPath);
		if (alListeners == null) {
			alListeners = new ArrayList<>();
			m_mapListeners.put(strPath, alListeners);
		}
		alListeners.add(objListener);
		// the children already there arrive as added, as with the real client
		Object objNode = read(strPath);
		if (objNode instanceof Map) {
			for (Map.Entry<?, ?> objEntry : ((Map<?, ?>) objNode).entrySet())
				post(objListener, 0, new DataSnapshot((String) objEntry.getKey(), objEntry.getValue()));
		}
	}

	synchronized void removeChildListener(String strPath, ChildEventListener objListener) {
		ArrayList<ChildEventListener> alListeners = m_mapListeners.get(strPath);
		if (alListeners != null)
			alListeners.remove(objListener);
	}

	void post(Runnable objRun) {
		m_objHandler.post(objRun);
	}

	/** Kind 0 added, 1 changed, 2 removed. */
	private void post(final ChildEventListener objListener, final int nKind, final DataSnapshot objSnap) {
		m_objHandler.post(new Runnable() {
			@Override
			public void run() {
				// The previous sibling's key is always null here, while the real client passes it
				// and gives null only for the first child.
				if (nKind == 0)			objListener.onChildAdded(objSnap, null);
				else if (nKind == 1)	objListener.onChildChanged(objSnap, null);
				else					objListener.onChildRemoved(objSnap);
			}
		});
	}

	/** Keys made by push(): time ordered and unique within this client. */
	synchronized String nextPushKey() {
		long lNow = System.currentTimeMillis();
		if (lNow == m_lLastPushTime) {
			m_nPushCount++;
		} else {
			m_lLastPushTime = lNow;
			m_nPushCount = 0;
		}
		// Keys are '-' plus 17 decimal digits, unlike the real client's 20-character keys drawn
		// from a 64-character alphabet.
		return String.format("-%013d%04d", lNow, m_nPushCount);
	}

	private void save() {
		if (m_objFile == null)
			return;
		try (FileOutputStream objOut = new FileOutputStream(m_objFile)) {
			objOut.write(new JSONObject(m_mapRoot).toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			Log.e("FirebaseDatabase", "Cannot write " + m_objFile);
		}
	}

	private static Map<String, Object> fromJson(JSONObject objJson) throws Exception {
		Map<String, Object> mapNode = new LinkedHashMap<>();
		Iterator<String> itKeys = objJson.keys();
		while (itKeys.hasNext()) {
			String strKey = itKeys.next();
			Object objValue = objJson.get(strKey);
			mapNode.put(strKey, objValue instanceof JSONObject ? fromJson((JSONObject) objValue) : objValue);
		}
		return mapNode;
	}

	/** Maps, strings, numbers and booleans are kept; other objects become maps of their fields. */
	private static Object toNode(Object objValue) {
		if (objValue == null || objValue instanceof String || objValue instanceof Boolean)
			return objValue;
		if (objValue instanceof Integer || objValue instanceof Long || objValue instanceof Short)
			return ((Number) objValue).longValue();
		if (objValue instanceof Number)
			return ((Number) objValue).doubleValue();
		Map<String, Object> mapNode = new LinkedHashMap<>();
		if (objValue instanceof Map) {
			for (Map.Entry<?, ?> objEntry : ((Map<?, ?>) objValue).entrySet())
				mapNode.put(String.valueOf(objEntry.getKey()), toNode(objEntry.getValue()));
			return mapNode;
		}
		// Every non-static field is read, private ones included, whereas the real client maps only
		// public fields and getters.
		for (java.lang.reflect.Field objField : objValue.getClass().getDeclaredFields()) {
			if (java.lang.reflect.Modifier.isStatic(objField.getModifiers()) || objField.isSynthetic())
				continue;
			try {
				objField.setAccessible(true);
				Object objField2 = toNode(objField.get(objValue));
				if (objField2 != null)
					mapNode.put(objField.getName(), objField2);
			} catch (IllegalAccessException e) {
				Log.e("FirebaseDatabase", "Cannot read field " + objField.getName());
			}
		}
		return mapNode;
	}

	private static Object copy(Object objNode) {
		if (!(objNode instanceof Map))
			return objNode;
		HashMap<String, Object> mapCopy = new LinkedHashMap<>();
		for (Map.Entry<?, ?> objEntry : ((Map<?, ?>) objNode).entrySet())
			mapCopy.put((String) objEntry.getKey(), copy(objEntry.getValue()));
		return mapCopy;
	}
}
