package com.bralador.pqbos.topebookatom;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.ValueAtom;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Multimedia cell: holds a text, images, a video or a sound, picked by its user from the gallery
 * and kept in the project (a folder per type when asked, uploaded to the server when asked). Its
 * value is the JSON its view writes. In a scroll each row has its own cell.
 */
public class EBookMultiMedia extends ValueAtom
{
	private static final String[] s_arTypeFolder = {"", "image", "video", "audio", "image"};

	private EBookMultiMediaofAtom m_wndCell;

	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		m_wndCell = createCell(m_objDoc.getActivityCtx());
		return m_wndCell;
	}

	@Override
	protected View createControl(Context ctx, int nRow, int nCol)
	{
		return createCell(m_objDoc.getActivityCtx());
	}

	private EBookMultiMediaofAtom createCell(Context ctx)
	{
		EBookMultiMediaofAtom wndCell = new EBookMultiMediaofAtom(ctx, this);
		wndCell.setLandStyle(getAttrib());
		wndCell.createMultiMediaControl(ctx);
		return wndCell;
	}

	/** The cell of a scroll row, or the atom's own cell outside a scroll. */
	public View getAtomView(int nRow)
	{
		Scrollable objScroll = getScrollAtom();
		if (objScroll == null || nRow < 0)
			return getAtomView();
		return objScroll.getAtomView(this, nRow);
	}

	/**
	 * The file a stored media path ("@path:\folder\name") means: the project's file when it is on
	 * the device, else the server's copy when there is a server to ask.
	 */
	public String getMediaFilePath(String strValue, boolean bThumbnail, int nType)
	{
		if (strValue == null || !strValue.startsWith("@path:"))
			return strValue;
		String strRelative = strValue.substring("@path:".length()).replace('\\', '/');
		String strName = strRelative.substring(strRelative.lastIndexOf('/') + 1);
		String strFolder = bThumbnail ? "image" : typeFolder(nType);
		String strDir = FileLib.getProjectPath(getProjectName());

		String strLocal = strDir + strRelative;
		if (new File(strLocal).exists())
			return strLocal;
		EBookMultiMediaAttrib objAttrib = (EBookMultiMediaAttrib) getAttrib();
		String strFolderLocal = strDir + "/" + strFolder + "/" + strName;
		if (objAttrib.isAutoFolder() && !strFolder.isEmpty() && new File(strFolderLocal).exists())
			return strFolderLocal;

		String strServer = m_objDoc.getEnvironmentInfo().getServerAddress();
		if (m_objDoc.getEnvironmentInfo().isLocalTopcomm() || StringLib.isEmpty(strServer))
			return strLocal;
		String strUrl = strServer + "/ups/Download.do?";
		if (objAttrib.isAutoFolder() && !strFolder.isEmpty())
			strUrl += "Directory=" + strFolder + "&";
		return strUrl + "FileName=" + Uri.encode(strName);
	}

	private static String typeFolder(int nType)
	{
		return (nType >= 0 && nType < s_arTypeFolder.length) ? s_arTypeFolder[nType] : "";
	}

	/**
	 * Takes the files picked in the gallery into the cell of the row: they are copied into the
	 * project (the type's folder when asked), shown, stored as the row's value and, when asked,
	 * uploaded.
	 */
	public void setGalleryPicMedia(ArrayList alUri, ArrayList<String> alFileName, int nRow, boolean bInputRowDialog)
	{
		EBookMultiMediaofAtom wndCell = (EBookMultiMediaofAtom) getAtomView(nRow);
		if (wndCell == null || alUri == null || alUri.isEmpty())
			return;
		wndCell.setIsInputRowDialog(bInputRowDialog);
		int nType = wndCell.getSelectedType();
		ArrayList<String> alPath = copyToProject(alUri, alFileName, typeFolder(nType));
		if (alPath.isEmpty())
			return;

		wndCell.setFileName(alFileName);
		if (nType == 1)
			wndCell.setContents(alPath);
		else
			wndCell.setContents(nType, alPath.get(0), false);
		storeValue(wndCell, nRow);
	}

	/** Takes the picture picked in the gallery as the thumbnail of the selected row's cell. */
	public void setGalleryPicThumbnail(ArrayList alUri)
	{
		Scrollable objScroll = getScrollAtom();
		int nRow = (objScroll == null) ? -1 : objScroll.getSelectedRow();
		EBookMultiMediaofAtom wndCell = (EBookMultiMediaofAtom) getAtomView(nRow);
		if (wndCell == null || alUri == null || alUri.isEmpty())
			return;
		ArrayList<String> alPath = copyToProject(alUri, null, "image");
		if (alPath.isEmpty())
			return;
		wndCell.setThumbnailPath(alPath.get(0));
		storeValue(wndCell, nRow);
	}

	/**
	 * Writes the cell's value to the row (or the atom) and uploads its files when asked; a failed
	 * upload is told to the user.
	 */
	private void storeValue(final EBookMultiMediaofAtom wndCell, int nRow)
	{
		String strValue = wndCell.getValue();
		Scrollable objScroll = getScrollAtom();
		if (objScroll instanceof ExtensionScrollAtom && nRow >= 0)
			((ExtensionScrollAtom) objScroll).setValue(nRow, getVarName(), strValue);
		else
			super.setValue(strValue);
		if (((EBookMultiMediaAttrib) getAttrib()).isAutoUpLoad()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (wndCell.serverUpload() == false)
						((Activity) getActivityContext()).runOnUiThread(() -> Toast.makeText(getActivityContext(), R.string.msg_dataservice_11, Toast.LENGTH_LONG).show());
				}
			}).start();
		}
	}

	/** Copies picked files into the project folder; returns the paths of the copies. */
	private ArrayList<String> copyToProject(ArrayList alUri, ArrayList<String> alFileName, String strFolder)
	{
		ArrayList<String> alPath = new ArrayList<String>();
		File objDir = new File(FileLib.getProjectPath(getProjectName()) + (strFolder.isEmpty() ? "" : "/" + strFolder));
		objDir.mkdirs();
		for (int i = 0; i < alUri.size(); i++) {
			Uri uri = (Uri) alUri.get(i);
			String strName = (alFileName != null && i < alFileName.size()) ? alFileName.get(i) : uri.getLastPathSegment();
			File objFile = new File(objDir, new File(strName).getName());
			try (InputStream in = getActivityContext().getContentResolver().openInputStream(uri);
				 FileOutputStream out = new FileOutputStream(objFile)) {
				byte[] arBuf = new byte[8192];
				int nRead;
				while ((nRead = in.read(arBuf)) > 0)
					out.write(arBuf, 0, nRead);
				alPath.add(objFile.getPath());
			} catch (Exception e) {
				Log.e("EBookMultiMedia", "Cannot copy " + uri);
			}
		}
		return alPath;
	}

	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		if (m_wndCell != null)
			m_wndCell.setValue(strValue == null ? "" : strValue);
	}

	/**
	 * A text is read as it stands in the cell; pictures, videos and sounds are the value stored
	 * when they were picked or set, as the cell may name them anew (with an upload stamp) on a
	 * reading.
	 */
	@Override
	public String getValue()
	{
		return (m_wndCell != null && m_wndCell.getSelectedType() == 0) ? m_wndCell.getValue() : super.getValue();
	}

	@Override
	public void onDestroyProc()
	{
		if (m_wndCell != null)
			m_wndCell.onDestroyProc();
		super.onDestroyProc();
	}
}
