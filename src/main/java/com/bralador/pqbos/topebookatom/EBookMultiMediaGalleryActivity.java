package com.bralador.pqbos.topebookatom;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import java.util.ArrayList;

/**
 * Picks the files of a multimedia cell with the system's document picker: pictures (type 1,
 * several), a video (2), a sound (3) or a thumbnail picture (4). It returns their addresses and
 * file names with the cell's variable, row and dialog flag to the form.
 */
public class EBookMultiMediaGalleryActivity extends Activity
{
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A recreated activity does not open the picker again. The pending result still arrives in
		// onActivityResult.
		if (savedInstanceState != null)
			return;
		// Without a type, the picker asks for pictures.
		int nType = getIntent().getIntExtra("MULTIMEDIA_TYPE", 1);
		Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		pick.addCategory(Intent.CATEGORY_OPENABLE);
		// Types 1 and 4 both pick pictures.
		pick.setType(nType == 2 ? "video/*" : (nType == 3 ? "audio/*" : "image/*"));
		// Only type 1 lets the user pick several files.
		pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, nType == 1);
		startActivityForResult(pick, REQUEST_PICK);
	}

	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent data)
	{
		super.onActivityResult(nRequestCode, nResultCode, data);
		ArrayList<Uri> alUri = new ArrayList<Uri>();
		if (nResultCode == RESULT_OK && data != null) {
			// When several files are picked, they come in ClipData and getData may be null. A
			// single pick may come either way.
			ClipData objClip = data.getClipData();
			if (objClip != null) {
				for (int i = 0; i < objClip.getItemCount(); i++)
					alUri.add(objClip.getItemAt(i).getUri());
			} else if (data.getData() != null) {
				alUri.add(data.getData());
			}
		}
		// A cancel, or a result with no address, returns RESULT_CANCELED with no data.
		if (alUri.isEmpty()) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		ArrayList<String> alName = new ArrayList<String>();
		for (Uri uri : alUri)
			alName.add(getDisplayName(uri));

		Intent result = new Intent();
		result.putExtra("MULTIMEDIA_VAR", getIntent().getStringExtra("MULTIMEDIA_VAR"));
		// -1 when the caller gave no row, as outside a scroll.
		result.putExtra("MULTIMEDIA_SCROLL_POS", getIntent().getIntExtra("MULTIMEDIA_SCROLL_POS", -1));
		result.putExtra("INPUTROW_DIALOG", getIntent().getBooleanExtra("INPUTROW_DIALOG", false));
		// The first address is also sent on its own for readers that take a single file.
		result.putExtra("MULTIMEDIA_URI", alUri.get(0));
		result.putParcelableArrayListExtra("EBOOKMULTIMEDIA_URI", alUri);
		// The names are in the same order as the addresses.
		result.putStringArrayListExtra("MULTIMEDIA_FILE_NAME", alName);
		setResult(RESULT_OK, result);
		finish();
	}

	/** The file name the provider gives, else the last part of the address. */
	private String getDisplayName(Uri uri)
	{
		// The cursor is closed by try-with-resources. query may return null, and an empty cursor
		// fails moveToFirst.
		try (Cursor objCursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
			if (objCursor != null && objCursor.moveToFirst() && objCursor.getString(0) != null)
				return objCursor.getString(0);
		} catch (Exception e) {
			// providers that cannot be asked fall back to the address
		}
		return uri.getLastPathSegment();
	}
}
