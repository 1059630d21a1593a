/*
 * Shows a scroll list whose columns are the atoms bound through addBindedAtom, and keeps its rows
 * in an ExtensionScrollofAtom recycler control. Data comes in through the two setDataTable
 * overloads, from a database cursor page or a whole binary table. Each load builds column-index
 * maps, pushes row strings, radio, check and image data into the control, and records DataRow
 * objects flagged I, U or D for later saving. Script calls reach the code through getProperty,
 * setProperty and action, which turn short codes into long ones for get_ScrollProperty,
 * set_ScrollProperty and raw_ScrollAction. Action 345 builds and stores a query, and
 * onScrollBottom replays it to fetch further cursor pages. Most methods use m_objAttrib or
 * m_wndScroll, so createControl must run before them.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.DebugTime;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.control.CheckofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.topsmartatom.MatrixScrollAttrib;
import com.bralador.pqbos.topsmartatom.RatingBarAtom;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.SmartClockAtom;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ExtensionScrollAtom extends Scrollable {
    /**
     * Set in createControl by casting getAttrib(). It is null until then, so any method that reads
     * scroll type, read-only state or cursor size expects createControl to have run.
     */
    protected ExtensionScrollAttrib m_objAttrib;
    /**
     * The recycler control built in createControl. It owns the per-row strings, image bytes, radio
     * and check maps and blank filler items, and nearly every read or write of a cell goes through
     * it.
     */
    protected ExtensionScrollofAtom m_wndScroll;

    /**
     * Loaded from the archive in serialize, right after the order indices.
     */
    protected int m_nPageStart = 0;

    /**
     * Column atoms in binding order. A position in this list is the column index used by
     * doScrollOperation(int, int) and by the query bind index lists.
     */
    protected ArrayList<Atom> m_alBindedAtoms = new ArrayList<Atom>();
    /**
     * Keyed by field name. A second atom with the same field name replaces the first, so
     * set_ScrollProperty 203 maps that column to the later atom.
     */
    protected HashMap<String, Atom> m_hmBindedFieldAtoms = new HashMap<String, Atom>();
    /**
     * Counts bound Input and EBookMultiMedia atoms. The binary-table setDataTable pads any row
     * with fewer values than this from the bound atoms' current values.
     */
    private int m_nInputAtomCount = 0;

    // 쿼리 컬럼 순서별 바인드 아톰 인덱스
    private ArrayList<Integer> m_alQueryBindIndex = null;
    // varName <-> 리커버뷰에 들어가는 값의 순서
    private HashMap<String, Integer> m_hmQueryBindIndex = null;

    /**
     * The value stored for each var name is the map's size at that moment, so the first distinct
     * name gets 0 and the third gets 2. A repeated var name gets a new, larger index.
     */
    private HashMap<String, Integer> m_hmVarNameToIndex = new HashMap<String, Integer>();         //varName <-> index

    /**
     * Filled only when loading an archive whose "__CAtom" version is above 103, after "@" suffixes
     * are removed from each atom's proper var.
     */
    private CObArray m_poaRelationFieldsAtoms;

    /**
     * Row count used by paging, cellPropertyChange with row -1, executeScrollPopup and the script
     * event in bindingComplete. Appends raise it to the merged table's row count.
     */
    private int m_nDataRowCount = 0;
    /**
     * Row where the next appended cursor page starts, which is the merged table's old row count.
     * It is reset to 0 by clearContent and used as the first row in bindingComplete's script
     * parameters.
     */
    private int m_nCursorStartRow = 0;
    protected int m_nMaxRowSize = 0;  // RowView의 최대치
    /**
     * Entire and page column counts copied from the attribute in createControl. Blank filling
     * multiplies rows by the entire count, and auto paging compares both counts with the data row
     * count.
     */
    private int m_nEntireColumn = 0;
    private int m_nPageColumn = 0;

    /**
     * Starts as the bound atom count or the SQL select column count, then becomes the loaded
     * table's column count. New DataRow objects are sized by it.
     */
    private int m_nDataColSize = 0;   // DataTable<mDataRow>의 Column 크기

    /**
     * -1 means no row is selected. setSelectedRow ignores negative values, so once a row is set
     * the selection cannot be cleared through it.
     */
    private int m_nSeletedRow = -1;
    private int m_nHitTestRow = -1;
    /**
     * Reset to 1 on every fresh load. bindingComplete adds the cursor size after each loaded page.
     */
    private int m_nDBLoadCount = 1;
    private int m_nCursorSize = 0;
    /**
     * Raised by insertRow and lowered by deleteRow. bindingComplete adds it to the row numbers it
     * passes to script event 80.
     */
    private int m_ninsertedRows = 0;

    /**
     * Largest right edge and smallest left x over the bound atoms. getRightPadding and
     * getLeftPadding turn these into gaps from the scroll's own edges.
     */
    private int m_nRightPadding = 0;
    private int m_nLeftPadding = 0;

    /**
     * Set from outside through setScrollOperation and only reported back by hasScrollOperation.
     */
    private boolean m_bHasScrollOperation = false;
    protected String m_strRefInputVar = null;
    /**
     * Position of a Radio atom's column in the selected column list, set while building the query
     * bind index. -1 means none has been seen.
     */
    private int m_nRadioGroupCol = -1;
    /**
     * Only cleared in the cursor setDataTable. While it is set, an append is handled as a fresh
     * load for the stored table and counts.
     */
    private boolean m_bChangedCondition = false;
    /**
     * Copied from the cursor result's CURSOR_REMAIN. While true, onScrollBottom requests another
     * page, and onScrollBottom clears it before sending the request.
     */
    private boolean m_bCursorRemain = false;
    /**
     * Bind flags record that an atom of the kind is bound at all. m_bIsContainRadio records that a
     * Radio also appears among the loaded columns. Radio and check data are initialised empty only
     * when the kind is bound but not among the columns.
     */
    private boolean m_bIsBindRadio = false;
    private boolean m_bIsBindCheck = false;
    private boolean m_bIsBindLabelNum = false;
    private boolean m_bIsContainRadio = false;
    private boolean m_bIsBindScan = false;
    /**
     * True when a Scan atom with field type "char" is bound. Loads then turn that column's string
     * cells into image bytes.
     */
    private boolean m_bisStringScan = false;
    private boolean m_bIsBindRangeSlider = false;

    /**
     * Inputs whose auto-resize holds either from their own flag or for this scroll type. The
     * second list records which of them have received a value from a load or a cell change.
     */
    private boolean m_bIsInputAutoResize = false;

    private ArrayList<String> m_alInputAutoResize = new ArrayList<>();
    private ArrayList<String> m_alInputAutoResizeIsSetValue = new ArrayList<>();

    /**
     * Positions in the selected column list of Check and ToggleSwitch columns. Loads turn those
     * cells into per-row boolean maps.
     */
    private ArrayList<Integer> m_alContainCheckIndex = new ArrayList<>();

    /**
     * Var names of DateAtom atoms without a default date and Combo atoms without a default value.
     * After a load each row's cell is passed through the atom's setValue.
     */
    private ArrayList<String> m_alDefaultValueAtomVarName = new ArrayList<String>();

    /**
     * Last query built by action 345. onScrollBottom sends it again with cursor mode on.
     */
    private String m_strQuery;

    /**
     * Last non-null table given to either setDataTable, even an empty one. bindingComplete fires
     * its script event when either this or m_objDataTable is set.
     */
    private JBinDataTable m_objCheckTable = null;
    /**
     * The loaded table, grown by merging on cursor appends. Null means nothing is loaded, and only
     * then does initItem rebuild blank rows and bind indexes.
     */
    private JBinDataTable m_objDataTable;
    private ArrayList<DataRow> m_alDataRow = new ArrayList<DataRow>();
    /**
     * Rows removed by deleteRow that were not inserted (I) rows, kept so their deletion can be
     * written back.
     */
    private ArrayList<DataRow> m_alDeleteRow = new ArrayList<DataRow>();
    /**
     * Column name to column position inside a DataRow, rebuilt by setDataRowColIndex.
     */
    private HashMap<String, Integer> m_hmDataRowColIndex = new HashMap<String, Integer>();
    private String[] m_strColNames = null;
    /**
     * Pairs of row index and row number, {nRow, n}, recorded by addImgUpdateRow for cells whose
     * image changed.
     */
    private ArrayList<Integer[]> m_alImgUpdateRow = new ArrayList<Integer[]>();
    //빈공백채우는 인덱스
    private ArrayList<Integer> m_alBlankRow  = new ArrayList<Integer>();
    /**
     * Views whose properties were changed per cell, keyed "row:column". The same map instance is
     * handed to the control on first use.
     */
    private HashMap<String, View> m_hmChangedPropertyView =  new HashMap<>();

    /**
     * Bound atoms whose attribute marks them as load fields. Read through getBindedDefaultKeyList.
     */
    private ArrayList<Atom> m_alBindedDefaultKeyList = new ArrayList<Atom>();


    public ExtensionScrollAtom() {
    }

    @Override
    public int getMaxRowSize() {
        return m_nMaxRowSize;
    }

    @Override
    public int getMatrixColumn() {
        return m_nMatrixColumn;
    }

    @Override
    public int getRadioGroupCol() {
        return m_nRadioGroupCol;
    }

    @Override
    public void checkColtrolRow() {
        return;
    }

    @Override
    public void checkAndMakeRowViewSize(int nRowCount) {
        return;
    }

    /**
     * Accepts the same four action codes that bindAtomAction switches on.
     */
    @Override
    public boolean isBindAtomAction(int nAction) {
        return nAction == 299 || nAction == 347 || nAction == 343 || nAction == 344;
    }

    /**
     * Registers one column atom. A repeat of the same atom is ignored. A new one updates the kind
     * flags, the default-value and load-field lists, the padding extremes and both name maps.
     */
    @Override
    public void addBindedAtom(Atom atom) {
        if (m_alBindedAtoms.contains(atom)) {
            return;
        }
        // On the first bound atom, left padding is seeded with the scroll's right edge so the
        // minimum below can only move left. For example, scroll x 10 and width 200 seed 210, and
        // an atom at x 30 then lowers it to 30.
        if (0 == m_nLeftPadding) {
            m_nLeftPadding = getOriginRect().getX() + getOriginRect().getWidth();
        }

        if (atom.isClassOf(Input.class) || atom instanceof EBookMultiMedia) {
            m_nInputAtomCount++;
            // Auto-resize is taken either from the input's own flag or from its rule for the
            // current scroll type. Either way the var name is recorded once per bound input.
            if (atom instanceof Input && ((InputAttrib) atom.getAttrib()).getIsAutoResize()) {
                m_bIsInputAutoResize = true;
                m_alInputAutoResize.add(atom.getVarName());
            } else if(atom instanceof Input && ((InputAttrib) atom.getAttrib()).isAutoResize(((ExtensionScrollAttrib) getAttrib()).getScrollType())) {
                m_bIsInputAutoResize = true;
                m_alInputAutoResize.add(atom.getVarName());
            }
        }

        if (atom instanceof Check || atom instanceof ToggleSwitch) {
            m_bIsBindCheck = true;
        }

        if (atom instanceof Radio) {
            m_bIsBindRadio = true;
        }

        if (atom instanceof LabelNum) {
            m_bIsBindLabelNum = true;
        }

        if (atom instanceof Scan) {
            m_bIsBindScan = true;
        }

        if (atom instanceof RangeSliderAtom || atom instanceof SliderAtom || atom instanceof VerticalSliderAtom || atom instanceof VerticalRangeSliderAtom) {
            m_bIsBindRangeSlider = true;
        }

        // A Scan whose field type is "char" holds image data as strings, which switches on the
        // string-to-image conversion in both loaders.
        if (atom instanceof Scan && atom.getAttrib().getFieldTypeString().equals("char")) {
            m_bisStringScan = true;
        }

        if ( (atom instanceof DateAtom && !((DateAttrib) atom.getAttrib()).getUseDefaultDate()) ||
             (atom instanceof Combo && !((ComboAttrib) atom.getAttrib()).getIsDefaultValue())) {
            m_alDefaultValueAtomVarName.add(atom.getVarName());
        }

        if (atom.getAttrib().isLoadField()) {
            m_alBindedDefaultKeyList.add(atom);
        }

        // Padding tracks the widest spread of the atoms: the largest right edge and the smallest x
        // seen so far.
        if (m_nRightPadding < atom.getOriginRect().getRight()) {
            m_nRightPadding = atom.getOriginRect().getRight();
        }

        if (m_nLeftPadding > atom.getOriginRect().getX()) {
            m_nLeftPadding = atom.getOriginRect().getX();
        }

        m_alBindedAtoms.add(atom);

        m_hmBindedFieldAtoms.put(atom.getFieldName(), atom);
        // Assigned before any duplicate check on var names, so the index always equals the number
        // of distinct names registered before this one.
        m_hmVarNameToIndex.put(atom.getVarName(), m_hmVarNameToIndex.size());
    }

    @Override
    public ArrayList<Atom> getBindedAtoms() {
        return m_alBindedAtoms;
    }

    @Override
    public HashMap<String, Integer> getVarNameToIndex() {
        return m_hmVarNameToIndex;
    }

    @Override
    public void setBindedAtoms(ArrayList<Atom> alBindedAtoms) {
        m_alBindedAtoms = alBindedAtoms;
    }

    @Override
    public CObArray getRelationFieldAtomList() {
        return m_poaRelationFieldsAtoms;
    }

    /**
     * Uses the field index of the first atom in m_polBindedatom when that list is non-empty.
     * Otherwise it falls back to m_dwIndex.
     */
    @Override
    public int getFieldIndex() {
        Atom tSelectedAtom = null;
        if (m_polBindedatom != null && 0 != m_polBindedatom.getCount()) {
            tSelectedAtom = (Atom)m_polBindedatom.get(0);
        }

        if (tSelectedAtom != null) {
            return tSelectedAtom.getFieldIndex();
        }
        return m_dwIndex;
    }

    /**
     * Writes nothing when storing. Loading drops the current popup links, then reads the order
     * indices, the page start and, for newer archives, the relation atoms.
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        callBindAtomSerialize(ar);      //BindAtom과 Bindpop 연결처리하기 위해 필요

        if (ar.isStored())
        {

        }
        else
        {
            dropBindatom();			//Bindatom과 popup 연결했던것 끊음. 여기서 다시 연결하기 위해서.

            int ii, nDim;

            // A count followed by that many indices. They are appended to m_aOrder, so entries
            // already present stay in front.
            nDim = ar.toInt();

            if (null == m_aOrder) {
                m_aOrder = new CObArray();
            }

            for (ii = 0 ; ii < nDim; ii++) {
                int nIdx = ar.toInt();
                m_aOrder.add(nIdx);
            }

            m_nPageStart = ar.toInt();

            // Only archives whose "__CAtom" version is above 103 carry the relation atom list.
            int nVersion = ar.getVersion("__CAtom");
            if (103 < nVersion) {
                m_poaRelationFieldsAtoms = new CObArray();
                m_poaRelationFieldsAtoms.serialize(ar);

                Atom atom;
                String strVar;
                int nPlusIndex;
                String strOriginVar;

                for (int i=0; i<m_poaRelationFieldsAtoms.getCount(); i++) {
                    atom = (Atom)m_poaRelationFieldsAtoms.get(i);
                    strVar = atom.getAttrib().getProperVar();

                    // Everything from the first "@" on is removed from the proper var, so "qty@2"
                    // becomes "qty". Names without "@" are left unchanged.
                    nPlusIndex = strVar.indexOf("@");
                    if (-1 < nPlusIndex) {
                        strOriginVar = strVar.substring(0,nPlusIndex);
                        atom.getAttrib().setProperVar(strOriginVar);
                    }
                }
            }

        }
    }

    /**
     * Builds the control over the shared bound-atom list, caches the attribute and the row, column
     * and cursor sizes, then runs initItem(false), which notifies the control at once.
     */
    @Override
    protected View createControl(Context context) {
        m_wndScroll = new ExtensionScrollofAtom(context, m_alBindedAtoms, m_objDoc, m_nScrIndex);
        m_objAttrib = (ExtensionScrollAttrib)getAttrib();
        m_wndScroll.setLandStyle(getAttrib());

        // The maximum number of row views. Blank filling and getNextRowFocusAtom bound themselves
        // by it.
        m_nMaxRowSize = ((ScrollAttrib) m_pAttrib).getAllRow();

        m_nEntireColumn = m_objAttrib.getEntireColumn();
        m_nPageColumn = m_objAttrib.getPageColumn();
        m_nCursorSize = m_objAttrib.getCursorSize();

        initItem(false);
        return m_wndScroll;
    }

    /**
     * Widens the rectangle by the page column count before moving, so three columns of width 120
     * give a control 360 wide. The widened rectangle is stored with setRect and passed to the
     * superclass.
     */
    @Override
    public void moveControl(View parentView, Rectangle rcMove) {
        Rectangle rcNew = rcMove.clone();
        ExtensionScrollAttrib pAttrib  = (ExtensionScrollAttrib) this.getAttrib();

        // 컬럼의 갯수 만큼 윈도우 컨트롤의 길이를 갱신한다.
        rcNew.setWidth(rcNew.getWidth() * pAttrib.getPageColumn());
        setRect(rcNew);
        m_wndScroll.invalidate();
        super.moveControl(parentView, rcNew);
    }

    /**
     * Moves with the rectangle as given, without the page-column widening that moveControl
     * applies.
     */
    @Override
    public void moveSuperControl(View parentView, Rectangle rcMove) {
        super.moveControl(parentView, rcMove);
    }

    @Override
    public void createWindowAtom(Context context, ViewGroup parentView) {
        super.createWindowAtom(context, parentView);
    }

    /**
     * Hides the item views of the bound atoms. Both setDataTable overloads call it first.
     */
    @Override
    public void initAtom() {
        m_wndScroll.hideScrollViewItem(m_alBindedAtoms);
    }

    /**
     * Does nothing while a table is loaded. Otherwise it resets the recycler items, blank indices
     * and column map, then sets the column count and query bind index, either one-to-one with the
     * bound atoms or from the SQL select list.
     */
    public void initItem(boolean bNotify) {
        if (m_objDataTable == null) {
            try {
                m_wndScroll.initRecyclerItemView();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ExtensinoScrollAtom", "생성오류 잡아두기");
            }
            // Blank indices run over every cell of an editable scroll: 5 rows and 2 entire columns
            // give indices 0 to 9. A read-only scroll gets none.
            m_alBlankRow.clear();
            m_hmDataRowColIndex.clear();
            //초기 블랭크 넣기
            if(!m_objAttrib.isReadOnly()){
                for(int i=0; i<(m_nMaxRowSize * m_nEntireColumn); i++) {
                    m_alBlankRow.add(i);
                }
            }
            // The notify happens only when bNotify is false. clearContent and the empty-result
            // path of setDataTable pass true and notify later themselves.
            if (!bNotify) {
                m_wndScroll.recyclerNotify();
            }
            // 데이터 칼럼 사이즈 초기화
            m_nDataColSize = m_alBindedAtoms.size();
            // A negative SQL index means no query is attached, so column i of the data maps
            // straight to bound atom i.
            int nSQLInedx = getSQLIndex();
            if (nSQLInedx < 0) {
                m_alQueryBindIndex = new ArrayList<>();
                for(int i=0; i<m_alBindedAtoms.size(); i++) {
                    m_alQueryBindIndex.add(i);
                }

                m_nDataColSize = m_alBindedAtoms.size();
            } else {
                // With a query, the select list drives both the binding positions and the DataRow
                // column map, with the special prefix stripped.
                DocQueryMgr docQueryMgr = getDBMaster().getAtSQLManager(3, nSQLInedx);
                docQueryMgr.MakeFieldQuery();
                setQueryBindIndexVar(docQueryMgr.getSelectAtomList());
                setDataRowColIndex(docQueryMgr.getSelectAtomList(), true);
                m_nDataColSize = docQueryMgr.getSelectAtomList().length;
            }
        }
    }

    // layout를 변경함..
    @Override
    public void resetLayout(boolean bCreate) {
        // Scroll의 size를 포함된 row 거리 만큼으로 변경해서 보여준다..
        if (m_objAttrib.getScrollType() == 2 || m_objAttrib.getScrollType() == 3) {
            // Scroll types 2 and 3 keep their own layout and are never resized here.
            return;
        }
        // The row rectangle is stretched to hold all page rows: a row 40 high with 5 page rows
        // gives a 200-high control before scaling.
        Rectangle rectNew = m_rc.clone();
        ScrollAttrib pAttrib = (ScrollAttrib) this.getAttrib();
        rectNew.setHeight(rectNew.getHeight() * pAttrib.getPageRow());

        Rect rect = GraphicLib.getScaleRect(rectNew);
        RelativeLayout.LayoutParams rLayoutParam = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(rect.width(), rect.height()));
        rLayoutParam.setMargins(rect.left, rect.top, 0, 0);
        (m_wndScroll).setLayoutParams(rLayoutParam);

        // Each row's scaled height is recovered by dividing the scaled total by the page row
        // count. It is passed to the control to lay out the bound atoms.
        int nHeight = rect.height() / pAttrib.getPageRow();
        m_wndScroll.resetLayout(m_alBindedAtoms, bCreate, nHeight, 0);
    }

    @Override
    public void restoreLayout(View windowView) {
        super.restoreLayout(windowView);
        m_wndScroll.restoreLayout(m_alBindedAtoms, windowView);
    }

    /**
     * Tests the point against each visible bound atom, copied once per page row and shifted down
     * by that many row heights, and records the row of the match in m_nHitTestRow.
     */
    @Override
    public Atom getHitTestAtomRect(int x, int y) {
        Atom selectedAtom = null;

        Rect rect = GraphicLib.getScaleRect(m_rc.clone());
        ScrollAttrib pAttrib = (ScrollAttrib) this.getAttrib();

        for (int i = 0; i < pAttrib.getPageRow(); i++) {
            for (int j = 0; j < m_alBindedAtoms.size(); j++) {
                Atom atom = m_alBindedAtoms.get(j);

                if (!atom.getAttrib().isHidden()) {
                    Rect rc2 = GraphicLib.getScaleRect(atom.getRect());
                    // With a scroll row 50 high, an atom spanning y 10 to 40 is tested at 110 to
                    // 140 for page row 2.
                    rc2.offset(0, rect.height() * i);
                    if (rc2.contains(x, y)) {
                        m_nHitTestRow = i;
                        selectedAtom = atom;
                        // The break only ends the atom scan for this row. A match in a later row
                        // replaces an earlier one, so the last match in scan order is returned.
                        break;
                    }
                }
            }
        }

        return selectedAtom;
    }

    //content 및 수량 초기화 함수
    @Override
    public boolean clearContent(boolean bRedraw, boolean bInsert, boolean bGroupSet) {
        //bGroupSet은 사용하지 않음
        m_alDataRow.clear();
        // Drops all row tracking, the loaded table and cursor state. Because the table becomes
        // null, the initItem call below rebuilds blank rows and bind indexes.
        m_alDeleteRow.clear();
        m_alImgUpdateRow.clear();
        m_nCursorStartRow = 0;
        m_objDataTable = null;
        m_bCursorRemain = false;

        if (bRedraw) {
            m_wndScroll.clearContents();
        } else {
            //리커버스크롤 클리어
            ArrayList<Integer> alAtomIndex = new ArrayList<>();
            for (int i = 0; i < m_alBindedAtoms.size(); i++) {
                Atom atom = m_alBindedAtoms.get(i);
                if (atom.isClassOf(Input.class) && ((Input)atom).isLoadField()) {
                    alAtomIndex.add(i);
                }
            }
            m_wndScroll.clearContents();

        }
        // The data row count is reset only after the control is cleared, and initItem(true) leaves
        // the notify to its caller.
        m_nDataRowCount = 0;

       initItem(true);
       m_wndScroll.setIsLoading(false);
       m_wndScroll.scrollTop();

        return true;
    }

    /**
     * Report drawing is handed to the control with the bound atoms.
     */
    @Override
    public void drawItemReport(Canvas pDC) {

        m_wndScroll.onDrawReport(pDC, m_alBindedAtoms);
    }

    @Override
    public int getDataRowCount() {
        return m_nDataRowCount;
    }

    /**
     * Builds both query bind maps from the selected column names. m_hmQueryBindIndex gives each
     * matching value-type atom a position in binding order. m_alQueryBindIndex gives each selected
     * column its bound atom position, or -1.
     */
    private void setQueryBindIndex(String[] sSelectedCols) {
        m_alQueryBindIndex = new ArrayList<>();
        m_hmQueryBindIndex = new HashMap<>();
        int nIndex = 0;

        // With bound atoms [name (Input), flag (Check), qty (Input)] and columns [qty, name,
        // flag], the map gets name 0 and qty 1, since only the six value-type classes take part.
        for(int i=0; i<m_alBindedAtoms.size(); i++) {
            Atom tAtom = (Atom)m_alBindedAtoms.get(i);

            if (tAtom instanceof Input || tAtom instanceof Square || tAtom instanceof DateAtom || tAtom instanceof  EBookMultiMedia || tAtom instanceof PictureAtom || tAtom instanceof RatingBarAtom) {
                for(int j=0; j<sSelectedCols.length; j++) {
                    if(tAtom.getVarName().equals(sSelectedCols[j]) && (tAtom instanceof Input || tAtom instanceof Square || tAtom instanceof DateAtom || tAtom instanceof  EBookMultiMedia || tAtom instanceof PictureAtom || tAtom instanceof RatingBarAtom)){
                        m_hmQueryBindIndex.put(tAtom.getVarName(), nIndex++);
                        break;
                    }
                }

            }
        }

        // The same example gives m_alQueryBindIndex [2, 0, 1]. The Check at column 2 is added to
        // m_alContainCheckIndex, and a Radio would set the radio group column instead.
        for(int i=0; i<sSelectedCols.length; i++) {

            int nPairIndex = -1;
            String sCol = sSelectedCols[i];
            for(int j=0; j<m_alBindedAtoms.size(); j++) {
                Atom tAtom = (Atom)m_alBindedAtoms.get(j);
                if(sCol.equals(tAtom.getVarName()) && sSelectedCols.length != i){
                    nPairIndex = j;
                    if (tAtom instanceof  Radio){
                        m_nRadioGroupCol = i;
                        m_bIsContainRadio = true;
                    } else if(tAtom instanceof Check || tAtom instanceof ToggleSwitch){
                        m_alContainCheckIndex.add(i);
                    }
                    break;
                }
            }
            m_alQueryBindIndex.add(nPairIndex);
        }

        //모든 컬럼이 바인드된것이 아닐경우 m_hmQueryBindIndex에 빈 자리가 생기므로 나머지 index로 채운다.
        //참고 : Input, Square, DateAtom, EBookMultiMedia, PictureAtom, RatingBarAtom 6개의 조건에 포함되어야 정상적으로 포함.
        ArrayList<String> alStrVarName = m_wndScroll.getAlStrVarName();
        // Var names the control knows but no selected column filled are appended with the next
        // free positions, so every view var has a slot.
        if (m_hmQueryBindIndex.size() < alStrVarName.size()) {
            for(int i=0; i<alStrVarName.size(); i++){
                if (!m_hmQueryBindIndex.containsKey(alStrVarName.get(i))) {
                    int index = m_hmQueryBindIndex.size();
                    m_hmQueryBindIndex.put(alStrVarName.get(i), index);
                }
            }
        }
        m_wndScroll.setQueryBindIndex(m_hmQueryBindIndex);

    }

    /**
     * Same mapping as setQueryBindIndex for binary tables, except DateAtom is left out of the
     * first pass and the check column list is rebuilt from empty.
     */
    private void setColBindIndex(String[] sSelectedCols) {
        m_alQueryBindIndex = new ArrayList<>();
        m_hmQueryBindIndex = new HashMap<>();
        int nIndex = 0;
        m_alContainCheckIndex = new ArrayList<>();
        for(int i=0; i<m_alBindedAtoms.size(); i++) {
            Atom tAtom = (Atom)m_alBindedAtoms.get(i);
            if (tAtom instanceof Input
                    || tAtom instanceof Square
                    || tAtom instanceof EBookMultiMedia
                    || tAtom instanceof PictureAtom
                    || tAtom instanceof RatingBarAtom) {
                for(int j=0; j<sSelectedCols.length; j++) {
                    if(tAtom.getVarName().equals(sSelectedCols[j])
                            && ( tAtom instanceof Input
                            || tAtom instanceof Square
                            || tAtom instanceof EBookMultiMedia
                            || tAtom instanceof PictureAtom
                            || tAtom instanceof RatingBarAtom)){
                        m_hmQueryBindIndex.put(tAtom.getVarName(), nIndex++);
                        break;
                    }
                }
            }
        }

        for(int i=0; i<sSelectedCols.length; i++) {
            int nPairIndex = -1;
            String sCol = sSelectedCols[i];
            for(int j=0; j<m_alBindedAtoms.size(); j++) {
                Atom tAtom = (Atom)m_alBindedAtoms.get(j);
                if(sCol.equals(tAtom.getVarName()) && sSelectedCols.length != i){
                    nPairIndex = j;
                    if (tAtom instanceof  Radio){
                        m_nRadioGroupCol = i;
                        m_bIsContainRadio = true;
                    } else if(tAtom instanceof Check || tAtom instanceof ToggleSwitch){
                        m_alContainCheckIndex.add(i);
                    }
                    break;
                }
            }
            m_alQueryBindIndex.add(nPairIndex);
        }

        //모든 컬럼이 바인드된것이 아닐경우 m_hmQueryBindIndex에 빈 자리가 생기므로 나머지 index로 채운다.
        //참고 : Input, Square, DateAtom, EBookMultiMedia, PictureAtom, RatingBarAtom 6개의 조건에 포함되어야 정상적으로 포함.
        ArrayList<String> alStrVarName = m_wndScroll.getAlStrVarName();
        // The first var name with no slot gets its binding index from m_hmVarNameToIndex. From
        // that position on, every view var name is then set to its own list position, replacing
        // earlier slots.
        if (m_hmQueryBindIndex.size() < alStrVarName.size()) {
            int nStart = 0;
            for(int i=0; i<alStrVarName.size(); i++){
                if (!m_hmQueryBindIndex.containsKey(alStrVarName.get(i))) {
                    m_hmQueryBindIndex.put(alStrVarName.get(i), m_hmVarNameToIndex.get(alStrVarName.get(i)));
                    nStart = i;
                    break;
                }
            }

            // With view names [a, b, c] and only a mapped, b is first given its binding index,
            // then b becomes 1 and c becomes 2.
            for(int i=nStart; i<alStrVarName.size(); i++){
                m_hmQueryBindIndex.put(alStrVarName.get(i), i);
            }
        }

        //컬럼과 리커버에 들어가는 주입갯수가 다를 경우, 나머지는 인덱스로 채움.
        int nCountVar = m_alQueryBindIndex.size();
        // When fewer columns are selected than atoms are bound, the list is padded with its own
        // running size: 2 selected of 4 bound gives [x, y, 2, 3].
        if (nCountVar < m_hmVarNameToIndex.size()) {
            for(int i=nCountVar; i<m_hmVarNameToIndex.size(); i++){
                m_alQueryBindIndex.add(m_alQueryBindIndex.size());
            }
        }

        m_wndScroll.setQueryBindIndex(m_hmQueryBindIndex);
    }

    @Override
    public ArrayList<Integer> getQueryBindIndex() {
        return m_alQueryBindIndex;
    }

    /**
     * Loads one cursor page. A fresh load replaces everything, while an append merges the page
     * behind the rows already held. Non-empty pages are turned into DataRows and control rows, and
     * empty or missing results reset the scroll. Both paths end with a notify and bindingComplete.
     */
    public void setDataTable(JCursorDBTable pCursorTable, boolean isAppend, String[] sColNames) {
        // Item views are hidden before any data is pushed.
        initAtom();

        //체크 테이블 데이터 처리
        if (pCursorTable != null && pCursorTable.TABLE != null) {
            // Kept even when the page is empty, so bindingComplete can still fire its load event.
            m_objCheckTable = pCursorTable.TABLE;
        }

        if (pCursorTable != null && pCursorTable.TABLE != null && pCursorTable.TABLE.rowData != null && pCursorTable.TABLE.rowCount != 0) {

            // Cleared so the bind index is rebuilt from this page's column names further down.
            m_alQueryBindIndex = null;
            ArrayList<DataRow> m_alTempDataRow = new ArrayList<>();

            // Each cell is stored as the row's original value. setControlRow then keeps only rows
            // whose value list is not already tracked.
            for(int i = 0; i < pCursorTable.TABLE.rowCount; i++) {
                DataRow objDataRow = new DataRow(i, pCursorTable.TABLE.colCount);
                for (int j = 0; j<pCursorTable.TABLE.colCount; j++) {
                    objDataRow.setColOriginValue(j, (String)pCursorTable.TABLE.rowData[i][j]);
                }
                m_alTempDataRow.add(objDataRow);
            }

            if (m_alTempDataRow.size() > 0) {
                setControlRow(m_alTempDataRow);
            }

            // Column positions come straight from the result's names, without the SQL prefix
            // handling.
            setDataRowColIndex(sColNames, false);
            m_bCursorRemain = pCursorTable.CURSOR_REMAIN;

            // A pending condition change turns an append into a fresh load for the table
            // bookkeeping below. The recycler items themselves are only cleared when the call was
            // not an append.
            if (isAppend) {
                if (m_bChangedCondition) {
                    m_bChangedCondition = false;
                    isAppend = false;
                }
            } else {
                if (m_wndScroll != null) {
                    m_wndScroll.clearRecyclerViewItem();
                }

                if (m_bChangedCondition) {
                    m_bChangedCondition = false;
                }
            }

            // Without column names the method stops before any row reaches the control and before
            // the notify and bindingComplete steps.
            if (sColNames == null) {
                return;
            }

            int nRow;
            int nCol;

            Object[][] data = pCursorTable.TABLE.rowData;
            if(m_alQueryBindIndex == null){
                setQueryBindIndex(sColNames);
            }

            // Slider, radio and check data are only initialised empty for this many rows when the
            // kind is bound but not supplied by a column.
            if (m_bIsBindRangeSlider) {
                // 레인지 슬라이더 초기화
                m_wndScroll.initRangeSliderDatas(pCursorTable.TABLE.rowCount, true);
            }

            if (m_bIsBindRadio && !m_bIsContainRadio) {
                // 라디오 그룹으로 바인딩 된 값이 없는 경우 초기화를 한다.
                m_wndScroll.initRadioDatas(pCursorTable.TABLE.rowCount, true);
            }

            if (m_bIsBindCheck && m_alContainCheckIndex.size() == 0) {
                m_wndScroll.initCheckDatas(pCursorTable.TABLE.rowCount, true);
            }

            // 라디오그룹이 있는 경우
            if(m_bIsContainRadio) {
                // For each row, a map from Radio group name to the cell value is appended to the
                // control's radio data. New group names are added to its name list once.
                ArrayList<Integer> alRadioIndex = new ArrayList<>();
                ArrayList<HashMap<String, String>> alRadioData = m_wndScroll.getRadioDatas();
                ArrayList<String> alRadioDataVarName = m_wndScroll.getAlRadioDatasVarName();

                for(int i=0; i<sColNames.length; i++){
                    Atom tAtom = m_objDoc.getAtomByVarName(sColNames[i]);
                    if(tAtom instanceof Radio && tAtom.getVarName().equals(sColNames[i]) ){
                        alRadioIndex.add(i);
                    }
                }

                for(nRow=0; nRow<pCursorTable.TABLE.rowData.length; nRow++){
                    HashMap<String, String> hmRadioData = new HashMap<String, String>();
                    for(nCol=0; nCol<alRadioIndex.size(); nCol++){
                        String sValue = (String)pCursorTable.TABLE.rowData[nRow][alRadioIndex.get(nCol)];
                        Atom tAtom = m_objDoc.getAtomByVarName(sColNames[alRadioIndex.get(nCol)]);
                        if(tAtom instanceof Radio){
                            hmRadioData.put(((Radio)tAtom).getGroupName(), sValue);
                            if(!alRadioDataVarName.contains(((Radio)tAtom).getGroupName())) {
                                alRadioDataVarName.add(((Radio)tAtom).getGroupName());
                            }
                        }
                    }
                    alRadioData.add(hmRadioData);
                }
            }


            // 체크와 스위치가 있는 경우
            if(m_alContainCheckIndex.size() != 0) {
                // For each row, a map from var name to a boolean is appended. A Check is true when
                // the cell equals its view's check value, a ToggleSwitch when it equals the on
                // value, so on value "Y" with cell "N" gives false.
                ArrayList<HashMap<String, Boolean>> alCheckData = m_wndScroll.getCheckDatas();
                ArrayList<String> alCheckDataVarName = m_wndScroll.getAlCheckDatasVarName();

                for(int i=0; i<pCursorTable.TABLE.rowData.length; i++){
                    HashMap<String, Boolean> hmCheckData = new HashMap<String, Boolean>();
                    for(int j=0; j<m_alContainCheckIndex.size(); j++){
                        String sValue = (String)pCursorTable.TABLE.rowData[i][m_alContainCheckIndex.get(j)];
                        Atom tAtom = m_objDoc.getAtomByVarName(sColNames[m_alContainCheckIndex.get(j)]);
                        if(tAtom instanceof Check){
                            String sCheckValue = ((CheckofAtom)tAtom.getAtomView()).getCheckValue();
                            if(sCheckValue.equals(sValue)) {
                                hmCheckData.put(tAtom.getVarName(), true);
                            } else {
                                hmCheckData.put(tAtom.getVarName(), false);
                            }
                            if (!alCheckDataVarName.contains(tAtom.getVarName())) {
                                alCheckDataVarName.add(tAtom.getVarName());
                            }
                        } else if (tAtom instanceof ToggleSwitch) {
                            ToggleSwitchAttrib tAttrib = (ToggleSwitchAttrib)tAtom.getAttrib();
                            String sOnValue = tAttrib.getOnValue();
                            if(sOnValue.equals(sValue)) {
                                hmCheckData.put(tAtom.getVarName(), true);
                            } else {
                                hmCheckData.put(tAtom.getVarName(), false);
                            }
                            if (!alCheckDataVarName.contains(tAtom.getVarName())) {
                                alCheckDataVarName.add(tAtom.getVarName());
                            }
                        }
                    }
                    alCheckData.add(hmCheckData);
                }
            }

            // getArrayListRow reorders each row into the control's var order before it is added as
            // an item.
            for (nRow = 0; nRow < data.length; nRow++) {
                Object[] row = data[nRow];
                ArrayList<String> alTempList = getArrayListRow(row, sColNames, m_wndScroll.getAlStrVarName());
                m_wndScroll.addRecyclerItemView(alTempList);
            }

            // Inputs with auto-resize that received a column in this load are marked as having a
            // value.
            for(int i=0; i<sColNames.length; i++) {
                String sCol = sColNames[i];
                for (int j=0; j<m_alInputAutoResize.size(); j++ ) {
                    String sInputAutoResize = m_alInputAutoResize.get(j);
                    if(sInputAutoResize.equals(sCol) && !m_alInputAutoResizeIsSetValue.contains(sInputAutoResize)) {
                        m_alInputAutoResizeIsSetValue.add(sInputAutoResize);
                    }
                }
            }
            m_nDataColSize = pCursorTable.TABLE.colCount;

            // 읽기 전용이 아닐 때만 빈 행을 채운다.
            if (!m_objAttrib.isReadOnly()) {
                // An editable scroll is filled with blank items up to rows times entire columns.
                // With 10 rows, 1 column and 3 loaded items, 7 blanks are added at indices 3 to 9.
                int adapterItem = m_wndScroll.getAdapterItemCount();
                if (adapterItem < m_nMaxRowSize ) {
                    int modelRow = (m_nMaxRowSize * m_nEntireColumn) - m_wndScroll.getAdapterItemCount();
                    m_alBlankRow.clear();
                    if (0 != modelRow) {
                        for (int j=m_wndScroll.getAdapterItemCount(); j<m_nMaxRowSize*m_nEntireColumn; j++)
                            m_alBlankRow.add(j);
                    }
                    m_wndScroll.addBlankValue(modelRow);
                } else {
                    // When the adapter already has enough items, blanks are still added if fewer
                    // string rows are stored than the entire column count.
                    if (m_wndScroll.getStrDatas().size() < m_nEntireColumn) {
                        int modelRow = (m_nMaxRowSize * m_nEntireColumn) - m_wndScroll.getStrDatas().size();
                        m_alBlankRow.clear();
                        if (0 != modelRow) {
                            for (int j=m_wndScroll.getStrDatas().size(); j<m_nMaxRowSize*m_nEntireColumn; j++)
                                m_alBlankRow.add(j);
                        }

                        m_wndScroll.addBlankValue(modelRow);
                    }
                }
            }
            // A fresh load resets the load counter, scrolls to the top, and uses this page as the
            // table and as both the cursor size and the data row count.
            if (!isAppend) {
                m_nDBLoadCount = 1;
                m_wndScroll.scrollTop(); // 초기화한다..
                m_objDataTable = pCursorTable.TABLE;
                m_nCursorSize = m_nDataRowCount = pCursorTable.TABLE.rowCount;
            } else {
                // 데이터 테이블 합병
                JBinDataTable dataTable = makeDataTable(false);

                // Appending: the merged table copies the column layout of the old one. The old row
                // count becomes both the data count and the start row for later cursor work; 20
                // old rows and 10 new ones give 30 rows with cursor start 20.
                setDataCount(m_objDataTable.rowCount);

                // 다음 조회를 시작할 커서 위치
                m_nCursorStartRow = m_objDataTable.rowCount;

                m_wndScroll.setIsLoading(false);

                dataTable.rowCount = m_objDataTable.rowCount + pCursorTable.TABLE.rowCount;
                dataTable.rowData = new String[(m_objDataTable.rowCount + pCursorTable.TABLE.rowCount)][];
                // Old rows are copied first, then the new page at offset old row count, each into
                // a fresh String array.
                for (nRow=0;nRow<(m_objDataTable.rowCount + pCursorTable.TABLE.rowCount);nRow++) {
                    if(nRow < m_objDataTable.rowCount) {
                        String[] arrayData = new String[m_objDataTable.colCount];
                        for(nCol=0;nCol<m_objDataTable.colCount;nCol++) {
                            arrayData[nCol] = (String)m_objDataTable.rowData[nRow][nCol];
                        }
                        dataTable.rowData[nRow] = arrayData;
                    } else {
                        if(nRow-m_objDataTable.rowCount >= 0) {
                            String[] arrayData = new String[pCursorTable.TABLE.colCount];
                            for (nCol = 0; nCol < pCursorTable.TABLE.colCount; nCol++) {
                                arrayData[nCol] = (String)pCursorTable.TABLE.rowData[nRow-m_objDataTable.rowCount][nCol];
                            }
                            dataTable.rowData[nRow] = arrayData;
                        }
                    }
                }

                m_objDataTable = dataTable;
                m_nDataRowCount = dataTable.rowCount;
            }

            // For every row from m_nCursorStartRow on, each default-value atom is given that row's
            // cell through setValue. If the atom's value then differs from the cell, the value
            // goes into the DataRow, flagged U unless it is I, and back into the view cell. Any
            // failure is logged and the load goes on.
            try {
                if (m_alDefaultValueAtomVarName.size() != 0) {
                    ArrayList<ArrayList<String>> alRowData = m_wndScroll.getStrDatas();
                    for (nRow = m_nCursorStartRow; nRow < alRowData.size(); nRow++) {
                        for (int i=0; i<m_alDefaultValueAtomVarName.size();i++) {
                            Atom tAtom = m_objDoc.getAtomByVarName(m_alDefaultValueAtomVarName.get(i));

                            if (null != tAtom){
                                int j = Collections.singletonList(m_wndScroll.getAlStrVarName()).indexOf(tAtom.getVarName());

                                tAtom.setValue(alRowData.get(nRow).get(j));

                                if(!(alRowData.get(nRow).get(j)).equals(tAtom.getValue())){
                                    if(m_alDataRow.size() > nRow && m_alDataRow.get(nRow) != null){

                                        DataRow dataRow = m_alDataRow.get(nRow);

                                        dataRow.setDataChange(m_hmDataRowColIndex.get(tAtom.getVarName()), tAtom.getValue());
                                        if(!m_alDataRow.get(nRow).getFlag().equals("I")){
                                            dataRow.setFlag("U");
                                        }

                                    }

                                    m_wndScroll.setControlValue(nRow, tAtom.getVarName(), tAtom.getValue());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("ExtensionScroll", "DefaultValue Setting Fail " + e.getCause() + " _ " + e.getMessage());
            }

            // Converts the string cells of each "char" Scan column into image bytes and stores
            // them in the control under the absolute cursor row.
            Thread th = new Thread(() -> {
                if(m_bisStringScan) {
                    ArrayList<Atom> alScan = getBindedAtoms();

                    for (Atom atom : alScan) {
                        if (atom instanceof Scan && atom.getAttrib().getFieldTypeString().equals("char")) {
                            String sVarName = atom.getVarName();
                            // 일치하는 컬럼이 없으면 컬럼 갯수가 된다.
                            int nIndex = 0;
                            // When no column name matches the Scan's var name, nIndex ends equal
                            // to the column count.
                            while (nIndex < sColNames.length && !sColNames[nIndex].equals(sVarName)) {
                                nIndex++;
                            }
                            try {
                                // Rows run from CURSOR_POSITION minus the page size up to
                                // CURSOR_POSITION. With position 30 and 10 rows, rows 20 to 29 map
                                // to page rows 0 to 9. With position 10, start is 0 and each row
                                // maps to itself.
                                int startRow = Math.max(pCursorTable.CURSOR_POSITION - pCursorTable.TABLE.rowCount, 0);

                                for(int row = startRow; row < pCursorTable.CURSOR_POSITION; row++){
                                    int realRow = 0;
                                    if(row >= pCursorTable.TABLE.rowCount){
                                        realRow = row-startRow;
                                        if(realRow < 0)
                                            throw new Exception("Exception in index");
                                    }else{
                                        realRow = row;
                                    }
                                    String stringData = String.valueOf((pCursorTable.TABLE.rowData[realRow][nIndex]));
                                    byte[] bArray = m_wndScroll.getByteArrayImage(stringData, row, atom.getVarName());

                                    m_wndScroll.setImageTable(bArray, row, atom.getVarName());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("ExtensionScroll", "Exception in index");
                            }
                        }
                    }
                }

            });

            // The worker thread is started and joined at once, so the caller waits for all
            // conversions before notifying.
            if (m_bisStringScan) {
                th.start();
                try {
                    th.join();
                }catch (Exception ie) {
                    Log.e("ExtensionScrollAction", "Cannot Join");
                }
            }

        } else if (pCursorTable == null || (pCursorTable.TABLE != null && pCursorTable.TABLE.rowCount == 0 && pCursorTable.CURSOR_RECORD == 0)) {

            // A missing result or an empty one with zero CURSOR_RECORD resets the table and cursor
            // size and rebuilds blanks when editable. An empty page with non-zero CURSOR_RECORD,
            // or a result with no table, matches neither branch and only gets the steps below.
            m_objDataTable = null;
            m_nCursorSize = m_objAttrib.getCursorSize();
            if(!m_wndScroll.isLoading()){
                m_wndScroll.clearRecyclerViewItem();
            }

            if(!m_objAttrib.isReadOnly()){
                initItem(true);
            }
        }

        // An append with a table notifies an insertion of that page's row count. Every other case
        // refreshes the whole list.
        if (isAppend) {
            if (pCursorTable != null && pCursorTable.TABLE != null) {
                m_wndScroll.recyclerinsertionNotfiy(pCursorTable.TABLE.rowCount);
            } else {
                m_wndScroll.recyclerNotify();
            }
        }  else {
            m_wndScroll.recyclerNotify();
        }
        bindingComplete(true);

        // Types 2 and 3 size their model view to the largest of adapter items, all rows and page
        // rows, so 4, 10 and 7 give 10, then reset the form scroll to 0.
        if (m_objAttrib.getScrollType() == 2 || m_objAttrib.getScrollType() == 3) {
            int nMaxRow = m_wndScroll.getAdapterItemCount();

            int nTableRow = 0;
            if (null != pCursorTable && null != pCursorTable.TABLE) {
                nTableRow = pCursorTable.TABLE.rowCount;
            }

            nMaxRow = Math.max(nMaxRow, Math.max(m_objAttrib.getAllRow(), nTableRow));

            m_wndScroll.calculateModelView(nMaxRow);

            m_wndScroll.resetFormScroll(0, true);
        }

    }

    /**
     * Loads a whole binary table at once, always replacing the current rows. It uses
     * setColBindIndex instead of setQueryBindIndex and never spawns a thread. objDataTable must be
     * non-null, since its rowCount is read without a check.
     */
    @Override
    public void setDataTable(JBinDataTable objDataTable, String[] sColNames) {
        if(objDataTable != null){
            m_objCheckTable = objDataTable;
        }

        int nRow;
        int nCol;

        // A binary table has no further pages, so scrolling to the bottom never requests more
        // here.
        m_bCursorRemain = false;

        initAtom();
        m_alQueryBindIndex = null;

        if (m_wndScroll != null) {
            m_wndScroll.clearRecyclerViewItem();
        }

        // Same DataRow build and merge as the cursor path, based on this table's original values.
        ArrayList<DataRow> m_alTempDataRow = new ArrayList<>();

        for(int i = 0; i < objDataTable.rowCount; i++) {
            DataRow objDataRow = new DataRow(i, objDataTable.colCount);
            for (int j = 0; j<objDataTable.colCount; j++) {
                objDataRow.setColOriginValue(j, (String)objDataTable.rowData[i][j]);
            }
            m_alTempDataRow.add(objDataRow);
        }

        if (m_alTempDataRow.size() > 0) {
            setControlRow(m_alTempDataRow);
        }

        setDataRowColIndex(sColNames, false);

        m_wndScroll.scrollTop();

        // Without column names the method returns after the DataRow bookkeeping, with no rows
        // pushed to the control.
        if (sColNames == null) {
            return;
        }

        Object[][] data = objDataTable.rowData;
        if(m_alQueryBindIndex == null){
            setColBindIndex(sColNames);
        }

        if (m_bIsBindRangeSlider) {
            // 레인지 슬라이더 초기화
            m_wndScroll.initRangeSliderDatas(objDataTable.rowCount, true);
        }

        // Records whether empty radio or check data were created, so one notify covers both.
        boolean isNotify = false;

        if (m_bIsBindRadio && !m_bIsContainRadio) {
            // 라디오 그룹으로 바인딩 된 값이 없는 경우 초기화를 한다.
            m_wndScroll.initRadioDatas(objDataTable.rowCount, true);
            isNotify = true;
        }

        if (m_bIsBindCheck && m_alContainCheckIndex.size() == 0) {
            m_wndScroll.initCheckDatas(objDataTable.rowCount, true);
            isNotify = true;
        }
        if (isNotify) {
            m_wndScroll.recyclerNotify();
        }

        // 라디오그룹이 있는 경우
        if(m_bIsContainRadio) {
            // Same per-row Radio group map as the cursor path, followed by its own notify.
            ArrayList<Integer> alRadioIndex = new ArrayList<>();
            ArrayList<HashMap<String, String>> alRadioData = m_wndScroll.getRadioDatas();
            ArrayList<String> alRadioDataVarName = m_wndScroll.getAlRadioDatasVarName();

            for(int i=0; i<sColNames.length; i++){
                Atom tAtom = m_objDoc.getAtomByVarName(sColNames[i]);
                if(tAtom instanceof Radio && tAtom.getVarName().equals(sColNames[i]) ){
                    alRadioIndex.add(i);
                }
            }

            for(nRow=0; nRow<objDataTable.rowData.length; nRow++){
                HashMap<String, String> hmRadioData = new HashMap<String, String>();
                for(nCol=0; nCol<alRadioIndex.size(); nCol++){
                    String sValue = (String)objDataTable.rowData[nRow][alRadioIndex.get(nCol)];
                    Atom tAtom = m_objDoc.getAtomByVarName(sColNames[alRadioIndex.get(nCol)]);
                    if(tAtom instanceof Radio){
                        hmRadioData.put(((Radio)tAtom).getGroupName(), sValue);
                        if(!alRadioDataVarName.contains(((Radio)tAtom).getGroupName())) {
                            alRadioDataVarName.add(((Radio)tAtom).getGroupName());
                        }
                    }
                }
                alRadioData.add(hmRadioData);
            }

            m_wndScroll.recyclerNotify();
        }


        // 체크와 스위치가 있는 경우
        if(m_alContainCheckIndex.size() != 0) {
            // Same per-row Check and ToggleSwitch boolean map as the cursor path, followed by its
            // own notify.
            ArrayList<HashMap<String, Boolean>> alCheckData = m_wndScroll.getCheckDatas();
            ArrayList<String> alCheckDataVarName = m_wndScroll.getAlCheckDatasVarName();

            for(int i=0; i<objDataTable.rowData.length; i++){
                HashMap<String, Boolean> hmCheckData = new HashMap<String, Boolean>();
                for(int j=0; j<m_alContainCheckIndex.size(); j++){
                    String sValue = (String)objDataTable.rowData[i][m_alContainCheckIndex.get(j)];
                    Atom tAtom = m_objDoc.getAtomByVarName(sColNames[m_alContainCheckIndex.get(j)]);
                    if(tAtom instanceof Check){
                        String sCheckValue = ((CheckofAtom)tAtom.getAtomView()).getCheckValue();
                        if(sCheckValue.equals(sValue)) {
                            hmCheckData.put(tAtom.getVarName(), true);
                        } else {
                            hmCheckData.put(tAtom.getVarName(), false);
                        }
                        if (!alCheckDataVarName.contains(tAtom.getVarName())) {
                            alCheckDataVarName.add(tAtom.getVarName());
                        }
                    } else if (tAtom instanceof ToggleSwitch) {
                        ToggleSwitchAttrib tAttrib = (ToggleSwitchAttrib)tAtom.getAttrib();
                        String sOnValue = tAttrib.getOnValue();
                        if(sOnValue.equals(sValue)) {
                            hmCheckData.put(tAtom.getVarName(), true);
                        } else {
                            hmCheckData.put(tAtom.getVarName(), false);
                        }
                        if (!alCheckDataVarName.contains(tAtom.getVarName())) {
                            alCheckDataVarName.add(tAtom.getVarName());
                        }
                    }
                }
                alCheckData.add(hmCheckData);
            }

            m_wndScroll.recyclerNotify();
        }


        for (nRow = 0; nRow < data.length; nRow++) {
            Object[] row = data[nRow];
            ArrayList<String> alTempList = getArrayListRow(row, sColNames, m_wndScroll.getAlStrVarName());
            // 모자란 값은 바인드 아톰의 값으로 채운다.
            if (alTempList.size() < m_nInputAtomCount) {
                // A row with fewer values than the input atom count gets its missing positions
                // from the current value of the bound atom named at that control position. With 3
                // inputs and 2 values, the third comes from the atom.
                for(int j=alTempList.size(); j<m_nInputAtomCount; j++) {
                    String columnName = m_wndScroll.getAlStrVarName().get(j);
                    for (int nIndex=0; nIndex<m_alBindedAtoms.size(); nIndex++) {
                        Atom bindomgAtom = m_alBindedAtoms.get(nIndex);
                        if (bindomgAtom.getVarName().equals(columnName)) {
                            alTempList.add(bindomgAtom.getValue());
                            break;
                        }
                    }
                }
            }

            m_wndScroll.addRecyclerItemView(alTempList);
        }

        for(int i=0; i<sColNames.length; i++) {
            String sCol = sColNames[i];
            for (int j=0; j<m_alInputAutoResize.size(); j++ ) {
                String sInputAutoResize = m_alInputAutoResize.get(j);
                if(sInputAutoResize.equals(sCol) && !m_alInputAutoResizeIsSetValue.contains(sInputAutoResize)) {
                    m_alInputAutoResizeIsSetValue.add(sInputAutoResize);
                }
            }
        }
        // The column count of this table replaces the earlier size for new DataRows.
        m_nDataColSize = objDataTable.colCount;

        // 읽기 전용이 아닐 때만 빈 행을 채운다.
        if (!m_objAttrib.isReadOnly()) {

            // Blanks are added before the index list is built here, so the indices start at the
            // adapter count read after adding, minus one.
            int adapterItem = m_wndScroll.getAdapterItemCount();
            if (adapterItem < m_nMaxRowSize ) {
                int modelRow = (m_nMaxRowSize * m_nEntireColumn) - m_wndScroll.getAdapterItemCount();
                m_wndScroll.addBlankValue(modelRow);
                m_alBlankRow.clear();
                if (0 != modelRow) {
                    for (int j=m_wndScroll.getAdapterItemCount()-1; j<m_nMaxRowSize*m_nEntireColumn; j++)
                        m_alBlankRow.add(j);
                }
            }

        }

        // The table is stored and counted directly, with no merge, since this overload always
        // replaces.
        m_objDataTable = objDataTable;
        m_nDataRowCount = objDataTable.rowCount;

        // Default-value atoms are applied from row 0, since every row is new in this path.
        try {
            if (m_alDefaultValueAtomVarName.size() != 0) {
                ArrayList<ArrayList<String>> alRowData = m_wndScroll.getStrDatas();
                for (nRow = 0; nRow < alRowData.size(); nRow++) {
                    for (int j=0; j < m_alDefaultValueAtomVarName.size();j++) {
                        Atom tAtom = m_objDoc.getAtomByVarName(m_alDefaultValueAtomVarName.get(j));

                        if (null != tAtom){
                            int k = Collections.singletonList(m_wndScroll.getAlStrVarName()).indexOf(tAtom.getVarName());

                            tAtom.setValue(alRowData.get(nRow).get(k));

                            if(!(alRowData.get(nRow).get(k)).equals(tAtom.getValue())){
                                if(m_alDataRow.size() > nRow && m_alDataRow.get(nRow) != null){

                                    DataRow dataRow = m_alDataRow.get(nRow);

                                    dataRow.setDataChange(m_hmDataRowColIndex.get(tAtom.getVarName()), tAtom.getValue());
                                    if(!m_alDataRow.get(nRow).getFlag().equals("I")){
                                        dataRow.setFlag("U");
                                    }

                                }

                                m_wndScroll.setControlValue(nRow, tAtom.getVarName(), tAtom.getValue());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ExtensionScroll", "DefaultValue Setting Fail " + e.getCause() + " _ " + e.getMessage());
        }

        if(m_bisStringScan) {
            ArrayList<Atom> alScan = getBindedAtoms();

            for (Atom atom : alScan) {
                if (atom instanceof Scan && atom.getAttrib().getFieldTypeString().equals("char")) {
                    String sVarName = atom.getVarName();
                    // 일치하는 컬럼이 없으면 컬럼 갯수가 된다.
                    int nIndex = 0;
                    while (nIndex < sColNames.length && !sColNames[nIndex].equals(sVarName)) {
                        nIndex++;
                    }

                    // A missing Scan column, where nIndex equals the column count, makes the
                    // method return here, before the final notify and bindingComplete.
                    if(nIndex == m_objDataTable.colCount){
                        nIndex = 0;
                        while (nIndex < sColNames.length && !sColNames[nIndex].equals(sVarName)) {
                            nIndex++;
                        }
                        if(nIndex == m_objDataTable.colCount){
                            return;
                        }
                    }

                    // Every row of the stored table is converted, using the table row index as the
                    // control row.
                    for(int row = 0;row < m_objDataTable.rowData.length; row++){
                        String stringData = String.valueOf((m_objDataTable.rowData[row][nIndex]));
                        byte[] bArray = m_wndScroll.getByteArrayImage(stringData, row, atom.getVarName());

                        m_wndScroll.setImageTable(bArray, row, atom.getVarName());
                    }

                }
            }
        }


        m_wndScroll.recyclerNotify();

        // bindingComplete(false) skips the load script event and only recalculates, checks auto
        // paging and logs.
        m_nDBLoadCount = 1;
        bindingComplete(false);
        // Types 2 and 3 size the model view to the larger of all rows and table rows.
        if (m_objAttrib.getScrollType() == 2 || m_objAttrib.getScrollType() == 3) {
            int nMaxRow = m_objAttrib.getAllRow();
            if (nMaxRow < objDataTable.rowCount) {
                nMaxRow = objDataTable.rowCount;
            }
            m_wndScroll.calculateModelView(nMaxRow);
        }

    }

    /**
     * For each column whose atom has a popup of exactly the BindPopup class (subclasses do not
     * count), a scroll-kind popup (kind 1) refills the other columns of every row.
     */
    @Override
    public void executeMemoryPopup(String[] sColNames) {
        if (sColNames == null) {
            return;
        }

        Atom tAtom = null;
        Atom tPopAtom = null;
        for (int i=0; i<sColNames.length; i++) {
            tAtom = m_objDoc.getAtomByVarName(sColNames[i]);
            if (tAtom == null) {
                continue;
            }
            tPopAtom = tAtom.getAtomPatchOccur();

            if (tPopAtom == null) {
                continue;
            }

            Class<?> atClass = tPopAtom.getClass();

            if (atClass != BindPopup.class) {
                continue;
            }
            BindPopup tBindPopup = (BindPopup)tPopAtom;

            // 스크롤 팝업인 경우
            if (1 == tBindPopup.getPopKind()) {
                executeScrollPopup(tBindPopup, tAtom);
            }
        }
    }

    /**
     * For each data row, the key column's control value is looked up through the popup. The first
     * result row is spread over the bound columns by the popup's index map, skipping the key
     * column, and each changed cell's scroll operation is run.
     */
    private void executeScrollPopup(BindPopup tBindPopup, final Atom tMemoryAtom) {
        ArrayList<Atom> alBindedAtoms = m_alBindedAtoms;
        int[] arrayScrollBindIndex = tBindPopup.getScrollBindIndex(alBindedAtoms);
        int nScrollKeyIndex = tBindPopup.getScrollKeyIndex(tMemoryAtom.getVarName());
        for (int nRow=0; nRow<m_nDataRowCount; nRow++) {
            TouchControl tTouchControl = (TouchControl)m_wndScroll.getItemControl(nRow, nScrollKeyIndex);
            if (tTouchControl != null) {
                Object[][] data = tBindPopup.executeMemoryPopup(tTouchControl.getValue(), tMemoryAtom.getVarName(), false);
                // An empty lookup leaves that row unchanged.
                if (1 <= data.length) {
                    Object[] row = data[0];
                    for (int i=0; i<row.length; i++) {
                        int nIndex = arrayScrollBindIndex[i];
                        if (nIndex != nScrollKeyIndex) {
                            setValue(nRow, nIndex, (String) row[i]);
                            doScrollOperation(nRow, nIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Value i of the chosen popup row goes to the var name at position i of sarrayScrollBindVar.
     * The cell is set, its operation run, and the matching DataRow marked.
     */
    public void setPopupSelectResult(Object[] row, int nRow, CStringArray sarrayScrollBindVar) {
        CStringArray sarrayScrollBindIndex = sarrayScrollBindVar;
        for (int i=0; i<row.length; i++) {
            String sIndex = (String)sarrayScrollBindIndex.get(i);
            String sControlValue = (String) row[i];
            setValue(nRow, sIndex, sControlValue);
            doScrollOperation(nRow, sIndex);
            addUpdateFlag(nRow, getDataRowColIndex(sIndex), sControlValue);     //m_alDataRow 업데이트
        }
    }

    @Override
    public void setScrollOperation(boolean bHasScrollOperation) {
        m_bHasScrollOperation = bHasScrollOperation;
    }

    @Override
    public boolean hasScrollOperation() {
        return m_bHasScrollOperation;
    }

    @Override
    public void setRefInputVar(String sInputVar) {
        m_strRefInputVar = sInputVar;
    }

    /**
     * Each short code and its long code lead to the same long-code handler. Unknown codes return
     * 3.
     */
    @Override
    public int getProperty(int nPropery, CVariantX[] varParam, CVariantX varReturn) {

        switch (nPropery) {
            case 0:
            case 203:
                return get_ScrollProperty(203, varParam, varReturn);
            case 37:
            case 355:
                return get_ScrollProperty(355, varParam, varReturn);
            case 17:
            case 342:
                return get_ScrollProperty(342, varParam, varReturn);
            case 6:
            case 286:
                return get_GdiProperty(286, varParam, varReturn);
            case 7:
            case 287:
                return get_GdiProperty(287, varParam, varReturn);
            case 18:
            case 374:
                return get_ScrollProperty(374, varParam, varReturn);
            case 21:
            case 375:
                return get_ScrollProperty(375, varParam, varReturn);
            case 4:
            case 439:
                return get_ScrollProperty(439, varParam, varReturn);
            case 5:
            case 440:
                return get_ScrollProperty(440, varParam, varReturn);
            case 8:
            case 441:
                return get_ScrollProperty(441, varParam, varReturn);
            case 9:
            case 302:
                return get_RefProperty(302, varParam, varReturn);
            case 10:
            case 303:
                return get_RefProperty(303, varParam, varReturn);
            case 11:
            case 304:
                return get_RefProperty(304, varParam, varReturn);
            case 13:
            case 300:
                return get_AtomProperty(300, varParam, varReturn);
            case 14:
            case 301:
                return get_AtomProperty(301, varParam, varReturn);
            case 15:
            case 442:
                return get_ScrollProperty(442, varParam, varReturn);
            case 16:
            case 443:
                return get_ScrollProperty(443, varParam, varReturn);
            case 19:
            case 444:
                return get_ScrollProperty(444, varParam, varReturn);
            case 20:
            case 445:
                return get_ScrollProperty(445, varParam, varReturn);

            default:
                break;
        }
        return 3;
    }

    /**
     * Codes read by getProperty but not writable here go to set_NULL_EX. Unknown codes return 3.
     */
    @Override
    public int setProperty(int nPropery, CVariantX[] varParam, CVariantX varReturn) {
        switch (nPropery) {
            case 0:
            case 203:
                return set_ScrollProperty(203, varParam, varReturn);
            case 37:
            case 355:
                return set_ScrollProperty(355, varParam, varReturn);
            case 17:
            case 342:
                return set_ScrollProperty(342, varParam, varReturn);
            case 6:
            case 286:
                return set_GdiProperty(286, varParam, varReturn);
            case 7:
            case 287:
                return set_GdiProperty(287, varParam, varReturn);
            case 18:
            case 374:
                return set_ScrollProperty(374, varParam, varReturn);
            case 21:
            case 375:
                return set_NULL_EX(375, varParam, varReturn);
            case 1:
            case 307:
                return set_NULL_EX(307, varParam, varReturn);
            case 2:
            case 308:
                return set_NULL_EX(308, varParam, varReturn);
            case 3:
            case 309:
                return set_NULL_EX(309, varParam, varReturn);
            case 4:
            case 439:
                return set_ScrollProperty(439, varParam, varReturn);
            case 5:
            case 440:
                return set_ScrollProperty(440, varParam, varReturn);
            case 8:
            case 441:
                return set_ScrollProperty(441, varParam, varReturn);
            case 9:
            case 302:
                return set_NULL_EX(302, varParam, varReturn);
            case 10:
            case 303:
                return set_RefProperty(303, varParam, varReturn);
            case 11:
            case 304:
                return set_RefProperty(304, varParam, varReturn);
            case 13:
            case 300:
                return set_AtomProperty(300, varParam, varReturn);
            case 14:
            case 301:
                return set_AtomProperty(301, varParam, varReturn);
            case 15:
            case 442:
                return set_NULL_EX(442, varParam, varReturn);
            case 16:
            case 443:
                return set_NULL_EX(443, varParam, varReturn);
            case 19:
            case 444:
                return set_NULL_EX(444, varParam, varReturn);
            case 20:
            case 445:
                return set_NULL_EX(445, varParam, varReturn);

            default:
                break;
        }
        return 3;
    }

    /**
     * Applies the property to every adapter item, blank fillers included, through
     * cellPropertyChange. The result is always 0, even for a null atom.
     */
    @Override
    public int setPropertyAllRow(Atom tAtom, int nIndex, CVariantX[] varParam, CVariantX varReturn) {
        if (tAtom == null) {
            return 0;
        }
        int nRow;
        String sVarName = tAtom.getVarName();

        int nMaxRow = m_wndScroll.getAdapterItemCount();
        for (nRow = 0; nRow < nMaxRow; nRow++) {
            cellPropertyChange(sVarName, nRow, nIndex, varReturn, null);
        }

        return 0;
    }

    /**
     * Codes not listed as actions fall through to getProperty, so script reads of properties also
     * arrive here.
     */
    @Override
    public int action(int nAction, CVariantX[] varParam, CVariantX varReturn) throws PQScriptException {

        switch (nAction) {
            case 218:
            case 273:
            case 24:
            case 34:
                return raw_ScrollAction(273, varParam, varReturn);
            case 299:
            case 31:
                return raw_ScrollAction(299, varParam, varReturn);
            case 347:
            case 35:
                return raw_ScrollAction(347, varParam, varReturn);
            case 420:
            case 32:
                return raw_ScrollAction(420, varParam, varReturn);
            case 760:
            case 33:
                return raw_ScrollAction(760, varParam, varReturn);
            case 378:
            case 30:
                return raw_ScrollAction(378, varParam, varReturn);
            case 379:
            case 26:
                return raw_ScrollAction(379, varParam, varReturn);
            case 343:
            case 25:
                return raw_ScrollAction(343, varParam, varReturn);
            case 344:
            case 22:
                return raw_ScrollAction(344, varParam, varReturn);
            case 345:
            case 23:
                return raw_ScrollAction(345, varParam, varReturn);
        }

        return getProperty(nAction, varParam, varReturn);
    }

    /**
     * Returns 7 when no attribute is set and 3 for unknown codes. Codes 342, 441 and 445 return 13
     * without a value.
     */
    @Override
    public int get_ScrollProperty(Integer nPropery, CVariantX[] varParam, CVariantX varReturn) {
        ScrollAttrib pAttrib = (ScrollAttrib)this.getAttrib();
        if (null == pAttrib) {
            return 7;
        }
        switch (nPropery) {
            case 203: {
                // When param 1 has type 3 it holds the var name and param 2 the row. Otherwise the
                // order is reversed. A row that getRealIndex maps to -1 falls back to the selected
                // row.
                if (varParam != null && 3 <= varParam.length) {
                    int nCurRow;
                    String sVarName;
                    if (varParam[1].getType() == 3) {
                        nCurRow = varParam[2].toInt();
                        sVarName = varParam[1].toStringX();
                    } else {
                        nCurRow = varParam[1].toInt();
                        sVarName = varParam[2].toStringX();
                    }

                    int nRow = getRealIndex(nCurRow);
                    if (-1 == nRow)
                        nRow = m_nSeletedRow;
                    setReturnValue(sVarName, getValue(nRow, sVarName), nRow, nPropery, varReturn);
                } else {
                    // Without cell parameters, the filled rows are packed into a table and
                    // returned wrapped in a CDataTableServer. It returns 7 when none could be
                    // built.
                    JBinDataTable objDataTable = makeDataTable(getCountSureInputRow_Prop());
                    if (null == objDataTable) {
                        return 7;
                    }
                    varReturn.setValue(new CDataTableServer(m_objDoc, objDataTable, m_objDoc.isEBLSource()));
                }
            }
            break;
            case 342:
                return 13;
            case 355:
                varReturn.setValue(m_strFilterWhere);
                break;
            case 374:
                varReturn.setValue(getRealReturnIndex(m_nSeletedRow));
                break;
            case 375:
                setReturnValue("", getValue(m_nSeletedRow, ""), m_nSeletedRow, nPropery, varReturn);
                break;
            // Reports rows as adapter items divided by entire columns, so 12 items over 3 columns
            // give 4.
            case 439: {
                int nCount = m_wndScroll.getAdapterItemCount();
                try {
                    nCount /= m_objAttrib.getEntireColumn();
                } catch (Exception e) {
                    // A zero column count throws on the division. An editable scroll then reports
                    // all rows, while a read-only one keeps the raw item count.
                    if (!m_objAttrib.isReadOnly()) {
                        nCount = m_objAttrib.getAllRow();
                    }
                }
                varReturn.setValue(nCount);
            }
            break;
            case 440:
                varReturn.setValue(((ScrollAttrib) m_pAttrib).getPageRow());
                break;
            case 441:
                return 13;
            case 442:
                varReturn.setValue(getCountSureInputRow_Prop());
                break;
            case 443:
                // Returns an array of the tracked rows' origin indices, each converted with
                // getRealReturnIndex.
                ArrayList<Integer> m_alTempDataRow = getSureInputRowIndexList();
                varReturn.makeVarArray();
                if(varReturn.isVarArray()){
                    int nSize = m_alTempDataRow.size();
                    varReturn.toArray().setSize(nSize);
                    for (int i=0; i<nSize; i++) {
                        int realRow = getRealReturnIndex(m_alTempDataRow.get(i));
                        varReturn.toArray().add(realRow);
                    }
                }
                break;
            case 444:
                varReturn.setValue(getRealReturnIndex(m_nSeletedRow));
                break;
            case 445:
                return 13;
            default:
                return 3;
        }

        return 0;
    }

    /**
     * Writes scroll-level properties. Code 203 either loads a whole returned table or sets one
     * cell from the returned value, and code 439 resizes the row count by inserting or deleting
     * rows.
     */
    @Override
    public int set_ScrollProperty(Integer nPropery, CVariantX[] varParam, CVariantX varReturn) {
        switch (nPropery) {
            case 203:
                // A returned table is loaded cell by cell after a full clear. Each column maps to
                // the bound atom with that field name, and image columns are set as bytes.
                if(varReturn != null && varReturn.isExeServer() && varReturn.toExeServer() instanceof CDataTableServer) {
                    clearContent(true, true, false);
                    JBinDataTable dataTable = ((CDataTableServer)varReturn.toExeServer()).getDataTable();
                    int col = dataTable.colCount;
                    int row = dataTable.rowCount;

                    setDataRowColIndex(dataTable.colName, false);

                    for(int i=0; i<row; i++) {
                        for (int j=0; j<col; j++) {
                            String sColName = dataTable.colName[j];
                            String sVarName = "";
                            try {
                                Atom tAtom = m_hmBindedFieldAtoms.get(sColName);
                                // Columns whose field name has no bound atom are skipped, leaving
                                // those cells unset.
                                if (tAtom == null) {
                                    continue;
                                }
                                sVarName = tAtom.getVarName();
                            } catch (Exception ex) {
                            }
                            if(dataTable.colType[j].equals("image")){
                                setValue(i, sVarName, (byte[]) dataTable.rowData[i][j]);
                            } else {
                                setValue(i, sVarName, (String) dataTable.rowData[i][j]);
                            }
                            doScrollOperation(i, sVarName);
                        }
                    }

                    if (m_objAttrib.getScrollType() == 2 || m_objAttrib.getScrollType() == 3) {
                        m_wndScroll.calculateModelView(dataTable.rowCount);
                    }
                    m_wndScroll.recyclerNotify();
                }
                else if (varParam == null || 3 > varParam.length) {
                    // A single-cell write needs three parameters, laid out as in
                    // get_ScrollProperty. Otherwise it returns 9.
                    return 9;
                } else {
                    int nCurRow;
                    String sVarName;
                    if (varParam[1].getType() == 3) {
                        nCurRow = varParam[2].toInt();
                        sVarName = varParam[1].toStringX();
                    } else {
                        nCurRow = varParam[1].toInt();
                        sVarName = varParam[2].toStringX();
                    }
                    // An unresolved row index writes to row 0.
                    int nRow = getRealIndex(nCurRow);
                    if (-1 == nRow) {
                        nRow = 0;
                    }
                    checkAndMakeRowViewSize(nRow + 1);

                    setValue(nRow, sVarName, varReturn.toStringX());

                    // A Scan also receives the property so it can handle the value as image data.
                    Atom bindingAtom = getBindedAtom(sVarName);
                    if (bindingAtom != null && bindingAtom instanceof Scan) {
                        try {
                            ((Scan) bindingAtom).setProperty(nPropery.intValue(), null, varReturn, nRow);
                        } catch (PQScriptException se) {
                            se.printStackTrace();
                        }
                    }

                    doScrollOperation(nRow, sVarName);
                    if (m_objAttrib.getScrollType() == 2 || m_objAttrib.getScrollType() == 3) {
                        m_wndScroll.calculateModelView(m_wndScroll.getAdapterItemCount());
                    }
                    m_wndScroll.recyclerNotify();
                }
                break;
            case 342:
                return 13;
            case 355:
                m_strFilterWhere = varReturn.toStringX();
                break;
            case 374:
                m_nSeletedRow = getRealIndex(varReturn.toInt());
                break;
            case 375:
                break;
            case 439: {
                ScrollAttrib pScrollAttrib = (ScrollAttrib) m_pAttrib;
                int nAllRow = pScrollAttrib.getAllRow();
                int nNewRow = varReturn.toInt();
                m_nMaxRowSize = nNewRow;
                pScrollAttrib.setAllRow(nNewRow);

                // Growing from 3 to 5 rows inserts at 3 and 4. Shrinking from 5 to 3 deletes rows
                // 5, 4 and 3, from the old count down to the new one inclusive. The cursor size is
                // then recomputed from the new row count.
                if (nAllRow < nNewRow) {
                    for (; nAllRow < nNewRow; nAllRow++) {
                        insertRow(nAllRow);
                    }
                } else if (nAllRow > nNewRow) {
                    for (; nAllRow >= nNewRow; nAllRow--) {
                        deleteRow(nAllRow);
                    }
                }

                //최대 row 가 세팅된 값에 따라 커서 크기를 변경해 주어야 한다.
                ((ExtensionScrollAttrib) pScrollAttrib).setCursorSize();
            }
            break;
            // A page row change is applied through resetLayout, which types 2 and 3 skip.
            case 440:
                ((ScrollAttrib) m_pAttrib).setPageRow(varReturn.toInt());
                resetLayout(true);
                break;
            case 441:
            case 442:
            case 443:
                return 13;
            case 444:
            case 445:
                break;
            default:
                return 3;
        }
        return 0;
    }

    /**
     * Reads one cell property. sVarName must name a bound atom, because the first check calls
     * isKindOf on the lookup result without a null test.
     */
    @Override
    public int getCellProperty(String sVarName, int nRow, int nPropery, CVariantX[] varParam, CVariantX varReturn, int nMax) {
        int nResult = 0;
        Atom atomScan = getBindedAtom(sVarName);
        // A Scan cell's value is its image bytes wrapped in a CImageServer. Missing bytes return
        // 3.
        if ((nPropery == 0 || nPropery == 203) && atomScan.isKindOf(Scan.class)) {
            byte[] bsValue =  getImgValue(nRow, sVarName);
            CImageServer imgValue = new CImageServer(m_objDoc);

            if (bsValue != null) {
                imgValue.setLongBinary(bsValue);
                varReturn.setValue(imgValue);
                nResult = 0;
            } else {
                nResult = 3;
            }

        } else if(nPropery == 0 || nPropery == 203) {
            setReturnValue(sVarName, getValue(nRow, sVarName), nRow, nPropery, varReturn);
        } else if (nPropery != 300 && nPropery != 483) {
            if ((ScrollAttrib) getAttrib() == null) {
                return 7;
            }
            Atom tAtom = getBindedAtom(sVarName);
            nResult = 3;
            try {
                nResult = tAtom.getProperty(nPropery, null, varReturn, nRow);
                if (nResult == 3) {
                    nResult = tAtom.action(nPropery, null, varReturn, nRow);
                }
            } catch (Exception e) {
            }
        }
        return nResult;
    }

    /**
     * Converts the cell text by the atom's field type. Type 1 gives an int and types 3 and 4 a
     * double, with commas removed first when the input inserts them, so "1,234" becomes 1234. An
     * empty cell gives 0, and type 6 Scans answer for themselves.
     */
    @Override
    protected void setReturnValue(String sVarName, String sCellValue, int nRow, Integer nPropery, CVariantX varReturn) {
        Atom atomScndAttrib = m_objDoc.getAtomByVarName(sVarName);
        InputScndAttrib pAttrib = null;
        if (null != atomScndAttrib && atomScndAttrib.getAttrib() instanceof InputScndAttrib) {
            pAttrib = (InputScndAttrib) atomScndAttrib.getAttrib();
        }
        if (null != pAttrib) {
            if (pAttrib.getFieldType() == 1) {
                if ((atomScndAttrib.isClassOf(Input.class) && ((InputAttrib) atomScndAttrib.getAttrib()).getIsInsertComma()) ||
                        (atomScndAttrib.isClassOf(InputSpinnerAtom.class) && ((InputSpinnerAttrib) atomScndAttrib.getAttrib()).isInsertComma())) {
                    sCellValue = StringLib.removeComma(sCellValue);
                }
                varReturn.setValue(sCellValue == null || sCellValue.equals("") ? TypeX.toInt("0") : TypeX.toInt(sCellValue));
            } else if (pAttrib.getFieldType() == 3 || pAttrib.getFieldType() == 4) {
                if ((atomScndAttrib.isClassOf(Input.class) && ((InputAttrib) atomScndAttrib.getAttrib()).getIsInsertComma()) ||
                        (atomScndAttrib.isClassOf(InputSpinnerAtom.class) && ((InputSpinnerAttrib) atomScndAttrib.getAttrib()).isInsertComma())) {
                    sCellValue = StringLib.removeComma(sCellValue);
                }
                varReturn.setValue(sCellValue == null || sCellValue.equals("") ? TypeX.toDouble("0") : TypeX.toDouble(sCellValue));
            } else if (pAttrib.getFieldType() == 6) {
                if (null != atomScndAttrib && atomScndAttrib instanceof Scan) {
                    try {
                        ((Scan) atomScndAttrib).getProperty(nPropery.intValue(), null, varReturn, nRow);
                    } catch (PQScriptException se) {
                        se.printStackTrace();
                    }
                }
            } else {
                varReturn.setValue(sCellValue);
            }
        } else {
            varReturn.setValue(sCellValue);
        }
    }

    /**
     * Value-like writes (codes 0 and 203, and 375 on Check or ToggleSwitch) set the cell directly.
     * Scan, picture, recorder and clock atoms always go through setProperty instead, as do all
     * other codes.
     */
    @Override
    public int cellPropertyChange(String sVarName, int nRow, int ii, CVariantX var, CVariantX varParam2) {
        int nResult = 0;
        Atom tAtom = getBindedAtom(sVarName);
        if ((ii != 0 && ii != 203
                && (ii != 375 || !tAtom.isKindOf(Check.class))
                && (ii != 375 || !tAtom.isKindOf(ToggleSwitch.class)))
                || tAtom.isKindOf(Scan.class)
                || tAtom.isKindOf(PictureAtom.class)
                || tAtom.isKindOf(Recorder.class)
                || tAtom.isKindOf(SmartClockAtom.class)) {
            if ((ScrollAttrib) getAttrib() == null) {
                return 7;
            }
            // With nRow -1 the loop starts at row 0 and runs while below m_nDataRowCount - 1, so 5
            // data rows cover rows 0 to 3. A given row covers only itself.
            int nMaxRow = m_nDataRowCount - 1;
            int nCurRow;
            if(-1 != nRow){
                nMaxRow = nRow + 1;
                nCurRow = nRow;
            } else {
                nCurRow = 0;
            }

            for(; nCurRow < nMaxRow; nCurRow++) {
                nResult = setProperty(getBindedAtom(sVarName), ii, var, nCurRow);
            }
        } else {
            // A direct value write updates the cell, marks auto-resize inputs as set, runs the
            // operation, refreshes the row and records the change in the DataRow.
            setValue(nRow, sVarName, var.toStringX());

            for(int i=0; i<m_alInputAutoResize.size(); i++) {
                String sInputAutoResize = m_alInputAutoResize.get(i);
                if(sInputAutoResize.equals(sVarName) && !m_alInputAutoResizeIsSetValue.contains(sInputAutoResize)) {
                    m_alInputAutoResizeIsSetValue.add(sInputAutoResize);
                }
            }
            doScrollOperation(nRow, sVarName);
            m_wndScroll.recyclerNotify(nRow);
            addUpdateFlag(nRow, getDataRowColIndex(tAtom.getVarName()), var.toStringX());
            if((m_objAttrib.getScrollType() == 2 || m_objAttrib.getScrollType() == 3)
                    && tAtom.isClassOf(Input.class)) {
                m_wndScroll.calculateModelView(m_wndScroll.getAdapterItemCount());
                if(m_objAttrib.getScrollType() == 3){
                    // For type 3 the full refresh is posted to run after the current work. Type 2
                    // refreshes only the changed row.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            m_wndScroll.recyclerNotify();
                        }
                    });
                } else {
                    m_wndScroll.get_RecyclerAdapter().notifyItemChanged(nRow);
                }
            }
        }
        // Lets the control adjust its read-only single-row state after any change.
        if (m_wndScroll != null && m_wndScroll.checkneedToSetRow()) {
            m_wndScroll.setWhenReadOnlyOneRow(nRow);
        }

        return nResult;
    }

    /**
     * For each bound atom, the children of a BindPopup are searched before the atom itself, so a
     * popup child named sVarName wins over a later direct match. It returns null when nothing
     * matches.
     */
    @Override
    public Atom getBindedAtom(String sVarName) {

        for (Atom atom : m_alBindedAtoms) {
            Class<?> atClass = atom.getClass();
            if (atClass == BindPopup.class) {
                for (Atom popAtom : (Iterable<Atom>) ((BindPopup)atom).getBindedAtomList()) {
                    if (sVarName.equals(popAtom.getVarName())) {
                        return popAtom;
                    }
                }
            }
            if (sVarName.equals(atom.getVarName())) {
                return atom;
            }
        }

        return null;
    }

    @Override
    public int bindAtomAction(String m_strVarAtom, int nRow, int nAction, CVariantX varParam) {
        Atom tAtom;
        switch (nAction) {
            case 299:
            case 344:
                // Brings the row into view and moves focus to the cell. Inputs placed on a scroll
                // then get their keyboard and cursor set up.
                m_wndScroll.getRecyclerView().scrollToPosition(nRow);
                final View view = m_wndScroll.getItemControl(nRow, m_strVarAtom, false);
                m_wndScroll.requestChildFocus(view, view);
                tAtom = getBindedAtom(m_strVarAtom);
                if (null != tAtom && null != tAtom.getScrollAtom() && tAtom.isClassOf(Input.class)) {
                    try {
                        final View finalObjView = getAtomView(tAtom, nRow);
                        // Posted to the view's queue so it runs after the current work, when the
                        // scrolled row can be laid out. It then focuses the editor, puts the caret
                        // at the end and shows the soft keyboard.
                        finalObjView.post(new Runnable() {
                            @Override
                            public void run() {
                                finalObjView.setFocusableInTouchMode(true);
                                finalObjView.requestFocus();
                                finalObjView.requestFocusFromTouch();
                                ((EditofAtom)finalObjView).setRawInputType(InputType.TYPE_CLASS_TEXT);
                                ((EditofAtom)finalObjView).setTextIsSelectable(true);
                                ((EditofAtom)finalObjView).setSelection(((EditofAtom)finalObjView).getText().length());
                                InputMethodManager imm = (InputMethodManager)m_objDoc.getActivityCtx().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(finalObjView, 0);
                            }
                        });
                        ((EditofAtom)finalObjView).setCursorVisible(true);
                        // The atom's own action 344 runs after the focus work is queued, while the
                        // posted part is still pending.
                        tAtom.action(344, null, varParam);
                    } catch (PQScriptException se) {
                        se.printStackTrace();
                    }
                }
                break;
            // Both codes only act on atoms that belong to a scroll. 347 forwards the action and
            // 343 runs the row's scroll operation.
            case 347:
                tAtom = m_objDoc.getAtomByVarName(m_strVarAtom);
                if (null != tAtom && null != tAtom.getScrollAtom()) {
                    try {
                        tAtom.action(347, null, varParam);
                    } catch (PQScriptException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case 343:
                tAtom = m_objDoc.getAtomByVarName(m_strVarAtom);
                if (null != tAtom && null != tAtom.getScrollAtom()) {
                    m_objDoc.executeScrollAtomOperation(tAtom, nRow);
                }

                break;
            default:
                return 3;
        }

        return 0;
    }

    /**
     * Returns 3 when the index is -1 or no value is given. A null atom means the scroll itself.
     * The adapter's script-action flag is raised for the duration and lowered again even when the
     * call throws.
     */
    @Override
    protected int setProperty(Atom tAtom, int nIndex, CVariantX varParam, int nRow) {
        int nResult = 3;
        if (-1 != nIndex && null != varParam) {
            if (tAtom == null) {
                tAtom = this;
            }

            m_wndScroll.get_RecyclerAdapter().setScriptAction(true);
            try {
                int nRtn = tAtom.setProperty(nIndex, null, varParam, nRow);
                m_wndScroll.recyclerNotify(nRow);
                nResult = nRtn;
            } catch (Exception e) {
            }
            m_wndScroll.get_RecyclerAdapter().setScriptAction(false);
        }

        return nResult;
    }

    /**
     * Handles scroll actions. Codes 218 and 273 clear, 299 tests a cell, 378 and 379 insert and
     * delete, 343 runs an operation, 344 focuses a cell, 345 re-queries, and 347, 420 and 760
     * return 14. Unknown codes return 3.
     */
    @Override
    public int raw_ScrollAction(Integer nActionValue, CVariantX[] varParam, CVariantX varReturn) throws PQScriptException {
        switch(nActionValue) {
            case 218:
            case 273: {
                clearContent(true, true, false);
                if (m_wndScroll != null) {
                    m_wndScroll.recyclerNotify();
                }
            }
            break;

            case 299: {
                if (varParam == null || 3 > varParam.length) {
                    return 9;
                }
                int nRow = varParam[1].toInt();
                // Sets true when the cell has text. With the input row option on, the row is
                // shifted one down because of the extra input row at the top.
                varReturn.setValue(getValue(m_objAttrib.getInputRow() ? nRow+1 : nRow, varParam[2].toStringX()).length()>0);
            }
            break;

            case 347:
            case 420:
            case 760:
                return 14;

            // Only a scroll with serial numbers inserts. A row that getRealIndex maps to -1
            // appends after the last control row, and any other row outside 0 to the control row
            // count returns 0 with no result.
            case 378: {
                if (((ScrollAttrib) m_pAttrib).getIsUpdateSerialNum()) {
                    // The row is taken from param 1 only when param 0 is positive. Otherwise -1 is
                    // passed in.
                    int nRow = getRealIndex(null != varParam && 0 < varParam[0].toInt() ? varParam[1].toInt() : -1);

                    if (-1 == nRow) {
                        nRow = m_wndScroll.getControlRowCount();
                    } else if (0 > nRow || nRow > m_wndScroll.getControlRowCount()) {
                        return 0;
                    }

                    varReturn.setValue(insertRow(nRow) ? 1 : 0);
                }
            }
            break;

            // Deletes at the resolved row and returns 1 or 0. A resolved row outside 0 to the
            // control row count returns 0 with no result.
            case 379: {
                int nRow = getRealIndex(null != varParam && 0 < varParam[0].toInt() ? varParam[1].toInt() : -1);

                if (0 > nRow || nRow > m_wndScroll.getControlRowCount()) {
                    return 0;
                }

                varReturn.setValue(deleteRow(nRow) ? 1 : 0);
            }
            break;

            case 343: {
                if (varParam == null || 3 > varParam.length) {
                    return 9;
                }
                int nRow = varParam[1].toInt();
                // Rows shift down by one when the scroll shows an input row first.
                if (m_objAttrib.getInputRow()) {
                    nRow++;
                }
                String var = varParam[2].toStringX();
                Atom tAtom = m_objDoc.getAtomByVarName(var);

                if (null != tAtom) {
                    m_objDoc.executeScrollAtomOperation(tAtom, nRow);
                }
                varReturn.setValue(0);
            }
            break;

            case 344: {
                if (varParam == null || 3 > varParam.length) {
                    return 9;
                }
                int nRow = getRealIndex(varParam[1].toInt());
                return bindAtomAction(varParam[2].toStringX(), nRow, nActionValue, varReturn);
            }

            // Shows progress, clears everything, then builds the query from the attached SQL and
            // hands it to the action manager. The query is stored first so onScrollBottom can
            // fetch later pages.
            case 345: {
                ProgressLibrary.showProgressBar(m_objDoc.getActivityCtx());
                clearContent(true, true, false);
                m_wndScroll.recyclerNotify();
                ExtensionScrollActionParam pARParam = new ExtensionScrollActionParam();
                if (m_objDoc != null) {
                    SQLModel sqlModel = m_objDoc.getSQLModel();
                    DBMaster dbMaster = m_objDoc.getDBMaster();
                    int nSQLIndex = getSQLIndex();
                    int nDBIndex = getDBIndex();
                    DocQueryMgr docQueryMgr = dbMaster.getAtSQLManager(3, nSQLIndex);
                    // A DB index of -1 falls back to the one kept by the query manager.
                    if (nDBIndex == -1) {
                        nDBIndex = docQueryMgr.getDBIndex();
                    }
                    String sFilterWhere = getFilterWhere();
                    // A non-empty filter replaces the modifiable where part. An empty filter also
                    // overwrites a previously set where part, clearing it.
                    if (sFilterWhere.length() != 0) {
                        docQueryMgr.setModifyPartSQL(1, false, sFilterWhere);
                    } else if (!docQueryMgr.getModifyWhereQuery().isEmpty() && StringLib.isEmpty(sFilterWhere)) {
                        docQueryMgr.setModifyPartSQL(1, false, sFilterWhere);
                    }
                    // Converted for the DBMS, then atom var names in the text are replaced with
                    // their values.
                    String sQuery = SqlQueryLib.replaceAtomVarName(SqlQueryLib.getDBMSQuery(sqlModel.convertQuery(docQueryMgr.toQuery(dbMaster,
                            0, false, false), nDBIndex), sqlModel, nDBIndex), m_objDoc, false);
                    pARParam.setQuery(sQuery);
                    pARParam.setCursor(false);
                    setQuery(sQuery);
                    m_objDoc.getActionManager().executeExtensionScrollAction(this, pARParam);
                }
            }
            break;

            default :
                return 3;
        }

        return 0;
    }

    @Override
    public int getHitTestRow() {
        return m_nHitTestRow;
    }

    @Override
    public void setHitTestRow(int nRow) {
        m_nHitTestRow = nRow;
    }

    @Override
    public int getSelectedRow() {
        return m_nSeletedRow;
    }

    /**
     * Negative rows are ignored, so a selection can be moved but never cleared here.
     */
    @Override
    public void setSelectedRow(int nRow) {
        if (nRow >= 0)
            m_nSeletedRow = nRow;
    }

    @Override
    public String getSeletedAtomValue(String sCellValue) {
        return getValue(m_nSeletedRow, sCellValue);
    }

    /**
     * Returns an empty string when no row is selected. Otherwise it reads the atom's proper var
     * column in that row.
     */
    @Override
    public String getTouchValue(Atom mAtom) {
        String sTouchedValue = "";
        if (-1 != getSelectedRow()) {
            String sCellValue = mAtom.getAttrib().getProperVar();
           sTouchedValue = getValue(getSelectedRow(), sCellValue);
        }
        return sTouchedValue;
    }


    @Override
    public String getValue(int nRow, String sVarName) {
        return m_wndScroll.getControlValue(nRow, sVarName);
    }

    public byte[] getImgValue(int nRow, String sVarName) {
        return m_wndScroll.getControlImgValue(nRow, sVarName);
    }

    /**
     * sVarName must be bound, since the map lookup is unboxed directly.
     */
    @Override
    public TouchControl getView(int nRow, String sVarName) {
        int nCol = m_hmVarNameToIndex.get(sVarName);
        if (0 <= nCol) {
            return m_wndScroll.getControlView(nRow, nCol);
        }
        return null;
    }

    public int getViewPosition(Object obj) {
        int nPosition = -1;
        if (obj instanceof View) {
            nPosition = m_wndScroll.getViewPosition((View)obj);
        } else if (obj instanceof Atom) {
            nPosition = m_wndScroll.getViewPosition(((Atom)obj).getAtomView());
        }
        return nPosition;
    }

    /**
     * Records the row for image saving before storing the bytes, then refreshes the whole list.
     */
    public void setValue(int nRow, String sVarName, byte[] buf) {
        addImgUpdateRow(nRow);
        m_wndScroll.setControlValue(nRow, sVarName, buf);
        m_wndScroll.recyclerNotify();
    }

    /**
     * Keeps DataRows in step with a text write. A tracked row with a known column is updated and
     * flagged U unless it is I. A row past the tracked end creates the missing rows through
     * setNewDataRow. Failures are logged and the view is still updated.
     */
    @Override
    public void setValue(int nRow, String sVarName, String sCellValue) {
        try {
            if(m_alDataRow.size() > 0){
                int nSize = m_alDataRow.size();

                if (nSize > nRow) {
                    if(m_hmDataRowColIndex.get(sVarName) != null){
                        DataRow dataRow = m_alDataRow.get(nRow);

                        dataRow.setDataChange(m_hmDataRowColIndex.get(sVarName), sCellValue);
                        if (!m_alDataRow.get(nRow).getFlag().equals("I")) {
                            dataRow.setFlag("U");
                        }
                    }
                } else {
                    setNewDataRow(nSize, nRow, sVarName, sCellValue);
                }
            } else {
                setNewDataRow(0, nRow, sVarName, sCellValue);
            }
        } catch (Exception e) {
            Log.e("ExtensinoScrollAtom ", "Error on Updating Flags : " + e.getMessage());
        }
        m_wndScroll.setControlValue(nRow, sVarName, sCellValue);
        m_wndScroll.recyclerNotify(nRow);
    }

    /**
     * Creates one tracked row for each index from nStartIndex to nEndIndex, and every one ends
     * flagged I. With 2 tracked rows and a write to row 4, rows 2, 3 and 4 are created, each with
     * current index 4.
     */
    public void setNewDataRow(int nStartIndex, int nEndIndex, String sVarName, String sCellValue) {
        ArrayList<DataRow> m_alTempDataRow= new ArrayList<>();

        for(int i = nStartIndex ; i <= nEndIndex; i++) {
            DataRow dataRow = new DataRow(i, m_nDataColSize);
            dataRow.setFlag("U");
            dataRow.setCurIndex(nEndIndex);
            for(int j=0; j<m_nDataColSize; j++){
                // Only columns whose name resolves to a document atom with a DataRow column index
                // are filled. Other columns keep the DataRow's initial values.
                if(j < m_strColNames.length && m_strColNames != null && m_strColNames[j] != null && m_objDoc.getAtomByVarName(m_strColNames[j]) != null && null != m_hmDataRowColIndex.get(m_objDoc.getAtomByVarName(m_strColNames[j]).getVarName())){
                    String sAtomColVarName = m_strColNames[j];
                    if(m_hmDataRowColIndex.get(sAtomColVarName) == null) {
                        sAtomColVarName = m_objDoc.getAtomByVarName(m_strColNames[j]).getVarName();
                        if (m_hmDataRowColIndex.get(sAtomColVarName) == null) {
                            continue;
                        }
                    }
                    int nIndex = m_hmDataRowColIndex.get(sAtomColVarName);
                    // In the target row the written column gets the value and a Scrollable column
                    // gets the row number when serial numbers are on. Every other cell starts
                    // empty.
                    if (i == nEndIndex && sVarName.equals(sAtomColVarName)) {
                        dataRow.setColOriginValue(nIndex, sCellValue);
                    } else if (i == nEndIndex && m_objAttrib.getIsUpdateSerialNum() && (m_objDoc.getAtomByVarName(m_strColNames[j]) instanceof Scrollable)) {
                        dataRow.setColOriginValue(nIndex, String.valueOf(nEndIndex));
                    } else{
                        dataRow.setColOriginValue(nIndex, "");
                    }
                }
            }
            dataRow.setFlag("I");
            m_alTempDataRow.add(dataRow);
        }
        if (m_alTempDataRow.size() > 0) {
            setControlRow(m_alTempDataRow);
        }
    }

    /**
     * nIndex is a position in the bound-atom list, not a var name index.
     */
    @Override
    public void doScrollOperation(int nRow, int nIndex) {
        Atom tAtom = m_alBindedAtoms.get(nIndex);
        m_objDoc.executeScrollAtomOperation(tAtom, nRow);
    }

    /**
     * Runs only for bound var names. A failure is logged rather than thrown.
     */
    @Override
    public void doScrollOperation(int nRow, String sVarName) {
        try {
            if (m_hmVarNameToIndex.get(sVarName) != null) {
                Atom tAtom = m_objDoc.getAtomByVarName(sVarName);

                m_objDoc.executeScrollAtomOperation(tAtom, nRow);
            }
        } catch(Exception e) {
            Log.e("ExtensionScrollAtom", sVarName + "(" + nRow + ") : cannot Activate ScrollAtom Operation");
        }
    }

    /**
     * Returns the first bound Input that is editable or focusable. When moving down it also
     * advances the selection, up to the last row index.
     */
    @Override
    public Atom getNextRowFocusAtom(boolean bDown) {
        for (Atom atom : m_alBindedAtoms) {
            InputAttrib inAttr;
            if (atom.isClassOf(Input.class)) {
                inAttr = (InputAttrib) atom.getAttrib();
                if(!inAttr.getIsReadOnly() || atom.isFocusable()) {
                    if (bDown) {
                        Class<?> atClass = getAttrib().getClass();
                        // A matrix scroll allows rows times all rows minus one as the last index.
                        // Otherwise it is m_nMaxRowSize - 1, so 10 rows stop at 9.
                        if (atClass == MatrixScrollAttrib.class){
                            if (m_nSeletedRow < ( m_nMaxRowSize * ((ScrollAttrib)getAttrib()).getAllRow() - 1 )) {
                                m_nSeletedRow ++;
                            }
                        } else {
                            if (m_nSeletedRow < (m_nMaxRowSize -1)) {
                                m_nSeletedRow ++;
                            }
                        }
                    }
                    return atom;
                }
            }
        }

        return null;
    }

    @Override
    protected void setFocusControl(Atom atom) {
        // 선택된 행이 없으면 첫 행에 포커스를 설정한다.
        if (m_nSeletedRow < 0) {
            m_nSeletedRow = 0;
        }
        // A scroll with no selection focuses its first row.
        View view = m_wndScroll.getItemControl(m_nSeletedRow, atom.getVarName(), true);
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
    }

    @Override
    public View getFocusControl(Atom tAtom){
        View focusView =null;
        // An unbound atom gives column -1, which is passed to the control unchanged.
        int nVarCol = m_hmVarNameToIndex.get(tAtom.getVarName())==null?-1:m_hmVarNameToIndex.get(tAtom.getVarName()).intValue();
        if (-1 != m_nSeletedRow) {
            focusView = m_wndScroll.getItemControl(m_nSeletedRow, nVarCol);
        }

        return focusView;
    }



    public View getAtomView(Atom atom, int nRow, boolean scrollCol)  {
        int inputRow = nRow;

        // With an input row the data rows sit one below, so data row 0 is control row 1.
        if(m_objAttrib != null && m_objAttrib.getInputRow()) {
            inputRow = nRow+1;
        }
        // ExtensionScrollof 컨트롤
        View objViewParent = m_wndScroll.getItemControl(inputRow, atom.getVarName(), scrollCol);
        return objViewParent;
    }

    @Override
    public View getAtomView(Atom atom, int nRow)
    {
        return getAtomView(atom, nRow, false);
    }

    @Override
    public View getAtomView() {
        return m_wndScroll;
    }

    @Override
    public View getAlterView(Atom tAtom){
        View view = null;
        // Unlike the row overload below, this lookup is unboxed directly, so the atom must be
        // bound.
        int nVarCol = m_hmVarNameToIndex.get(tAtom.getVarName());
        if (-1 != m_nSeletedRow) {
            view = m_wndScroll.getAlterView(m_nSeletedRow, nVarCol);
        }
        return view;
    }

    @Override
    public View getAlterView(Atom tAtom, int nRow){
        View view = null;
        int nVarCol = m_hmVarNameToIndex.get(tAtom.getVarName())==null?-1:m_hmVarNameToIndex.get(tAtom.getVarName()).intValue();
        view = m_wndScroll.getAlterView(nRow, nVarCol);
        return view;
    }


    @Override
    protected void setFocusable(int nRow, String sCellValue) {
        if (m_hmVarNameToIndex.size() > 0) {
            int nIndex = -1;
            if (m_hmVarNameToIndex.get(sCellValue) != null) {
                nIndex = m_hmVarNameToIndex.get(sCellValue);
            }

            if (0 <= nIndex) {
                View child = m_wndScroll.getItemControl(nRow, nIndex);
                if (child != null) {
                    // Only an exact EditofAtom view is made focusable.
                    if (child.getClass() == EditofAtom.class) {
                        ((EditofAtom) child).setEnableFocusable();
                    }
                }
            }
        }
    }


    /**
     * Passes the count of rows with any input to the control's read-only row handling.
     */
    public void setSureRow() {
        int nSureRow = getCountSureInputRow_Prop();
        m_wndScroll.setWhenReadOnlyRow(nSureRow);
    }

    /**
     * valBlank is not used. The result is the adapter's item count.
     */
    @Override
    public int getCountSureInputRow(boolean valBlank) {
        return m_wndScroll.getAdapterItemCount();
    }


    /**
     * Packs the first nRow rows that hold any value into a table with one column per bound atom.
     * Rows 0 and 2 filled with nRow 2 become table rows 0 and 1.
     */
    @Override
    protected JBinDataTable makeDataTable(int nRow) {

        JBinDataTable pObjDataTable = new JBinDataTable();

        if (m_alBindedAtoms.size() == 0) {
            return pObjDataTable;
        }

        pObjDataTable.rowCount = nRow;

        // A zero row count still gets sized name and type arrays but an empty data array.
        if (0 == nRow) {
            pObjDataTable.colType = new String[m_alBindedAtoms.size()];
            pObjDataTable.colName = new String[m_alBindedAtoms.size()];
            pObjDataTable.rowData = new String[nRow][nRow];
            return pObjDataTable;
        }

        pObjDataTable.colType = new String[m_alBindedAtoms.size()];
        pObjDataTable.colName = new String[m_alBindedAtoms.size()];
        pObjDataTable.rowData = new String[nRow][m_alBindedAtoms.size()];

        // 값이 있는 행만 앞에서부터 채운다.
        int m_nEntireRow = 0;
        for(int i = 0 ; i<getAllRow(); i++){
            boolean bExistData = false;

            for (int j = 0; j < m_alBindedAtoms.size(); j++) {
                Atom tAtom = m_alBindedAtoms.get(j);
                if (tAtom != null && m_wndScroll != null && pObjDataTable.colName[j] == null) {
                    // A column is named by the atom's field name, or its var name when the field
                    // name is empty.
                    pObjDataTable.colName[j] = (tAtom.getFieldName().isEmpty() ? tAtom.getVarName() : tAtom.getFieldName());
                    pObjDataTable.colType[j] = tAtom.getAttrib().getFieldTypeString();
                }

                // The scroll's own var name column is never read as data.
                if (tAtom != null && m_wndScroll != null && !tAtom.getVarName().equals(getVarName())) {
                    String controlValue = m_wndScroll.getControlValue(i, tAtom.getVarName());
                    if (null != controlValue && !controlValue.isEmpty()) {
                        pObjDataTable.rowData[m_nEntireRow][j] = controlValue;
                        bExistData = true;
                    }
                }
            }

            if (bExistData) {
                m_nEntireRow++;
            }

            // Scanning stops once nRow filled rows are collected, even if more rows follow.
            if (m_nEntireRow == nRow) {
                break;
            }
        }

        return pObjDataTable;
    }

    /**
     * Returns the larger of the count of rows with any text and the count of rows for which the
     * image check succeeds.
     */
    public int getCountSureInputRow_Prop() {
        //입력을 수행한 행 갯수를 구한다.
        int countString = 0;
        int countImages = 0;

        for(int i =0; i<m_wndScroll.getStrDatas().size(); i++) {
            if(checkSureInputRow(i)) {
                countString+= 1;
            }
            if(checkSureImageInputRow(i)) {
                countImages += 1;
            }
        }

        int value = Math.max(countString, countImages);

        return value;
    }

    /**
     * Lists origin indices of every tracked row in list order, whatever its flag.
     */
    private ArrayList<Integer> getSureInputRowIndexList() {
        ArrayList<Integer> alValue =new ArrayList<Integer>();
        for(int i =0; i<m_alDataRow.size(); i++) {
            alValue.add(m_alDataRow.get(i).getOriginIndex());
        }
        return alValue;
    }

    public boolean getContainsStrValue(int nRow, String sVarName) {
        boolean bContainsValue = m_wndScroll.getContainsStrValue(nRow, sVarName);
        return bContainsValue;
    }

    /**
     * A row counts as filled when any of its strings is non-empty. Without stored strings it is
     * false.
     */
    private boolean checkSureInputRow(int row) {
        if(null == m_wndScroll) {
            return  false;
        }

        if(m_wndScroll.getStrDatas().size() > 0) {
            for(String s:m_wndScroll.getStrDatas().get(row)) {
                if (null != s && !s.isEmpty()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * row is only compared with the size of the image var-name list. The scan then goes through
     * every row's image map, so any non-empty image for a listed var returns true.
     */
    private boolean checkSureImageInputRow(int row) {
        if (null == m_wndScroll) {
            return false;
        }
        if (m_wndScroll.getalImageDatasVarName().size() > row && m_wndScroll.getAlImageDatas() != null && m_wndScroll.getAlImageDatas().size() > 0) {
            for (HashMap mBytetoVarName: m_wndScroll.getAlImageDatas()) {
                for (String sVarName: m_wndScroll.getalImageDatasVarName()) {
                    if (null != sVarName && !sVarName.isEmpty()) {
                        try {
                            if (mBytetoVarName.get(sVarName) != null && ((byte[]) mBytetoVarName.get(sVarName)).length > 0) {
                                return true;
                            }
                        } catch (Exception e) {
                            Log.e("ExtensionScroll", "Error on checking sure input of Image");
                            return false;
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean checkSureInput() {
        String sScrollName = getVarName();
        ScrollAttrib mAttrib = (ScrollAttrib) getAttrib();
        // Shows a message and returns false when no row has input. Korean puts the
        // scroll name before the message; other languages put it after.
        if (mAttrib.getIsSureInputScroll()) {
            // Counts rows with getCountSureInputRow, which returns the adapter item count.
            int nInputRow = getCountSureInputRow(true);
            String sMsg = m_wndScroll.getContext().getText(R.string.msg_scrollable_1).toString();

                if (0 == nInputRow) {
                    String language = m_wndScroll.getContext().getResources().getConfiguration().locale.getDisplayLanguage();
                    if (language.equals("Korean") || language.equals("한국어")) {
                        sMsg = sScrollName + " " + sMsg;
                    } else {
                        sMsg = sMsg + " " + sScrollName;
                    }
                    MessageDialog.showMessageDialog("", sMsg, 1012, 1071);
                    return false;
                }
            }
        return true;
    }

    /**
     * Removes the dual view at the selected row and the atom's column. The atom must be bound,
     * since its index is unboxed directly.
     */
    @Override
    public void removeDualView(Atom atom) {
        int col = m_hmVarNameToIndex.get(atom.getVarName()) ;
        int rc = m_nSeletedRow  ;

        m_wndScroll.removeDualView(rc, col);
    }



    @Override
    public void insertDualView(Atom atom, View childView) {
        int col = m_hmVarNameToIndex.get(atom.getVarName()) ;
        // Reinserts at the row the control last removed from, and does nothing when that is -1.
        int rc = m_wndScroll.getRemovedRow();

        if  (-1 != rc) {
            m_wndScroll.insertDualView(childView, rc, col);
        }
    }

    @Override
    public void resetRemovedRow() {
        m_wndScroll.resetRemovedRow();
    }

    /**
     * When inserting, the serial number setting chooses between insertRow and deleteRow. A false
     * bInsert does nothing.
     */
    @Override
    public void contextMenuProc(boolean bInsert, int nRow) {
        if(bInsert) {
            if (m_objAttrib.getIsUpdateSerialNum()) {
                insertRow(nRow);
            } else {
                deleteRow(nRow);
            }
        }
    }

    /**
     * Merges new rows into the tracked list, skipping any whose original values hash the same as
     * an existing row. With 3 tracked rows and 2 new ones of which one matches, the other is added
     * with current and origin index 3. An empty list takes all rows as given.
     */
    public void setControlRow(ArrayList<DataRow> alTempDataRow) {

        if (m_alDataRow.size() > 0) {
            ArrayList<Integer> alTemp = new ArrayList<Integer>();
            ArrayList<Integer> alTemp2 = new ArrayList<Integer>();

            for(DataRow dataRow : m_alDataRow){
                alTemp.add(dataRow.getOrginListValue().hashCode());
            }

            for(DataRow dataRow : alTempDataRow){
                int hashCode = dataRow.getOrginListValue().hashCode();
                alTemp2.add(hashCode);
            }

            Set<Integer> set = new HashSet<>();
            set.addAll(alTemp);

            for(int i=0; i < alTemp2.size(); i++){
                if(!set.contains(alTemp2.get(i))){
                    DataRow dataRow = alTempDataRow.get(i);
                    int temp = m_alDataRow.size();
                    dataRow.setCurIndex(temp);
                    dataRow.setOrginIndex(temp);
                    m_alDataRow.add(dataRow);
                }
            }
        } else {
            m_alDataRow.addAll(alTempDataRow);
        }
    }

    public boolean insertRow(int nRow) {
        // Tracking only changes when rows, column names and a column map exist. The control row is
        // inserted either way.
        if (m_alDataRow.size() > 0 && m_strColNames!=null && m_hmDataRowColIndex.size() > 0) {
            DataRow dataRow = new DataRow(nRow + 1, m_nDataColSize);
            dataRow.setFlag("U");
            dataRow.setCurIndex(nRow);

            for(int i=0; i<m_nDataColSize; i++){
                dataRow.setColOriginValue(m_hmDataRowColIndex.get(m_strColNames[i]), "");
            }

            if (!getVarName().equals("") && m_hmDataRowColIndex.get(getVarName()) != null) {
                // The new row's serial column, found through the scroll's own var name, holds nRow
                // + 1.
                dataRow.setColOriginValue(m_hmDataRowColIndex.get(getVarName()), "" + (nRow + 1));
            }
            m_alDataRow.add(nRow, dataRow);
            m_ninsertedRows++;

            // Later rows are renumbered: inserting at 1 of 3 rows moves the old rows 1 and 2 to 2
            // and 3, with serial values 3 and 4, and flags them U unless they are I.
            for (int i = nRow + 1; i < m_alDataRow.size(); i++) {
                DataRow tDataRow = m_alDataRow.get(i);
                if (!tDataRow.getFlag().equals("I")) {
                    tDataRow.setFlag("U");
                }
                tDataRow.setCurIndex(i);
                if (!getVarName().equals("") && m_hmDataRowColIndex.get(getVarName()) != null) {
                    tDataRow.setColOriginValue(getDataRowColIndex(getVarName()), "" + (i + 1));
                }
            }

            for (int i = m_alDataRow.size() - 1; i >= 0; i--) {
                DataRow tDataRow = m_alDataRow.get(i);
                if (!tDataRow.getFlag().equals("I")) {
                    tDataRow.setFlag("I");
                    break;
                }
            }
        }
        return m_wndScroll.insertRow(nRow);
    }

    /**
     * Serial mode shifts values up instead of removing the target: with rows A, B, C all U,
     * deleting 0 copies B into row 0 and C into row 1, then removes the last row as D into the
     * delete list. Non-serial mode flags the row D, lists it unless it was I, and removes it.
     */
    public boolean deleteRow(int nRow) {
        if (m_alDataRow.size() > 0) {
            if (((ScrollAttrib) m_pAttrib).getIsUpdateSerialNum()) {
                int deleteIndex = -1;
                for (int i = nRow; i < m_alDataRow.size(); i++) {

                    DataRow tDataRow = m_alDataRow.get(i);

                    String sTemp = tDataRow.getFlag();

                    // Each non-I row takes every column from the next row except the serial
                    // column.
                    if (!sTemp.equals("I")) {
                        tDataRow.setFlag("U");
                        if (i + 1 < m_alDataRow.size()) {
                            DataRow nextRow = m_alDataRow.get(i + 1);

                            for (int j = 0; j < nextRow.getColSize(); j++) {
                                int nColIndex = getDataRowColIndex(m_strColNames[j]);
                                if(!m_strColNames[j].equals(m_objAttrib.getProperVar())) {
                                    tDataRow.setColOriginValue(nColIndex, nextRow.getColValue(nColIndex));
                                }
                            }
                        } else {
                            tDataRow.setFlag("D");
                            if (!sTemp.equals("I")) {
                                m_alDeleteRow.add(tDataRow);
                            }
                            m_alDataRow.remove(i);
                        }
                    } else {
                        if (nRow == i) {
                            deleteIndex = nRow;
                        } else {
                            int nColIndex = getDataRowColIndex(m_objAttrib.getProperVar());
                            if (nColIndex != -1) {
                                String originValue = "" + (TypeX.toInt(tDataRow.getColValue(nColIndex)) - 1);
                                tDataRow.setDataChange(nColIndex, originValue);
                                tDataRow.setCurIndex(tDataRow.getCurIndex() - 1);
                            }
                        }
                    }
                }
                if (deleteIndex != -1)
                    m_alDataRow.remove(deleteIndex);
            } else {
                if (m_alDataRow.size() > nRow) {
                    DataRow tDataRow = m_alDataRow.get(nRow);
                    String sTemp = tDataRow.getFlag();
                    tDataRow.setFlag("D");
                    if (!sTemp.equals("I")) {
                        m_alDeleteRow.add(tDataRow);
                    }
                    m_alDataRow.remove(nRow);
                }
            }
        }
        // The inserted-row counter drops and the control row is removed on every call, even when
        // nothing was tracked.
        m_ninsertedRows--;
        return m_wndScroll.deleteRow(nRow);
    }

    /**
     * Clears only the control's rows. DataRow tracking is left as it is.
     */
    private boolean deleteAll() {
        m_wndScroll.deleteAll();
        return true;
    }

    @Override
    public int scrollClickScript(int nRow, String sAtomVar) {
        setSelectedRow(nRow);
        String[] aParam = new String[3];
        // Script event 53 gets the fixed first parameter, the 1-based row and the atom var. The
        // after-action runs only when the event did not return -1.
        aParam[0] = String.valueOf(6);
        aParam[1] = String.valueOf(nRow+1);
        aParam[2] = sAtomVar;

        int nResult = m_objDoc.executeScriptAction(m_nScrIndex, 53, aParam, true);
        if (-1 != nResult) {
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, aParam);
        }
        return nResult;
    }

    /**
     * Script event 54 gets the 1-based row and atom var, with the same after-action rule.
     */
    @Override
    public int scrollDoubleClickScript(int nRow, String sAtomVar) {
        String[] aParam = new String[2];
        aParam[0] = String.valueOf(nRow+1);
        aParam[1] = sAtomVar;

        int nResult = m_objDoc.executeScriptAction(m_nScrIndex, 54, aParam, true);
        if (-1 != nResult) {
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 54, aParam);
        }
        return nResult;
    }

    /**
     * Script event 61 gets the fixed first parameter and 1-based row. The third slot stays null.
     */
    @Override
    public int scrollAddScript(int nRow) {
        String[] aParam = new String[3];
        aParam[0] = String.valueOf(6);
        aParam[1] = String.valueOf(nRow+1);

        int nResult = m_objDoc.executeScriptAction(m_nScrIndex, 61, aParam, true);
        if (-1 != nResult) {
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 61, aParam);
        }

        return nResult;
    }

    @Override
    public int getItemControlRowIndex(View v){
        return m_wndScroll.getItemControlRowIndex(v);
    }

    @Override
    public int getAllRow(){
        return ((ScrollAttrib) m_pAttrib).getAllRow();
    }



    /**
     * Copies a block of string rows into cells by column position through the column-index
     * setValue overload, writing at rows offset by nStartRow. Rows past the scroll's row count
     * stop the copy, and empty rows are skipped. Exceptions are swallowed and the result stays
     * true once copying began.
     */
    @Override
    public boolean SetExcelValue(CObArray objBlkValues, int nStartRow) {
        ScrollAttrib m_pAttrib = (ScrollAttrib)getAttrib();

        if (objBlkValues == null || objBlkValues.size() == 0 || m_pAttrib == null) {
            return false;
        }
        try {
            if ((m_alBindedAtoms == null)  || (m_alBindedAtoms.size() ==0))  return false;  //바인드 아톰 아무것도 없을시 return false
            int nScrollRow = m_pAttrib.getAllRow();
            int nAtomCount  = m_alBindedAtoms.size();
            int nRowCount  = objBlkValues.getSize();

            for (int nRow = 0; nRow<nRowCount; nRow++) {
                if (nRow >= nScrollRow) { break; }
                CStringArray saValue = (CStringArray) objBlkValues.getAt(nRow);
                if (saValue == null || 0 == saValue.getSize()) { continue; }
                for(int nCol = 0; (nCol < saValue.getSize()) && (nCol < nAtomCount); nCol++) {
                    checkAndMakeRowViewSize(nRow + 1);
                    setValue(nRow+nStartRow,nCol,(String)saValue.getAt(nCol));
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Only raises the data count, never lowers it.
     */
    @Override
    public void setMaxDataCount(int nRow) {
        if (nRow > getDataCount())
            setDataCount(nRow);
    }

    @Override
    public void setDataCount(int nDataCount) {
        m_nDataRowCount = nDataCount;
    }

    @Override
    public int getDataCount() {
        return m_nDataRowCount;
    }

    @Override
    public boolean getScrollTypeRect(Rect r, int nX, int nY) {
        ScrollAttrib pAttrib = (ScrollAttrib)this.getAttrib();
        // Extends the row rectangle down over all page rows. A row from 0 to 50 with 4 page rows
        // ends at 200, or at the layout's top margin plus height when that is lower.
        int nBottomRect = r.bottom + r.height() * (pAttrib.getPageRow() - 1);
        RelativeLayout.LayoutParams lp;
        if (null != m_wndScroll && m_wndScroll.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            lp = (RelativeLayout.LayoutParams)m_wndScroll.getLayoutParams();
            int nHeightRect = lp.topMargin + lp.height;
            if (nBottomRect < nHeightRect) {
                nBottomRect = nHeightRect;
            }
        }
        r.set(r.left, r.top, r.right, nBottomRect);
        return r.contains(nX, nY);
    }

    /**
     * Builds an AND-joined where clause for sTable from the bound atoms. An own-table load field
     * adds its filter once, and a single-subfield input over another table adds subfield = value.
     * It returns empty text without a DB master.
     */
    @Override
    public String getExternalWhere(String sTable, int nMode) {
        String strWhere = "";
        String strSubTableName;
        String strTemp;
        String strField;
        InputScndAttrib pAttrib;
        String strDBIndex;

        sTable = sTable.trim();
        if (null == m_objDBMaster) {
            return "";
        }

        // A qualified name such as "db.tbl" is cut to "tbl" before comparing.
        int nIndex = sTable.lastIndexOf(".");
        if (-1 < nIndex) {
            sTable = sTable.substring(nIndex+1);
        }

        if(m_alBindedAtoms != null){
            for (Atom tAtom : m_alBindedAtoms) {
                if (null == tAtom || !isDBIO()) {
                    continue;
                }

                int nFieldIndex = tAtom.getFieldIndex();

                // 자신의 테이블 필터 처리.
                if (tAtom.isLoadField()) {
                    // A filter already present in the clause is not added again. The atom is then
                    // done, even when its filter was empty.
                    strTemp = m_objDBMaster.getDBInfo(1, nFieldIndex, false).trim();
                    if (0 < strTemp.length() && strTemp.equals(sTable)) {
                        strField = m_objDBMaster.getFilter(nFieldIndex, "==");
                        if (0 < strField.length() && -1 >= strWhere.indexOf(strField)) {
                            if(0 < strWhere.length()) {
                                strWhere += " AND ";
                            }
                            strWhere += strField;
                        }
                        continue;
                    }
                }

                pAttrib = null;
                if (tAtom.getAttrib() instanceof InputScndAttrib) {
                    pAttrib = (InputScndAttrib) tAtom.getAttrib();
                }

                // Only inputs with exactly one subfield over a different table count. An empty DB
                // info value skips the atom.
                if (null != pAttrib && 1 == pAttrib.getSubFieldList().size()) {
                    strSubTableName = pAttrib.getSubTableName(0).trim();
                    if (0 != strSubTableName.length() && !strSubTableName.equals(sTable)) {
                        strDBIndex = m_objDBMaster.getDBInfo(25, nFieldIndex, false).trim();
                        if (0 == strDBIndex.length()) {
                            continue;
                        }

                        strField = pAttrib.getSubFieldName(0) + "=" + strDBIndex;
                        if (0 < strField.length()) {
                            if (0 < strWhere.length()) {
                                strWhere += " AND ";
                            }
                            strWhere += strField;
                        }
                    }
                }
            }
        }

        return strWhere;
    }

    public boolean isChangedCondition() {
        return m_bChangedCondition;
    }

    @Override
    public ExtensionScrollofAtom getControl(){
        return m_wndScroll;
    }

    /**
     * Orders one data row by m_hmQueryBindIndex positions, then pads to the control's var count.
     * Padding slots are filled with atom defaults only when at least one column matched.
     */
    protected ArrayList<String> getArrayListRow(Object[] row, String[] sColNames, ArrayList<String> alStrVarName){
        ArrayList<String> alColValueList = new ArrayList<String>();
        ArrayList<String> alColNameList = new ArrayList<String>();

        int nAtom = 0;
        int k;

        // For each slot, the columns are searched for the one whose position equals nAtom. With
        // positions name 0 and qty 1, columns [qty, name] and row ["5", "pen"], the result is
        // ["pen", "5"].
        for(int j = 0; j < m_hmQueryBindIndex.size(); j++){
            for (k=0; k < sColNames.length; k++) {
                if (m_hmQueryBindIndex.get(sColNames[k]) != null) {
                    if (nAtom == m_hmQueryBindIndex.get(sColNames[k])) {
                        String sControlValue = TypeX.toString(row[k]);
                        String sColName = sColNames[k];
                        alColValueList.add(sControlValue);
                        alColNameList.add(sColName);
                        nAtom++;
                        break;
                    } else if (k == sColNames.length - 1) {
                        nAtom++;
                    }
                }
            }
            // A slot that no column claimed still moves nAtom on, so the next slot is searched
            // with the next position.
            if (nAtom == j) {
                nAtom++;
            }
        }

        ArrayList<Integer> indexList = new ArrayList<>();

        if(alColValueList.size() < alStrVarName.size()) {
            for(int j = alColValueList.size(); j<alStrVarName.size(); j++) {
                if(alColNameList.size() <= j) {
                    alColValueList.add("");
                }
                // Padding positions are listed for default filling only when some column matched.
                // Otherwise they stay as empty strings.
                if(alColNameList.size() != 0){
                    indexList.add(j);
                }
            }

            // 채워지지 않은 자리는 아톰의 기본값으로 채운다.
            for (int l = 0; l < indexList.size(); l++) {
                // The var name owning a padding position is found by reverse lookup. When none
                // owns it the slot stays empty, and a var name without an atom is then tried as a
                // field name.
                String targetVarName = getKeyByValue(m_hmQueryBindIndex, indexList.get(l));
                if (targetVarName == null || targetVarName.isEmpty())
                    continue;

                Atom tAtom = m_objDoc.getAtomByVarName(targetVarName);
                if (tAtom == null) {
                    tAtom = m_objDoc.getAtomByFieldName(targetVarName);
                }

                int n = indexList.get(l);

                // An Input with a default value gives its scroll default, a DateAtom its current
                // value, and anything else an empty string. Each is written at the var's own
                // position when it is mapped.
                if (tAtom.isClassOf(Input.class) && (!StringLib.isEmpty(((InputAttrib) tAtom.getAttrib()).getDefaultValue()))) {
                    try {
                        n = m_hmQueryBindIndex.get(tAtom.getVarName());
                    } catch (Exception ex) {
                        Log.e("ExtesnsionScroll", "Error on Finding Real Index");
                    }
                    alColValueList.set(n, ((Input)tAtom).getScrollDefaultValue());
                } else if (tAtom instanceof DateAtom) {
                    try {
                        n = m_hmQueryBindIndex.get(tAtom.getVarName());
                    } catch (Exception ex) {
                        Log.e("ExtesnsionScroll", "Error on Finding Real Index");
                    }

                    alColValueList.set(n, tAtom.getValue());
                } else {
                    if (tAtom != null) {
                        try {
                            n = m_hmQueryBindIndex.get(tAtom.getVarName());
                        } catch (Exception ex) {
                            Log.e("ExtesnsionScroll", "Error on Finding Real Index");
                        }
                    }
                    alColValueList.set(n, "");
                }
            }
        }

        return alColValueList;
    }

    /**
     * Linear scan of the entries, returning the first key whose value matches or null. With
     * duplicate values, which key wins follows HashMap order.
     */
    private static <T, E> T getKeyByValue(HashMap<T, E> map, E value) {
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Copies only column count, table name and, when the flag is false, names and types from the
     * loaded table. No rows are copied, and a loaded table must exist.
     */
    protected JBinDataTable makeDataTable(boolean nRow) {

        JBinDataTable pObjDataTable = new JBinDataTable();

        pObjDataTable.colCount  = m_objDataTable.colCount;
        pObjDataTable.colType   = new String[pObjDataTable.colCount];
        pObjDataTable.colName   = new String[pObjDataTable.colCount];
        pObjDataTable.tableName = m_objDataTable.tableName;
        for(int j=0; j<pObjDataTable.colCount; j++){
            if (!nRow) {
                pObjDataTable.colName[j] = m_objDataTable.colName[j];
                pObjDataTable.colType[j] = m_objDataTable.colType[j];
            }
        }

        return pObjDataTable;
    }

    public String getQuery() {
        return m_strQuery;
    }

    public void setQuery(String sQuery) {
        m_strQuery = sQuery;
    }

    public void onScrollBottom() {
        if (m_bCursorRemain) {


            // Posted to run after the current work on this thread's looper. The flag is cleared
            // before the request, so further bottom events do nothing until a load sets it again.
            Handler mHandler = new Handler();
            mHandler.post(() -> {
                ExtensionScrollActionParam pARParam = new ExtensionScrollActionParam();

                pARParam.setQuery(getQuery());
                pARParam.setCursor(true);

                m_bCursorRemain = false;

                try {
                    m_objDoc.getActionManager().executeExtensionScrollAction(this, pARParam);
                } catch (Exception e) {
                    Log.e("ExtensionScrollAtom", "ActionManager is Emtpy in onScrollBottom");
                }
            });
        }
    }

    public int getCursorStartRow() {
        return m_nCursorStartRow;
    }

    public boolean isBindLabelNum() {
        return m_bIsBindLabelNum;
    }

    public void addUpdateFlag(int nRow, int nCol, String sValue) {
        boolean isInsert = false;

        if(nCol == -1) {
            return;
        }

        // A row past the list is matched by its serial value minus one, so row 5 finds the DataRow
        // whose serial column holds "6". A missing serial column stops the search.
        if (m_alDataRow.size() <=  nRow) {
            int nIndex = -1;

            for (int i = 0; i < m_alDataRow.size(); i++) {
                DataRow tDataRow = m_alDataRow.get(i);
                try {
                    nIndex = m_hmDataRowColIndex.get(m_objAttrib.getProperVar());
                    if (nIndex == -1) {
                        break;
                    }
                } catch (Exception ex) {
                    break;
                }

                if(nRow == TypeX.toInt(tDataRow.getColValue(nIndex)) -1) {
                    isInsert = true;
                    nIndex = i;
                    break;
                }
            }

            if (isInsert) {
                m_alDataRow.get(nIndex).setColOriginValue(nCol, sValue);
            } else {
                // A new row starts blank, takes the current values of bound Check and Radio atoms,
                // and gets serial nRow + 1 before the changed cell is set.
                DataRow dataRow = new DataRow(nRow, m_nDataColSize);

                dataRow.setFlag("I");

                for (int i = 0; i < m_nDataColSize; i++) {
                    dataRow.setColOriginValue(i, "");
                }

                for (Atom atom : m_alBindedAtoms) {
                    if (atom instanceof Check) {
                        String value = atom.getVarName();
                        int index = m_hmDataRowColIndex.get(value);

                        if (index > -1) {
                            dataRow.setColOriginValue(index, atom.getValue());
                        }
                        continue;
                    }
                    if (atom instanceof Radio) {
                        String value = atom.getVarName();
                        int index = -1;
                        if (m_hmDataRowColIndex.get(value) != null)
                            index = m_hmDataRowColIndex.get(value);

                        if (index > -1) {
                            dataRow.setColOriginValue(index, atom.getValue());
                        }
                        continue;
                    }
                }

                if (m_hmDataRowColIndex.containsKey(m_objAttrib.getProperVar()))
                    dataRow.setColOriginValue(m_hmDataRowColIndex.get(m_objAttrib.getProperVar()), "" + (nRow + 1));

                dataRow.setColOriginValue(nCol, sValue);
                m_alDataRow.add(dataRow);
            }
        } else {
            // The row's current index is set to its list position before the value is stored.
            DataRow tDataRow = m_alDataRow.get(nRow);
            tDataRow.setCurIndex(nRow);

            if (!tDataRow.getFlag().equals("I")) {
                tDataRow.setFlag("U");
                tDataRow.setColOriginValue(nCol, sValue);
            } else {
                tDataRow.setColOriginValue(nCol, sValue);
            }
        }
    }

    /**
     * Returns a new list, in tracked order, of rows whose flag equals sFlag.
     */
    @Override
    public ArrayList<DataRow> getDataRowByFlag(String sFlag) {
        ArrayList<DataRow> m_alTempDataRow = new ArrayList<>();

        for(int i = 0; i < m_alDataRow.size(); i++) {
            DataRow tDataRow = m_alDataRow.get(i);
            if(tDataRow.getFlag().equals(sFlag)) {
                m_alTempDataRow.add(tDataRow);
            }
        }
        return m_alTempDataRow;
    }

    @Override
    public ArrayList<DataRow> getAllDeleteRow() {
        return m_alDeleteRow;
    }

    public ArrayList<DataRow> getAlDataRow() {
        return m_alDataRow;
    }


    /**
     * Records {row, number} for an image change. The number is the row's serial value when the row
     * is tracked and has a non-null serial cell, else row + 1, so untracked row 2 gives {2, 3}. A
     * pair already present is not added twice, and row -1 is only logged.
     */
    public void addImgUpdateRow(int nRow) {
        int nIndex = nRow;
        boolean isInsert = false;

        if(nRow == -1) {
            Log.e("addupImageError", "nRow : " + nRow);
            return;
        }

        if(m_alDataRow.size() > nRow) {
            DataRow tDataRow = m_alDataRow.get(nRow);

            int nCol = getDataRowColIndex(m_objAttrib.getProperVar());

            if(nCol != -1 && tDataRow.getColValue(nCol) != null) {
                isInsert = true;
                nIndex = TypeX.toInt(tDataRow.getColValue(nCol));
            }
        }

        boolean isDupl = false;

        // Pairs are compared by their array text.
        for(int i=0;i<m_alImgUpdateRow.size();i++) {
            if(Arrays.toString(m_alImgUpdateRow.get(i)).equals(Arrays.toString(new Integer[] {nRow, nIndex}))){
                isInsert = true;
                isDupl = true;
            }
        }

        if(!isInsert) {
            nIndex = nRow+1;
        }

        if(!isDupl) {
            m_alImgUpdateRow.add(new Integer[] {nRow, nIndex});
        }

    }

    public ArrayList<Integer[]> getImgUpdateRow() {
        return m_alImgUpdateRow;
    }

    /**
     * Rebuilds the column map from sColNames. In SQL mode a fixed prefix is removed in place in
     * the caller's array, and names without a document atom are left out while keeping their
     * original positions. The array itself is kept as m_strColNames.
     */
    public void setDataRowColIndex(String[] sColNames, boolean isSQLCol) {
        if(m_hmDataRowColIndex.size() != 0) {
            m_hmDataRowColIndex.clear();
        }
        for(int i=0; i<sColNames.length; i++){
            if (isSQLCol){
                if(sColNames[i].startsWith("스크롤관계설정_")) {
                    sColNames[i] = sColNames[i].replace("스크롤관계설정_","");
                }

                if(m_objDoc.getAtomByVarName(sColNames[i]) == null){
                    continue;
                }
                m_hmDataRowColIndex.put(sColNames[i], i);
            }else {
                m_hmDataRowColIndex.put(sColNames[i], i);
            }
        }

        m_strColNames = sColNames;
    }

    /**
     * Returns -1 for unknown names and on any lookup failure.
     */
    public int getDataRowColIndex(String sColName) {
        try{
            if(m_hmDataRowColIndex.containsKey(sColName))
                return m_hmDataRowColIndex.get(sColName);
        } catch (Exception e){
            return -1;
        }
        return -1;
    }

    public String[] getColNames() {
        return m_strColNames;
    }

    /**
     * The first entry hands this same map to the control, so later entries are seen there too.
     * Keys look like "3:qty", and a view without an id (-1) gets a generated one.
     */
    public void addChangedPropertyView(int nRow, String sCol, View pView) {
        if(m_hmChangedPropertyView.size() == 0) {
            m_wndScroll.setChangedPropertyView(m_hmChangedPropertyView);
        }

        if (pView.getId() == -1) {
            pView.setId(View.generateViewId());
        }

        m_hmChangedPropertyView.put(nRow+":"+sCol, pView);
    }

    public void addChangedNEffectPropertyView(int nRow, String sCol, View pView) {
        if(m_hmChangedPropertyView.size() == 0) {
            m_wndScroll.setChangedPropertyView(m_hmChangedPropertyView);
        }

        HashMap<String, View> m_hmNEffectPropertyView;

        // The control's separate map is created on first use. The view is then stored in both maps
        // under the same key.
        if(m_wndScroll.getEffectPropertyView() == null) {
            m_hmNEffectPropertyView = new HashMap<>();
            m_wndScroll.setEffectPropertyView(m_hmNEffectPropertyView);
        } else {
            m_hmNEffectPropertyView = m_wndScroll.getEffectPropertyView();
        }

        if (pView.getId() == -1) {
            pView.setId(View.generateViewId());
        }

        m_hmNEffectPropertyView.put(nRow+":"+sCol, pView);
        m_hmChangedPropertyView.put(nRow+":"+sCol, pView);
    }

    public HashMap<String, View> getChangedPropertyView() {
        return m_hmChangedPropertyView;
    }

    /**
     * After a load with a table, fires script event 80 with a fixed first parameter and the
     * 1-based first and last rows, then advances the load counter. With cursor start 20, no
     * inserts and 30 rows, it passes "21" and "30". It then recalculates all operations and may
     * request the next page.
     */
    public void bindingComplete(boolean isLoaded) {
        if (isLoaded) {
            if (null != m_objDataTable || null != m_objCheckTable) {
                String[] aParam = new String[3];
                aParam[0] = "2";
                aParam[1] = String.valueOf(m_nCursorStartRow + m_ninsertedRows + 1);
                aParam[2] = String.valueOf(m_nDataRowCount + m_ninsertedRows);

                int nResult = getDocument().executeScriptAction(getScriptIndex(), 80, aParam, true);
                if( -1 != nResult) {
                    getDocument().executeScriptAfterAction(getScriptIndex(), 80, aParam);
                }
                // The counter grows by the size just used, then the size is reset from the
                // attribute for the next page.
                m_nDBLoadCount += m_nCursorSize;
                m_nCursorSize = m_objAttrib.getCursorSize();
            }
        }

        // A pending scroll-to-top flag is cleared on every completion.
        if(m_objAttrib.isRefreshScrollTopFlag()) {
            m_objAttrib.setRefreshScrollTopFlag(false);
        }

        m_objDoc.calculateAllOperation();

        // 더보기 확인 로직
        if (m_nPageColumn == 1 && m_nEntireColumn == 1 && m_alDataRow.size() == 1 && m_bCursorRemain) {
            // A single-column scroll holding one tracked row, or a type 1 scroll whose columns all
            // equal the tracked row count, fetches the next page right away when the cursor has
            // more.
            onScrollBottom();
        }

        if (m_objAttrib.getScrollType() == 1) {
            if (m_nPageColumn == m_nEntireColumn && m_nPageColumn == m_alDataRow.size() && m_bCursorRemain) {
                onScrollBottom();
            }
        }

        // Only logs timing in debugging mode.
        if (m_objDoc.getEnvironmentInfo().isDebuggingMode()) {
            DebugTime.producetimeLog("스크롤 DB 조회 완료");
        }
    }

    /**
     * Gives each select column the position of the bound atom with the same var name, or -1. The
     * map version is left alone.
     */
    private void setQueryBindIndexVar(String[] sSelectedCols) {
        m_alQueryBindIndex = new ArrayList<>();

        for (String col : sSelectedCols) {
            int nPairIndex = -1;
            for (int i = 0; i < m_alBindedAtoms.size(); i++) {
                String sVarName = m_alBindedAtoms.get(i).getVarName();
                if (col.equals(sVarName)) {
                    nPairIndex = i;
                    break;
                }
            }
            m_alQueryBindIndex.add(nPairIndex);
        }
    }

    public LinearLayout getInputRowLayout(){
        return m_wndScroll.getInputRowLayout();
    }

    /**
     * Returns one past the highest serial value among tracked rows, so serials 1, 2 and 5 give 6.
     * It returns -1 with no rows. The serial column must be mapped, since its index is unboxed
     * directly.
     */
    public int getInputRowNum() {
        int nColIndex = m_hmDataRowColIndex.get(m_objAttrib.getProperVar());

        int nMaxRowNum = -1;
        if (nColIndex != -1) {
            for (int i = 0; i < m_alDataRow.size(); i++) {
                int nRowNum = TypeX.toInt(m_alDataRow.get(i).getColValue(nColIndex));
                if (nMaxRowNum < nRowNum) {
                    nMaxRowNum = nRowNum;
                }
            }
        }

        if (nMaxRowNum != -1) {
            nMaxRowNum++;
        }
        return nMaxRowNum;
    }

    /**
     * Returns the loaded table when there is one. Otherwise it builds one from the control's
     * strings, using Input and DateAtom columns only.
     */
    public JBinDataTable getDataTable() {
        if(m_objDataTable != null) {
            return m_objDataTable;
        }

        if (m_wndScroll.getStrDatas() != null) {
            // At least one row and one column are allocated even when nothing is stored.
            int nRows = m_wndScroll.getStrDatas().size() > 0 ? m_wndScroll.getStrDatas().size() : 1;
            int nCols = 0;
            for (int i = 0; i < m_alBindedAtoms.size(); i++) {
                if(m_alBindedAtoms.get(i) instanceof Input ||
                        (m_alBindedAtoms.get(i) instanceof DateAtom)) {
                    nCols++;
                }
            }

            if (nCols == 0)
                nCols = 1;

            JBinDataTable dataTable = new JBinDataTable(this.getAttrib().getTableName(),nCols, nRows);

            dataTable.colName = new String[nCols];
            dataTable.colType = new String[nCols];
            dataTable.colNullable = new boolean[nCols];
            Object[][] rowData = new Object[nRows][nCols];

            // Cells are read at position j among the Input and DateAtom columns. Only a non-empty
            // Input cell counts as data.
            boolean bExistData = false;
            for (int i=0; i<nRows; i++){
                int j = 0;
                try {
                    for (int k = 0; k < m_alBindedAtoms.size(); k++) {
                        if (m_alBindedAtoms.get(k) instanceof  Input) {
                            rowData[i][j] = m_wndScroll.getStrDatas().get(i).get(j);
                            if (!bExistData && !m_wndScroll.getStrDatas().get(i).get(j).isEmpty()) {
                                bExistData = true;
                            }
                        } else if (m_alBindedAtoms.get(k) instanceof DateAtom) {
                            rowData[i][j] = m_wndScroll.getStrDatas().get(i).get(j);
                        } else {
                            continue;
                        }

                        // Column names and types are set while reading the first row.
                        if (i == 0) {
                            Atom atom;
                            if(m_alBindedAtoms.get(k) instanceof Input) {
                                atom = (Input)m_alBindedAtoms.get(k);
                                dataTable.colType[j] = atom.getAttrib().getFieldTypeString();
                                dataTable.colName[j] = atom.getVarName();
                                dataTable.colNullable[j] = false;
                            } else {
                                atom = (DateAtom)m_alBindedAtoms.get(k);
                                dataTable.colType[j] = atom.getAttrib().getFieldTypeString();
                                dataTable.colName[j] = atom.getVarName();
                                dataTable.colNullable[j] = false;
                            }
                        }
                        j++;
                    }
                } catch(Exception ex) {
                    // Any read failure makes the whole result null.
                    return null;
                }
            }
            dataTable.rowData = rowData;
            dataTable.rowCount = nRows;
            dataTable.colCount = nCols;
            // A table with no non-empty Input value is discarded as null.
            if(nRows > 0 && bExistData)
            {
                return dataTable;
            }
        }

        return null;
    }

    public boolean isCursorRemain() {
        return m_bCursorRemain;
    }

    public  boolean isBindRadio() {
        return m_bIsBindRadio;
    }

    public boolean isBindCheck() {
        return m_bIsBindCheck;
    }

    public boolean isBindScan() {
        return m_bIsBindScan;
    }

    public boolean isBindRangeSlider() {
        return m_bIsBindRangeSlider;
    }

    public boolean isStringBindScan() {
        return m_bisStringScan;
    }

    /**
     * Negative rows are ignored.
     */
    public void setRangeValue(float fLowerVal, float fUpperVal, String sVarName, int nRow) {
        if(nRow < 0) {
            return;
        }
        m_wndScroll.setRangeValue(fLowerVal, fUpperVal, sVarName, nRow);
    }

    public ArrayList<Atom> getBindedDefaultKeyList() {
        return m_alBindedDefaultKeyList;
    }

    public boolean isInputAutoResize() {
        return m_bIsInputAutoResize;
    }

    public ArrayList<String> getArrayInputAutoResize() {
        return m_alInputAutoResize;
    }

    public ArrayList<String> getArrayInputAutoResizeIsSetValue() {
        return m_alInputAutoResizeIsSetValue;
    }

    /**
     * Gap between the scroll's right edge and the rightmost atom edge. Scroll x 10 and width 300
     * with atoms spanning 20 to 290 give right 20 and left 10.
     */
    public int getRightPadding() {
        return  getOriginRect().getRight() - m_nRightPadding;
    }

    public int getLeftPadding() {
        return m_nLeftPadding - getOriginRect().getX();
    }

    /**
     * Usable cell width is the total width over all page columns minus both gaps, scaled. Width
     * 300, 2 columns and gaps 20 and 10 give 570, or 855 at scale 1.5.
     */
    public int getCellMaxWidth() {
        return (int)((getOriginRect().getWidth() *
                m_nPageColumn -
                getRightPadding() -
                getLeftPadding()) *
                GraphicLib.s_fScale);
    }
}
