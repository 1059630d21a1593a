package com.bralador.lib.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Files of the runtime: where projects, forms and temporary files lie
 * (&lt;external files&gt;/smartlauncher/.project/&lt;project&gt;/...), and reading and writing them, also in
 * shared storage that Android 10 and later reach only through a granted document tree.
 */
public class FileLib {

	/** Request code of the document tree grant (answered in the launcher's onActivityResult). */
	public static final int		REQUEST_DOCUMENT_TREE = 61;

	/**
	 * Computed once; checkExecutionDirectory clears it so it is recomputed with a context.
	 */
	private static String		s_strDeployPath = null;
	private static int			s_nLauncherVersion = 0;

	private static Context getAppContext() {
		return ContextApplication.getInstance().getApplicationContext();
	}

	// Paths ----------------------------------------------------------------------------------

	/** The folder all projects are deployed in. */
	public static String getDeployPath() {
		if (s_strDeployPath == null) {
			Context objContext = getAppContext();
			File fileBase = objContext != null ? objContext.getExternalFilesDir(null) : null;
			// Falls back to internal storage when external storage is unavailable; with no context
			// at all the path is the relative "smartlauncher".
			if (fileBase == null && objContext != null) {
				fileBase = objContext.getFilesDir();
			}
			s_strDeployPath = new File(fileBase, "smartlauncher").getPath();
		}
		return s_strDeployPath;
	}

	public static File getDeployDir() {
		return new File(getDeployPath());
	}

	/** The folder of the launcher engine's own files (licence). */
	public static String getEngineDeployPath() {
		return getDeployPath() + "/.engine";
	}

	/** The folder holding the project folders, ending with a slash. */
	public static String getProjectRootPath() {
		return getDeployPath() + "/.project/";
	}

	public static String getProjectPath(String strProjectName) {
		return getProjectRootPath() + strProjectName;
	}

	public static File getProjectDir(String strProjectName) {
		return new File(getProjectPath(strProjectName));
	}

	/** The folder of temporary files, ending with a slash. */
	public static String getTempPath() {
		return getDeployPath() + "/.temp/";
	}

	/** A path as it stands when absolute, else taken from the deploy folder. */
	public static String getRealPath(String strPath) {
		// Example: "a/b.txt" gives "<deploy>/a/b.txt".
		if (strPath.startsWith("/")) {
			return strPath;
		}
		return getDeployPath() + "/" + strPath;
	}

	/**
	 * A path as it stands when absolute; after a marker ("@PATH:\img\a.png", @DOWNLOAD, @DOCUMENT)
	 * taken from the project, download or documents folder; one that begins with the project's
	 * name from the projects' folder; else taken from the project folder.
	 */
	public static String getRealFilepath(String strPath, String strProjectName) {
		if (strPath == null || strPath.isEmpty() || strPath.startsWith("/")) {
			return strPath;
		}
		// The marker name is case-insensitive, the colon optional, and any run of slashes or
		// backslashes after it is dropped. Example: "@PATH:\img\a.png" in project "p" gives
		// "<projects>/p/img/a.png".
		Matcher objMarker = Pattern.compile("^@(PATH|DOWNLOAD|DOCUMENT):?[\\\\/]*", Pattern.CASE_INSENSITIVE).matcher(strPath);
		if (objMarker.find()) {
			String strFolder = objMarker.group(1).equalsIgnoreCase("PATH") ? getProjectPath(strProjectName)
					: Environment.getExternalStoragePublicDirectory(objMarker.group(1).equalsIgnoreCase("DOWNLOAD") ? Environment.DIRECTORY_DOWNLOADS : Environment.DIRECTORY_DOCUMENTS).getPath();
			// Backslashes are turned into slashes only after a marker; unmarked paths keep them.
			return strFolder + "/" + strPath.substring(objMarker.end()).replace('\\', '/');
		}
		// Example: "p/img/a.png" in project "p" gives "<projects>/p/img/a.png", not
		// ".../p/p/img/a.png".
		if (strPath.startsWith(strProjectName + "/")) {
			return getProjectRootPath() + strPath;
		}
		return getProjectPath(strProjectName) + "/" + strPath;
	}

	/** The name part of a path. */
	public static String getFileName(String strPath) {
		// With no slash lastIndexOf is -1, so the whole text is returned.
		return strPath.substring(strPath.lastIndexOf('/') + 1);
	}

