package com.bralador.pqandroid.sensor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.define.EVS_TYPE;

/**
 * The motion sensors a form's script turns on: the accelerometer (a shake or push of the device
 * raises the script event EVS_F_SENSOR with x, y and z) and the step detector (each step raises
 * EVS_F_STEP with the steps so far). The form screen is the sensor listener and hands the
 * readings here.
 */
public class ModelSensor {

	/**
	 * Request code of the ACTIVITY_RECOGNITION permission request.
	 */
	private static final int	REQUEST_STEP_PERMISSION = 1002;

	private MapModelActivity	m_objActivity;
	private SensorManager		m_objSensorManager;
	private Sensor				m_objAccelerometer;
	private Sensor				m_objStepDetector;

	private long				m_lInterval = 100;			// ms between two readings that count
	private float				m_fMaxCtrlSpeed = 800;		// shake speed that raises the event
	private float				m_fPushNoMoveTime = 1000;	// ms of quiet between two events
	private float				m_fMinPushHeight = 10;		// change on the z axis that counts as a push
	private boolean				m_bStepMode = false;

	/**
	 * 0 means no reading yet; the next reading only stores its values.
	 */
	private long				m_lLastReading = 0;
	private long				m_lLastEvent = 0;
	private float				m_fLastX, m_fLastY, m_fLastZ;
	private int					m_nStepCount = 0;

	public ModelSensor(MapModelActivity objActivity) {
		m_objActivity = objActivity;
		m_objSensorManager = (SensorManager) objActivity.getSystemService(Context.SENSOR_SERVICE);
		if (m_objSensorManager != null) {
			m_objAccelerometer = m_objSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			m_objStepDetector = m_objSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
		}
	}

	/** Sets the accelerometer: reading interval (ms), shake speed, quiet time (ms) and push height. */
	public void setSensorManager(long lInterval, float fMaxCtrlSpeed, float fPushNoMoveTime, float fMinPushHeight) {
		m_lInterval = lInterval;
		m_fMaxCtrlSpeed = fMaxCtrlSpeed;
		m_fPushNoMoveTime = fPushNoMoveTime;
		m_fMinPushHeight = fMinPushHeight;
	}

	/** Sets the step detector with its reading interval (ms). */
	public void setSensorManager(long lInterval) {
		// Only the interval changes; the accelerometer thresholds stay as they were.
		m_lInterval = lInterval;
		m_bStepMode = true;
		// The step count starts again from zero each time step mode is set.
		m_nStepCount = 0;
	}

	/** True when the script counts steps and the device has a step detector. */
	public boolean isStepSensor() {
		// Without a step detector on the device this is false even in step mode.
		return m_bStepMode && m_objStepDetector != null;
	}

	/** Asks for the permission to count steps (Android 10 and later). */
	public void openStepPermission() {
		// Below Android 10 counting steps needs no runtime permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
				&& ContextCompat.checkSelfPermission(m_objActivity, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(m_objActivity, new String[] { Manifest.permission.ACTIVITY_RECOGNITION }, REQUEST_STEP_PERMISSION);
		}
	}

	public void registerSensorListener(boolean bRegister) {
		register(m_objAccelerometer, bRegister);
	}

	public void registerStepDetectorListener(boolean bRegister) {
		register(m_objStepDetector, bRegister);
	}

	private void register(Sensor objSensor, boolean bRegister) {
		if (m_objSensorManager == null || objSensor == null) {
			return;
		}
		if (bRegister) {
			// The activity is the listener; it hands each reading to onSensorChanged and
			// onAccuracyChanged here.
			m_objSensorManager.registerListener(m_objActivity, objSensor, SensorManager.SENSOR_DELAY_UI);
		}
		else {
			m_objSensorManager.unregisterListener(m_objActivity, objSensor);
		}
	}

	public void onSensorChanged(SensorEvent event) {
		// Readings while the sensor is locked are dropped and leave the stored values unchanged.
		if (SensorStatus.isSensorLock()) {
			return;
		}
		if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
			// Each detector event counts one step, and the script gets the running total.
			m_nStepCount++;
			fireScriptEvent(EVS_TYPE.EVS_F_STEP, new String[] { String.valueOf(m_nStepCount) });
		}
		else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			onAcceleration(event.values[0], event.values[1], event.values[2]);
		}
	}

	private void onAcceleration(float fX, float fY, float fZ) {
		long lNow = System.currentTimeMillis();
		long lElapsed = lNow - m_lLastReading;
		// Readings closer than the interval are skipped, so the next one is compared with the
		// older stored values.
		if (lElapsed < m_lInterval) {
			return;
		}
		boolean bFirst = m_lLastReading == 0;
		// Change of x+y+z per ms, times 10000: a change of 10 over 100 ms gives 1000, above the
		// default 800; a change of 4 gives 400.
		float fSpeed = Math.abs(fX + fY + fZ - m_fLastX - m_fLastY - m_fLastZ) / lElapsed * 10000;
		float fPush = Math.abs(fZ - m_fLastZ);
		m_lLastReading = lNow;
		m_fLastX = fX;
		m_fLastY = fY;
		m_fLastZ = fZ;
		// The first reading has nothing to compare with; after it a shake or a push fires only
		// once the quiet time since the last event has passed.
		if (!bFirst && (fSpeed > m_fMaxCtrlSpeed || fPush > m_fMinPushHeight) && lNow - m_lLastEvent > m_fPushNoMoveTime) {
			m_lLastEvent = lNow;
			fireScriptEvent(EVS_TYPE.EVS_F_SENSOR, new String[] { String.valueOf(fX), String.valueOf(fY), String.valueOf(fZ) });
		}
	}

	/** A change of accuracy starts the comparison of readings anew. */
	public void onAccuracyChanged(Sensor objSensor, int nAccuracy) {
		// The next reading is then treated as the first and fires nothing.
		m_lLastReading = 0;
	}

	private void fireScriptEvent(int nEvent, String[] arArgs) {
		LightJDoc objDocument = m_objActivity.getDocument();
		// The after-action step runs only when executeScriptAction does not return -1; with no
		// document nothing runs.
		if (objDocument != null && -1 != objDocument.executeScriptAction(-1, nEvent, arArgs, true)) {
			objDocument.executeScriptAfterAction(-1, nEvent, arArgs);
		}
	}
}
