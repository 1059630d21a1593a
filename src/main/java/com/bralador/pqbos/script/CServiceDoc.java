/*
 * Serves as the script document for a background service script, turning script messages into
 * Android service starts and stops, sensor setup, a repeating location alarm and script timers.
 * action routes each pair of message ids to one raw_ handler and turns any exception into status
 * 3; handlers return 0 on success and 9 when too few parameters arrive. The handlers share the key
 * strName, which is sent to BaseService and the location receiver and also finds this document's
 * server in CScriptApp for timers. A "hasOn" shared preference records that the location alarm was
 * switched on, so raw_ServiceStop can cancel it once BaseService is no longer running.
 */
package com.bralador.pqbos.script;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.LocationServiceReceiver;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.sensor.SensorStatus;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.script.server.CServiceServer;
import com.bralador.pqbos.service.BaseService;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LocationService;
import com.bralador.pqbos.topatom.share.SharedPreferencesHelper;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class CServiceDoc extends CScriptDoc
{
    protected String m_strSourceText = "";
    protected EnvironmentInfo objEnvironmentInfo;
    /**
     * Key under which CScriptApp registers this document's server; also sent to services as strKey
     * or modelPath.
     */
    protected String strName;

    public CServiceDoc(final EnvironmentInfo objEnvironmentInfo, final String strName)
    {
        super(objEnvironmentInfo);
        this.objEnvironmentInfo = objEnvironmentInfo;
        this.strName = strName;
    }

    public int action(int nProjectID, int nMsgID, CVariantX arrParams[], CVariantX objRetVal)
    {
        // An id of -1 or a missing return holder is rejected with status 3 before dispatch.
        if( -1 == nMsgID )
            return 3;

        if( objRetVal == null )
            return 3;

        // Each handler answers two ids: 0 and 845 start the service, 1 and 846 stop it, 3 and 2011
        // set up a sensor, 2 and 267 drive a timer; anything else returns 3.
        switch ( nMsgID )
        {
            case 0:
            case 845:
                try{
                    return raw_ServiceStart(arrParams, objRetVal);
                }catch (Exception e){
                    return 3;
                }
            case 1:
            case 846:
                try{
                    return raw_ServiceStop(arrParams, objRetVal);
                }catch (Exception e){
                    return 3;
                }
            case 3:
            case 2011:
                try {
                    return raw_InitSensor(arrParams, objRetVal);
                } catch (Exception e){
                    return 3;
                }
            case 2:
            case 267:
                try {
                    return raw_Timer(arrParams, objRetVal);
                } catch (Exception e){
                    return 3;
                }
            default:
                return 3;
        }
    }

    public int getProperty(int nProjectID, int nFlag, CVariantX[] arrParams, CVariantX objRetVal) throws PQScriptException
    {
        return super.getProperty(nProjectID, nFlag, arrParams, objRetVal);
    }

    public int setProperty(int nProjectID, int nFlag, CVariantX[] arrParams, CVariantX objRetVal) throws PQScriptException
    {
        return super.setProperty(nProjectID, nFlag, arrParams, objRetVal);
    }

    public int raw_InitSensor(CVariantX[] arrParams, CVariantX objRetVal)
    {
        // Parameters start at index 1: [1] enables or disables, [2] selects the sensor, optional
        // [3] is the interval and optional [4] the distance; fewer than three entries returns 9.
        if(3 > arrParams.length)
            return 9;

        boolean isSensorEnabled = arrParams[1].toBoolean();
        int nSensorRate = arrParams[2].toInt();
        // Missing interval and distance default to -1, and the distance is read as an integer
        // before being widened to float.
        long lDiffTime = -1;
        if(3 < arrParams.length)
            lDiffTime = arrParams[3].toInt();
        float fDistance = -1;
        if(4 < arrParams.length)
            fDistance = arrParams[4].toInt();

        // 1370 goes to the step sensor and 1371 to the location alarm; any other selector does
        // nothing but still returns 0.
        switch(nSensorRate)
        {
            case 1370:
                InitStepSensor(isSensorEnabled, lDiffTime, fDistance);
                break;
            case 1371:
                InitLocationSensor(isSensorEnabled, lDiffTime, fDistance);
                break;
        }
        return 0;
    }

    /**
     * Start and stop both go through startService with an action string, so BaseService receives
     * the stop as a command rather than being stopped directly.
     */
    private void InitStepSensor(boolean isSensorEnabled, long lDiffTime, double fDistance)
    {
        if(isSensorEnabled == true)
        {
            Intent intent = new Intent(CServiceServer.s_Context, BaseService.class);
            intent.setAction("FServiceSensorStart");
            intent.putExtra("diffTime", lDiffTime);
            intent.putExtra("modelPath", this.strName);
            CServiceServer.s_Context.startService(intent);
            // SensorStatus is unlocked only after the start intent has been sent.
            SensorStatus.setSensorUnlock();
        }
        else {
            Intent intent = new Intent(CServiceServer.s_Context, BaseService.class);
            intent.setAction("FServiceSensorStop");
            CServiceServer.s_Context.startService(intent);
        }
    }

    private void InitLocationSensor(boolean isSensorEnabled, long lDiffTime, float fDistance)
    {
        if(isSensorEnabled == true)
        {
            // Without the base location permission a request with code 1003 is issued and the
            // method returns, so nothing starts on this call; the script has to call again after
            // the grant.
            if(!PermissionLib.CheckPermission(PermissionLib.LOCATION_PERMISSION, CServiceServer.s_Context.getApplicationContext()))
            {
                PermissionLib.sRequestCode = 1003;
                PermissionLib.GetPermission(PermissionLib.LOCATION_PERMISSION, CServiceServer.s_Context.getApplicationContext());
                return;
            }
            else{
                // With base location granted but LOCATIONGPS_PERMISSION missing, a non-cancelable
                // dialog on the current activity offers a request with code 1004, and again
                // nothing starts on this call.
                if(!PermissionLib.CheckPermission(PermissionLib.LOCATIONGPS_PERMISSION, CServiceServer.s_Context.getApplicationContext())) {
                    AlertDialog.Builder showGPS = new AlertDialog.Builder(ContextApplication.getInstance().getActivityContext())
                            .setTitle("백그라운드 위치 권한을 위해 항상 허용으로 설정해주세요.")
                            .setPositiveButton(R.string.display_ok, (dialog, which) -> {
                                PermissionLib.sRequestCode = 1004;
                                PermissionLib.GetPermission(PermissionLib.LOCATIONGPS_PERMISSION, CServiceServer.s_Context.getApplicationContext());
                            })
                            .setNegativeButton(R.string.display_cancle, null);
                    showGPS.setCancelable(false);
                    showGPS.show();
                    return;
                }
            }

            // Location tracking is an inexact repeating alarm broadcasting to
            // LocationServiceReceiver, first firing now and then about every lDiffTime
            // milliseconds of elapsed realtime.
            AlarmManager alarmManager = (AlarmManager)CServiceServer.s_Context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent gpsIntent = new Intent(CServiceServer.s_Context.getApplicationContext(), LocationServiceReceiver.class);
            Bundle extra = new Bundle();
            gpsIntent.putExtras(extra);

            gpsIntent.putExtra("modelPath", DataService.s_strModelPath);
            gpsIntent.putExtra("strKey", this.strName);
            gpsIntent.putExtra("EnvInfo", objEnvironmentInfo);

            gpsIntent.putExtra("interval", lDiffTime);
            gpsIntent.putExtra("distance", fDistance);
            gpsIntent.putExtra("isStartByAlaram", true);

            // hasOn is set to true before the alarm is scheduled; raw_ServiceStop reads it to
            // decide whether to cancel.
            SharedPreferencesHelper prefs = new SharedPreferencesHelper(objEnvironmentInfo.getProjectName());
            prefs.setMySharedPreferences("hasOn", String.valueOf(true));

            // Request code 5 and the receiver class identify the alarm; the stop paths build an
            // equal intent with the same code, so cancel matches it, since extras take no part in
            // PendingIntent matching, while FLAG_UPDATE_CURRENT replaces the stored extras.
            PendingIntent intent = PendingIntent.getBroadcast(CServiceServer.s_Context.getApplicationContext(), 5, gpsIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            try{
                // A NullPointerException while scheduling is logged and shown as a toast, and the
                // method still goes on to log that GPS started.
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), lDiffTime, intent);
            }catch(NullPointerException ne) {
                Log.e("CServiceDoc", "Failed to Set Alarm");
                Toast.makeText(CServiceServer.s_Context, "Failed to Set Alarm", Toast.LENGTH_SHORT).show();
            }
            Log.e("CFuncs", "GPS Started.");
        }
        else{
            // Stopping cancels the alarm and then stops LocationService; the hasOn preference is
            // left unchanged.
            AlarmManager alarmManager = (AlarmManager)CServiceServer.s_Context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            Intent gpsIntent = new Intent(CServiceServer.s_Context.getApplicationContext(), LocationServiceReceiver.class);
            PendingIntent intent = PendingIntent.getBroadcast(CServiceServer.s_Context.getApplicationContext(), 5, gpsIntent, PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(intent);
            Intent locServ = new Intent(CServiceServer.s_Context.getApplicationContext(), LocationService.class);
            locServ.setAction("LocGPSStop");
            CServiceServer.s_Context.getApplicationContext().stopService(locServ);
        }
    }

    public int raw_ServiceStart(CVariantX[] arrParams, CVariantX objRetVal)
    {
        // Always returns 0; BaseService receives the ServiceStart action together with this
        // document's key.
        Intent objIntent = new Intent(CServiceServer.s_Context.getApplicationContext(), BaseService.class);
        objIntent.setAction("ServiceStart");
        objIntent.putExtra("strKey", this.strName);
        CServiceServer.s_Context.startService(objIntent);
        return 0;
    }

    public int raw_ServiceStop(CVariantX[] arrParams, CVariantX objRetVal)
    {
        // A running BaseService is stopped and hasOn cleared under this environment's project
        // name; otherwise hasOn is read under the project_name resource and, if true, only the
        // location alarm is cancelled.
        if( isServiceRunning() == true )
        {
            Intent objIntent = new Intent(CServiceServer.s_Context.getApplicationContext(), BaseService.class);
            CServiceServer.s_Context.stopService(objIntent);
            SharedPreferencesHelper prefs = new SharedPreferencesHelper(objEnvironmentInfo.getProjectName());
            prefs.setMySharedPreferences("hasOn", String.valueOf(false));
        }
        else{
            SharedPreferencesHelper prefs = new SharedPreferencesHelper(CServiceServer.s_Context.getApplicationContext().getString(R.string.project_name));

            String hasOn = prefs.getMySharedPreferences("hasOn");

            // A missing or empty preference counts as "false".
            hasOn = (hasOn == null || hasOn.equals("")) ? "false" : hasOn;
            if(hasOn.equals("true"))
            {
                AlarmManager alarmManager = (AlarmManager)CServiceServer.s_Context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                Intent gpsIntent = new Intent(CServiceServer.s_Context.getApplicationContext(), LocationServiceReceiver.class);
                PendingIntent intent = PendingIntent.getBroadcast(CServiceServer.s_Context.getApplicationContext(), 5, gpsIntent, PendingIntent.FLAG_IMMUTABLE);
                alarmManager.cancel(intent);
            }
        }
        return 0;
    }

    public int raw_Timer(CVariantX[] arrParams, CVariantX objRetVal)
    {
        // [1] equal to 1101 sets a timer and any other value kills one; [2] is the first argument
        // of both calls, and [3] is the second argument of SetScriptTimer.
        if(3 > arrParams.length)
            return 9;
        int nStartOrCloseCode = arrParams[1].toInt();
        int nTime = arrParams[2].toInt();

        // The server is found by this document's key, so timers only work once CScriptApp has
        // registered it under strName; otherwise nothing happens and 0 is still returned.
        CScriptServer objSercer = CScriptApp.getScriptServer(strName);

        if(objSercer != null) {
            if (1101 == nStartOrCloseCode)
                objSercer.SetScriptTimer(nTime, arrParams[3].toInt());
            else
                objSercer.KillScriptTimer(nTime);
        }

        return 0;
    }

    public void serialize(CArchiveX objArchive) throws PQSerializeException
    {
        super.serialize(objArchive);
    }

    public boolean serializeScript(CArchiveX objArchive) throws PQSerializeException
    {
        // Returns false, writing nothing, when no script server is attached.
        if(m_objScriptServer == null )
        {
            return false;
        }

        m_objScriptServer.serialize(objArchive);
        return true;
    }

    public String getKeyName()
    {
        return strName;
    }

    public Boolean isServiceRunning() {
        // Scans ActivityManager's running services for BaseService's class name; on newer Android
        // versions getRunningServices only reports the caller's own services.
        ActivityManager manager = (ActivityManager) CServiceServer.s_Context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (BaseService.class.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }
}
