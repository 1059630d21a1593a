package com.bralador.pqbos.topatom;

/**
 * The document attached to a form's record: its value is the path of the attached file, which is
 * uploaded when the record is saved.
 */
public class Signal extends Land
{
	/**
	 * Attaches a file chosen for the agent strAgentName ("variable$..."): it becomes the value and
	 * the script gets the insert-file event (72).
	 */
	public void addItem(String strPath, String strAgentName)
	{
		// The value is set first, so the script of event 72 already sees the new path.
		setValue(strPath);
		String[] arArgs = { strPath, strAgentName };
		// The after-action runs only when the script action did not return -1.
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 72, arArgs, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 72, arArgs);
	}
}
