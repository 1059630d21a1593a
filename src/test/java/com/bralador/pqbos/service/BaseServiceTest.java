/*
 * Writes a service script to a .QSC file and a form whose load handler creates and starts that
 * service, then opens the form. It drives the Android service, sensor, alarm and location
 * callbacks by hand under Robolectric, then reads the service script's log through its Log
 * function.
 */
package com.bralador.pqbos.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;

/**
 * A service script started from a form (CreateObject 1373, ServiceStart, InitSensor): the step
 * counter's and the location's readings reach its handlers IM1536 and IM1545.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void aServiceStartedByAFormRunsItsScriptOnEachStepAndLocation() throws Exception {
		Application objApp = RuntimeEnvironment.getApplication();
		ContextApplication.getInstance().setApplicationContext(objApp);
		// Location permissions are granted up front, and a step detector sensor is registered with
		// the shadow SensorManager so the service can find one.
		shadowOf(objApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		Sensor objStepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
		shadowOf((SensorManager) objApp.getSystemService(Context.SENSOR_SERVICE)).addSensor(objStepSensor);

		ScriptWriter objService = new ScriptWriter();
		ScriptWriter.Block objStep = objService.function("IM1536");
		objStep.let("log", objStep.op("&", objStep.var("log"), objStep.str("step;")));
		ScriptWriter.Block objPlace = objService.function("IM1545", "key", "lat", "lng", "acc");
		// log starts empty, so the first step adds just "step;". IM1545 appends latitude,
		// longitude and accuracy, then its key parameter.
		objPlace.let("log", objPlace.op("&", objPlace.var("log"), objPlace.var("lat"), objPlace.str(","), objPlace.var("lng"), objPlace.str(","),
				objPlace.var("acc"), objPlace.str(";"), objPlace.var("key")));
		ScriptWriter.Block objLog = objService.function("Log");
		objLog.ret(objLog.var("log"));
		File fileService = m_objFolder.newFile("WALK.QSC");
		Files.write(fileService.toPath(), objService.toByteArray());
		ScriptWriter objForm = new ScriptWriter();
		ScriptWriter.Block objLoad = objForm.function("IM34");
		// The created object is kept in the form variable svc, so the following member calls can
		// name it as their target.
		objLoad.let("svc", objLoad.action("FUNC", 0, objLoad.num(1373), objLoad.str(fileService.getPath())));
		objLoad.run(objLoad.action("svc", 845));
		objLoad.run(objLoad.action("svc", 2011, objLoad.num(1), objLoad.num(1370)));
		objLoad.run(objLoad.action("svc", 2011, objLoad.num(1), objLoad.num(1371), objLoad.num(60000)));
		MapModelActivityTest.open(new FormWriter(360, 480, 0xFFFFFFFF).script(objForm::writeTo).writeTo(m_objFolder.newFile("WALK.QPM")));

		BaseService objBase = Robolectric.buildService(BaseService.class).create().get();
		// The form started two service intents, and they are passed to the service in order with
		// start ids 1 and 2 before any sensor event is sent.
		objBase.onStartCommand(shadowOf(objApp).getNextStartedService(), 0, 1);
		objBase.onStartCommand(shadowOf(objApp).getNextStartedService(), 0, 2);
		for (int i = 0; i < 2; i++) {
			objBase.onSensorChanged(SensorEventBuilder.newBuilder(objStepSensor, new float[] { 1 }).build());
		}
		// Firing the scheduled alarm and running the main looper leads to the location service's
		// start intent, which the test then takes as the next started service.
		shadowOf((AlarmManager) objApp.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		RobolectricHost.runMainLooper(100);
		Intent objLocation = shadowOf(objApp).getNextStartedService();
		Robolectric.buildService(LocationService.class, objLocation).create().startCommand(0, 1);
		Location objFix = new Location(LocationManager.GPS_PROVIDER);
		objFix.setLatitude(37.5);
		objFix.setLongitude(127.25);
		objFix.setAccuracy(5);
		shadowOf((LocationManager) objApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(objFix);
		RobolectricHost.runMainLooper(100);

		CVariantX ret = new CVariantX();
		// The service's script server is looked up by its file path. The expected log ends with
		// that path, which IM1545 received as its key.
		CScriptApp.getScriptServer(fileService.getPath()).action("Log", -1, null, ret);
		assertEquals("step;step;37.5,127.25,5;" + fileService.getPath(), ret.toStringX());
	}
}
