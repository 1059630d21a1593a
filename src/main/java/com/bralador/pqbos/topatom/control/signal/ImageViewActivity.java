/*
 * Either shows a picture read-only, or runs one acquisition flow and ends with a result. open
 * dispatches on the open type to the camera, a picker, the drawing page or the choice dialog.
 * Camera and picker answers come back through onActivityResult, which turns them into a
 * temp-folder file (compressed per COMPRESS_MODE) and passes it to finishWith. m_objCameraFile is
 * the one piece of state shared between starting the camera and reading its answer, so it is saved
 * in onSaveInstanceState and restored in onCreate when the activity is recreated.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.signature.SignatureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Gets a picture for a scan or picture atom and hands its file back: from the camera (open type
 * 2), a file (3), a drawing (4) or the gallery (6); type 1 lets the user choose, and can also
 * delete the picture. With READ_TYPE it only shows FILE_PATH, zoomable. The result carries
 * SCAN_VAR, IMAGE_FILE ("EMPTY_IMAGE" when deleted), IMAGE_REAL_NAME, ORIGIN_NAME, SCROLL_POS and
 * INPUTROW_DIALOG.
 */
public class ImageViewActivity extends Activity {

	/**
	 * Request codes that tell onActivityResult whether the answer is a camera shot, whose photo is
	 * in m_objCameraFile, or a picked content Uri, which is in the result data.
	 */
	private static final int	REQUEST_CAMERA	= 1;
	private static final int	REQUEST_PICK	= 2;
	/**
	 * Passed as both IMAGE_FILE and ORIGIN_NAME when the user chooses delete.
	 */
	private static final String	EMPTY_IMAGE		= "EMPTY_IMAGE";

