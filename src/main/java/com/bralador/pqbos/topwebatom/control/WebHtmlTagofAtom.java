package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqbos.topatom.LandAttrib;

/**
 * View of an HTML tag atom: a WebView that shows either a page given by URL (file:, http:, ...)
 * or a piece of HTML given as text.
 */
public class WebHtmlTagofAtom extends WebView
{
	private String m_strHtmlTag = "";

	public WebHtmlTagofAtom(Context context)
	{
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}

	/** Back colour from the attribute; a title, when there is one, is the first HTML shown. */
	public void setLandStyle(Attrib objAttrib)
	{
		if (objAttrib instanceof LandAttrib)
			setBackgroundColor(((LandAttrib) objAttrib).getBackColor().getARGB());
		if (objAttrib instanceof LabelAttrib && !((LabelAttrib) objAttrib).getTitle().isEmpty())
			setHtmlTag(((LabelAttrib) objAttrib).getTitle());
	}

	public String getHtmlTag()
	{
		return m_strHtmlTag;
	}

	public void setHtmlTag(String strHtmlTag)
	{
		// null is kept as "", so getHtmlTag never returns null.
		m_strHtmlTag = (strHtmlTag == null) ? "" : strHtmlTag;
		if (m_strHtmlTag.matches("^[a-zA-Z]+:/.*"))
			loadUrl(m_strHtmlTag);
		else
			loadDataWithBaseURL(null, m_strHtmlTag, "text/html", "utf-8", null);
	}
}
