/*
 * Holds the settings used to draw a scan object and loads them from an archive after its parent's
 * data. Loading reads fields in a fixed order, with extra groups read only when the stored
 * attribute or scan version is high enough. assignCopy copies the read-only flag and default input
 * type, then lets the parent copy the rest.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/// <summary>
/// 스캔 객체를 그리기 위한 속성 값
/// </summary>
public class ScanAttrib extends InputScndAttrib
{
	private int m_nDefaultInputType = 1;

	private int m_TrimmingType;//이미지 Trimming
	private boolean m_CreateThumbnail;//이미지 썸네일
	private String m_ThumbnailFieldName;//연결된 필드명
	private double m_ThumbnailWidth;//폭
	private double m_ThumbnailHeight;//높이

	private boolean m_bReadOnly = false;
	private boolean hasdata = false;

	private int m_dwThumbFieldIndex = 0x7fffffff;

	private boolean m_bReadOnly_Launcher = false;

	public void setReadOnly(boolean photobook_readonly)
	{
		m_bReadOnly = photobook_readonly;
	}

	public boolean getReadOnly()
	{
		return m_bReadOnly;
	}

	public void setHasdata(boolean m_hasdata)
	{
		hasdata = m_hasdata;
	}

	public boolean getHasdata()
	{
		return hasdata;
	}

	public int getDefaultInputType()
	{
		return m_nDefaultInputType;
	}

	public void setDefaultInputType(int nDefaultInputType)
	{
		m_nDefaultInputType = nDefaultInputType;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		// Fields are read only when loading; when storing, nothing beyond the parent's data is
		// written here.
		if (!ar.isStored())
		{
			// The attribute and scan versions of the archive decide which optional groups are
			// present, and the reads must follow the archive's order exactly.
			int nVersion = ar.getVersion("__CAttrib");
			int nScanVersion = ar.getVersion("__CScanAttrib");

			m_imageAlign = ar.toInt();
			m_nRotateType = ar.toInt();
			m_nFlipType = ar.toInt();

			m_nImageCompress = ar.toInt();

			m_nDefaultInputType = ar.toInt();

			// Thumbnail, trimming, thumbnail field index and read-only data exist only in
			// attribute versions above 139; older archives keep the defaults.
			if (139 < nVersion)
			{
				m_CreateThumbnail = ar.toBoolean();
				m_ThumbnailFieldName = ar.toStringX();
				m_TrimmingType = ar.toInt();
				m_ThumbnailWidth = ar.toDouble();
				m_ThumbnailHeight = ar.toDouble();

				m_dwThumbFieldIndex = ar.toInt();

				m_bReadOnly = ar.toBoolean();
			}

			if( 100 <= nScanVersion)
			{
				// Bounds status is read only for display type 5 in scan version 100 or later.
				if( 5 == m_nDisplayType  )
				{
					m_oaBoundsStatus.serialize(ar);
				}
			}
		}
	}

	protected CObArray		m_oaBoundsStatus = new CObArray();

	public CObArray getBoundsStatus()
	{
		return m_oaBoundsStatus;
	}

	@Override
	public boolean assignCopy(Attrib pSrcAttrib)
	{
		// The source must be a ScanAttrib; any other Attrib makes this cast throw
		// ClassCastException.
		ScanAttrib pScanAttrib = (ScanAttrib)pSrcAttrib;
		m_bReadOnly = pScanAttrib.getReadOnly();
		m_nDefaultInputType = pScanAttrib.getDefaultInputType();

		//부모 객체 결과값 반환.
		return super.assignCopy( pSrcAttrib );
	}
}
