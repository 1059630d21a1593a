package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.gigamole.ShadowLayout;
import com.bralador.pqbos.function.atom.ComboAction;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

public class Combo extends Touch {

    protected ComboofAtom m_wndCombo = null;
    private int m_nSQLIndex = -1;
    private boolean m_bTouchSelect = false;
    private boolean m_bChangedItem = false;
    private boolean isInitValue = false;

    public class ComboKind {
        public static final int USER_DEFINE = 1;
        public static final int DB_DATA = 0;
    }

    @Override
    public int getSQLIndex() {
        return m_nSQLIndex;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        if (!ar.isStored() && 101 < ar.getVersion("__CAtom")) {
            m_nSQLIndex = ar.toInt();
        }
    }

    @Override
    protected View createControl(Context context) {
        m_wndCombo = new ComboofAtom(context, this);
        m_wndCombo.setLandStyle(getAttrib());
        setEventListener(m_wndCombo);
        initData(m_wndCombo);
        if (getAttrib().isShadow()) {
            ShadowLayout l = new ShadowLayout(context);
            l.setIsShadowed(true);
            l.setShadowAngle(90);
            l.setShadowRadius(5 * GraphicLib.s_fScale);
            l.setShadowDistance(GraphicLib.getShadowSize(getRect().getWidth()));
            setshadowedlength(l.getfullDistance());
            l.setShadowColor(android.graphics.Color.DKGRAY);
            l.addView(m_wndCombo);

            return l;
        } else {
            return m_wndCombo;
        }
    }

    @Override
    protected View createControl(Context context, int nRow, int nCol) {
        ComboofAtom wndCombo = new ComboofAtom(context, this);
        wndCombo.setLandStyle(getAttrib());
        wndCombo.setScrollPosition(nRow, nCol);
        setEventListener(wndCombo);

        initData(wndCombo);

        if (getAttrib().isShadow()) {
            ShadowLayout l = new ShadowLayout(context);
            l.setIsShadowed(true);
            l.setShadowAngle(90);
            l.setShadowRadius(5 * GraphicLib.s_fScale);
            l.setShadowDistance(GraphicLib.getShadowSize(getRect().getWidth()));
            setshadowedlength(l.getfullDistance());

            l.setShadowColor(android.graphics.Color.DKGRAY);
            l.addView(wndCombo);

            return l;
        } else {
            return wndCombo;
        }
    }

    @Override
    public void moveControl(View wnd, Rectangle rect) {
        super.moveControl(wnd, rect);
        Rect rcScaled = GraphicLib.getScaleRect(rect);

        if (wnd instanceof ComboofAtom) {
            ComboofAtom atom = (ComboofAtom) wnd;
            atom.resetBackgroundResource(rcScaled);
        } else {
            ComboofAtom atom = (ComboofAtom) ((ShadowLayout) wnd).getChildAt(0);
            atom.resetBackgroundResource(rcScaled);
        }
    }

    @Override
    public void moveScrollControl(View wnd, Rectangle rect) {
        super.moveScrollControl(wnd, rect);
        Rect rcScaled = GraphicLib.getScaleRect(rect);

        ComboofAtom atom = (ComboofAtom) wnd;
        atom.resetBackgroundResource(rcScaled);
    }

    @Override
    public void resetLayout(boolean bLand) {
        super.resetLayout(bLand);
    }

    @Override
    public void setDualViewLayout(View wnd) {
        super.setDualViewLayout(wnd);
        ComboAttrib att = (ComboAttrib) getAttrib();
        m_wndCombo.resetDualViewLayout(att);
    }


    @Override
    public void restoreLayout(View wnd) {
        wnd.setVisibility(View.VISIBLE);
        moveControl(wnd, m_rc);
        resetLayout(true);

        ComboofAtom cb = (ComboofAtom) wnd;
        cb.setOwnerActivity(null);
    }

    @Override
    public View getAlterView() {
        return m_wndCombo;
    }

    @Override
    public void onDestroyProc() {
        super.onDestroyProc();
        m_wndCombo.onDestroyProc();
    }

    @Override
    public void setFocusAtom() {
        m_wndCombo.setFocusControl();
    }

