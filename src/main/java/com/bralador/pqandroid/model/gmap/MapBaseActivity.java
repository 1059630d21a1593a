package com.bralador.pqandroid.model.gmap;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqandroid.model.WaitDialog;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.model.status.DisplayMode;
import com.bralador.pqbos.script.ScriptRepository;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;

import java.io.InputStream;

/**
 * Base of the form screens: the display mode, child forms read in the background before their
 * activity starts, the wait dialog, toasts, the advertisement button of ad-supported apps and the
 * forced end of the engine.
 */
public abstract class MapBaseActivity extends FragmentActivity {

	protected WaitDialog	m_waitDialog;

	private LightJDoc		m_objTempDoc;
	private TextView		m_viewAdButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here; onDestroy relies on it being non-null.
		m_waitDialog = new WaitDialog(this);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when its activity is destroyed leaks its window.
		if (m_waitDialog.isShowing()) {
			m_waitDialog.dismiss();
		}
		// a closed form's script can no longer be reached by its key
		if (m_objTempDoc != null) {
			ScriptRepository.remove(m_objTempDoc);
		}
		super.onDestroy();
	}

	/** The document of the form being destroyed, handed over for the length of onDestroy. */
	protected void setTempLighJDoc(LightJDoc objDoc) {
		// Must be set before onDestroy runs; null leaves the script repository untouched.
		m_objTempDoc = objDoc;
	}

	protected void createDisplayModeStatus() {
		DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_NORMAL);
	}

	/** Switches between the document view and the input (dual) view. */
	protected void toggleDisplayModeStatus() {
		// Any mode other than input, including the normal one, switches to input.
		if (DisplayMode.getDisplayMode() == DISPLAY_MODE.DISPLAY_INPUT) {
			DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
		}
		else {
			DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_INPUT);
		}
	}

	/** A touch of two fingers or more (a pinch) on the form screen; the form zooms with it. */
	protected abstract boolean onMultiTouchEvent(MotionEvent event);

	/** Pinches go to onMultiTouchEvent, and on to the views as every touch does. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The return value of onMultiTouchEvent is ignored; the pinch still reaches the views.
		if (event.getPointerCount() > 1) {
			onMultiTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

	/** Starts the activity of a child form; the form screen opens it with its own extras. */
	protected abstract void openChildActivity(String strModelName, String strRefModelVar, String strBkModelModal, boolean isOpenPage);

	/**
	 * Opens a child form. A form given as a stream (kept in the server database) is read in the
	 * background first and handed to the next form activity through the application.
	 */
	protected void openThreadChildModel(final String strModelName, final String strRefModelVar, final String strBkModelModal,
			final InputStream in, final EnvironmentInfo objEnvironmentInfo, final boolean isOpenPage) {
		// Without a stream the child activity starts at once and reads the form itself.
		if (in == null) {
			openChildActivity(strModelName, strRefModelVar, strBkModelModal, isOpenPage);
			return;
		}
		// Shown before the thread starts and dismissed on the UI thread whether the read succeeds
		// or fails.
		m_waitDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strError = null;
				try {
					LightJDoc objDoc = new FileReader().readStream(MapBaseActivity.this, in, objEnvironmentInfo);
					// Kept under the model name for the child activity to take.
					LauncherApplication.getInstance().setChildDoc(strModelName, objDoc);
				} catch (PQSerializeException e) {
					e.printStackTrace();
					strError = e.getMessage();
				}
				final String strMessage = strError;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						m_waitDialog.dismiss();
						if (strMessage == null) {
							openChildActivity(strModelName, strRefModelVar, strBkModelModal, isOpenPage);
						}
						else {
							showToast(strMessage);
						}
					}
				});
			}
		}).start();
	}

	public void showToast(String strMessage) {
		Toast.makeText(this, strMessage, Toast.LENGTH_SHORT).show();
	}

	/** Shows the advertisement button of an ad-supported app (a plain label standing in for the ad). */
	protected void startAdButton() {
		// Created and added only once; later calls just show it again.
		if (m_viewAdButton == null) {
			m_viewAdButton = new TextView(this);
			m_viewAdButton.setText("AD");
			m_viewAdButton.setTextColor(Color.WHITE);
			m_viewAdButton.setBackgroundColor(0xFF3F51B5);
			m_viewAdButton.setPadding(16, 8, 16, 8);
			addContentView(m_viewAdButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
		}
		m_viewAdButton.setVisibility(View.VISIBLE);
	}

	protected void stopAdButton() {
		if (m_viewAdButton != null) {
			m_viewAdButton.setVisibility(View.GONE);
		}
	}

	/** Ends the engine: its screens and its process. */
	public void forceEngineExit() {
		// The process is killed within this call.
		KillApplication.requestKillApplication(this);
	}
}
