package com.bralador.pqbos.topebookatom.control;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;

/**
 * View of an e-book text, alone or as the text part of a multimedia cell: the text, plain or read
 * from RTF, editable on demand, and a mask colour that runs over it as the text is read aloud.
 */
public class EBookTextofAtom extends FrameLayout
{
	private EditText m_wndText;
	private ValueAnimator m_objMaskAnimator;
	private int m_nMaskColor = 0xFFFF0000;

	public EBookTextofAtom(Context context)
	{
		super(context);
		m_wndText = new EditText(context);
		// No background, so the text looks like a label.
		m_wndText.setBackground(null);
		addView(m_wndText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Starts read-only.
		setEditMode(false);
	}

	public void setLandStyle(EBookTextAttrib objAttrib)
	{
		GraphicLib.setFontStyle(m_wndText, objAttrib.getFont(objAttrib.getFontKey()), objAttrib.isDisable());
		// The mask colour is taken again whenever the style is applied.
		m_nMaskColor = objAttrib.getMaskColor().getARGB();
	}

	public EditText getEbooktextView()	{	return m_wndText;	}
	public EditText getEditView()		{	return m_wndText;	}
	public CharSequence getText()		{	return m_wndText.getText();	}

	public void setValue(String strValue, boolean bRtf)
	{
		// A running mask would keep recolouring the new text.
		stopMasking();
		m_wndText.setText(strValue == null ? "" : (bRtf ? rtfToText(strValue) : strValue));
	}

	public void clear()
	{
		setValue("", false);
	}

	/** In edit mode the text takes focus and the keyboard; otherwise it only shows. */
	public void setEditMode(boolean bEdit)
	{
		m_wndText.setFocusable(bEdit);
		m_wndText.setFocusableInTouchMode(bEdit);
		m_wndText.setCursorVisible(bEdit);
		if (!bEdit) {
			m_wndText.clearFocus();
			InputMethodManager objIme = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (objIme != null)
				objIme.hideSoftInputFromWindow(m_wndText.getWindowToken(), 0);
		}
	}

	/** Runs the mask over the whole text in the given time; onEnd runs when it has covered it. */
	public void startMasking(long lDuration, final Runnable onEnd)
	{
		stopMasking();
		final int nLength = m_wndText.getText().length();
		m_objMaskAnimator = ValueAnimator.ofInt(0, nLength);
		// At least 1 ms, so a zero or negative duration still ends.
		m_objMaskAnimator.setDuration(Math.max(1, lDuration));
		m_objMaskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator objAnimator) {
				int nMasked = (Integer) objAnimator.getAnimatedValue();
				setMask(nMasked);
				// The fraction check limits onEnd to the last frame, even for an empty text where
				// every value equals the length.
				if (nMasked >= nLength && onEnd != null && objAnimator.getAnimatedFraction() >= 1f)
					onEnd.run();
			}
		});
		m_objMaskAnimator.start();
	}

	/** Masks the text up to the given character. */
	public void setMask(int nEnd)
	{
		// Rebuilding from the plain string drops earlier spans, so only one colour span is ever
		// present.
		SpannableString objText = new SpannableString(m_wndText.getText().toString());
		// Clamped: a TTS range end may lie past the text.
		objText.setSpan(new ForegroundColorSpan(m_nMaskColor), 0, Math.min(nEnd, objText.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		m_wndText.setText(objText);
	}

	/** Masks the whole text at once. */
	public void finishMasking()
	{
		if (m_objMaskAnimator != null)
			m_objMaskAnimator.cancel();
		m_objMaskAnimator = null;
		setMask(m_wndText.getText().length());
	}

	/** Stops the mask and shows the text plain again. */
	public void stopMasking()
	{
		if (m_objMaskAnimator != null)
			m_objMaskAnimator.cancel();
		m_objMaskAnimator = null;
		// Setting the plain string strips the mask span.
		m_wndText.setText(m_wndText.getText().toString());
	}

	/** The text of an RTF document: paragraphs become new lines; tables of fonts and colours drop. */
	public static String rtfToText(String strRtf)
	{
		// Text that does not start as RTF is returned unchanged.
		if (!strRtf.startsWith("{\\rtf"))
			return strRtf;
		StringBuilder sb = new StringBuilder();
		int nDepth = 0, nSkipDepth = -1, i = 0, n = strRtf.length(), nUc = 1;
		while (i < n) {
			char c = strRtf.charAt(i++);
			if (c == '{') {
				nDepth++;
				// A group that opens with \* or a font, colour, style or info table is skipped
				// whole, nested groups included, up to its own closing brace.
				if (nSkipDepth < 0 && strRtf.startsWith("\\", i)
						&& strRtf.substring(i).matches("(?s)^\\\\(\\*|fonttbl|colortbl|stylesheet|info).*"))
					nSkipDepth = nDepth;
			} else if (c == '}') {
				if (nDepth == nSkipDepth)
					nSkipDepth = -1;
				nDepth--;
			} else if (c == '\\' && i < n) {
				char cNext = strRtf.charAt(i);
				// Escaped \\, \{ and \} stand for the character itself.
				if (cNext == '\\' || cNext == '{' || cNext == '}') {
					i++;
					if (nSkipDepth < 0)
						sb.append(cNext);
				} else if (cNext == '\'' && i + 2 < n) {
					if (nSkipDepth < 0)
						sb.append((char) Integer.parseInt(strRtf.substring(i + 1, i + 3), 16));
					i += 3;
				} else if (Character.isLetter(cNext)) {
					int nStart = i;
					while (i < n && Character.isLetter(strRtf.charAt(i)))
						i++;
					String strWord = strRtf.substring(nStart, i);
					int nNumStart = i;
					// The numeric parameter may be negative; a single space after the control word
					// belongs to it and is dropped.
					if (i < n && strRtf.charAt(i) == '-')
						i++;
					while (i < n && Character.isDigit(strRtf.charAt(i)))
						i++;
					String strNum = strRtf.substring(nNumStart, i);
					if (i < n && strRtf.charAt(i) == ' ')
						i++;
					if (nSkipDepth >= 0)
						continue;
					if (strWord.equals("par") || strWord.equals("line"))
						sb.append('\n');
					else if (strWord.equals("tab"))
						sb.append('\t');
					else if (strWord.equals("uc") && !strNum.isEmpty())
						nUc = Integer.parseInt(strNum);
					else if (strWord.equals("u") && !strNum.isEmpty()) {
						sb.append((char) Integer.parseInt(strNum));
						for (int k = 0; k < nUc && i < n && strRtf.charAt(i) != '}'; k++)
							i += strRtf.startsWith("\\'", i) ? 4 : 1;
					}
				} else {
					// Any other control symbol, such as \~, is dropped along with its character.
					i++;
				}
			} else if (c != '\r' && c != '\n' && nSkipDepth < 0) {
				sb.append(c);
			}
		}
		// Also drops the newline of a final \par.
		return sb.toString().trim();
	}
}
