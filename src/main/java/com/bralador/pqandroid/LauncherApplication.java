package com.bralador.pqandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bralador.pqandroid.EBook.EBookZipHelper;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqandroid.model.ActivityStack;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.StateManager;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The application: process-wide state of the runtime (the logged-in state, the form screen in
 * front, a child form read ahead for the next form activity) and the loading of forms. It keeps
 * the activity stack of the runtime.
 */
public class LauncherApplication extends Application {

	private static LauncherApplication	s_objInstance;

	private Context				m_objApplicationContext;
	private Activity			m_objContext;
	private StateManager		m_objStateManager;
	private ModelView			m_objModelView;
	private EnvironmentInfo		m_objServiceEnvironmentInfo;
	private String				m_strChildDocPath;
	private LightJDoc			m_objChildDoc;

	public static LauncherApplication getInstance() {
		return s_objInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance works in the lifecycle callbacks registered below.
		s_objInstance = this;
		ContextApplication.getInstance().setApplicationContext(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Every activity of the process enters the stack when created and leaves it when
				// destroyed, not only form screens.
				ActivityStack.push(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				ActivityStack.remove(activity);
			}

			@Override public void onActivityStarted(Activity activity) {}
			@Override public void onActivityResumed(Activity activity) {}
			@Override public void onActivityPaused(Activity activity) {}
			@Override public void onActivityStopped(Activity activity) {}
			@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		});
	}

	@Override
	public Context getApplicationContext() {
		// An application context set through setApplicationContext takes precedence over the
		// platform's.
		return m_objApplicationContext != null ? m_objApplicationContext : super.getApplicationContext();
	}

	public void setApplicationContext(Application objApplication)	{	m_objApplicationContext = objApplication;	}
	public void setContext(Activity objActivity)					{	m_objContext = objActivity;					}
	public StateManager getStateManager()							{	return m_objStateManager;					}
	public void setStateManager(StateManager objStateManager)		{	m_objStateManager = objStateManager;		}
	public ModelView getModelView()									{	return m_objModelView;						}
	public void setModelView(ModelView objModelView)				{	m_objModelView = objModelView;				}

	/** The environment of the project whose form was loaded last, for script-opened forms without a screen. */
	public EnvironmentInfo getServiceEnvironmentInfo() {
		return m_objServiceEnvironmentInfo;
	}

	/** Keeps a child form read ahead (from the server database) for the form activity that opens it. */
	public void setChildDoc(String strPath, LightJDoc objDoc) {
		m_strChildDocPath = strPath;
		m_objChildDoc = objDoc;
	}

	public void clearChildDoc() {
		m_strChildDocPath = null;
		m_objChildDoc = null;
	}

	/**
	 * The form at strPath: the child form read ahead for that path, else the form read from its
	 * file (for an e-book file, its current page).
	 */
	public LightJDoc getMyDoc(String strPath, EnvironmentInfo objEnvironmentInfo) throws PQSerializeException, FileNotFoundException {
		// Recorded before any return, so it holds the environment of the last requested form even
		// when the read-ahead form is returned or the read fails.
		m_objServiceEnvironmentInfo = objEnvironmentInfo;
		// The read-ahead form is returned only for the exact same path. It is not cleared here, so
		// it keeps being returned until clearChildDoc or setChildDoc.
		if (m_objChildDoc != null && strPath != null && strPath.equals(m_strChildDocPath)) {
			return m_objChildDoc;
		}
		// an e-book opens at its current page
		if (objEnvironmentInfo.isEbook() && strPath.toUpperCase().endsWith(".QEB")) {
			strPath = EbookInfo.s_strPagePath + StringLib.getQEBCutExtension(new File(strPath).getName()) + "/"
					+ EBookZipHelper.GetPageEntryName(EbookInfo.s_nPage);
		}
		// The context is the activity in front, else the activity from setContext, else the
		// application.
		Context objContext = ContextApplication.getInstance().getActivityContext();
		if (objContext == null) {
			objContext = m_objContext != null ? m_objContext : this;
		}
		return new FileReader().readFile(objContext, new File(strPath), objEnvironmentInfo);
	}
}
