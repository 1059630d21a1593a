package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.WebBoard;

/**
 * Reply numbering of a web board. A reply's depth is its parent's depth plus one letter, A for the
 * first reply, B for the next, and so on; the posts of a thread share the thread's reference.
 */
public class WebBoardService
{
	/**
	 * The depth of a new reply to the post of thread strRef at depth strDepth, found from the
	 * posts the document's board shows; "" when the board is missing or the letters are used up.
	 */
	public String GetNextDepthValue(CScriptDoc objDoc, String strRef, String strDepth)
	{
		if (!(objDoc instanceof LightJDoc))
			return "";
		Object objBoard = ((LightJDoc) objDoc).getFirstBrowseAtom(WebBoard.class);
		if (!(objBoard instanceof WebBoard))
			return "";

		// One below 'A' means no sibling yet, so the first reply gets "A".
		char cLast = 'A' - 1;
		for (String[] arRow : ((WebBoard) objBoard).getRows()) {
			if (!contains(arRow, strRef))
				continue;
			// a sibling reply: the parent's depth and one more letter
			for (String strCell : arRow) {
				// A sibling has exactly one more character than the parent's depth and starts with
				// it. For example, depth "AB" with siblings "ABA" and "ABC" gives "ABD", because
				// gaps are not reused.
				if (strCell.length() == strDepth.length() + 1 && strCell.startsWith(strDepth)) {
					char c = strCell.charAt(strDepth.length());
					if (c >= 'A' && c <= 'Z' && c > cLast)
						cLast = c;
				}
			}
		}
		// Once a "Z" sibling exists no letter is left, and "" is returned.
		return (cLast >= 'Z') ? "" : strDepth + (char) (cLast + 1);
	}

	private static boolean contains(String[] arRow, String strValue)
	{
		for (String strCell : arRow) {
			if (strCell.equals(strValue))
				return true;
		}
		return false;
	}
}
