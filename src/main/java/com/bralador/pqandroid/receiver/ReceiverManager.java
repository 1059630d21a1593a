package com.bralador.pqandroid.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.define.EVS_TYPE;

import java.util.ArrayList;

/**
 * The broadcasts a form hears while it is open: the runtime's own event broadcast
 * (ACTION_BROADCAST_EVENT, sent by its alarms and notifications) raises the form's script event
 * EVS_F_BROADCAST_EVENT with the event name and its values.
 */
public class ReceiverManager {

	public static final String	ACTION_BROADCAST_EVENT = "com.bralador.pqandroid.BROADCAST_EVENT";
	public static final String	EXTRA_EVENT = "EVENT";
	public static final String	EXTRA_ARGS = "ARGS";
	// signature permission of the manifest: before Android 13 only this app may send the event
	public static final String	PERMISSION_BROADCAST_EVENT = "com.bralador.pqandroid.permission.BROADCAST_EVENT";

	private BroadcastReceiver	m_objReceiver;

	public ReceiverManager(Activity objActivity, final LightJDoc objDocument) {
		m_objReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ArrayList<String> alArgs = new ArrayList<String>();
				String strEvent = intent.getStringExtra(EXTRA_EVENT);
				alArgs.add(strEvent == null ? "" : strEvent);
				String[] arValues = intent.getStringArrayExtra(EXTRA_ARGS);
				if (arValues != null) {
					for (String strValue : arValues) {
						alArgs.add(strValue);
					}
				}
				String[] arArgs = alArgs.toArray(new String[0]);
				if (-1 != objDocument.executeScriptAction(-1, EVS_TYPE.EVS_F_BROADCAST_EVENT, arArgs, true)) {
					objDocument.executeScriptAfterAction(-1, EVS_TYPE.EVS_F_BROADCAST_EVENT, arArgs);
				}
			}
		};
		IntentFilter objFilter = new IntentFilter(ACTION_BROADCAST_EVENT);
		if (Build.VERSION.SDK_INT >= 33) {
			objActivity.registerReceiver(m_objReceiver, objFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			objActivity.registerReceiver(m_objReceiver, objFilter, PERMISSION_BROADCAST_EVENT, null);
		}
	}

	public void unregisterReceiverManager(Activity objActivity) {
		if (m_objReceiver != null) {
			objActivity.unregisterReceiver(m_objReceiver);
			m_objReceiver = null;
		}
	}
}
