package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.topatom.Land;

import java.io.File;

/**
 * Voice recorder atom: its button (or running the atom from another) starts recording from the
 * microphone and, pressed again, stops it. The recording is an AAC file in the temp folder, and
 * its path is the atom's value.
 */
public class Recorder extends Land {

	private MediaRecorder	m_objRecorder;
	private Button			m_wndButton;

	public Recorder() {
	}

	@Override
	protected View createControl(Context context) {
		m_wndButton = new Button(context);
		m_wndButton.setText("REC");
		m_wndButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionAtomExcute(true);
			}
		});
		return m_wndButton;
	}

	/** Starts or stops recording; false when it could not start (e.g. no microphone permission). */
	@Override
	public boolean actionAtomExcute(boolean bImage) {
		// An existing recorder means this is the second press: stop and report success.
		if (m_objRecorder != null) {
			stopRecording();
			return true;
		}
		Context objContext = m_objDoc.getActivityCtx();
		// Without permission, the request is shown and this press records nothing. Recording
		// starts on a later press, once permission is granted.
		if (!PermissionLib.CheckPermission(PermissionLib.MICROPHONE_PERMISSION, objContext)) {
			PermissionLib.GetPermission(PermissionLib.MICROPHONE_PERMISSION, objContext);
			return false;
		}
		// Variable name plus milliseconds gives each recording its own file, such as
		// VOICE_<ms>.m4a.
		String strPath = new File(getTempPath(), getVarName() + "_" + System.currentTimeMillis() + ".m4a").getPath();
		MediaRecorder objRecorder = new MediaRecorder();
		// MediaRecorder needs this order: source, format, encoder, file, prepare, start. Any other
		// order throws IllegalStateException.
		try {
			objRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			objRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			objRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			objRecorder.setOutputFile(strPath);
			objRecorder.prepare();
			objRecorder.start();
		} catch (Exception e) {
			Log.e("Recorder", "Cannot record: " + e.getMessage());
			// Released on any failure so the microphone is not held.
			objRecorder.release();
			return false;
		}
		// Recorder and value are kept only after start succeeded.
		m_objRecorder = objRecorder;
		m_strValue = strPath;
		if (m_wndButton != null)
			m_wndButton.setText("STOP");
		return true;
	}

	private void stopRecording() {
		try {
			m_objRecorder.stop();
		} catch (RuntimeException e) {
			// stopped right after starting: nothing was recorded
			Log.e("Recorder", "No recording: " + e.getMessage());
			// stop throws when no data was recorded, so the value is cleared instead of naming an
			// empty file.
			m_strValue = "";
		}
		// Released whether stop worked or not.
		m_objRecorder.release();
		m_objRecorder = null;
		if (m_wndButton != null)
			m_wndButton.setText("REC");
	}

	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		// Closing the form while recording stops the recorder and releases the microphone.
		if (m_objRecorder != null)
			stopRecording();
	}
}
