package com.bralador.pqbos.script;

import com.bralador.pqbos.toplight.LightJDoc;

import java.util.HashMap;

/**
 * The open form documents, by file path, so that forms and pages can find their parents and
 * reuse a form already loaded.
 */
public class ScriptRepository {

	/**
	 * One map for the whole process. A path holds one form, and putting another form under the
	 * same path replaces it.
	 */
	private static HashMap<String, LightJDoc> s_hmDocuments = new HashMap<String, LightJDoc>();

	/** Keeps a form by its path; a form that could not be read (null) is not kept. */
	public static void put(LightJDoc objDoc) {
		if (objDoc != null) {
			s_hmDocuments.put(objDoc.getFilePath(), objDoc);
		}
	}

	public static LightJDoc get(String strFilePath) {
		return s_hmDocuments.get(strFilePath);
	}

	/** Forgets a closed form, unless another document has taken its path since. */
	public static void remove(LightJDoc objDoc) {
		// The check is by identity, so removing a closed form leaves a newer form of the same path
		// in place.
		if (s_hmDocuments.get(objDoc.getFilePath()) == objDoc) {
			s_hmDocuments.remove(objDoc.getFilePath());
		}
	}
}