	/** A path given as a file URL ("file://...") made a plain path. */
	public static String eraseFileExtension(String strPath) {
		if (strPath.startsWith("file://")) {
			return strPath.substring("file://".length());
		}
		return strPath;
	}

	/** Creates the deploy, project and temporary folders of the runtime. */
	public static void checkExecutionDirectory(Context objContext) {
		s_strDeployPath = null;
		ContextApplication objHolder = ContextApplication.getInstance();
		// An application context already held is kept; the given one is used only when none is
		// set.
		if (objHolder.getApplicationContext() == null) {
			objHolder.setApplicationContext(objContext);
		}
		// mkdirs also creates the deploy folder as a parent; results are not checked.
		new File(getProjectRootPath()).mkdirs();
		new File(getTempPath()).mkdirs();
		new File(getEngineDeployPath()).mkdirs();
	}

	/** Records the launcher version of the manifest; version 80 and later keep projects by name. */
	public static boolean isFilePathProjectAdd(int nVersion) {
		s_nLauncherVersion = nVersion;
		// The version is stored for later calls as well as compared.
		return s_nLauncherVersion >= 80;
	}

	/** True for the launcher that hosts many apps: a build that names no project of its own. */
	public static boolean isMyAppBook(Context objContext) {
		return objContext.getString(R.string.project_name).isEmpty();
	}

	// Shared (scoped) storage ---------------------------------------------------------------

