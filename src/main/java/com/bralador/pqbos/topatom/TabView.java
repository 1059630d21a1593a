/*
 * Script-facing layer for a tab view atom: it creates a TabViewofAtom control, lays it out from
 * the scaled atom rectangle and passes tab changes to the document's script actions. Script
 * property and action ids reach the get_, set_ and raw_ handlers, and both a short id and a long
 * id map to the same handler. Tab indexes seen by scripts are shifted by m_nTabStartIndex against
 * the control's own indexes. Most methods use m_objTabView without a null check, so createControl
 * must run before them.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.TabViewofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.TabPageItem;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/// <summary>
/// 탭뷰 스크립트 층
/// </summary>
public class TabView extends Land implements ScrollType
{
    /**
     * Set in createControl; the methods that use it without a null check fail if it has not been
     * created.
     */
    private TabViewofAtom m_objTabView;

	/**
	 * Offset between script tab ids and control tab indexes; with a start of 1, script tab 3 is
	 * control tab 2.
	 */
	protected int m_nTabStartIndex = 0;
	private int m_nScrollX = 0;
	private boolean m_bScrollOn = false;  // 스크롤 되는 중?

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context)
	{
		m_objTabView = new TabViewofAtom(context,this);
		// Builds the control before the base class lays out the window, then returns it as this
		// atom's view.
		m_objTabView.setLandStyle(getAttrib());

		return m_objTabView;
	}


	@Override
	public void createWindowAtom(Context context, ViewGroup parent)
	{
		super.createWindowAtom(context,parent);

		Rect clRect = GraphicLib.getScaleRect(getRect());

		if (null != m_objTabView)
		{
			// The tabs are built from the attribute after the base window exists; tab 0 of the
			// control is then selected.
			m_objTabView.createTabViewControl(context,(TabViewAttrib)m_pAttrib, clRect);
			m_objTabView.setCurrentTab(0);
		}

	}

	@Override
	public void onDestroyProc()
	{
		super.onDestroyProc();

		if( null != m_objTabView )
		{
			m_objTabView.onDestroyProc();
		}
	}

	@Override
	public void resetLayout(boolean bWindow)
	{
		super.resetLayout(bWindow);

		if( null != m_objTabView)
		{
			TabViewAttrib tabViewAttrib = (TabViewAttrib)this.getAttrib();

			Rect clRect = GraphicLib.getScaleRect(getRect());
			m_objTabView.resetLayout(tabViewAttrib,clRect);
		}
	}


	public RelativeLayout getTabLayout(int index)
	{
		return m_objTabView.getTabLayout(index - m_nTabStartIndex);
	}

	public int getCurrentTabId()
	{
		// Adds the start offset back, the reverse of getTabLayout and setCurrentTab.
		return m_objTabView.getCurrentTabId()+m_nTabStartIndex;
	}


	public void setCurrentTab(int nTabId)
	{
		m_objTabView.setCurrentTab(nTabId - m_nTabStartIndex);
	}


	// 슬라이딩 스타일이 3일 때 제스처 값만큼 탭을 이동한다.
	public void setSlidingTab(int nGesture)
	{
		if( m_objTabView instanceof TabViewofAtom )
		{
			// Only sliding style 3 moves tabs by gesture; nGesture is added to the current index,
			// so -1 moves one tab back.
			if( 3 == ((TabViewAttrib) this.m_pAttrib).getSlidingStyle())
			{
				m_objTabView.setCurrentTab(m_objTabView.getCurrentTab() + nGesture);
			}
		}
	}

	public void tabChangeScript(int nOldTabId, int nNewTabId)
	{
		if( nOldTabId == nNewTabId ) // Tab 이 값이 동일한면 아무작업도 하지 않는다.
		{
			return;
		}

		// An old id of -1 means there was no earlier tab, so no change script runs.
		if( -1 == nOldTabId )
		{
			return;
		}
		// Parameters are old id, new id, "1" when moving to a higher id and otherwise "0", then
		// "1"; going from 2 to 5 gives {"2","5","1","1"}.
		String[] strParam = {String.valueOf(nOldTabId), String.valueOf(nNewTabId), (nOldTabId < nNewTabId) ? "1":"0", "1"};
		//oldTabId, newTabId, 1,1

		if( -1 != m_objDoc.executeScriptAction(m_nScrIndex, 67, strParam,true ))
		{
			// The after-action runs only when the main script action does not return -1.
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 67, strParam);
		}
	}


	public int getTabPageCount()
	{
		return ((TabViewAttrib)m_pAttrib).getTabPageCount();
	}




	public void setTabStartCount(int nTabStartIndex)
	{
		m_nTabStartIndex = nTabStartIndex;
	}


	public Rectangle getTabDrawRect()
	{
		Rectangle rtRet;

		rtRet = getRect().clone();
        // The clone keeps the atom's own rectangle unchanged; only the copy is offset.
        rtRet.offset(m_objTabView.getTabLeftMost(), m_objTabView.getTabTopMost());

        return rtRet;
	}

	public Rect getTabRect()
	{
		Rect rtUnit = GraphicLib.getScaleRect(getRect());

		// Tab strip height in unscaled units times the display scale; a height of 25 at scale 2
		// gives 50 pixels.
		int dfTabHeight = (int)(((TabViewAttrib)m_pAttrib).getTabHeight() * GraphicLib.s_fScale);

		int nAliment = ((TabViewAttrib)m_pAttrib).getTabAlignment();

		// The strip is removed from the side given by the alignment: 0 bottom, 1 top, 2 right, 3
		// left; any other value leaves the rectangle whole.
		switch( nAliment )
		{
			case 3:
				rtUnit.set(rtUnit.left + dfTabHeight,rtUnit.top,rtUnit.right,rtUnit.bottom);
				break;

			case 2:
				rtUnit.set(rtUnit.left,rtUnit.top,rtUnit.right-dfTabHeight,rtUnit.bottom);
				break;

			case 1:
				rtUnit.set(rtUnit.left,rtUnit.top+dfTabHeight,rtUnit.right,rtUnit.bottom);
				break;

			case 0:
				rtUnit.set(rtUnit.left,rtUnit.top,rtUnit.right,rtUnit.bottom-dfTabHeight);
				break;
		}
		rtUnit.offset(m_objTabView.getTabLeftMost(), m_objTabView.getTabTopMost());

		return rtUnit;
	}

	@Override
	public int getProperty(int nPropID, CVariantX[] arg, CVariantX val)
	{
        switch (nPropID)
        {
            case 0:
            case 447:
                return get_TabPageProperty(447, arg, val);
            case 1:
            case 448:
                return get_TabPageProperty(448, arg, val);
            case 12:
            case 450:// 선택된 탭의 인덱스를 반환한다.
                return get_TabViewProperty(450, arg, val);
            case 17:
            case 251:
                return get_AtomProperty(251, arg, val);
            case 18:
            case 300:
                return get_AtomProperty(300, arg, val);
            case 19:
            case 301:
                return get_AtomProperty(301, arg, val);
            case 14:
            case 302:
                return get_RefProperty(302, arg, val);
            case 15:
            case 303:
                return get_RefProperty(303, arg, val);
            case 16:
            case 304:
                return get_RefProperty(304, arg, val);
            default:
                // 3 is returned for any property id this atom does not handle.
                return 3;
        }
	}

	@Override
	public int setProperty(int nPropID, CVariantX[] arg, CVariantX val)
	{
		switch (nPropID)
		{
			case 0:
			case 447:
				return set_TabPageProperty(447, arg, val);
			case 1:
			case 448:
				return set_TabPageProperty(448, arg, val);
			case 6:
			case 455:
				return set_TabPageProperty(455, arg, val);
			case 12:
			case 450:// 선택된 탭의 인덱스를 설정한다.
				return set_TabViewProperty(450, arg, val);

			case 24:
			case 286:
				return set_GdiProperty(286, arg, val);

			case 17:
			case 251:
				return set_AtomProperty(251, arg, val);
			case 18:
			case 300:
				return set_AtomProperty(300, arg, val);
			case 19:
			case 301:
				return set_AtomProperty(301, arg, val);

			case 15:
			case 303:
				return set_RefProperty(303, arg, val);
			case 16:
			case 304:
				return set_RefProperty(304, arg, val);
			default:
				return 3;
		}
	}

	@Override
	public int action(int nPropID, CVariantX[] arg, CVariantX val)
	{
		switch (nPropID)
		{
			case 306:
			case 21:
				return raw_MoveAtom(arg, val);
			case 345:
			case 22:
				return raw_LandAction(345, arg, val);
			case 218:
			case 20:
				return raw_TabViewAction(arg, val);
			case 273:
			case 23:
				return raw_TabViewAction(arg, val);
			default:
				// Ids that are not actions fall back to property reads.
				return getProperty(nPropID, arg, val);
		}
	}


	public int get_TabPageProperty(Integer nPropID, CVariantX[] arg, CVariantX val)
	{
		int nRet = -1;

		// The page index is taken from arg[1], so fewer than two arguments returns 9.
		if (arg == null || arg.length < 2)
			return 9;

		int nTabPageID = getRealIndex(arg[1].toInt());
		CObArray tabPageItemArray = ((TabViewAttrib)m_pAttrib).getTabPageItemArray();
		TabPageItem tabPageItem = ((TabPageItem)tabPageItemArray.get(nTabPageID));

		switch (nPropID)
		{
			case 448:
				val.setValue(tabPageItem.getFieldInfo());
				nRet = 0;
				break;
			case 447:
				val.setValue(tabPageItem.getTabName());
				nRet = 0;
				break;
			default:
				nRet = 13;
				break;
		}

		return nRet;
	}

	public int set_TabPageProperty(Integer nPropID, CVariantX[] arg, CVariantX val)
	{
		int nRet = -1;

		if (arg == null || arg.length < 2)
			return 9;

		// The current tab is kept before the control is rebuilt below, so the same tab can be
		// reselected after.
		int nRedraw = m_objTabView.getCurrentTabId();

		int nTabPageID = getRealIndex(arg[1].toInt());
		CObArray tabPageItemArray = ((TabViewAttrib)m_pAttrib).getTabPageItemArray();
		TabPageItem tabPageItem = ((TabPageItem)tabPageItemArray.get(nTabPageID));

		switch (nPropID)
		{
			case 448:
				tabPageItem.setFieldInfo(val.toStringX());
				return 13;
			case 447:
				tabPageItem.setTabName(val.toStringX());
				nRet = 0;
				break;
			case 455:
				int nColor = val.toInt();

				Color nTemp = new Color(nColor);
				// A 0 integer value is taken as a color given as text and parsed from the string
				// form.
				if ( 0 == nColor)
				{
					String objwhite =  val.toStringX();
					nTemp = new Color(objwhite,true);
					nColor = nTemp.getRGB();
				}

				tabPageItem.setBackColor(nTemp);
				nRet = 0;
				break;
			default:
				return 13;
		}

		Rect clRect = GraphicLib.getScaleRect(getRect());

		// Any change to a page rebuilds every tab from the attribute; the stored current id is
		// then cleared and the kept tab selected again.
		m_objTabView.createTabViewControl(m_objTabView.getContext(),(TabViewAttrib)m_pAttrib, clRect);

		m_objTabView.setCurrentTabId(-1);
		m_objTabView.setCurrentTab(nRedraw);

		return nRet;
	}

	public int get_TabViewProperty(Integer nPropID, CVariantX[] arg, CVariantX val)
	{
		int nRet = -1;

		switch (nPropID)
		{
			case 449:
			case 451:
			case 452:
			case 453:
			case 454:
				nRet = 13;
				break;

			case 450: // TABPAGE의 현재 인덱스
				// The control's current index is converted back to the script's numbering before
				// it is returned.
				val.setValue(getRealReturnIndex(m_objTabView.getCurrentTab()));
				nRet = 0;
				break;

			default:
				nRet = 3;
				break;
		}

		return nRet;
	}

	public int set_TabViewProperty(Integer nPropID, CVariantX[] arg, CVariantX val)
	{
		int nRet = -1;

		switch (nPropID)
		{
			case 449:
			case 451:
			case 452:
			case 453:
			case 454:
				nRet = 13;
				break;
			case 450: // TABPAGE의 현재 인덱스

				int tabPageId = val.toInt();
				int nTabIndex = getRealIndex(tabPageId);

				m_objTabView.setCurrentTab(nTabIndex);
				nRet = 0;
				break;
			default:
				nRet = 3;
				break;
		}

		return nRet;
	}


    // 자식으로 부터 실제로 스크롤 동작을 받는 영역의 크기를 받고, 이 영역을 벗어났다면 스크롤을 하지 않도록 한다.
    @Override
    public boolean getScrollTypeRect(Rect cliRect, int x, int y)
    {
        // Scrolling is allowed only while the touch point lies inside the area the child reports.
        return cliRect.contains(x, y);
    }

	public TabViewofAtom getControlView()
	{
		return m_objTabView;
	}

	/**
	 * Returns 0 for both action ids that reach it, without using the arguments.
	 */
	public int raw_TabViewAction(CVariantX[] arg, CVariantX val)
	{
		return 0;
	}
}
