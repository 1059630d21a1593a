package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Base of the atoms that show a title (the buttons): the script properties of the title text
 * (203 and 279) and of the image path (265).
 */
public class Label extends Land
{
	public Label()
	{
	}

	public int get_LabelProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue)
	{
		// m_pAttrib must be a LabelAttrib here. Return codes: 7 when there is no attribute, 3 for
		// an id not handled here, 0 on success.
		LabelAttrib pAttrib = (LabelAttrib) m_pAttrib;
		if (pAttrib == null)
			return 7;

		switch (nPropID)
		{
		case 203:
		case 279:
			vtValue.setValue(getValue());
			break;
		case 265:
			vtValue.setValue(pAttrib.getImagePath());
			break;
		default:
			return 3;
		}
		return 0;
	}

	/** The title shown on the button of one scroll row. */
	public int get_LabelProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue, int nRow, ButtonofAtom wndButton)
	{
		switch (nPropID)
		{
		case 203:
		case 279:
			// In a scroll row the title is the row button's text, not the atom's value.
			vtValue.setValue(wndButton.getText());
			return 0;
		default:
			return get_LabelProperty(nPropID, vtArgs, vtValue);
		}
	}

	public int set_LabelProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue)
	{
		LabelAttrib pAttrib = (LabelAttrib) m_pAttrib;
		if (pAttrib == null)
			return 7;

		switch (nPropID)
		{
		case 203:
		case 279:
			// The title goes through setValue, while the image path goes to the attribute.
			setValue(vtValue.toStringX());
			break;
		case 265:
			pAttrib.setImagePath(vtValue.toStringX());
			break;
		default:
			return 3;
		}
		return 0;
	}
}