	/**
	 * The file the camera app is told to write to. The camera returns no data itself, so
	 * onActivityResult reads the photo from this field.
	 */
	private File				m_objCameraFile	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent objIn = getIntent();
		// Read-only mode acquires nothing and sets no result.
		if (objIn.getBooleanExtra("READ_TYPE", false)) {
			ViewTouchImage wndImage = new ViewTouchImage(this);
			String strPath = objIn.getStringExtra("FILE_PATH");
			if (strPath != null)
				wndImage.setImageBitmap(BitmapFactory.decodeFile(strPath));
			setContentView(wndImage);
			// post defers the fit until after layout, since setImagetop does nothing while the
			// view width is still 0.
			wndImage.post(() -> wndImage.setImagetop(wndImage));
			return;
		}
		// On recreation, such as after a configuration change, the flow must not start again. Only
		// the pending camera file is restored, so the camera's answer can still be read.
		if (savedInstanceState == null)
			open(objIn.getIntExtra("OPEN_TYPE", 1));
		else if (savedInstanceState.getString("CAMERA_FILE") != null)
			m_objCameraFile = new File(savedInstanceState.getString("CAMERA_FILE"));
	}

	private void open(int nOpenType) {
		// Unknown types, including 1, fall through to the choice dialog.
		switch (nOpenType) {
			case 2:		openCamera();							break;
			case 3:		openPicker(Intent.ACTION_GET_CONTENT);	break;
			case 4:		openDrawing();							break;
			case 6:		openPicker(Intent.ACTION_PICK);			break;
			default:	showChoices();							break;
		}
	}

	/** Camera, gallery, file and drawing; delete too when there is a picture to delete. */
	private void showChoices() {
		// These lists are parallel, so dialog position nWhich maps to an open type; 0 stands for
		// delete.
		final ArrayList<Integer> alTypes = new ArrayList<Integer>();
		final ArrayList<String> alNames = new ArrayList<String>();
		alTypes.add(2);		alNames.add(getString(R.string.p5_image_camera));
		alTypes.add(6);		alNames.add(getString(R.string.p5_image_gallery));
		alTypes.add(3);		alNames.add(getString(R.string.p5_image_file));
		alTypes.add(4);		alNames.add(getString(R.string.p5_image_draw));
		// Delete is offered only when DELETE_MODE is set and there is an existing FILE_PATH.
		if (getIntent().getBooleanExtra("DELETE_MODE", false) && getIntent().getStringExtra("FILE_PATH") != null) {
			alTypes.add(0);	alNames.add(getString(R.string.p5_image_delete));
		}
		new AlertDialog.Builder(this)
				.setItems(alNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int nWhich) {
						// A chosen type re-enters open with that type. For example, position 1
						// gives type 6, the gallery picker.
						if (alTypes.get(nWhich) == 0)
							finishWith(EMPTY_IMAGE, EMPTY_IMAGE);
						else
							open(alTypes.get(nWhich));
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Dismissing the dialog ends the activity without a result.
						finish();
					}
				})
				.show();
	}

	private void openCamera() {
		// Each shot gets a fresh name built from the current time, so an earlier photo is not
		// overwritten.
		m_objCameraFile = newTempFile(".jpg");
		Intent objIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the photo to the Uri FileLib gives for the file; the flag grants
		// it write access to that Uri.
		objIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileLib.getFileUri(this, m_objCameraFile, true));
		objIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(objIntent, REQUEST_CAMERA);
	}

	private void openPicker(String strAction) {
		Intent objIntent = new Intent(strAction);
		// ACTION_PICK browses the media store's images, while ACTION_GET_CONTENT lets any content
		// provider offer an image.
		if (Intent.ACTION_PICK.equals(strAction))
			objIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		else
			objIntent.setType("image/*");
		startActivityForResult(objIntent, REQUEST_PICK);
	}

	/** A white page to draw on, handed back as a PNG with OK. */
	private void openDrawing() {
		final SignatureView wndDraw = new SignatureView(this);
		Button wndOk = new Button(this);
		wndOk.setText(R.string.p5_ok);
		wndOk.setOnClickListener(v -> {
			String strPath = wndDraw.saveBitmapToFile(getResources());
			// An empty path means nothing was drawn or the write failed, so the activity ends
			// without a result.
			if (strPath.isEmpty())
				finish();
			else
				finishWith(strPath, strPath);
		});
		LinearLayout wndLayout = new LinearLayout(this);
		wndLayout.setOrientation(LinearLayout.VERTICAL);
		wndLayout.setBackgroundColor(0xFFFFFFFF);
		// Height 0 with weight 1 gives the drawing all the height the OK button leaves.
		wndLayout.addView(wndDraw, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		wndLayout.addView(wndOk);
		setContentView(wndLayout);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the camera flow needs saving; picker answers carry their Uri in the result data.
		if (m_objCameraFile != null)
			outState.putString("CAMERA_FILE", m_objCameraFile.getAbsolutePath());
	}

	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent objData) {
		super.onActivityResult(nRequestCode, nResultCode, objData);
		// A cancelled or failed child activity ends this one too, without a result.
		if (nResultCode != RESULT_OK) {
			finish();
			return;
		}
		try {
			if (nRequestCode == REQUEST_CAMERA) {
				// IMAGE_FILE is the possibly compressed file, and ORIGIN_NAME is the photo the
				// camera wrote.
				finishWith(compress(m_objCameraFile).getAbsolutePath(), m_objCameraFile.getAbsolutePath());
			}
			else if (nRequestCode == REQUEST_PICK && objData != null && objData.getData() != null) {
				Uri objUri = objData.getData();
				// The picked content is copied to a temp file first, because a content Uri need
				// not map to a readable path. ORIGIN_NAME is the Uri's path when FileLib resolves
				// one, else the copy itself.
				File objCopy = newTempFile(".jpg");
				InputStream in = getContentResolver().openInputStream(objUri);
				OutputStream out = new FileOutputStream(objCopy);
				FileLib.copy(in, out);
				in.close();
				out.close();
				String strOrigin = FileLib.getPathFromURI(this, objUri);
				finishWith(compress(objCopy).getAbsolutePath(), strOrigin != null ? strOrigin : objCopy.getAbsolutePath());
			}
			else {
				finish();
			}
		} catch (IOException e) {
			finish();
		}
	}

	private File newTempFile(String strExtension) {
		File objDir = new File(FileLib.getTempPath());
		FileLib.makeDirectory(objDir);
		// This only ensures the temp folder exists and names a file in it; the file is created by
		// whatever writes to it.
		return new File(objDir, "image_" + System.currentTimeMillis() + strExtension);
	}

	/**
	 * Compress mode 0 keeps the picture as it is; mode n re-encodes it as JPEG at quality
	 * 100 - 10n, 10 at least.
	 */
	private File compress(File objFile) throws IOException {
		// For example, mode 3 gives quality 70, and any mode of 9 or more gives 10.
		int nMode = getIntent().getIntExtra("COMPRESS_MODE", 0);
		if (nMode <= 0)
			return objFile;
		Bitmap objBitmap = BitmapFactory.decodeFile(objFile.getAbsolutePath());
		// A file that cannot be decoded is returned as it is rather than failing.
		if (objBitmap == null)
			return objFile;
		File objOut = newTempFile(".jpg");
		FileOutputStream out = new FileOutputStream(objOut);
		// The input file is left in place; the re-encoded picture gets its own temp name.
		objBitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(10, 100 - 10 * nMode), out);
		out.close();
		return objOut;
	}

	private void finishWith(String strImageFile, String strOrigin) {
		Intent objIn = getIntent();
		Intent objResult = new Intent();
		objResult.putExtra("SCAN_VAR", objIn.getStringExtra("SCAN_VAR"));
		objResult.putExtra("IMAGE_FILE", strImageFile);
		// In this class IMAGE_REAL_NAME is always the same value as IMAGE_FILE.
		objResult.putExtra("IMAGE_REAL_NAME", strImageFile);
		objResult.putExtra("ORIGIN_NAME", strOrigin);
		// Values from the request are echoed back unchanged, or -1 and false when the request had
		// none.
		objResult.putExtra("SCROLL_POS", objIn.getIntExtra("SCROLL_POS", -1));
		objResult.putExtra("INPUTROW_DIALOG", objIn.getBooleanExtra("INPUTROW_DIALOG", false));
		setResult(RESULT_OK, objResult);
		finish();
	}

	/** The bitmap turned by nDegrees. */
	public static Bitmap rotate(Bitmap objBitmap, int nDegrees) {
		return GraphicLib.getRotateBitmap(objBitmap, nDegrees);
	}
}
