package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Image carousel settings: the sliding style (0 to 7), how each image is shown (display type,
 * alignment, rotation, flip), whether the slider shows and the search runs when the form opens,
 * and the field of each column ({@link com.bralador.pqbos.topatom.BrowseAtom} items) whose atom a
 * selected row fills.
 */
public class CarouselImageAttrib extends LandAttrib {

	/**
	 * These defaults hold only until a load, which overwrites every field.
	 */
	private int			m_nCarouselType		= 1;
	private int			m_nDisplayType		= 1;
	private int			m_nImageAlign		= 0;
	private int			m_nRotateType		= 0;
	private int			m_nFlipType			= 0;
	private boolean		m_bVisibleSlider	= true;
	private boolean		m_bDirectExec		= false;
	private CObArray	m_oaFieldInfo		= new CObArray();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Read only on load, in this fixed order. The field info list comes last and reads its own
		// items.
		if (!ar.isStored()) {
			ar.getVersion("__CarouselImageAttrib");
			m_nCarouselType = ar.toInt();
			m_nDisplayType = ar.toInt();
			m_nImageAlign = ar.toInt();
			m_nRotateType = ar.toInt();
			m_nFlipType = ar.toInt();
			m_bVisibleSlider = ar.toBoolean();
			m_bDirectExec = ar.toBoolean();
			m_oaFieldInfo.serialize(ar);
		}
	}

	public int getCarouselType() {
		return m_nCarouselType;
	}

	public int getDisplayType() {
		return m_nDisplayType;
	}

	public int getImageAlign() {
		return m_nImageAlign;
	}

	public int getRotateType() {
		return m_nRotateType;
	}

	public int getFlipType() {
		return m_nFlipType;
	}

	public boolean isVisibleSlider() {
		return m_bVisibleSlider;
	}

	public boolean isDirectExec() {
		return m_bDirectExec;
	}

	public CObArray getFieldInfo() {
		return m_oaFieldInfo;
	}
}
