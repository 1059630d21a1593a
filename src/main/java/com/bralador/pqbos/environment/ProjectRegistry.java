package com.bralador.pqbos.environment;

import android.content.res.Resources;
import android.util.Log;

import com.bralador.lib.library.FileLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * The registry of the scripts: values (numbers and texts) kept by key across runs, one registry
 * per project and one common to all (registry.dat in the project or the deploy folder).
 */
public class ProjectRegistry {

	/**
	 * The same file name is used in the deploy folder for the common registry and in each project
	 * folder for that project's registry.
	 */
	private static final String		REGISTRY_FILE = "registry.dat";

	private File	m_objFile;

	/** The registry common to the projects (the resources are the caller's, for its texts). */
	public ProjectRegistry(Resources objResources) {
		m_objFile = new File(FileLib.getDeployPath(), REGISTRY_FILE);
	}

	/** The registry of a project. */
	public ProjectRegistry(String strProjectName, Resources objResources) {
		m_objFile = new File(FileLib.getProjectPath(strProjectName), REGISTRY_FILE);
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, Object> load() {
		// A missing or unreadable file gives an empty map. A read then returns null, and the next
		// write starts the file afresh with only that key.
		if (m_objFile.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(m_objFile))) {
				// Only a stored object that is not a HashMap fails this cast and ends in the
				// catch. The key and value types are not checked here.
				return (HashMap<String, Object>) in.readObject();
			} catch (IOException | ClassNotFoundException | ClassCastException e) {
				Log.e("ProjectRegistry", "The registry cannot be read: " + e.getMessage());
			}
		}
		return new HashMap<String, Object>();
	}

	/** The value of a key (an Integer or a String); null when there is none. */
	public Object readRegistry(String strKey) {
		return load().get(strKey);
	}

	public void writeRegistry(String strKey, String strValue) {
		// The cast picks the Object overload; without it this call would call itself.
		writeRegistry(strKey, (Object) strValue);
	}

	public void writeRegistry(String strKey, Object objValue) {
		// The whole map is reloaded and rewritten on every write. Nothing is cached, so earlier
		// writes by other instances on the same file are kept.
		HashMap<String, Object> hmValues = load();
		hmValues.put(strKey, objValue);
		try {
			// The folder must exist before FileOutputStream opens the file, or the open fails.
			FileLib.makeDirectory(m_objFile.getParentFile());
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(m_objFile))) {
				out.writeObject(hmValues);
			}
		} catch (IOException e) {
			Log.e("ProjectRegistry", "The registry cannot be written: " + e.getMessage());
		}
	}
}