	/**
	 * True when the file lies in shared storage outside this app's folders on Android 10 or
	 * later, where it must be reached through the document tree.
	 */
	public static boolean isScopedStorage(Context objContext, File objFile) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			return false;
		}
		String strPath = objFile.getAbsolutePath();
		String strShared = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Paths outside shared storage, such as internal app storage, are never scoped.
		if (!strPath.startsWith(strShared)) {
			return false;
		}
		// getExternalFilesDir is <shared>/Android/data/<package>/files; its parent is the app's
		// own folder. When it is null, every shared path counts as scoped.
		File fileAppBase = objContext.getExternalFilesDir(null);
		// <shared>/Android/data/<package>: this app's own folder
		String strAppRoot = fileAppBase != null ? fileAppBase.getParent() : null;
		return strAppRoot == null || !strPath.startsWith(strAppRoot);
	}

	private static Uri getGrantedTree(Context objContext) {
		// The first persisted write grant is used. Paths are walked from its top by segments
		// relative to the shared root, so it must be a grant of that root for them to match.
		for (UriPermission objPermission : objContext.getContentResolver().getPersistedUriPermissions()) {
			if (objPermission.isWritePermission()) {
				return objPermission.getUri();
			}
		}
		return null;
	}

	/**
	 * The document of a shared-storage file through the granted tree; missing folders (and the
	 * file itself when bCreate) are created. Without a grant an activity asks for the tree
	 * (request 61) and null is returned.
	 */
	public static DocumentFile getDocumentFile(Context objContext, File objFile, boolean bCreate) {
		return getDocumentFile(objContext, objFile, bCreate, false);
	}

	private static DocumentFile getDocumentFile(Context objContext, File objFile, boolean bCreate, boolean bDirectory) {
		Uri uriTree = getGrantedTree(objContext);
		if (uriTree == null) {
			// Only an activity can ask; the grant arrives later through onActivityResult, and this
			// call still returns null.
			if (objContext instanceof Activity) {
				Intent objIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
				((Activity) objContext).startActivityForResult(objIntent, REQUEST_DOCUMENT_TREE);
			}
			return null;
		}
		DocumentFile objDoc = DocumentFile.fromTreeUri(objContext, uriTree);
		String strShared = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Math.min guards a path shorter than the shared root. Example:
		// "<shared>/Download/p/a.txt" gives "/Download/p/a.txt".
		String strRelative = objFile.getAbsolutePath().substring(Math.min(strShared.length(), objFile.getAbsolutePath().length()));
		String[] arSegments = strRelative.split("/");
		for (int i = 0; i < arSegments.length && objDoc != null; i++) {
			// The leading slash yields an empty first segment.
			if (arSegments[i].isEmpty()) {
				continue;
			}
			DocumentFile objChild = objDoc.findFile(arSegments[i]);
			if (objChild == null && bCreate) {
				// Only the last segment becomes a file, and only when a file was asked for; every
				// segment above it becomes a folder.
				if (i == arSegments.length - 1 && !bDirectory) {
					objChild = objDoc.createFile("application/octet-stream", arSegments[i]);
				}
				else {
					objChild = objDoc.createDirectory(arSegments[i]);
				}
			}
			// A missing segment without bCreate makes objDoc null, which ends the walk and returns
			// null.
			objDoc = objChild;
		}
		return objDoc;
	}

	/**
	 * A content URI for the file: the document URI in shared storage (the document created when
	 * bCreate), else the URI of this app's file provider.
	 */
	public static Uri getFileUri(Context objContext, File objFile, boolean bCreate) {
		if (isScopedStorage(objContext, objFile)) {
			DocumentFile objDoc = getDocumentFile(objContext, objFile, bCreate);
			return objDoc != null ? objDoc.getUri() : null;
		}
		// The authority must match the provider declared as "<package>.fileprovider". FileProvider
		// throws IllegalArgumentException for a file outside its configured paths.
		return FileProvider.getUriForFile(objContext, objContext.getPackageName() + ".fileprovider", objFile);
	}

	/** A file path for a content URI: the path in shared storage of a document, else the media data column. */
	public static String getPathFromURI(Context objContext, Uri objUri) {
		if (DocumentsContract.isDocumentUri(objContext, objUri)) {
			String[] arId = DocumentsContract.getDocumentId(objUri).split(":");
			// Only "primary:<path>" ids of the primary volume are mapped; others fall through to
			// the media query.
			if (arId.length == 2 && "primary".equalsIgnoreCase(arId[0])) {
				return Environment.getExternalStorageDirectory() + "/" + arId[1];
			}
		}
		String strPath = null;
		Cursor objCursor = objContext.getContentResolver().query(objUri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (objCursor != null) {
			if (objCursor.moveToFirst()) {
				strPath = objCursor.getString(0);
			}
			objCursor.close();
		}
		return strPath;
	}

	public static InputStream openInputStream(Context objContext, File objFile) throws FileNotFoundException {
		if (isScopedStorage(objContext, objFile)) {
			DocumentFile objDoc = getDocumentFile(objContext, objFile, false);
			if (objDoc == null) {
				throw new FileNotFoundException(objFile.getPath());
			}
			return objContext.getContentResolver().openInputStream(objDoc.getUri());
		}
		return new FileInputStream(objFile);
	}

	public static OutputStream openOutputStream(Context objContext, File objFile) throws FileNotFoundException {
		if (isScopedStorage(objContext, objFile)) {
			DocumentFile objDoc = getDocumentFile(objContext, objFile, true);
			if (objDoc == null) {
				throw new FileNotFoundException(objFile.getPath());
			}
			// "wt" truncates an existing document, so a shorter write leaves no old tail.
			return objContext.getContentResolver().openOutputStream(objDoc.getUri(), "wt");
		}
		return new FileOutputStream(objFile);
	}

	/** Creates a folder (and its parents); returns it, or null when it cannot be made. */
	public static File makeDirectory(Context objContext, String strPath) {
		File objDir = new File(strPath);
		if (isScopedStorage(objContext, objDir)) {
			// The plain File is returned; in scoped storage it still has to be opened through
			// openInputStream or openOutputStream.
			return getDocumentFile(objContext, objDir, true, true) != null ? objDir : null;
		}
		return makeDirectory(objDir) ? objDir : null;
	}

	public static boolean makeDirectory(File objDir) {
		// True also when the folder already exists.
		return objDir.isDirectory() || objDir.mkdirs();
	}

	/**
	 * Makes sure the public download folder of the project exists, and the file in it when
	 * bCreateFile, so that its URI can be had.
	 */
	public static File establishDownloadFolder(Context objContext, String strProjectName, String strFileName, boolean bCreateFile) throws IOException {
		File objDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), strProjectName);
		File objFile = new File(objDir, strFileName);
		if (isScopedStorage(objContext, objDir)) {
			// The result is not checked: without a grant nothing is made, yet the file is still
			// returned.
			getDocumentFile(objContext, bCreateFile ? objFile : objDir, true, !bCreateFile);
		}
		else {
			makeDirectory(objDir);
			if (bCreateFile) {
				createFile(objFile);
			}
		}
		return objFile;
	}

	/** Readies a file to attach to a message: its download folder exists and a copy stands at the target. */
	public static void setFile4MessageAtom(Context objContext, String strProjectName, String strSource, String strTarget) throws IOException {
		File objTarget = new File(strTarget);
		// This readies <Download>/<project>/<target name>, which is the target itself only when
		// strTarget lies there.
		establishDownloadFolder(objContext, strProjectName, objTarget.getName(), true);
		// Same path: nothing is copied, so the file is never opened for reading and truncating
		// writing at once.
		if (!strSource.equals(strTarget)) {
			copy(openInputStream(objContext, new File(strSource)), openOutputStream(objContext, objTarget));
		}
	}

	/** Copies a file into the project's temporary folder; returns the copy's path. */
	public static String copyTempFolder(String strPath, String strProjectName) throws IOException {
		File objSource = new File(strPath);
		File objDir = new File(getProjectPath(strProjectName), ".temp");
		makeDirectory(objDir);
		File objCopy = new File(objDir, objSource.getName());
		// The source may lie in shared storage; the copy is in app storage and replaces any file
		// of the same name.
		copy(openInputStream(getAppContext(), objSource), new FileOutputStream(objCopy));
		return objCopy.getPath();
	}

	// Reading and writing -------------------------------------------------------------------

	/** Copies a stream to another and closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] arBuffer = new byte[8192];
			int nRead;
			while ((nRead = in.read(arBuffer)) != -1) {
				out.write(arBuffer, 0, nRead);
			}
			out.flush();
		} finally {
			// Both streams are closed, also when reading or writing fails.
			in.close();
			out.close();
		}
	}

	/** Creates an empty file (and its folders) when it is missing; false when it cannot be made. */
	public static boolean createFile(File objFile) {
		File objParent = objFile.getParentFile();
		if (objParent != null) {
			makeDirectory(objParent);
		}
		try {
			// An existing file counts as made and keeps its content.
			return objFile.exists() || objFile.createNewFile();
		} catch (IOException e) {
			Log.e("FileLib", "The file cannot be made: " + objFile);
			return false;
		}
	}

	/** Deletes a file, or a folder with all it holds. */
	public static boolean deleteFile(File objFile) {
		// listFiles is null for a plain file or an unreadable folder, which ends the recursion.
		// Failures on children are not reported.
		File[] arChildren = objFile.listFiles();
		if (arChildren != null) {
			for (File objChild : arChildren) {
				deleteFile(objChild);
			}
		}
		// Also true when nothing existed to delete.
		return objFile.delete() || !objFile.exists();
	}

	public static void writeFile(File objFile, InputStream in) throws IOException {
		createFile(objFile);
		// FileOutputStream truncates an existing file.
		copy(in, new FileOutputStream(objFile));
	}

	public static void writeFile(File objFile, byte[] arData) throws IOException {
		createFile(objFile);
		FileOutputStream out = new FileOutputStream(objFile);
		try {
			out.write(arData);
		} finally {
			out.close();
		}
	}

	/** The bytes of a file; null when it cannot be read. */
	public static byte[] getByteArray(File objFile) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// copy closes the ByteArrayOutputStream, but closing it has no effect, so toByteArray
			// still works.
			copy(new FileInputStream(objFile), out);
		} catch (IOException e) {
			Log.e("FileLib", "The file cannot be read: " + objFile);
			return null;
		}
		return out.toByteArray();
	}

	/** A stream over the file; null when it cannot be opened. */
	public static DataInputStream getDataInpuStream(File objFile) {
		try {
			return new DataInputStream(new FileInputStream(objFile));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/** The lines of a text file (UTF-8), each followed by strLineEnd. */
	public static ArrayList<String> readLines(File objFile, String strLineEnd) {
		ArrayList<String> alLines = new ArrayList<String>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(objFile), StandardCharsets.UTF_8))) {
			String strLine;
			while ((strLine = in.readLine()) != null) {
				// readLine strips "\n" or "\r\n". Example: "a\r\nb" with "\n" gives ["a\n",
				// "b\n"]. On a read error the lines read so far are returned.
				alLines.add(strLine + strLineEnd);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return alLines;
	}

	/** The text file at strPath, created empty when missing; null when it cannot be made. */
	public static File makeTextFile(File objDir, String strPath) {
		File objFile = new File(strPath);
		// objDir and the file are separate arguments; createFile also makes the file's own parent.
		makeDirectory(objDir);
		return createFile(objFile) ? objFile : null;
	}

	public static boolean writeTextFile(File objFile, String strText) {
		try {
			writeFile(objFile, strText.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The text of a file received by Android Beam ("" when it cannot be read). */
	public static String readAndroidBeamFile(String strPath) {
		byte[] arData = getByteArray(new File(getRealPath(strPath)));
		return arData == null ? "" : new String(arData, StandardCharsets.UTF_8);
	}
}
