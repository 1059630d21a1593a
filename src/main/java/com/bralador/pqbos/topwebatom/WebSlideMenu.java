package com.bralador.pqbos.topwebatom;

/**
 * Web slide menu atom: a menu page shown like a web frame at the side of the form; its page is
 * resumed with the form.
 */
public class WebSlideMenu extends WebIFrame
{
	public void onResumeProc()
	{
		// Resumes the page only once the web view exists.
		if (m_wndWeb != null)
			m_wndWeb.onResume();
	}
}
