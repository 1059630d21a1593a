package com.bralador.pqandroid.application;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the contexts code without a view of its own works with: the application context and the
 * activity in front.
 */
public class ContextApplication {

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final ContextApplication	s_objInstance = new ContextApplication();

	private Context		m_objApplicationContext;
	private Context		m_objActivityContext;

	public static ContextApplication getInstance() {
		return s_objInstance;
	}

	public Context getApplicationContext()							{	return m_objApplicationContext;			}
	public void setApplicationContext(Context objContext)			{	m_objApplicationContext = objContext;	}
	public Context getActivityContext()								{	return m_objActivityContext;			}
	public void setActivityContext(Context objContext)				{	m_objActivityContext = objContext;		}

	/** The resources of the application (or of the activity before an application context is set). */
	public Resources getResources() {
		// One of the two contexts must be set before this call. With neither set, the call fails
		// with a NullPointerException.
		Context objContext = m_objApplicationContext != null ? m_objApplicationContext : m_objActivityContext;
		return objContext.getResources();
	}
}
