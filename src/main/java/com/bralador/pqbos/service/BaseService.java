package com.bralador.pqbos.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.library.StringLib;

/**
 * The background service of a project's service script ("_@Service_", or the key of
 * ServiceStart): the script's timers run while it runs and stop with it, and it counts steps
 * while the step sensor is on. Commands come as
 * the intent action or the "msg" extra: ServiceStart, FServiceSensorStart, FServiceSensorStop.
 * The step count is published as the global information STEPCOUNT, and each step runs the
 * script's IM1536.
 */
public class BaseService extends Service implements SensorEventListener {

	private String m_strServiceKey = "_@Service_";
	private SensorManager m_objSensorManager;
	private int m_nStepCount;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as when the system restarts a sticky service, gives no command, and the
		// service just keeps running.
		String strCommand = intent == null ? null : intent.getAction();
		if (intent != null && StringLib.isEmpty(strCommand)) {
			strCommand = intent.getStringExtra("msg");
		}
		if ("ServiceStart".equals(strCommand)) {
			// intent is not null here, since a command was read from it. An empty key keeps the
			// current one, the default or a key set earlier.
			if (!StringLib.isEmpty(intent.getStringExtra("strKey"))) {
				m_strServiceKey = intent.getStringExtra("strKey");
			}
		} else if ("FServiceSensorStart".equals(strCommand)) {
			// A missing diffTime gives -1, which selects the normal sensor rate.
			registerStepSensor(intent.getLongExtra("diffTime", -1));
		} else if ("FServiceSensorStop".equals(strCommand)) {
			unregisterStepSensor();
		}
		// START_STICKY has the system restart the service after it is killed, with a null intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterStepSensor();
		// the service script's timers run only while the service does
		CScriptServer objServer = CScriptApp.getScriptServer(m_strServiceKey);
		if (objServer != null) {
			objServer.ScriptKillTimerAll();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Each step-detector event counts one step. The count starts at 0 for each service
		// instance and is not reset when the sensor is registered again.
		m_nStepCount++;
		// The global is updated before the script runs, so the step handler reads the new count.
		CScriptApp.addGlobalInfo("STEPCOUNT", String.valueOf(m_nStepCount));
		executeServiceScript(m_strServiceKey, EVS_TYPE.EVS_S_SERVICESTEP, null);
	}

	/** Runs the handler of nEventId in the service script of strKey, on the main thread, through the open form's script action. */
	static void executeServiceScript(String strKey, int nEventId, String[] arParam) {
		CScriptServer objServer = CScriptApp.getScriptServer(strKey);
		LightJDoc objDoc = DataService.getDocument();
		// Without the script, an open form document, or its action object, the event is dropped
		// silently.
		if (objServer != null && objDoc != null && objDoc.getScriptAction() != null) {
			objDoc.getScriptAction().execute(-1, nEventId, arParam, false, objServer);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// A positive interval (ms) sets the sensor's sampling period; otherwise the normal rate is used.
	private void registerStepSensor(long lDiffTime) {
		// Any earlier registration is removed first, so this listener is never registered twice.
		unregisterStepSensor();
		m_objSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor objSensor = m_objSensorManager == null ? null : m_objSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
		if (objSensor != null) {
			// lDiffTime is taken as ms and turned into the sensor's microseconds, capped at
			// Integer.MAX_VALUE. For example, 500 gives 500000.
			int nPeriod = lDiffTime > 0 ? (int) Math.min(Integer.MAX_VALUE, lDiffTime * 1000) : SensorManager.SENSOR_DELAY_NORMAL;
			m_objSensorManager.registerListener(this, objSensor, nPeriod);
		}
	}

	private void unregisterStepSensor() {
		if (m_objSensorManager != null) {
			m_objSensorManager.unregisterListener(this);
			// Cleared so that a second call, as from onDestroy after a stop command, does nothing.
			m_objSensorManager = null;
		}
	}
}
