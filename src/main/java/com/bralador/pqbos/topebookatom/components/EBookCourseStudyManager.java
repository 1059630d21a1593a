package com.bralador.pqbos.topebookatom.components;

import android.view.View;

import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.define.EVS_TYPE;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Course study of an e-book page: a course-study button (action type 39) names, in its reference
 * variable, the atoms it reveals one per press, separated by ','. The atoms start hidden; each
 * press shows the next with its emphasis and raises script event 1521 (step, name), and the last
 * one raises 1520.
 */
public class EBookCourseStudyManager
{
	public static final int ACTION_COURSE_STUDY = 39;

	private static EBookCourseStudyManager s_objInstance;

	/**
	 * Per button, how many of its atoms have been shown so far.
	 */
	private HashMap<Action, Integer> m_mapStep = new HashMap<Action, Integer>();

	public static synchronized EBookCourseStudyManager Instance()
	{
		if (s_objInstance == null)
			s_objInstance = new EBookCourseStudyManager();
		return s_objInstance;
	}

	/** Hides the atoms of the page's course-study buttons and starts each course over. */
	public void FormLoad(ArrayList<Atom> alAtom)
	{
		// Cleared on every form load, so no step carries over from a page shown before.
		m_mapStep.clear();
		for (Atom objAtom : alAtom) {
			if (!(objAtom instanceof Action) || ((ActionAttrib) objAtom.getAttrib()).getActionType() != ACTION_COURSE_STUDY)
				continue;
			Action objButton = (Action) objAtom;
			m_mapStep.put(objButton, 0);
			for (Atom objStudy : getStudyAtoms(objButton))
				objStudy.CourseStudyVisible(objStudy, View.INVISIBLE);
		}
	}

	/** Shows the next atom of the button's course. */
	public void ExecuteCourseStudy(Action objButton)
	{
		ArrayList<Atom> alStudy = getStudyAtoms(objButton);
		Integer nStep = m_mapStep.get(objButton);
		// A button that FormLoad did not register starts at step 0.
		int nNext = (nStep == null) ? 0 : nStep;
		// Once every atom is shown, further presses do nothing and raise no event.
		if (nNext >= alStudy.size())
			return;

		LightJDoc objDoc = objButton.getDocument();
		// The emphasis of the atom shown before stops before the next one appears.
		if (nNext > 0)
			objDoc.stopEmphasisAnimation(alStudy.get(nNext - 1));
		Atom objStudy = alStudy.get(nNext);
		objStudy.CourseStudyNext(objStudy);
		objStudy.CourseStudyVisible(objStudy, View.VISIBLE);
		m_mapStep.put(objButton, nNext + 1);

		// The step sent is 1-based: the first press sends "1".
		objDoc.executeScriptAction(objButton.getScriptIndex(), EVS_TYPE.EVS_A_COURSESTUDY_EXECUTE,
				new String[]{String.valueOf(nNext + 1), objStudy.getVarName()}, false);
		// The last press raises both events, 1521 and then 1520.
		if (nNext + 1 == alStudy.size())
			objDoc.executeScriptAction(objButton.getScriptIndex(), EVS_TYPE.EVS_A_COURSESTUDY_END, null, false);
	}

	private ArrayList<Atom> getStudyAtoms(Action objButton)
	{
		ArrayList<Atom> alStudy = new ArrayList<Atom>();
		LightJDoc objDoc = objButton.getDocument();
		String strVars = objButton.getAttrib().getRefProperVar();
		if (objDoc == null || strVars == null)
			return alStudy;
		// Names are used untrimmed; names with no atom are skipped, so steps count only atoms that
		// exist.
		for (String strVar : strVars.split(",")) {
			Atom objAtom = objDoc.getAtomByVarName(strVar);
			if (objAtom != null)
				alStudy.add(objAtom);
		}
		return alStudy;
	}
}