    @Override
    public void createWindowAtom(Context context, ViewGroup parent) {
        super.createWindowAtom(context, parent);
    }

    private void setEventListener(final ComboofAtom wndCombo) {
        wndCombo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ComboofAtom wndCombo = (ComboofAtom) v;
                    wndCombo.setFocusControl();
                    onClickScript();
                    m_bTouchSelect = true;
                }

                return false;
            }
        });


        wndCombo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                //포커스 지점을 바꾼다
                wndCombo.setFocusView(view);

                if (wndCombo.getSelectIndex() != pos) {
                    selectedCombo(wndCombo);

                    nextFocusAtom();

                    m_strValue = wndCombo.getValue();
                    wndCombo.setSelectIndex(pos);
                    onItemSelect(pos);

                    executeOperation(wndCombo);
                }

                m_bTouchSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    protected void executeOperation(ComboofAtom wndCombo) { //오퍼레이션 갱신로직
        Scrollable scroll = getScrollAtom();
        if (scroll != null) {
            int viewPos = (scroll instanceof ExtensionScrollAtom)
                    ? ((ExtensionScrollAtom) scroll).getViewPosition(wndCombo)
                    : wndCombo.getScrollRowPos();
            if (viewPos < 0) return;

            scroll.doScrollOperation(viewPos, getVarName());
        } else {
            m_objDoc.executeAtomOperation(this);
        }
    }

    protected void selectedCombo(ComboofAtom wndCombo) {
        Scrollable scroll = getScrollAtom();
        if (scroll != null) {
            if (scroll instanceof ExtensionScrollAtom) {
                ExtensionScrollAtom extScroll = (ExtensionScrollAtom) scroll;
                int viewPos = extScroll.getViewPosition(wndCombo);
                if (viewPos < 0) return;

                String preValue = scroll.getValue(viewPos, getVarName());
                if (!preValue.equals(wndCombo.getValue()) && !preValue.equals(""))
                    extScroll.addUpdateFlag(viewPos, extScroll.getDataRowColIndex(getVarName()), wndCombo.getValue());

                scroll.setValue(viewPos, getVarName(), wndCombo.getValue());
                extScroll.getControl().recyclerNotify();
            } else {
                scroll.setValue(wndCombo.getScrollRowPos(), wndCombo.getScrollColPos(), wndCombo.getValue());
            }
        }

        serialSearch(-1);
    }

    protected void nextFocusAtom() {//콤보 상태가 변경될 시 포커스를 다음 뷰로 이동
        Atom atom = getDocument().getDualAtom().getNext(this);
        if (null != atom)
            atom.setFocusAtom();
    }


    public void initData(ComboofAtom cb) {
        ComboAttrib pAttrib = (ComboAttrib) m_pAttrib;
        if (ComboKind.USER_DEFINE == pAttrib.getKind()) {
            String data = pAttrib.getMemory();

            if (!StringLib.isEmpty(data)) {
                //skipList 추출
                ArrayList<Integer> skipList = new ArrayList<>();
                if (pAttrib.getMemory().contains("\u000B")) {//0X0B 가 있는경우는 스킵이 있는 경우이므로 스킵처리
                    String[] mem = pAttrib.getMemory().split("\u000B");
                    if (null != mem && 0 < mem.length) {
                        data = mem[mem.length - 1];
                        String[] skip = mem[0].split(",");
                        for (int i = 0; i < skip.length; i++) {
                            try {
                                int skipNum = Integer.parseInt(skip[i]) - 1;
                                skipList.add(skipNum);
                            } catch (Exception e) {

                            }
                        }
                    }

                    if (data.length() == 1 && data.equals("\u000B"))
                        data = "";

                }
                cb.setArSkipList(skipList);

                //optionList 추출
                String[] itemList = data.split("\r\n");


                if (itemList.length == 1 && itemList[0].equals(""))
                    cb.setOptionList(new String[0], skipList);
                else {
                    cb.setOptionList(itemList, skipList);
                }
            }
        } else {
            if (pAttrib.getDBMemory() != null) {
                cb.setOptionList(pAttrib.getDBMemory());
            }
        }
    }

    public void setOptionList(JBinDataTable db) {
        m_wndCombo.setOptionList(db);
    }

    public void setOptionList(JBinDataTable dataTable, ComboofAtom cb) {
        m_wndCombo.setOptionList(dataTable, cb);
    }

    @Override
    public void setValue(String sValue) {
        m_strValue = sValue;
        m_wndCombo.setValue(m_strValue);
    }

    public void setDataValue(String sValue) {
        m_strValue = sValue;
        m_wndCombo.setDataValue(m_strValue);
    }

    //실제 값 반환
    @Override
    public String getValue() {
        if (m_wndCombo != null) {
            return m_wndCombo.getValue();
        } else {
            Log.e("COMBO", "View 생성 실패");
        }
        return "";
    }

    //화면에 보이는 값 반환
    @Override
    public String getDisplayValue() {
        return m_wndCombo.getValue();
    }

    private void onItemSelect(int selectIndex) {
        if (true == m_bTouchSelect) {
            if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 52, null, true)) {
                m_objDoc.executeScriptAfterAction(m_nScrIndex, 52, null);
            }

            PlayAnimation(2200);
        }
    }

    private void onClickScript() {
        PlayAnimation(100);

        if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true)) {
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
        }
    }

    public void addMemoryHelpItem(int nIndex, String sValue) {
        if ((0 <= nIndex) || sValue.contains(",") || sValue.contains("=")) {
            m_wndCombo.addMemoryHelpItem(nIndex, sValue);
        }
    }

    @Override
    public void drawItem(Paint p, Canvas c) {
        super.drawItem(p, c);
    }


    @Override
    public int getProperty(int nIndex, CVariantX pvArg[], CVariantX pvReturn) {
        // 스크립트 속성 번호를 내부 처리 번호로 변환
        switch (nIndex) {
            case 0:
            case 203:
                return get_ComboProperty(203, pvArg, pvReturn);
            case 8:
            case 342:
                return get_FieldProperty(342, pvArg, pvReturn);
            case 44:
            case 483:
                return get_ComboProperty(483, pvArg, pvReturn);
            case 46:
            case 202:
                return get_ComboProperty(202, pvArg, pvReturn);
            case 47:
            case 376:
                return get_ComboProperty(376, pvArg, pvReturn);
            case 23:
            case 286:
                return get_GdiProperty(286, pvArg, pvReturn);
            case 24:
            case 287:
                return get_GdiProperty(287, pvArg, pvReturn);
            case 25:
            case 253:
                return get_GdiProperty(253, pvArg, pvReturn);
            case 26:
            case 263:
                return get_WindowProperty(263, pvArg, pvReturn);
            case 28:
            case 302:
                return get_RefProperty(302, pvArg, pvReturn);
            case 29:
            case 303:
                return get_RefProperty(303, pvArg, pvReturn);
            case 30:
            case 304:
                return get_RefProperty(304, pvArg, pvReturn);
            case 31:
            case 305:
                return get_RefProperty(305, pvArg, pvReturn);
            case 32:
            case 251:
                return get_AtomProperty(251, pvArg, pvReturn);
            case 33:
            case 300:
                return get_AtomProperty(300, pvArg, pvReturn);
            case 34:
            case 301:
                return get_AtomProperty(301, pvArg, pvReturn);
            default:
                return 3;
        }
    }

    @Override
    public int setProperty(int nIndex, CVariantX pvArg[], CVariantX pvValue) {
        // 스크립트 속성 번호를 내부 처리 번호로 변환
        switch (nIndex) {
            case 0:
            case 203:
                return set_ComboProperty(203, pvArg, pvValue);
            case 9:
            case 394:
                return set_ItemProperty(394, pvArg, pvValue);
            case 17:
            case 279:
                return set_ComboProperty(279, pvArg, pvValue);
            case 20:
            case 280:
                return set_ComboProperty(280, pvArg, pvValue);
            case 44:
            case 483:
                return set_ComboProperty(483, pvArg, pvValue);
            case 22:
            case 393:
                return set_ComboProperty(393, pvArg, pvValue);
            case 23:
            case 286:
                return set_GdiProperty(286, pvArg, pvValue);
            case 24:
            case 287:
                return set_GdiProperty(287, pvArg, pvValue);
            case 25:
            case 253:
                return set_GdiProperty(253, pvArg, pvValue);
            case 26:
            case 263:
                return set_WindowProperty(263, pvArg, pvValue);
            case 29:
            case 303:
                return set_RefProperty(303, pvArg, pvValue);
            case 30:
            case 304:
                return set_RefProperty(304, pvArg, pvValue);
            case 31:
            case 305:
                return set_RefProperty(305, pvArg, pvValue);
            case 32:
            case 251:
                return set_AtomProperty(251, pvArg, pvValue);
            case 33:
            case 300:
                return set_AtomProperty(300, pvArg, pvValue);
            case 34:
            case 301:
                return set_AtomProperty(301, pvArg, pvValue);
            default:
                return 3;
        }
    }

    @Override
    public int getProperty(int nIndex, CVariantX pvArg[], CVariantX pvReturn, int nRow) throws PQScriptException {
        Scrollable scroll = getScrollAtom();
        if (scroll != null) {
            ComboofAtom retAtom = null;
            if (scroll instanceof ExtensionScrollAtom) {
                retAtom = (ComboofAtom) ((ExtensionScrollAtom) scroll).getAtomView(this, nRow, false);
            } else {
                retAtom = (ComboofAtom) scroll.getAtomView(this, nRow);
            }

            switch (nIndex) {
                case 0:
                case 203:
                    return get_ComboProperty(retAtom, 203, pvArg, pvReturn);
                case 23:
                case 286:
                    return get_ComboProperty(retAtom, 286, pvArg, pvReturn);
                default:
                    return 3;
            }
        }

        return 0;
    }


    @Override
    public int setProperty(int nIndex, CVariantX pvArg[], CVariantX pvValue, int nRow) throws PQScriptException {
        Scrollable scroll = getScrollAtom();
        if (scroll != null) {
            ComboofAtom retAtom = null;
            if (scroll instanceof ExtensionScrollAtom) {
                ExtensionScrollAtom extScroll = (ExtensionScrollAtom) scroll;
                retAtom = (ComboofAtom) (extScroll.getAtomView(this, nRow, false));
                extScroll.addChangedPropertyView(nRow, (String) retAtom.getTag(), retAtom);
            } else {
                retAtom = (ComboofAtom) scroll.getAtomView(this, nRow);
            }

            switch (nIndex) {
                case 0:
                case 203:
                    return set_ComboProperty(retAtom, 203, pvArg, pvValue);
                case 13:
                case 286:
                    return set_GdiProperty(286, pvArg, pvValue, nRow);
                case 25:
                case 253:
                    return set_GdiProperty(253, pvArg, pvValue, nRow);
                case 44:
                case 483:
                    return set_ComboProperty(retAtom, 483, pvArg, pvValue);
                default:
                    return 3;
            }
        }
        return 0;
    }

    @Override
    public int action(int nIndex, CVariantX pvArg[], CVariantX pvReturn) {
        switch (nIndex) {
            case 45:
            case 218:
            case 273:
            case 50:
                return raw_ComboAction(273, pvArg, pvReturn);
            case 306:
            case 39:
                return raw_MoveAtom(pvArg, pvReturn);
            case 514:
            case 48:
                return raw_ComboAction(514, pvArg, pvReturn);
            case 529:
            case 49:
                return raw_ComboAction(529, pvArg, pvReturn);
            case 813:
            case 51:
                ComboReset();
                return 0;
            case 35:
            case 402:
                return raw_ComboAction(402, pvArg, pvReturn);
            case 36:
            case 403:
                return raw_ComboAction(403, pvArg, pvReturn);
            case 37:
            case 404:
                return raw_ComboAction(404, pvArg, pvReturn);
            case 38:
            case 405:
                return raw_ComboAction(405, pvArg, pvReturn);
            case 40:
            case 343:
                return raw_ExecOperate(pvArg, pvReturn);
            case 41:
            case 344:
                return raw_LandAction(344, pvArg, pvReturn);
            case 43:
            case 345:
                return raw_LandAction(345, pvArg, pvReturn);
            case 42:
            case 346:
                return raw_ExecDB(pvArg, pvReturn);
            default:
                return getProperty(nIndex, pvArg, pvReturn);
        }
    }

    public int set_ItemProperty(int nIndex, CVariantX pvArg[], CVariantX pvValue) {
        ComboAttrib pAtt = (ComboAttrib) getAttrib();
        if (pAtt == null) return 7;

        String str = "";

        if (396 <= nIndex && nIndex <= 398) {
            if (pvArg != null && 1 <= pvArg.length) {
                int index = pvArg[1].toInt();
                CStringArray as = pAtt.getFieldInfo();
                if (0 <= index && index < as.getSize()) {
                    str = as.getAt(index);
                }
                if (StringLib.isEmpty(str)) return 0;


                CStringArray boxList = new CStringArray();
                StringLib.kissSplitString(boxList, str, String.valueOf('$')).getSize();

                switch (nIndex) {
                    case 396:
                        boxList.setAt(0, pvValue.toStringX());
                        break;
                    case 397:
                        boxList.setAt(1, pvValue.toStringX());
                        break;
                    case 398:
                        boxList.setAt(2, getFieldType(pvValue.toInt()));
                        break;
                    default:
                        break;
                }

                String setStr = StringLib.kissAddString(boxList, '$');
                as.setAt(index, setStr);
                return 0;
            } else {
                return 9;
            }
        } else {
            DocQueryMgr mgr = getDBMaster().getAtSQLManager(4, getSQLIndex());

            switch (nIndex) {
                case 355:
                    if (mgr == null) break;
                    mgr.setWhere(pvValue.toStringX());
                    break;
                case 399:
                    if (pvArg == null || 1 > pvArg.length)
                        return 9;
                    int pos = getRealIndex(pvArg[1].toInt());
                    CStringArray as = new CStringArray();
                    pAtt.getMemoryHelpArray(as);

                    if (0 <= pos && pos < as.getSize()) {
                        as.setAt(pos, pvValue.toStringX());
                    }

                    for (int i = 0; i < as.getSize(); i++) {
                        str = str.concat(String.valueOf(as.getAt(i))).concat(String.valueOf('\r')).concat(String.valueOf('\n'));
                    }

                    pAtt.setMemory(str);
                    break;
                case 395:
                    pAtt.setPopupDBIndex(pvValue.toInt());
                    break;
                case 356:
                    if (mgr == null) break;
                    mgr.setRawGroupBy(pvValue.toStringX());
                    break;
                case 394:           // 0: 디비콤보, 1:읽어오기콤보
                    pAtt.setKind(pvValue.toInt() - 1169);
                    JBinDataTable db = new JBinDataTable();
                    db.rowCount = 0;
                    setOptionList(db);
                    m_wndCombo.removeAll();
                    m_wndCombo.setSelection(0);
                    m_wndCombo.setSelectIndex(0);
                    setValue("");

                    initData(m_wndCombo);
                    refresh();
                    break;
                default:
                    return 3;
            }
        }

        refresh();
        return 0;
    }

    public int get_ComboProperty(ComboofAtom cb, int nIndex, CVariantX pvArg[], CVariantX pvReturn) {
        ComboAttrib pAtt = (ComboAttrib) getAttrib();
        if (pAtt == null) return 7;

        switch (nIndex) {
            case 203:
                setReturnValue(cb.getValue(), pvReturn);
                break;
            case 202:
                pvReturn.setValue(cb.getOptionSize());
                break;
            case 483:
                int nItemIndex = getRealReturnIndex(cb.getSelectedItemPosition());

                if (pAtt.getIsDefaultValue()) {
                    nItemIndex--;
                }

                pvReturn.setValue(nItemIndex);
                break;
            case 376:
                if (pvArg == null || 1 >= pvArg.length) break;
                int nItem = pvArg[1].toInt();

                if (pAtt.getIsDefaultValue() || nItem < 0) {
                    pvReturn.setValue(cb.getInnerAction_GetItem(nItem));
                } else {
                    int nRealItem = getRealIndex(nItem);
                    pvReturn.setValue(cb.getInnerAction_GetItem(nRealItem));
                }
                break;
            case 286:	// hidden: the row's view is shown or not
                pvReturn.setValue(cb.getVisibility() == View.VISIBLE ? 0 : 1);
                break;
            default:
                return 3;
        }
        return 0;
    }

    public int set_ComboProperty(int nIndex, CVariantX pvArg[], CVariantX pvValue) {
        return set_ComboProperty(m_wndCombo, nIndex, pvArg, pvValue);
    }

    public int get_ComboProperty(int nIndex, CVariantX pvArg[], CVariantX pvReturn) {
        return get_ComboProperty(m_wndCombo, nIndex, pvArg, pvReturn);
    }

    @Override
    public int set_WindowProperty(int nIndex, CVariantX pvArg[], CVariantX pvValue) {
        switch (nIndex) {
            case 263:
                int nColorRef = pvValue.toInt();
                Color color = new Color(nColorRef);
                View wnd = getAtomView();
                ((ComboAttrib) m_pAttrib).setBackColor(color);
                wnd.getBackground().setColorFilter(color.getRGB(), PorterDuff.Mode.MULTIPLY);
        }
        return 0;
    }

    public int set_ComboProperty(ComboofAtom cb, int nIndex, CVariantX pvArg[], CVariantX pvValue) {
        switch (nIndex) {
            case 203:
                m_strValue = pvValue.toStringX();
                if (cb.getalOptionList() == null) {
                    refreshComboData();
                } else if (cb.getOptionSize() == 0) {     //배열에 아이템이 없을 때 그냥 지나가지 못하게 막음
                    refreshComboData();
                } else {
                    cb.setValue(pvValue.toStringX());
                }
                break;
            case 279:
                cb.setPrompt(pvValue.toStringX());
                break;
            case 483:
                cb.setItem(pvValue.toInt());
                break;
            case 286:
                boolean bHide = pvValue.toBoolean();
                cb.setVisibility((bHide) ? View.GONE : View.VISIBLE);
                cb.getAttrib().setHidden(bHide);
                break;
            case 280:
                ((ComboAttrib) m_pAttrib).setSorted(pvValue.toBoolean());
                initData(m_wndCombo);
                break;
            case 393:  //Use Default Value
                boolean isDefaultValue = pvValue.toBoolean();
                ((ComboAttrib) getAttrib()).setDefaultValue(isDefaultValue);
                if (((ComboAttrib) getAttrib()).getIsDefaultValue())
                    setComboNoSelection();
                break;
            default:
                return 3;
        }
        return 0;
    }

    public int raw_ComboAction(int nIndex, CVariantX pvArg[], CVariantX pvReturn) {
        ComboAttrib pAtt = (ComboAttrib) getAttrib();
        if (pAtt == null) return 7;

        switch (nIndex) {
            case 402:
            case 403:
                return 13;
            case 514:
                if (pvArg == null || 1 > pvArg.length) return 9;
                String strItem = pvArg[1].toStringX();
                int nOptionIndex = m_wndCombo.getIndexOfValue(strItem);
                int realIndex = getRealReturnIndex(nOptionIndex);
                pvReturn.setValue(realIndex);
                break;
            case 404:
                if (pvArg == null || 2 > pvArg.length) return 9;
                int index = getRealIndex(pvArg[1].toInt());
                String item = pvArg[2].toStringX();
                m_wndCombo.insertOptionList(index, item);

                pvReturn.setValue(index);
                break;
            case 405:
                if (pvArg == null || 1 > pvArg.length) return 9;
                index = getRealIndex(pvArg[1].toInt());
                m_wndCombo.removeOptionList(index);

                pvReturn.setValue(1);
                break;
            case 529:
                if (pvArg == null || 1 > pvArg.length) return 9;
                int returnIndex = pvArg[0].toInt();
                int itemIndex = pvArg[1].toInt();
                if (pAtt.getIsDefaultValue()) {
                    itemIndex = (itemIndex == 0) ? itemIndex : getRealIndex(itemIndex) + 1;
                } else {
                    itemIndex = getRealIndex(itemIndex);
                }

                int typeIndex = getRealIndex((1 < returnIndex) ? pvArg[2].toInt() : 0);
                if (1 == returnIndex) {
                    pvReturn.setValue(m_wndCombo.getInnerAction_GetItem(itemIndex));
                } else {
                    String paramValue = m_wndCombo.getItemValue(itemIndex, typeIndex);
                    pvReturn.setValue(paramValue);
                }
                break;
            case 273: //콤보 항목과 값 비우기
                JBinDataTable db = new JBinDataTable();
                db.rowCount = 0;
                setOptionList(db);
                m_wndCombo.removeAll();
                m_wndCombo.setSelection(0);
                m_wndCombo.setSelectIndex(0);

                setValue("");
                break;
            default:
                return 3;
        }

        return 0;
    }

    @Override
    public boolean refresh() {
        if (m_wndView != null) {
            refreshComboData();
        }

        return true;
    }

    //Default Value로 설정되었을 경우 Item 0 에 NONE을 Set
    public void setComboNoSelection() {
        if (m_wndCombo != null) {
            m_wndCombo.setFirstComboText();
        }
    }

    public void refreshComboData() {
        ComboAttrib pAtt = (ComboAttrib) m_pAttrib;

        //db콤보인데 ds를 안읽었으면 db읽어오기시도
        if (ComboKind.DB_DATA == pAtt.getKind())
        {
            if (m_wndCombo.getAdapter() != null) {
                if (pAtt.getIsDefaultValue() && m_wndCombo.getAdapter().getCount() == 1 || (!pAtt.getIsDefaultValue() && m_wndCombo.getAdapter().getCount() == 0)) {
                    ArrayList<String> varList = new ArrayList<>();
                    varList.add(getVarName());
                    new ComboAction(m_objDoc, varList).executeSearch();
                }
            } else if (!pAtt.getIsDefaultValue() && m_wndCombo.getalOptionList() == null) {  //맨 처음 한번 Set해 줄 시에는 Adapter 가 아직 없기때문에 getAdapter()가 null 이 되므로 첫 실행 시 한번 돌도록 해줌.
                ArrayList<String> varList = new ArrayList<>();
                varList.add(getVarName());
                new ComboAction(m_objDoc, varList).executeSearch();
            }
        }

        if (!StringLib.isEmpty(m_strValue)) {
            if (!isInitValue) {
                m_wndCombo.setValue(m_strValue);
            } else if (!((ComboAttrib) m_pAttrib).getIsDefaultValue()) {
                m_wndCombo.setItem(0);
            } else {
                m_wndCombo.setItem();
            }
        } else if (!((ComboAttrib) m_pAttrib).getIsDefaultValue()) {
            m_wndCombo.setItem(0);
        } else {
            m_wndCombo.setItem();
        }
    }

    public void setInitValue(boolean initValue) {
        isInitValue = initValue;
    }

    @Override
    public void startAnimation(Animation a) {
        m_wndCombo.startAnimation(a);
    }

    public boolean isChangedItem() {
        return m_bChangedItem;
    }

    public void setChangedItem(boolean changedItem) {
        m_bChangedItem = changedItem;
    }

    public void initScrollAction() {
        //db콤보이면 db읽어오기시도
        if (ComboKind.DB_DATA == ((ComboAttrib) getAttrib()).getKind()) {
            ArrayList<String> varList = new ArrayList<>();
            varList.add(((ComboAttrib) getAttrib()).getProperVar());
            LightJDoc doc = ((ComboAttrib) getAttrib()).getTargetAtom().getDocument();
            new ComboAction(doc, varList).executeSearch();
        }
    }

    private void ComboReset() {
        ComboAttrib pAtt = (ComboAttrib) getAttrib();
        JBinDataTable db = new JBinDataTable();
        db.rowCount = 0;
        setOptionList(db);
        m_wndCombo.removeAll();
        m_wndCombo.setSelection(0);
        m_wndCombo.setSelectIndex(0);

        int nIndex = pAtt.getMemory().indexOf("\u000B");
        if (-1 != nIndex) {
            String values = pAtt.getMemory();
            pAtt.setMemory(values.substring(0, ++nIndex));
        } else {
            pAtt.setMemory("");
        }
        setValue("");
        refresh();
    }
}
