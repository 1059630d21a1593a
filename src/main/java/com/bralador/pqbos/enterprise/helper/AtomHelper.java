package com.bralador.pqbos.enterprise.helper;

import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.Hashtable;

/**
 * The Atom part of a standard-service request: the database-bound atoms outside scrolls with
 * their fields and values ({@code <Item Var Field Table Value/>}), or only the filter atoms when
 * the call names some.
 */
public class AtomHelper {

	public void MakeRequest(ServiceParameter objParam, Node objNode) {
		Hashtable<String, String> htFilter = objParam.getFilterAtoms();
		for (Atom objAtom : objParam.getLightJDoc().getAtomByOrder()) {
			// Atoms inside a scroll are never sent in this part, only single database atoms.
			if (objAtom == null || !objAtom.isDBIO() || objAtom.getScrollAtom() != null) {
				continue;
			}
			// A null or empty filter sends every database atom; only the filter's keys are
			// checked, never its values.
			if (htFilter != null && !htFilter.isEmpty() && !htFilter.containsKey(objAtom.getVarName())) {
				continue;
			}
			Element objItem = (Element) objNode.appendChild(objNode.getOwnerDocument().createElement("Item"));
			objItem.setAttribute("Var", objAtom.getVarName());
			objItem.setAttribute("Field", objAtom.getFieldName());
			objItem.setAttribute("Table", objAtom.getDBInfo(7, false));
			// A null value is sent as empty text, so every Item carries all four attributes.
			objItem.setAttribute("Value", objAtom.getValue() == null ? "" : objAtom.getValue());
		}
	}
}
