package com.bralador.pqandroid.menu;

import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.bralador.pqbos.environment.EnvironmentInfo;

/**
 * Base of the launcher's screens: holds the environment of the project being run and the handler
 * that brings work back to the screen.
 */
public class BaseMenuActivity extends AppCompatActivity {
	/**
	 * Null until a subclass or setEnvironmentInfo fills it.
	 */
	protected EnvironmentInfo m_objEnvironmentInfo = null;
	protected Handler m_handler = null;

	public EnvironmentInfo getEnvironmentInfo() {
		return m_objEnvironmentInfo;
	}

	public void setEnvironmentInfo(EnvironmentInfo objEnvironmentInfo) {
		m_objEnvironmentInfo = objEnvironmentInfo;
	}

	/** Leaves the program from this screen. */
	public void exitProgramActivity() {
		// Finishes only this screen.
		finish();
	}
}
