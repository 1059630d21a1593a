/*
 * Manages a scrollable list whose rows each repeat the same set of bound atoms, keeping the values
 * shown in a ScrollofAtom view in step with a list of DataRow objects. Query results arrive
 * through setDataTable. Single cells are written through setValue and setBindDataChange, which
 * create rows flagged "I" on demand. Deleted rows are flagged "D" and kept in m_alDeleteRow.
 * Script calls enter through getProperty, setProperty and action, which fold two numeric ids into
 * one sub-id and dispatch to the get_/set_/raw_ methods. m_wndScroll is assigned only in
 * createControl, so every method that touches the view expects that call to have happened first.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqbos.topsmartatom.MatrixScrollAttrib;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.control.MatrixScrollofAtom;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqbos.topwebatom.WebIFrameAttrib;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

public class Scrollable extends Virtual implements ScrollType {
	/**
	 * Holds the last table passed to setDataTable; getDataTableforChart returns it as is whenever
	 * it is set and only builds a table from the data rows when it is null.
	 */
	private JBinDataTable m_objDataTableforChart;
	
	private int m_nPageStart					= 0;	
	
	/**
	 * One entry per column; the position of an atom in this list is the column index used for view
	 * lookups, m_htVarNameToIndex and m_alQueryBindIndex.
	 */
	protected ArrayList<Atom> m_alBindedAtoms 	= new ArrayList<Atom>();
		
	/**
	 * Maps a bound variable name to its position in m_alBindedAtoms; addBindedAtom and
	 * sortByMultilist fill it in list order, so the two stay aligned only when they are updated
	 * together.
	 */
	private HashMap<String,Integer> m_htVarNameToIndex = new HashMap<String,Integer>();
	private HashMap<String, Integer> m_htVarNameToIndexView	= new HashMap<String, Integer>();
	private ArrayList<DataRow> m_alDataRow		= new ArrayList<DataRow>(); // 조회 후 DataRow
	/**
	 * deleteDataRow adds a row here only if it was not flagged "I", so rows that were never stored
	 * are dropped without a trace.
	 */
	private ArrayList<DataRow> m_alDeleteRow	= new ArrayList<DataRow>(); // 삭제된 DataRow (scroll에서)

	/**
	 * Entry i is the m_alBindedAtoms position bound to data column i, or -1 when no atom matches;
	 * lookups from atom to column use indexOf on this list.
	 */
	private ArrayList<Integer> m_alQueryBindIndex = null; // 조회시 데이터 바인드 시킬 Atom Index
	
	/**
	 * Besides setDataTable, makeNewRow and insertDataRow raise this count and deleteDataRow lowers
	 * it, except while m_bIsInitScroll is set.
	 */
	private int m_nDataRowCount = 0;	// 원 데이터 크기 (조회 데이터)
	protected int m_nMaxRowSize = 0;	// Scroll 최대 Row값
	/**
	 * Overwritten by setDataTable with the table's column count and by makeQueryBindIndexVar with
	 * the mapped column count.
	 */
	private int m_nDataColSize = m_polBindedatom.size();
	/**
	 * -1 means no selection; setDataTable sets it to 0 when the query returned at least one row,
	 * and insert and delete shift it so it keeps pointing at the same row.
	 */
	private int m_nSeletedRow = -1;
	/**
	 * Written by getHitTestAtomRect and read by getTouchValue; a value of -1 makes getTouchValue
	 * return an empty string.
	 */
	private int m_nHitTestRow = -1;	
	private boolean m_bHasScrollOperation = false;
	
	protected String m_strRefInputVar = null;
	private int m_nRadioGroupCol = -1; // Radio가 바인드된 조회 컬럼 index
	/**
	 * Set only while initScrollLayout trims surplus view rows, so deleteDataRow leaves
	 * m_nDataRowCount unchanged during that trim.
	 */
	private boolean m_bIsInitScroll = false;
	protected String m_strFilterWhere = ""; //scroll 조회 Filter추가
	
	private CObArray	m_poaRelationFieldsAtoms;
	protected ScrollofAtom m_wndScroll;
	public int m_nMatrixColumn; // matrix type의 열 개수
	/**
	 * Raised only through setMaxDataCount or setDataCount; initScrollLayout uses it as the minimum
	 * row count for the matrix layout.
	 */
	private int m_nDataCount = 0;
	   
    public int getMaxRowSize(){
    	return m_nMaxRowSize;
    }
    
    public int getMatrixColumn(){
    	return m_nMatrixColumn;
    }
    
    public int getRadioGroupCol(){
    	return m_nRadioGroupCol;
    }
    
    /**
     * An atom that is already bound is ignored; a new one gets the current map size as its index,
     * which equals its list position while the map and list are in step.
     */
    public void addBindedAtom(Atom p_objAtom) {
    	if(m_alBindedAtoms.contains(p_objAtom)) return;
    	m_alBindedAtoms.add(p_objAtom);
    	m_htVarNameToIndex.put(p_objAtom.getVarName(), m_htVarNameToIndex.size());
    }
    
	public ArrayList<Atom> getBindedAtoms()	{
		return m_alBindedAtoms;	
	}
	
	public HashMap<String, Integer> getVarNameToIndex(){
		return m_htVarNameToIndex;
	}
	
	/**
	 * Replaces the list without touching m_htVarNameToIndex, so a caller must rebuild the map in
	 * the same order, as sortByMultilist does.
	 */
	public void setBindedAtoms(ArrayList<Atom> atom){
		m_alBindedAtoms = atom;
	}
			
	public CObArray getRelationFieldAtomList()	{
		return m_poaRelationFieldsAtoms;			
	}

	public ScrollofAtom getControl() {
		return m_wndScroll;
	}
		
	/**
	 * Returns the number of data columns, m_nDataColSize, not a number of rows.
	 */
	public int getQueryRowSize() { // 참조부분 에디트부분의 row사이즈
		return m_nDataColSize;
	}
	
	/**
	 * Uses the field index of the first atom in m_polBindedatom, falling back to this atom's own
	 * m_dwIndex when that list is null or empty.
	 */
	@Override
	public int getFieldIndex() {
		Atom p_objAtom = (m_polBindedatom==null || m_polBindedatom.getCount()==0)
				? null : (Atom) m_polBindedatom.get(0);
				
		if(p_objAtom!=null) return p_objAtom.getFieldIndex();
		return m_dwIndex;
	}	
	
	/**
	 * Bound atoms are serialized first in both directions. On load the rest of the record is read
	 * in a fixed order: a field count followed by that many order indices, then the page start,
	 * then the relation-field atoms for newer archives.
	 */
	@Override
	public void serialize(CArchiveX p_objAr) throws PQSerializeException {		
		callBindAtomSerialize(p_objAr);
		
		if (p_objAr.isStored()==false) {			
			dropBindatom();
			
			int p_nFieldCount = p_objAr.toInt();
			// The order indices are appended to any existing m_aOrder rather than replacing it.
			if(m_aOrder==null) {
				m_aOrder = new CObArray();	
			}
			for(int i=0;i<p_nFieldCount;i++) {
				int nIndex = p_objAr.toInt();
				m_aOrder.add(nIndex);
			}
			
			m_nPageStart = p_objAr.toInt();
			
			int nVersion = p_objAr.getVersion("__CAtom");
			// Only archives whose "__CAtom" version is above 103 carry relation-field atoms; older
			// ones leave m_poaRelationFieldsAtoms unset.
			if(103<nVersion) { // group관련 버전체크
				m_poaRelationFieldsAtoms = new CObArray();
				m_poaRelationFieldsAtoms.serialize(p_objAr);
				
				for(int i=0;i<m_poaRelationFieldsAtoms.getCount();i++){
					final Atom p_objTmpAtom = (Atom)m_poaRelationFieldsAtoms.get(i);
					
					final String strProperVar = p_objTmpAtom.getAttrib().getProperVar();
					// Everything from the first '@' onward is cut off the proper variable, so
					// "CUST@1" becomes "CUST", while a name without '@' is kept whole.
					int p_nIndex = strProperVar.indexOf("@");
					if(-1<p_nIndex) { // @가 포함되어있다면
						String strRelationVar = strProperVar.substring(0,p_nIndex);
						p_objTmpAtom.getAttrib().setProperVar(strRelationVar);
					}
				}
			}
		}
	}
	
	@Override
	protected View createControl(Context context) {		
		// Creates the per-row container that all later row, value and layout calls go through, and
		// takes the maximum row count from the attribute's all-row value.
		m_wndScroll = new ScrollofAtom(context,m_alBindedAtoms,m_objDoc,m_nScrIndex);
		m_wndScroll.setLandStyle(getAttrib());
		
		ScrollAttrib p_objAttrib = (ScrollAttrib) m_pAttrib;
		m_nMaxRowSize = p_objAttrib.getAllRow();		
		
		// http 주소의 web atom이 있으면 스크롤바 표시
		for(int i = 0; i<m_alBindedAtoms.size(); i++){
			Atom atom = m_alBindedAtoms.get(i);
			if(atom instanceof WebIFrame){ // web 이며
				WebIFrameAttrib webAtt = (WebIFrameAttrib) atom.getAttrib(); 
				if(webAtt.getHtmlPath().contains("http")){ // http일때
					m_wndScroll.setVerticalScrollBarEnabled(true);
					m_wndScroll.setScrollbarFadingEnabled(false);
					m_wndScroll.setVerticalFadingEdgeEnabled(false);
					break;
				}
			}
		}
		return m_wndScroll;
	}
	
	@Override
	public void moveControl(View p_objView, Rectangle pRelativeRect) {	
		// scroll type 2(ListView)의 ExtensionScroll은 원래 크기로 이동
		if(p_objView instanceof ExtensionScrollofAtom && ((ExtensionScrollofAtom) p_objView).getAttrib().getScrollType() == 2) {
			super.moveControl(p_objView, pRelativeRect.clone());	
		} else { 
			Rectangle p_rcAllOnly = pRelativeRect.clone();	
			ScrollAttrib p_objAttrib = (ScrollAttrib) getAttrib();
			p_rcAllOnly.setHeight(p_rcAllOnly.getHeight() * p_objAttrib.getPageRow());
			super.moveControl(p_objView, p_rcAllOnly);	
		}	
	}
	
	/**
	 * Places the view at the rectangle as given, skipping the page-row multiplication done by
	 * moveControl.
	 */
	public void moveSuperControl(View v, Rectangle pRelativeRect){
		super.moveControl(v, pRelativeRect);	
	}

	@Override
	public void createWindowAtom(Context p_objContext, ViewGroup p_objParent) {
		super.createWindowAtom(p_objContext, p_objParent);		
		ScrollAttrib p_objAttrib = (ScrollAttrib) getAttrib();	
		
		// Matrix layouts pass their column and row counts to the view before any row items are
		// created.
		if(p_objAttrib.getClass()==MatrixScrollAttrib.class){
			MatrixScrollAttrib p_objMatrixScrollAttrib = (MatrixScrollAttrib) p_objAttrib;
			m_wndScroll.setnMatrixColumnCount(p_objMatrixScrollAttrib.getColumnCount());
			m_wndScroll.setnMatrixRowCount(p_objMatrixScrollAttrib.getRowCount());
		}
		
		// The number of item rows to build is the page row count, or for a matrix its row count
		// times the all-row value. It is then raised to at least the all-row value. Examples: page
		// 5 with all-row 20 gives 20; a matrix with row count 3 and all-row 4 gives 12.
		int rowcnt = p_objAttrib.getPageRow();
		if(p_objAttrib.getClass()==MatrixScrollAttrib.class){
			rowcnt = ((MatrixScrollAttrib)p_objAttrib).getRowCount()*getAllRow();	
		}
				
		// The exact-class comparison means only plain scrolls, not matrix or extension ones, get
		// the atom rectangle set on the view.
		if(p_objAttrib.getClass() != MatrixScrollAttrib.class && p_objAttrib.getClass() != ExtensionScrollAttrib.class){
			m_wndScroll.setRect(getRect());
		}
		
		if(rowcnt<p_objAttrib.getAllRow()) rowcnt = p_objAttrib.getAllRow();
		for(int i=0;i<rowcnt;i++){			
			if(m_wndScroll!=null){
				m_wndScroll.addScrollViewItem(m_alBindedAtoms, i);
				Log.d("Scollable", "addScrollViewItem count :  " + i + " to : " + rowcnt );
			}	
		}
		
	}

	@Override
	public void initAtom() {		
		// Hides the bound atoms' items in every row; it relies on m_wndScroll already existing.
		m_wndScroll.hideScrollViewItem(m_alBindedAtoms);
	}

	@Override
	public void resetLayout(boolean p_bForce) {
		// The layout is one row tall times the page row count, scaled to the screen, with the
		// scaled left and top as margins.
		Rectangle p_rcAllOnly  = m_rc.clone();
		ScrollAttrib p_objAttrib = (ScrollAttrib) getAttrib();
		p_rcAllOnly.setHeight(p_rcAllOnly.getHeight() * p_objAttrib.getPageRow());
		
		Rect p_rcBind = GraphicLib.getScaleRect(p_rcAllOnly);
		RelativeLayout.LayoutParams p_objLayout = new RelativeLayout.LayoutParams(
				new ViewGroup.MarginLayoutParams(p_rcBind.width(), p_rcBind.height()));			
		p_objLayout.setMargins(p_rcBind.left, p_rcBind.top, 0, 0);

		m_wndScroll.setLayoutParams(p_objLayout);
		
		//reset position all bind atom
		int nRowHeight = p_rcBind.height()/p_objAttrib.getPageRow();		
		m_wndScroll.resetLayout(m_alBindedAtoms,p_bForce,nRowHeight,0);
	}

	@Override
	public void restoreLayout(View rootView) {
		super.restoreLayout(rootView);
		m_wndScroll.restoreLayout(m_alBindedAtoms,rootView);
	}

	// 좌표에 해당하는 바인드 Atom을 찾고 해당 row를 m_nHitTestRow에 기록
	public Atom getHitTestAtomRect(int x, int y)  {		

		final Rect p_rcAllOnly = GraphicLib.getScaleRect(m_rc.clone());

		ScrollAttrib p_objAttrib = (ScrollAttrib) getAttrib();
		Atom p_objHit = null;
		// Each page row i is tested by shifting every visible atom rectangle down by i times the
		// scaled height of m_rc. The break leaves only the inner loop, so a hit in a later row
		// replaces an earlier one. With no hit the result is null and m_nHitTestRow keeps its
		// previous value.
		for(int i=0;i<p_objAttrib.getPageRow();i++){
			for(int j=0;j<m_alBindedAtoms.size();j++){
				Atom p_objTmp = (Atom)m_alBindedAtoms.get(j);
								
				boolean bIsHiden = p_objTmp.getAttrib().isHidden();				
				if(bIsHiden==false) {
					final Atom p_objAtom = p_objTmp;
					Rect rcBind = GraphicLib.getScaleRect(p_objAtom.getRect());
					rcBind.offset(0, p_rcAllOnly.height()*i);
					
										
					if (rcBind.contains(x, y)) {
						m_nHitTestRow = i;
						p_objHit = p_objAtom;
						break;
					}
				}
			}
		}
		
		return p_objHit;
	}
			
	/////////////////////////////////////////////////////////
	// Data
	@Override
	public boolean clearContent(boolean bIsOn,boolean bSure, boolean bEnable) {
		// Data rows are dropped but m_alDeleteRow is kept, so deletions recorded before the clear
		// are still returned by getAllDeleteRow.
		m_alDataRow.clear();
		// With bIsOn every control is cleared; otherwise only the columns of Input atoms that are
		// load fields are cleared, by passing their bound positions.
		if(bIsOn==true) m_wndScroll.clearContents(null);
		else{
			//only input atom clear
			final ArrayList<Integer> p_alIndex = new ArrayList<Integer>();
			for(int i=0;i<m_alBindedAtoms.size();i++){
				Atom p_objTmp = (Atom)m_alBindedAtoms.get(i);
				if(p_objTmp.isClassOf(Input.class)){
					Input p_objInput = (Input)p_objTmp;
					
					if(p_objInput.isLoadField()){
						p_alIndex.add(i);
					}
				}
			}
			m_wndScroll.clearContents(p_alIndex);
		}
		
		// The count is reset before initScrollLayout so the trim below does not act on stale data.
		m_nDataRowCount = 0;
		initScrollLayout();
		return true;
	}	
	
	public void initScrollLayout(){		
		// Matrix layouts keep at least max(data count, matrix row count × matrix page row) view
		// rows and delete above that, e.g. 20 view rows with a target of 12 calls deleteRow for 20
		// down to 13. Other layouts call deleteRow from the view count down to the page row count
		// itself. m_bIsInitScroll is raised around the loop so the trims do not lower
		// m_nDataRowCount.
		if(getClass()==MatrixScrollAtom.class) {		
		
			int nDataCount = getDataCount();
			int nPageRow = ((MatrixScrollAttrib)getAttrib()).getRowCount()*((ScrollAttrib)getAttrib()).getMatrixPageRow();
			
			if(nDataCount<=nPageRow){
				nDataCount = nPageRow;
			}			
			
			if(getControl().getControlRowCount() > nDataCount  ) {
				m_bIsInitScroll = true;
				int nEnd = getControl().getControlRowCount();
				for(int i=nEnd;i>nDataCount;i--)
					deleteRow(i);

				m_bIsInitScroll = false;
			}			
		
		} else {
		
			int nPageRow = ((ScrollAttrib) getAttrib()).getPageRow();
			// 삭제할경우 MaxRow가 아닌 PageRow로 적용.
			if(getControl().getControlRowCount() > nPageRow  ) {
				m_bIsInitScroll = true;
				int nEnd = getControl().getControlRowCount();
				for(int i=nEnd;i>=nPageRow;i--)
					deleteRow(i);

				m_bIsInitScroll = false;
			}
		}
		
	}
	
	public void drawItemReport(Canvas p_objCanvas) {
		m_wndScroll.onDrawReport(p_objCanvas,m_alBindedAtoms);
	}	
	
	public int getDataRowCount() {
		return m_nDataRowCount;
	}
	
	// 조회 컬럼명(field name)에 대응하는 바인드 Atom index 목록 생성
	private void setQueryBindIndex(String[] strarrColName)	{		
		// For each column name the first bound atom with an equal field name wins, otherwise -1.
		// Example: columns [A, B] with atom fields [B, X, A] gives [2, 0]. A Radio match records
		// the column index in m_nRadioGroupCol.
		m_alQueryBindIndex = new ArrayList<Integer>();
		for (int i = 0; i < strarrColName.length; i++) {
			int nBindIndex = -1;
			for (int j = 0; j < m_alBindedAtoms.size(); j++) {
				Atom p_objAtom = (Atom)m_alBindedAtoms.get(j);
				if (strarrColName[i].equals(p_objAtom.getFieldName())) {
					nBindIndex = j;
					if (p_objAtom instanceof Radio) {
						m_nRadioGroupCol = i;
					}					
					break;
				} 
			}
			m_alQueryBindIndex.add(nBindIndex);		
		}		
	}	
	
	// 변수명에 대응하는 바인드 Atom index 목록 생성
	private void setQueryBindIndexVar(String[] strarrName) {
		// Same matching as setQueryBindIndex but on variable names, and without the Radio check.
		m_alQueryBindIndex = new ArrayList<Integer>();
		for (int i = 0; i < strarrName.length; i++) {
			int nBindIndex = -1;
			for (int j = 0; j < m_alBindedAtoms.size(); j++) {
				if (strarrName[i].equals(m_alBindedAtoms.get(j).getVarName())) {
					nBindIndex = j;
					break;
				} 
			}
			m_alQueryBindIndex.add(nBindIndex);		
		}		
	}
	
	public ArrayList<Integer> getQueryBindIndex(){
		return m_alQueryBindIndex;
	}
	
	// 조회시 불리우는 함수
	public void setDataTable(JBinDataTable objDataTable,String[] strarrColName)	{		
		// Without column names nothing happens, not even storing the chart table.
		if (strarrColName==null) return;
		m_objDataTableforChart = objDataTable;		
		int nDataRowCount = objDataTable.rowCount; // 데이터 row 개수
		int nDataColSize = objDataTable.colCount;			
		
		int nControlRowCount = m_wndScroll.getControlRowCount();
		// View rows to add are the data rows beyond the current view rows, one fewer when the data
		// reaches the all-row limit.
		int nAddRow = nDataRowCount - nControlRowCount;
		ScrollAttrib p_objAttrib = (ScrollAttrib) getAttrib();		
		
		if(p_objAttrib.getAllRow()<=nDataRowCount) nAddRow--;			
		
		// Control Row 개수가 최대 Row 개수보다 적을 경우
		if(nControlRowCount < m_nMaxRowSize) {			
			if(getControl().getClass()==MatrixScrollofAtom.class) {
				
				int nColumn = ((MatrixScrollAttrib)p_objAttrib).getRowCount();
				// 매트릭스와 일반형식의 생성수가 다름. 현재page row값 기준.
				if(nDataRowCount>nControlRowCount || p_objAttrib.getPageRow()>nDataRowCount) {
					nAddRow = getAllRow() - (nControlRowCount/nColumn);
					if(nDataRowCount%nColumn!=0) nAddRow++;				
				}
				nAddRow = nAddRow*nColumn;
			}
		
			m_wndScroll.appendControlRow(m_alBindedAtoms, nAddRow);
		}		
		else if(getControl().getClass()==MatrixScrollofAtom.class && getMaxRowSize() != 1) { // maxrow 가 1일경우 atom을 늘리지 않음
			
			int nColumn = ((MatrixScrollAttrib)p_objAttrib).getRowCount();
			// 매트릭스와 일반형식의 생성수가 다름. 현재page row값 기준.
			if(nDataRowCount>nControlRowCount || p_objAttrib.getPageRow()>nDataRowCount) {
				nAddRow = getAllRow() - (nControlRowCount/nColumn);					
				if(nDataRowCount%nColumn!=0) nAddRow++;					
			}
			nAddRow = nAddRow*nColumn;
			
			m_wndScroll.appendControlRow(m_alBindedAtoms, nAddRow);
		} 
		
		// add(i, …) inserts each new row at position i, so the query rows come before any rows
		// still held from an earlier load; clearContent empties the list first.
		for (int i = 0; i < nDataRowCount; i++)	{
			DataRow p_objDataRow = new DataRow(i, nDataColSize);

			for (int j = 0; j < nDataColSize; j++)
				p_objDataRow.setColOriginValue(j, (String)objDataTable.rowData[i][j]);

			m_alDataRow.add(i,p_objDataRow);
		}

		// setqueryindex
		if (m_alQueryBindIndex == null)
			setQueryBindIndex(objDataTable.colName);		
		
		for(int j=0;j<m_alDataRow.size();j++) {
			DataRow p_objDataRow = (DataRow)m_alDataRow.get(j);
			
			// Columns without a bound atom (-1) and rows whose item view does not exist are
			// skipped, so data beyond the created view rows stays only in m_alDataRow.
			for(int i=0;i<nDataColSize;i++) {
				int nAtomIndex = ((Integer)m_alQueryBindIndex.get(i)).intValue();

				if(nAtomIndex<0) continue;
				Atom p_objAtom = (Atom)m_alBindedAtoms.get(nAtomIndex);

				 View view = m_wndScroll.getItemControl(j,nAtomIndex);
				if(view==null) continue;
				
				String strValue = p_objDataRow.getColValue(i);	
				
				if(p_objAtom instanceof Input) { // parameter head제거
					final InputAttrib p_objTmpAtrr = (InputAttrib)p_objAtom.getAttrib();
					String strHeader = p_objTmpAtrr.getPrefix();					

					// 1) "math"
					// 2) Client::m_strUserID
					if(strHeader.matches("^\"(.*)\"$")) { // strHeader="math" 이면
						strHeader = strHeader.replaceAll("^\"(.*)\"$", "$1");
					} else if(CScriptApp.containsGlobalInfo(strHeader)) { // strHeader="Client::m_strUserID"	
						strHeader = CScriptApp.lookupGlobalInfo(strHeader);
					}
					
					// The stored value starts with the prefix, which is cut off by its length
					// without checking it matches; a value shorter than the prefix is kept whole.
					if(strValue.length()>=strHeader.length())
						strValue = strValue.substring(strHeader.length());
					
					// 컬럼 Lenght 이상 clear
					int nLength = p_objTmpAtrr.getFieldLength();
					// Values longer than the field length are cut to it, e.g. length 5 turns
					// "ABCDEFG" into "ABCDE".
					if(strValue.length()>nLength)
						strValue = strValue.substring(0,nLength);					
				}
				m_wndScroll.setControlValue(j,getRealIndexCol(nAtomIndex),nAtomIndex,strValue);		
			}			
		}		
		
		// The counts come from the stored rows, so rows held before the call are included in
		// m_nDataRowCount.
		m_nDataRowCount = m_alDataRow.size();
		m_nDataColSize = nDataColSize;
		m_nSeletedRow = (m_nDataRowCount >0) ? 0 : -1;		
		
		m_wndScroll.setVerticalScrollBarEnabled(true);
		m_wndScroll.setHorizontalScrollBarEnabled(true);		

		setSureInputRow();
	}	
	
	public void checkColtrolRow(){
		// Adds one view row when the selection sits on the last view row and the maximum is not
		// reached, e.g. 5 view rows, selected 4, maximum 10.
		int nCount = m_wndScroll.getControlRowCount();
		
		if(m_nSeletedRow==nCount-1&&nCount<m_nMaxRowSize){
			m_wndScroll.appendControlRow(m_alBindedAtoms, 1);
		}
	}
	
	private void setSureInputRow(){
		// The atom named by m_strRefInputVar receives the number of complete rows only if it is an
		// Input; the view scrolls to its top in every case.
		final Atom p_objAtom = !StringLib.isEmpty(m_strRefInputVar)
				? m_objDoc.getAtomByVarName(m_strRefInputVar) : null;
		
		if(p_objAtom!=null&&p_objAtom.isClassOf(Input.class)){
			p_objAtom.setValue(String.valueOf(this.getCountSureInputRow(true)));
		}		
		
		m_wndScroll.fullScroll(View.FOCUS_UP);
	}
	
	public void executeMemoryPopup(String[] strarrValue) {
		// Only names whose atom has a patch-occur atom of exactly the BindPopup class with pop
		// kind 1 are run; all others are skipped.
		for(int i=0;i<strarrValue.length;i++) {
			Atom p_objAtom = m_objDoc.getAtomByVarName(strarrValue[i]);
			if(p_objAtom==null) continue;
			
			Atom p_objPop = p_objAtom.getAtomPatchOccur();
			if(p_objPop==null) continue;			
			
			final Class<?> p_emAtomClass = p_objPop.getClass();			
			if(BindPopup.class != p_emAtomClass) continue;
			
			final BindPopup p_objPopup = (BindPopup) p_objPop;
			if(1 != p_objPopup.getPopKind()) continue;
			
			executeScrollPopup(p_objPopup,p_objAtom);
		}
	}
	
	private void executeScrollPopup(final BindPopup pp, final Atom p_objAtom){
		// For each data row the key column's value is looked up in memory. Only the first result
		// row is used, and each of its values goes to the bound position at the same index in
		// repo_index, skipping the key column itself. repo_index must have at least as many
		// entries as the result row has values.
		int[] repo_index = pp.getScrollBindIndex(m_alBindedAtoms);
		final int atomindex =pp.getScrollKeyIndex(p_objAtom.getVarName());
		for(int i=0; i<m_nDataRowCount; i++){
			TouchControl t = (TouchControl)m_wndScroll.getItemControl(i, atomindex);
			if(t==null) continue;
						
			Object[][] single_repo =  pp.executeMemoryPopup(t.getValue(),p_objAtom.getVarName(),false);
			if(1<=single_repo.length){
				Object[] info = single_repo[0]; //(0)번만 조회
				for(int cnt = 0; cnt<info.length; cnt++){ //atom갯수만큼 수행
					int p_nIndex =  repo_index[cnt];
					if(p_nIndex==atomindex) continue;
					
					setValue(i, p_nIndex, (String)info[cnt]);
					doScrollOperation(i,p_nIndex);
				}
			}			
		}				
	}	
	
	public void setPopupSelectResult(Object[] result,int index, int[] bindindex){ //bindindex : popupdataterminal				
		// Pairs results with bound positions only up to the shorter array, and runs the column
		// operation after each write.
		for(int i=0; i<result.length && i<bindindex.length; i++){
			int atomindex = bindindex[i];
			setValue(index, atomindex, (String)result[i]);
			doScrollOperation(index,atomindex);
		}
	}
	
	public void setScrollOperation(boolean bIsScroll) {
		m_bHasScrollOperation = bIsScroll;
	}

	public boolean hasScrollOperation() {
		return m_bHasScrollOperation;
	}	
	
	public void setRefInputVar(String p_strValue) {
		m_strRefInputVar = p_strValue;
	}
	
	
	//scroll item을 targetcount 까지 생성한다.
	public void checkScrollViewItem(int p_nTargetViewCount){
		// Appends items until the view has the target count, e.g. 3 rows with target 5 adds 2;
		// when it already has more, nothing is added.
		int nSize = m_wndScroll.getControlRowCount();
		if(nSize<=p_nTargetViewCount){									
			for(int i=0;i< ( p_nTargetViewCount-nSize);i++){
				m_wndScroll.addScrollViewItem(m_alBindedAtoms, m_wndScroll.getControlRowCount());
			}
		}
		
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// get , set property define

	// property get
	@Override
	public int getProperty(final int id, final CVariantX[] p_paArgs, final CVariantX pValue) {

		// 스크립트 id를 scroll/gdi/ref/atom property id로 변환
		switch(id) {
		// Each case folds a short script id and a long id into one sub-id, then dispatches to the
		// scroll, GDI, ref or atom getter; ids 0 and 203 both read cell values or the whole table.
		// An unmatched id returns 3.
		case 0:
		case 203:
			return get_ScrollProperty(203, p_paArgs, pValue);
		case 37:
		case 355:
			return get_ScrollProperty(355, p_paArgs, pValue);
		case 17:
		case 342:
			return get_ScrollProperty(342, p_paArgs, pValue);
		case 18:
		case 374:
			return get_ScrollProperty(374, p_paArgs, pValue);
		case 21:
		case 375:
			return get_ScrollProperty(375, p_paArgs, pValue);
		case 6:
		case 286:
			return get_GdiProperty(286, p_paArgs, pValue);
		case 7:
		case 287:
			return get_GdiProperty(287, p_paArgs, pValue);
		case 4:
		case 439:
			return get_ScrollProperty(439, p_paArgs, pValue);
		case 5:
		case 440:
			return get_ScrollProperty(440, p_paArgs, pValue);
		case 8:
		case 441:
			return get_ScrollProperty(441, p_paArgs, pValue);
		case 15:
		case 442:
			return get_ScrollProperty(442, p_paArgs, pValue);
		case 16:
		case 443:
			return get_ScrollProperty(443, p_paArgs, pValue);
		case 19:
		case 444:
			return get_ScrollProperty(444, p_paArgs, pValue);
		case 20:
		case 445:
			return get_ScrollProperty(445, p_paArgs, pValue);
		case 9:
		case 302:
			return get_RefProperty(302, p_paArgs, pValue);
		case 10:
		case 303:
			return get_RefProperty(303, p_paArgs, pValue);
		case 11:
		case 304:
			return get_RefProperty(304, p_paArgs, pValue);
		// atom에서만 property가 작용
		case 13:
		case 300:
			return get_AtomProperty(300, p_paArgs, pValue);
		case 14:
		case 301:
			return get_AtomProperty(301, p_paArgs, pValue);
		}
		return 3;		 
	}


	// set property
	@Override
	public int setProperty(final int id, final CVariantX[] p_paArgs, final CVariantX pValue) {

		// Same folding as getProperty, but the ids that can only be read here (such as 9/302 and
		// 15/442) are sent to set_NULL_EX instead of a setter; unmatched ids return 3.
		switch(id) {
		case 0:
		case 203:
			return set_ScrollProperty(203, p_paArgs, pValue);
		case 37:
		case 355:
			return set_ScrollProperty(355, p_paArgs, pValue);
		case 17:
		case 342:
			return set_ScrollProperty(342, p_paArgs, pValue);
		case 18:
		case 374:
			return set_ScrollProperty(374, p_paArgs, pValue);
		case 4:
		case 439:
			return set_ScrollProperty(439, p_paArgs, pValue);
		case 5:
		case 440:
			return set_ScrollProperty(440, p_paArgs, pValue);
		case 8:
		case 441:
			return set_ScrollProperty(441, p_paArgs, pValue);
		case 6:
		case 286:
			return set_GdiProperty(286, p_paArgs, pValue);
		case 7:
		case 287:
			return set_GdiProperty(287, p_paArgs, pValue);
		case 10:
		case 303:
			return set_RefProperty(303, p_paArgs, pValue);
		case 11:
		case 304:
			return set_RefProperty(304, p_paArgs, pValue);
		case 13:
		case 300:
			return set_AtomProperty(300, p_paArgs, pValue);
		case 14:
		case 301:
			return set_AtomProperty(301, p_paArgs, pValue);
		// 설정할 수 없는 property
		case 1:
		case 307:
			return set_NULL_EX(307, p_paArgs, pValue);
		case 2:
		case 308:
			return set_NULL_EX(308, p_paArgs, pValue);
		case 3:
		case 309:
			return set_NULL_EX(309, p_paArgs, pValue);
		case 9:
		case 302:
			return set_NULL_EX(302, p_paArgs, pValue);
		case 15:
		case 442:
			return set_NULL_EX(442, p_paArgs, pValue);
		case 16:
		case 443:
			return set_NULL_EX(443, p_paArgs, pValue);
		case 19:
		case 444:
			return set_NULL_EX(444, p_paArgs, pValue);
		case 20:
		case 445:
			return set_NULL_EX(445, p_paArgs, pValue);
		case 21:
		case 375:
			return set_NULL_EX(375, p_paArgs, pValue);
		}	
		
		return 3;
	}
	


	@Override
	public int action(final int id, final CVariantX[] p_paArgs, final CVariantX pValue) throws PQScriptException {

		// Ids 218, 273, 24 and 34 all clear the list. An id with no action case falls through to
		// getProperty, so calling an action with a property id reads that property.
		switch(id) {
		case 218:
		case 273:
		case 24:
		case 34:
			return raw_ScrollAction(273, p_paArgs, pValue);
		case 31:
		case 299:
			return raw_ScrollAction(299, p_paArgs, pValue);
		case 35:
		case 347:
			return raw_ScrollAction(347, p_paArgs, pValue);
		case 32:
		case 420:
			return raw_ScrollAction(420, p_paArgs, pValue);
		case 33:
		case 760:
			return raw_ScrollAction(760, p_paArgs, pValue);
		case 30:
		case 378:
			return raw_ScrollAction(378, p_paArgs, pValue);
		case 26:
		case 379:
			return raw_ScrollAction(379, p_paArgs, pValue);
		case 25:
		case 343:
			return raw_ScrollAction(343, p_paArgs, pValue);
		case 22:
		case 344:
			return raw_ScrollAction(344, p_paArgs, pValue);
		case 23:
		case 345:
			return raw_ScrollAction(345, p_paArgs, pValue);
		}
		
		return getProperty(id, p_paArgs, pValue);
	}
	
	public int get_ScrollProperty(final Integer p_nScrollSubProperty, final CVariantX[] p_paArgs, final CVariantX pValue){
		ScrollAttrib p_objAttrib = (ScrollAttrib) getAttrib();
		
		// A missing attribute yields 7 before any sub-id is looked at.
		if(p_objAttrib==null) return 7;
		
		switch(p_nScrollSubProperty){
			case 203:{ // 인자가 있으면 cell 값, 없으면 datatable 반환
				// With three or more arguments one cell is read. If argument 1 has type 3 it is
				// taken as the variable name and argument 2 as the row; otherwise the other way
				// round. When getRealIndex gives -1, the selected row is read.
				if(p_paArgs!=null && 3<=p_paArgs.length) {
					int nValue;
					String p_strAtomVarName;
					// 두번째 인자의 타입에 따라 row/varname 순서 판별
					if(p_paArgs[1].getType()==3) {
						nValue = p_paArgs[2].toInt();
						p_strAtomVarName = p_paArgs[1].toStringX();
					} else {
						nValue = p_paArgs[1].toInt();
						p_strAtomVarName = p_paArgs[2].toStringX();
					}
					int nfirstindex = getRealIndex(nValue);
					int nRow = (-1 == nfirstindex) ? m_nSeletedRow : nfirstindex;
					setReturnValue(p_strAtomVarName,getValue(nRow,p_strAtomVarName),nRow,p_nScrollSubProperty,pValue);
				} else {
					// With fewer arguments the whole list is returned as a table built from the
					// rows that pass checkSureInputRow, wrapped for the script engine; a null
					// table yields 7.
					JBinDataTable p_objTable = makeDataTable(getCountSureInputRow(false));
					if(p_objTable==null) return 7;
					pValue.setValue(new CDataTableServer(m_objDoc, p_objTable, m_objDoc.isEBLSource()));
				}
				break;
			}
			case 342:
				return 13;
			
			case 355:{
				pValue.setValue(m_strFilterWhere);
				break;
			}
			
			case 374:{
				pValue.setValue(getRealReturnIndex(m_nSeletedRow));
				break;
			}
			
			case 375:{
				String pStrFieldName = "";
				String pStrValue = getValue(m_nSeletedRow,pStrFieldName);
				setReturnValue(pStrFieldName,pStrValue,m_nSeletedRow,p_nScrollSubProperty,pValue);
				break;
			}
			
			case 439:
				pValue.setValue(((ScrollAttrib) m_pAttrib).getAllRow());
				break;
	
			case 440:
				pValue.setValue(((ScrollAttrib) m_pAttrib).getPageRow());
				break;
				
			case 441:
				return 13;
				
			case 442:{
				pValue.setValue(getCountSureInputRow(false));
				break;
			}
			case 443:{				
			    // The returned array holds the indices of rows that pass checkSureInputRow, each
			    // converted through getRealReturnIndex.
			    ArrayList<Integer> alRowIndex = getSureInputRowIndexList();

				pValue.makeVarArray();
				if (pValue.isVarArray())	{					
					int nRowIndexCount = alRowIndex.size();
					pValue.toArray().setSize(nRowIndexCount);
					
					for (int i = 0; i < nRowIndexCount; i++){
						int nOriginIndex = getRealReturnIndex(alRowIndex.get(i).intValue());
						pValue.toArray().add(nOriginIndex);
					}
				}
				break;
			}
			case 444:
			case 445:
				return 13;
				
			default:
				return 3;
		}

		return 0;
	}
	
	public int set_ScrollProperty(final Integer p_nScrollSubProperty, final CVariantX[] p_paArgs, final CVariantX pValue){
		
		switch(p_nScrollSubProperty){
			case 203:{ // cell 값 설정 (row, varname)
				// Writing a cell needs three arguments and returns 9 otherwise; argument order is
				// decided the same way as in get_ScrollProperty.
				if(p_paArgs==null) return 9;
				if(3 > p_paArgs.length ) return 9;

				int nValue;
				String p_strAtomVarName;
				// 두번째 인자의 타입에 따라 row/varname 순서 판별
				if(p_paArgs[1].getType()==3) {
					nValue = p_paArgs[2].toInt();
					p_strAtomVarName = p_paArgs[1].toStringX();
				} else {
					nValue = p_paArgs[1].toInt();
					p_strAtomVarName = p_paArgs[2].toStringX();
				}
				
				int nfirstindex = getRealIndex(nValue);
				// A row that getRealIndex cannot resolve (-1) is written to row 0. Views are grown
				// to include the row before the value is set.
				if(-1 == nfirstindex) nfirstindex = 0;
				
				checkAndMakeRowViewSize(nfirstindex+1);
				setValue(nfirstindex,p_strAtomVarName,pValue.toStringX());
				
				final Atom p_objBindedAtom = getBindedAtom(p_strAtomVarName);
				// Scan atoms also receive the property with the row number, and any script
				// exception there is only printed.
				if(p_objBindedAtom!=null && ( p_objBindedAtom instanceof Scan ) ) 
				{
					try {
						((Scan)p_objBindedAtom).setProperty(p_nScrollSubProperty.intValue(), null, pValue, nfirstindex);
					} catch (PQScriptException e) {
						e.printStackTrace();
					}
				}
				
				doScrollOperation(nfirstindex,p_strAtomVarName); 	
				
				break;
			}
			case 342:
				return 13;
				
	        case 355:{
				m_strFilterWhere = pValue.toStringX();
				break;
			}
	        
	        case 374:{
	        	// Stores the converted index as the selection without changing any row background.
	        	m_nSeletedRow = getRealIndex(pValue.toInt());
	        	break;
	        }
	        
	        case 375:
	        	break;
	  			
	        case 439:{ // 전체 row 수 변경
	        	// A new all-row value below the page row count is refused with 10. Otherwise
	        	// m_nMaxRowSize and the attribute are updated before any views change.
	        	int nPageSize = ((ScrollAttrib) m_pAttrib).getPageRow();
        	    int nMaxRowSize = ((ScrollAttrib) m_pAttrib).getAllRow();
        	    int setRow = pValue.toInt();

        	    if(setRow < nPageSize) return 10;
        	    m_nMaxRowSize = setRow;
        	    ((ScrollAttrib) m_pAttrib).setAllRow(setRow);       	    

        		// Growing from 10 to 12 adds items at index 10 and 11, or at the current end when
        		// the index lies past the view count. Shrinking from 20 to 15 calls the
        		// two-argument deleteRow for 20 down to 15.
        		if(nMaxRowSize<setRow) {
        			for(int i=nMaxRowSize;i<setRow;i++){
        				if(i>m_wndScroll.getControlRowCount()){ // maxsize가 뷰 개수보다 클때..
        					m_wndScroll.addScrollViewItem(m_alBindedAtoms, m_wndScroll.getControlRowCount());        				
        				}else {
        					m_wndScroll.addScrollViewItem(m_alBindedAtoms, i);
            			}        			
        			}
        			
        		} else {
        			if( nMaxRowSize > setRow ){
        				for(int i=nMaxRowSize;i>=setRow;i--){
	        				deleteRow(i,setRow);	        				
	        			}
        			}	        			
        		}
				break;
			}
	        case 440:{ // page row 변경
				((ScrollAttrib) m_pAttrib).setPageRow(pValue.toInt());
				
	        	// The layout is rebuilt at once because resetLayout derives both height and row
	        	// height from the page row count.
	        	resetLayout(true);
				break;
			}
			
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
	
	public int getCellProperty(final String pStrVariableName, final int nRow, final int nGetType, final CVariantX[] p_paArgs, final CVariantX pValue, final int nOption){
		// The variable must resolve through getBindedAtom, since the first test dereferences the
		// atom.
		final Atom p_objAtom = getBindedAtom(pStrVariableName);
		
		// Types other than 0/203, and any Combo atom, are read as atom properties. Types 300, 721,
		// 722 and 483 return 0 without filling pValue. Type 279 goes to Action atoms, and all
		// others to the bound atom for the given row. An exception ends in 3.
		if ((nGetType != 0 && nGetType != 203) || p_objAtom.isKindOf(Combo.class)) {
			if (nGetType == 300 || nGetType == 721 || nGetType == 722 || nGetType == 483) return 0;
			
			if (nGetType == 279 && p_objAtom.isKindOf(Action.class)) {
				try {
					return p_objAtom.getProperty(nGetType, null, pValue, nRow);
				} catch (PQScriptException e) {
					// 실패시 3 반환
				}
			} else {
				ScrollAttrib p_objAttrib = (ScrollAttrib) getAttrib();
				if(p_objAttrib==null) return 7;
				
				final Atom p_objBindedAtom = getBindedAtom(pStrVariableName);
				try {
					return p_objBindedAtom.getProperty(nGetType, null, pValue, nRow);
				} catch (Exception e) {
					// 실패시 3 반환
				}
			}
			return 3;
		} else {
			// Plain value reads are typed by setReturnValue using the cell text.
			setReturnValue(pStrVariableName, getValue(nRow, pStrVariableName), nRow, nGetType, pValue);
		}
		return 0;
	}
	
	protected void setReturnValue(final String pStrFieldName, final String pStrValue, final int nSelectRow, final Integer p_nScrollSubProperty, final CVariantX pValue){
		// The atom is looked up in the whole document, and its attribute is cast to
		// InputScndAttrib, so the named atom must carry that attribute type. Field type 1 returns
		// an int, 3 and 4 a double, 6 is read from a Scan atom for the row, and anything else
		// returns the text.
		Atom p_objAtom = m_objDoc.getAtomByVarName(pStrFieldName);
		
		InputScndAttrib p_objAttrSub = (p_objAtom!=null) ? (InputScndAttrib) p_objAtom.getAttrib() : null;
		
		if(p_objAttrSub != null) { // 입력형
			if(p_objAttrSub.getFieldType()==1) { // 정수형
				pValue.setValue(TypeX.toInt(pStrValue==""?"0":pStrValue));
			}else  if(p_objAttrSub.getFieldType()==3 || // float, double type
					p_objAttrSub.getFieldType()==4) {
				pValue.setValue(TypeX.toDouble(pStrValue==""?"0":pStrValue));
			}else  if(p_objAttrSub.getFieldType()==6) {
				if(   (p_objAtom != null) && (p_objAtom instanceof Scan)  ){
					try {
						((Scan)p_objAtom).getProperty(p_nScrollSubProperty.intValue(), null, pValue , nSelectRow);
					} catch (PQScriptException e) {
						e.printStackTrace();
					}
				}
			} else pValue.setValue(pStrValue);			
		} else pValue.setValue(pStrValue);
	}	
	
	public int cellPropertyChange(final String pStrVariableName, int nRow, final int nSetType, final CVariantX pValue, final CVariantX pRetValue){
		final Atom p_objAtom = getBindedAtom(pStrVariableName);
		int nErrCode = 0;
				
		// Non-value types and Scan, Recorder or Combo atoms are set as atom properties per row;
		// types 721 and 722 do nothing and return 0.
		if ((nSetType != 0 && nSetType != 203)
				|| p_objAtom.isKindOf(Scan.class)
				|| p_objAtom.isKindOf(Recorder.class)
				|| p_objAtom.isKindOf(Combo.class)){
			
			if (nSetType != 721 && nSetType != 722) {
				ScrollAttrib p_objAttrib = (ScrollAttrib) getAttrib();
				if(p_objAttrib==null) return 7;
				
				// Scan values and type 265 on DecorImage need the row's views to exist first, so
				// missing rows are created.
				if (((nSetType == 0 || nSetType == 203) && p_objAtom.isKindOf(Scan.class))
						|| (nSetType == 265 && p_objAtom.isKindOf(DecorImage.class))){ // 부족한 row view 추가생성
					checkAndMakeRowViewSize(nRow+1);
				}
				
				int nRowCnt =  m_alDataRow.size();
				int startRow = nRow;
				
				// Row -1 applies the property to every data row, e.g. rows 0, 1 and 2 for three
				// rows; nErrCode keeps only the last row's result.
				if( -1 != startRow ){
					nRowCnt  = startRow + 1;
				} else startRow = 0;  // 모든값 대상
				
				for(int i = startRow; i< nRowCnt; i++){
					nErrCode =  setProperty(getBindedAtom(pStrVariableName), nSetType, pValue, i);
				}	
			}
						
		} else {			
            checkAndMakeRowViewSize(nRow+1);
            Atom p_objAtom2 = m_objDoc.getAtomByVarName(pStrVariableName);
			// Only an atom of exactly the Input class has its setting flag raised around the write
			// and lowered afterwards.
			if(p_objAtom2 != null && p_objAtom2.getClass() == Input.class){ // 값 수정 전처리
				Input p_InputAtom = (Input)p_objAtom2;
				p_InputAtom.setSetting(true);
			}
			setValue(nRow, pStrVariableName, pValue.toStringX());			
			
			if(p_objAtom2 != null && p_objAtom2.getClass() == Input.class){ // 값 수정 복구처리
				Input p_InputAtom = (Input)p_objAtom2;
				p_InputAtom.setSetting(false);
			}			
			
			//객체의 cell property 값이 변경될때.... operation수행
			doScrollOperation(nRow,pStrVariableName);
		}
		
		return nErrCode;
	}
	
	public Atom getBindedAtom(final String pStrVariableName){
		// Children of a BindPopup are searched before the popup's own name, and the first match in
		// list order is returned; null when nothing matches.
		for(Atom p_objAtom: m_alBindedAtoms){
			final Class<?> p_emAtomClass = p_objAtom.getClass();
			
			if(BindPopup.class == p_emAtomClass) {
				BindPopup objParent = (BindPopup) p_objAtom;
				for(Atom p_objAtom2: (Iterable<Atom>) objParent.getBindedAtomList()){
					if(pStrVariableName.equals(p_objAtom2.getVarName())){
						return p_objAtom2;
					}
				}
			}
			if(pStrVariableName.equals(p_objAtom.getVarName())){
				return p_objAtom;
			}
		}
		return null;
	}
	
	public int bindAtomAction(final String pStrVariableName, final int nRow, final int nSetType, final CVariantX pRetValue) {
		
		switch(nSetType) {
			case 299:
			case 344:{ // 해당 row의 입력형 atom으로 포커스 이동
				// Ids 299 and 344 give the row's item focus. For a bound Input that has a scroll
				// atom, the edit view is also prepared and the atom's own 344 action runs. The
				// view returned by getAtomView must be an EditText.
				View p_objView = m_wndScroll.getItemControl(nRow);
				m_wndScroll.requestChildFocus(p_objView, p_objView);
				
				final Atom p_objAtom = getBindedAtom(pStrVariableName);		
				if(p_objAtom!=null&&p_objAtom.getScrollAtom()!=null&&p_objAtom instanceof Input) {
					try {						
						final View finalObjView = getAtomView(p_objAtom, nRow);						
						// Posting queues the focus, cursor and keyboard steps to run after the
						// current UI work, so they act on the view once the focus change above has
						// been handled.
						finalObjView.post(new Runnable()	{
							@Override
							public void run() {
								finalObjView.setFocusableInTouchMode(true);
								finalObjView.requestFocus();
								finalObjView.requestFocusFromTouch();
								
								((EditText) finalObjView).setRawInputType(InputType.TYPE_CLASS_TEXT);
								((EditText) finalObjView).setTextIsSelectable(true);
								// getText().length()을 해야만 select까지 동시 수행이됨.
								((EditText) finalObjView).setSelection(((EditText) finalObjView).getText().length());									
								
								InputMethodManager inputMethodManager = (InputMethodManager) m_objDoc.getActivityCtx().getSystemService(Context.INPUT_METHOD_SERVICE);
							    inputMethodManager.showSoftInput(finalObjView, 0);								 
							}
						});	
						
						((EditText) finalObjView).setCursorVisible(true);						
						
						p_objAtom.action(344, null, pRetValue);
					} catch (PQScriptException e) {
						e.printStackTrace();
					}
				}
				return 0;
			}
			
			case 347:
			{
				// Ids 347 and 343 look the atom up in the whole document and act only when it
				// belongs to a scroll; both return 0 even when nothing ran.
				Atom p_objAtom = m_objDoc.getAtomByVarName(pStrVariableName);

				if(p_objAtom!=null && p_objAtom.getScrollAtom()!=null) {
					try {
						p_objAtom.action(347, null, pRetValue);
					} catch (PQScriptException e) {
						e.printStackTrace();
					}
				}
				return 0;			
			}
			
			case 343:// broadcast atom 실행시
			{
				final Atom p_objAtom = m_objDoc.getAtomByVarName(pStrVariableName);

				if(p_objAtom!=null&&p_objAtom.getScrollAtom()!=null) {
					m_objDoc.executeScrollAtomOperation(p_objAtom,nRow);
				}
				
				return 0;			
			}
		}
		return 3;
	}
	
	protected int setProperty(Atom p_objAtom, int nSetType, CVariantX pValue, int nRow) {
		// A type of -1 or a null value returns 3 without any call. A null atom sends the property
		// to this scroll itself. An exception leaves the result at 3.
		int nErrCode = 3;
		if(-1 != nSetType && pValue != null) {
			try {
				nErrCode = (p_objAtom == null ? this : p_objAtom).setProperty(nSetType, null, pValue, nRow);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return nErrCode;
	}
	
	public int raw_ScrollAction(final Integer p_nValue, final CVariantX[] p_paArgs, final CVariantX pValue) throws PQScriptException {
		
		int nSetType = p_nValue;
		
		switch(nSetType) {
			case 218:
			case 273:  	      	   	// Clear
				clearContent(true,true,false); 							
				break;
				
			case 299:{ // cell 값이 비어있지 않은지 확인 (row, varname)
				// Answers whether the cell at (argument 1, argument 2) has text; the variable must
				// be bound, because getValue returns null for an unknown name.
				if(p_paArgs==null || 3>p_paArgs.length) return 9;
				pValue.setValue(getValue(p_paArgs[1].toInt(), p_paArgs[2].toStringX()).length()>0);
				break;
			}
			
			case 347:
			case 420:
			case 760:
				return 14;
			
			case 379:  { // 행 삭제
				// When argument 0 is positive, argument 1 chooses the row to delete; otherwise -1
				// is converted. A result of -1 deletes every data row from the last down and
				// reports the last deleteRow result; another negative result falls back to the
				// selected row.
				int p_nSelectRow = getRealIndex((p_paArgs!=null && 0 < p_paArgs[0].toInt()) ? p_paArgs[1].toInt() : -1);
				int p_nRtn;
				if(p_nSelectRow==-1){ // 전체 삭제
					p_nRtn = 0;
					for(int p_nIndex=m_nDataRowCount-1; -1<p_nIndex;p_nIndex--){
						p_nRtn = deleteRow(p_nIndex) ? 1 : 0;
					}
				}else{
					p_nSelectRow = (0>p_nSelectRow) ? m_nSeletedRow : p_nSelectRow;
					p_nRtn = deleteRow(p_nSelectRow) ? 1 : 0;
				}
				pValue.setValue(p_nRtn);
			}break;
			
			case 378:{ // 행 삽입
				// Without a selection nothing is inserted and pValue is left unset. Inserting also
				// requires the serial-number update flag; otherwise 14 is returned.
				if(m_nSeletedRow<0) return 0;
				final ScrollAttrib p_objAttr = (ScrollAttrib) m_pAttrib;
				if(!p_objAttr.getIsUpdateSerialNum()) return 14;
				boolean p_bRtn = insertRow(m_nSeletedRow);
				pValue.setValue(p_bRtn);
			}break;
			
			case 343:{ // (row, varname) atom operation 실행
				if(p_paArgs==null || 3>p_paArgs.length) return 9;
				int nRow = p_paArgs[1].toInt();
				String p_strAtomVarName = p_paArgs[2].toStringX();
				Atom p_objAtom = m_objDoc.getAtomByVarName(p_strAtomVarName);
				if(p_objAtom!=null) {
					m_objDoc.executeScrollAtomOperation(p_objAtom, nRow);
				}
				pValue.setValue(0);
			}break;
			
			case 344:
				return 14;
				
			case 345: {
				// Resets the view's control row to 0 and rebuilds the layout.
				m_wndScroll.setControlRow(0);
				resetLayout(true);				
			} break;
			
			default:
				return 3;
		}
	    return 0;
	}	
	
	public int getHitTestRow() {
		return m_nHitTestRow;
	}
	
	public void setHitTestRow(int p_nValue){
		this.m_nHitTestRow = p_nValue;
	}
	
	public int getSelectedRow() {
		return m_nSeletedRow;
	}
	
	public void setSelectedRow(int nRow) {

		// Both the index and the background of that row's view are updated; no range check is made
		// here.
		m_nSeletedRow = nRow;

		View v = m_wndScroll.getItemControl(m_nSeletedRow);		
  	
		m_wndScroll.setRowBackground(v);
	}	
	
	public int getRemoveRow() {
		return  m_wndScroll.getRemovedRow();
	}
	
	public String getSeletedAtomValue(String pStr) {
		return getValue(m_nSeletedRow, pStr );
	}
	
    public String getTouchValue(Atom pAtom) {
    	String pStrValue  = "";
    	if(-1!=m_nHitTestRow) {
    		// The cell is found by the atom's proper variable at the last hit-test row; there is
    		// no hit while the row is -1.
    		String pStrConName = pAtom.getAttrib().getProperVar();
    		pStrValue = getValue(m_nHitTestRow,pStrConName);    			
    	}
    	return pStrValue;
    }	
	
	public String getValue(int nIndex, String pStr) {
		
		// A name that is not bound (as the empty name of the selected-row property) gives null.
		Integer nContainIndex = m_htVarNameToIndex.get(pStr);
		
        if(nContainIndex!=null && nContainIndex>=0) {     	
        	// The bound position is used as the view column as is, since getRealIndexCol adds 0.
        	int nRealIndex =  getRealIndexCol(nContainIndex);
        	String value = m_wndScroll.getControlValue(nIndex,nRealIndex);
        		return value;        	
        }
		return null;	 
	}

	public TouchControl getView(int nIndex, String pStr) {
		// An unbound name makes get return null, and intValue then throws; callers must pass a
		// bound name.
		int nContainIndex = m_htVarNameToIndex.get(pStr).intValue();
		
        if(nContainIndex>=0) {
        	
        	int nRealIndex =  getRealIndexCol(nContainIndex);
        	TouchControl p_objChild = m_wndScroll.getControlView(nIndex,nRealIndex);
        	return p_objChild;        	
        }
		return null;	 		
	}
	public void setValue(int nIndex, String pStr, String pstrVal) {
		
		try {
		// An unbound name throws inside the try and is only printed, so nothing is written.
		int nContainIndex = m_htVarNameToIndex.get(pStr).intValue(); //if null error in device	
			
        if(nContainIndex>=0) {        	
        	setValue(nIndex, nContainIndex, pstrVal);
        }
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setValue(int nIndex, int nAtomIndex, String pstrVal) {		
		// The data row is updated before the view because setBindDataChange may first create the
		// missing data rows that the view write follows.
		setBindDataChange( nIndex,   nAtomIndex, pstrVal);
		m_wndScroll.setControlValue(nIndex,getRealIndexCol(nAtomIndex),nAtomIndex,pstrVal);
	}		
	
	public void doScrollOperation(int nIndex, int nIndex2) {
		// The first argument is the row, the second the position in m_alBindedAtoms whose
		// operation runs.
		m_objDoc.executeScrollAtomOperation(m_alBindedAtoms.get(nIndex2),nIndex);
	}
	
	public void doScrollOperation(int nIndex, String pStr) {
		try {
			// An unbound name is caught and printed without running any operation.
			int index = m_htVarNameToIndex.get(pStr).intValue();
			m_objDoc.executeScrollAtomOperation(m_alBindedAtoms.get(index),nIndex);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// input값 data위치이동 호출함수
	public void setBindDataChange(int nIndex, int nIndex1, String value) {						

		// Writing beyond the current data rows first fills the gap with insert rows, e.g. count 2
		// and index 5 creates rows 2, 3 and 4; the check below then adds row 5 itself.
		if(m_nDataRowCount < nIndex) { // 부족한 data row를 먼저 생성
			int nBeforeRowCount =  m_wndScroll.getControlRowCount();
			if(m_alQueryBindIndex==null) makeQueryBindIndexVar();			
			
			for(int i=m_nDataRowCount;i<nIndex;i++){
				makeNewRow(i);
			}
		}
				
		// Negative row or column indices return after any gap filling, leaving the data unchanged.
		if(nIndex < 0 || nIndex1 < 0)  return;
		if(m_alQueryBindIndex==null) makeQueryBindIndexVar();	
		if(m_nDataRowCount == nIndex) { // row가 넉넉치 않으면... 1data==1row
			makeNewRow(nIndex); // 새로운 row를 생성.
		}
		
		DataRow p_objRow = (DataRow) m_alDataRow.get(nIndex);		
		// The bound position is turned back into its data column; a position missing from the
		// mapping leaves the DataRow unchanged.
		int nRealIndex = m_alQueryBindIndex.indexOf(nIndex1);
		
		if(nRealIndex>=0&&p_objRow!=null) p_objRow.setDataChange(nRealIndex, value);
	}	  
	
	// querybindindex 및 data col size 설정
	private void makeQueryBindIndexVar() {
		// Without an SQL index every bound atom maps to the data column of the same position. With
		// one, the columns follow the select list of the document query manager, and the column
		// count is that list's length.
		final int nIndex = getSQLIndex();	
		if(nIndex<0) {
			m_alQueryBindIndex = new ArrayList<Integer>();			
			
			int size = m_alBindedAtoms.size();
			for(int i=0;i<size;i++) m_alQueryBindIndex.add(i);
			m_nDataColSize = size;
		} else {
			final DocQueryMgr p_objDM = getDBMaster().getAtSQLManager(3,nIndex);
			p_objDM.MakeFieldQuery();
			// bind col index는 select query의 atom 목록 기준
			setQueryBindIndexVar(p_objDM.getSelectAtomList());			
			m_nDataColSize = p_objDM.getSelectAtomList().length;
		}
		
	}	
	
	// 입력용 새 data row 추가
	private void makeNewRow(int nIndex) {
		// The new row takes the current count as its index and is appended at the end. Callers
		// create rows in order so that list position and count agree; nIndex is the view row read
		// from and written to.
		DataRow p_objDataRow = new DataRow(m_nDataRowCount++, m_nDataColSize);
		p_objDataRow.setFlag("I");
		
		for(int i=0;i<m_alBindedAtoms.size();i++) {
			Atom p_objAtom = (Atom)m_alBindedAtoms.get(i);			
			// DateAtom columns copy the date currently shown in that row's view into the new row
			// as a change.
			if( p_objAtom.isClassOf(DateAtom.class) ) {
				
				int nReal = m_alQueryBindIndex.indexOf(i);
	    		if(0<=nReal) {
	    			String strDate = m_wndScroll.getControlValue(nIndex,nReal);
	    			p_objDataRow.setDataChange(nReal, strDate);
	    		}
			} else 	if( p_objAtom.isClassOf(Input.class) ) {
				Input p_objInput = (Input) p_objAtom;				
				p_objInput.refresh();
								
				String p_strDataChange = p_objInput.getValue();
				// An empty Input value triggers the atom's operation when auto-load is set, and
				// the value is read again, so the default fills both the view and the new row.
				if(StringLib.isEmpty(p_strDataChange)) {
					
					// autoload 조건이면 기본값 로드
					final Attrib p_objAttrInput = p_objInput.getAttrib();
					if(((InputScndAttrib)p_objAttrInput).getIsAutoLoad()) m_objDoc.executeAtomOperation(p_objAtom);
					p_strDataChange = p_objInput.getValue();						
				}
				int nReal = m_alQueryBindIndex.indexOf(i);
	    		if(-1<nReal) {
	    			m_wndScroll.setControlValue(nIndex,getRealIndexCol(i),i,p_strDataChange);
	    			p_objDataRow.setDataChange(nReal, p_strDataChange);
	    		}
			}
		}
		
		m_alDataRow.add(p_objDataRow);				
	}
	
	// flag에 따른 달라지는 부분처리.
	public ArrayList<DataRow> getDataRowByFlag(String pStrFlag){
		// Returns the rows whose flag equals the given one, in list order, as a new list.
		int nRowSize = m_alDataRow.size();
		ArrayList<DataRow> p_alRtnData = new ArrayList<DataRow>();
		
		for(int i=0;i<nRowSize;i++) {
			DataRow p_objRow = (DataRow) m_alDataRow.get(i);
			if(p_objRow.getFlag().equals(pStrFlag)) p_alRtnData.add(p_objRow);
		}
		return p_alRtnData;
	}	
	
	public Atom getNextRowFocusAtom(final boolean bPageDown) {
		Atom p_objReturn = null;
		
		// Returns the first bound Input that is editable or focusable, or null when there is none.
		for(int i=0;i<m_alBindedAtoms.size();i++) {
			Atom p_objAtom = (Atom)m_alBindedAtoms.get(i);
			
			if( p_objAtom.isClassOf(Input.class) ) {				
				InputAttrib p_objAttr = (InputAttrib) p_objAtom.getAttrib();
				if(!p_objAttr.getIsReadOnly() || p_objAtom.isFocusable()) {
					// With page-down the selection moves one row down, limited to the maximum row
					// size minus 1, or for matrix scrolls to the maximum times the all-row value
					// minus 1.
					if(bPageDown) {
						Class<?> p_emAtomType = getClass();
						if(MatrixScrollAtom.class==p_emAtomType){
							if( m_nSeletedRow < (m_nMaxRowSize*((ScrollAttrib)getAttrib()).getAllRow()-1) ) m_nSeletedRow++;
						}else {
							if( m_nSeletedRow < (m_nMaxRowSize-1) ) m_nSeletedRow++;
						}						
					}
					p_objReturn = p_objAtom;
					break;
				}
			}
		}
		
		return p_objReturn;
	}
	
	public boolean checkInsertRow() {		
		
		Class<?> p_emAtomType = getClass();
		if(MatrixScrollAtom.class==p_emAtomType){					// matrix타입 insert
			ScrollAttrib p_objAttrib = (ScrollAttrib)getAttrib();
			Log.d("Scrollable", "SelectedRow : " + m_nSeletedRow + " ControlRowCount : " + m_wndScroll.getControlRowCount()
					+ " pageRow : " + p_objAttrib.getPageRow());
								
			// A matrix insert needs the selection at or past the view rows but below the page
			// rows, and fewer view rows than page rows.
			if(m_nSeletedRow<m_wndScroll.getControlRowCount()||m_nSeletedRow>=p_objAttrib.getPageRow()) return false;
			if( m_wndScroll.getControlRowCount()>=p_objAttrib.getPageRow() ) return false;	 
			
			int nInsertRow = m_nSeletedRow;
			m_wndScroll.insertRow(m_alBindedAtoms, nInsertRow);
			
			// The view row is already inserted at this point, so a false return from the data
			// check can still leave one more view row.
			if(m_nDataRowCount!=nInsertRow&&m_nDataRowCount>=nInsertRow) {
				if(m_alQueryBindIndex==null) makeQueryBindIndexVar();
				insertDataRow(nInsertRow);
				
			} else return false;
			
		} else{	
			// A plain scroll allows insertion only on or after the last view row, with the
			// selection and the view count both below the maximum row size.
			if(m_nSeletedRow<m_wndScroll.getControlRowCount()-1
					||m_nSeletedRow>=m_nMaxRowSize) return false;
			if( m_wndScroll.getControlRowCount()>=m_nMaxRowSize ) return false;	 
			
			int nInsertRow = m_nSeletedRow;
			m_wndScroll.insertRow(m_alBindedAtoms, nInsertRow);
			
			if(m_nDataRowCount!=nInsertRow&&m_nDataRowCount>=nInsertRow) {
				if(m_alQueryBindIndex==null) makeQueryBindIndexVar();
				insertDataRow(nInsertRow);
				
			} else return false;
		}
		
		return true;
	}
	
	protected void setFocusControl(Atom p_objAtom) {
		// A missing selection is set to row 0 for good, not only for this call.
		if(m_nSeletedRow<0) m_nSeletedRow =0;
		int nIndex = m_htVarNameToIndex.get(p_objAtom.getVarName()).intValue();		

		View v1 = m_wndScroll.getItemControl(m_nSeletedRow,nIndex);
		
		if(v1!=null) {			
			v1.setFocusableInTouchMode(true);
			v1.requestFocus();		
		}
	}
	
	public View getFocusControl(Atom p_objAtom) {
		int nIndex = m_htVarNameToIndex.get(p_objAtom.getVarName()).intValue();

		// Returns null when nothing is selected; an unbound atom throws on intValue.
		View v1 =  (-1) !=m_nSeletedRow ? m_wndScroll.getItemControl(m_nSeletedRow,nIndex) : null;
		return v1;
	}
	
    /** bindAtom에 대한 Action 구현을 위해 해당 row에서 실제 접근하는 atom view를 반환함
     */
	public View getAtomView(Atom p_objAtom, final int nRow) {
		int nIndex = m_htVarNameToIndex.get(p_objAtom.getVarName()).intValue();
		nIndex = getRealIndexCol(nIndex);
		
		View v1 = m_wndScroll.getItemControl(nRow,nIndex);
		return v1;
	}	
	
	public View getAlterView(Atom p_objAtom) {
		int nIndex = m_htVarNameToIndex.get(p_objAtom.getVarName()).intValue();

		// Returns the selected row's alternate view for the atom's column, or null without a
		// selection.
		View v1 =  -1 !=m_nSeletedRow ? m_wndScroll.getAlterView(m_nSeletedRow,nIndex) : null;
		return v1;
	}	
	
	public View getAlterView(Atom p_objAtom, final int nIndex2) {
		int nIndex = m_htVarNameToIndex.get(p_objAtom.getVarName()).intValue();
			
		View v1 = m_wndScroll.getAlterView(nIndex2,nIndex);
		return v1;
	}	

	public Attrib getLookAtomAttrib(Atom p_objAtom, final int nIndex2) {
		int nIndex = m_htVarNameToIndex.get(p_objAtom.getVarName()).intValue();
			
		Attrib v1 = m_wndScroll.getLookAtomAttrib(nIndex2,nIndex);
		return v1;
	}

	public Attrib getAtomAttrib(Atom p_objAtom, final int nIndex2) {
		int nIndex = m_htVarNameToIndex.get(p_objAtom.getVarName()).intValue();
			
		Attrib v1 = m_wndScroll.getAttrib(nIndex2,nIndex);
		return v1;
	}


	protected void setFocusable(final int nIndex, final String pStr) {
		// Only a view of exactly the EditofAtom class is made focusable; other views are left
		// unchanged.
		int nContainIndex = m_htVarNameToIndex.get(pStr).intValue();
		
    	if(nContainIndex>=0) {
    		int nRealIndex =  getRealIndexCol(nContainIndex);
    		View p_objChild = m_wndScroll.getItemControl(nIndex,nRealIndex);
    		
    		if(p_objChild!=null && p_objChild.getClass()==EditofAtom.class) {
    			EditofAtom p_objInput = (EditofAtom) p_objChild;
    			p_objInput.setEnableFocusable();
    		}
    	}
	}
	
	public int getCountSureInputRow(final boolean bIsAll) {
		int nCount = 0;
		// Only the first m_nDataRowCount rows are counted, each judged by checkSureInputRow.
		for(int i=0;i<m_nDataRowCount;i++) {
			if(checkSureInputRow(i,bIsAll)) nCount++;
		}
		return nCount;
	}
	
	private ArrayList<Integer> getSureInputRowIndexList() {
		ArrayList<Integer> alRowIndex = new ArrayList<Integer>();
		for(int i=0;i<m_nDataRowCount;i++) {
			if(checkSureInputRow(i,false)) alRowIndex.add(i);
		}
		
		return alRowIndex;
	}
	
	private boolean checkSureInputRow(int nRow, final boolean bIsSure) {
		// A missing row or one flagged "D" never counts.
		boolean bIsOK = true;
		DataRow p_objDataRow = (nRow<m_alDataRow.size()) ? (DataRow)m_alDataRow.get(nRow) : null;
		if(p_objDataRow==null || p_objDataRow.getFlag().equals("D")) return false; // 삭제행이라면 제외처리함.
		int nInput = 0;
		int nNull  = 0;
		
		for(int i=0;i<m_alBindedAtoms.size();i++) {
			Atom p_objAtom = (Atom)m_alBindedAtoms.get(i);
			if( p_objAtom.isClassOf(Input.class) ) {
				nInput++;
				
				String strValue = getValue(nRow,p_objAtom.getVarName());
				final InputAttrib p_objAttr = (InputAttrib) p_objAtom.getAttrib();
				// An empty Input marked required for the scroll fails the row. So does an empty
				// required Input when bIsSure is set.
				if(p_objAttr.getIsSureInputScroll()&&StringLib.isEmpty(strValue)) return false;
				if(bIsSure&&(p_objAttr.getIsSureInput())&&StringLib.isEmpty(strValue)) return false;
				if(StringLib.isEmpty(strValue)) nNull++;
			}
		}
		
		// A row whose Inputs are all empty fails, and so does a scroll with no Input atoms at all,
		// since both counts are then 0.
		if(nInput==nNull) bIsOK = false;
		
		return bIsOK;
	}	
	
	public boolean checkSureInput(){
		String p_strThisAtomVar = getVarName();
		
		ScrollAttrib p_objScrollAttrib = (ScrollAttrib) getAttrib();
		
		// Runs only when the scroll itself is marked required. Then at least one row must pass the
		// bIsSure check, or a dialog is shown and false is returned.
		if(p_objScrollAttrib.getIsSureInputScroll()){
			int nSureInputNumber = getCountSureInputRow(true); // 필수 입력이 채워진 행 수
						
			String msg = m_wndScroll.getContext().getText(R.string.msg_scrollable_1).toString();
						
			if(nSureInputNumber==0) {
		
				String msgCommonKor = p_strThisAtomVar + " " + msg;
				String msgCommonEng = msg + " " + p_strThisAtomVar;
				String u_operatorLang= m_wndScroll.getContext().getResources().getConfiguration().locale.getDisplayLanguage();
	            String gotoRtn = "";
	            // A display language of "Korean" or "한국어" puts the atom name before the message;
	            // any other language puts it after.
	            if (u_operatorLang.equals("Korean") || u_operatorLang.equals("한국어")) {                	
	            	gotoRtn = msgCommonKor;
	            }else { // English',...'
	                gotoRtn = msgCommonEng;
	            }
	            
	            String strTitle = "";
	            MessageDialog.showMessageDialog(strTitle, gotoRtn, 1012, 1071);
	            return false;
			}
		}	
		
		return true;
	}	
	
	@Override
	public boolean SetExcelValue(CObArray p_arrValue, int nStartIndex) {
		ScrollAttrib p_objAttrib = (ScrollAttrib) getAttrib();
		
		// Returns false only for an empty input, a missing attribute or no bound atoms; any
		// exception later is swallowed and true is still returned.
		if(p_arrValue==null || p_arrValue.size()==0) return false;
		if(p_objAttrib==null) return false;
		
		try {
			if(m_alBindedAtoms==null || m_alBindedAtoms.size()==0) return false; // bind된 아톰이 없는 상태
				
			int nAllRow = p_objAttrib.getAllRow();
			int nColCount = m_alBindedAtoms.size();		
			int nExcelRowCount = p_arrValue.getSize();
			int nStartRow = 0;
			
			int nRowIndex = 0;
			
			for (int nRow = 0; nRow < nExcelRowCount&& nRow < nAllRow; nRow++) {
				CStringArray p_arrRowString = (CStringArray)p_arrValue.getAt(nRow);
				if (p_arrRowString == null|| p_arrRowString.getSize() == 0) continue;
				
				for (int nCol = 0;nCol < p_arrRowString.getSize()&& nCol < nColCount; nCol++) {					
					// Excel row r goes to list row r + nStartIndex, e.g. start 3 puts the first
					// row at 3. Rows stop at the all-row value and columns at the bound atom
					// count.
					nRowIndex = nStartRow + nRow + nStartIndex;
					
					checkAndMakeRowViewSize(nRowIndex+1);
					setValue(nRowIndex,nCol,(String )p_arrRowString.getAt(nCol));
				}
			}
		} catch (Exception e) {
		}
		return true;
	}	
	
	public void setMaxDataCount(int count){
		// Only raises the count; a smaller value is ignored.
		if( count > getDataCount())
			setDataCount(count);
	}
	
	public void setDataCount(int count){
		m_nDataCount = count;
	}
	
	public int getDataCount(){
		return m_nDataCount;
	}
	
	@Override
	public boolean getScrollTypeRect(Rect rect, int x, int y) {
		ScrollAttrib p_objAttrib = (ScrollAttrib) getAttrib();
		// The passed rectangle itself is extended downward by its height times the page rows.
		// Example: top 0, bottom 50, page rows 4 gives bottom 250. The result tells whether (x, y)
		// lies inside.
		int nBottom = rect.bottom + rect.height() * p_objAttrib.getPageRow();
		rect.set(rect.left, rect.top, rect.right, nBottom);
		return rect.contains(x, y);
	}
	
	public void checkAndMakeRowViewSize(int needCount) { // viewsize를 체크하여 부족한 만큼 뷰를 생성하는 함수.

		 // Only a shortfall adds views. Matrix views round up to whole groups: need 7, have 2,
		 // group 3 gives 5, then 5/3 + 1 = 2 groups, so 6 views are added.
		 int nAddRow = needCount - m_wndScroll.getControlRowCount();
		 
		 if(nAddRow > 0){
			if(getClass()==MatrixScrollAtom.class) {
				int nColumn = ((MatrixScrollAttrib)getAttrib()).getRowCount();
				if(needCount%nColumn!=0) nAddRow = (nAddRow/nColumn)+1;
				else nAddRow = nAddRow/nColumn;
				
				nAddRow = nAddRow*nColumn;
			}
			m_wndScroll.appendControlRow(m_alBindedAtoms, nAddRow);			 
		 }
		 
	}
	
	public void removeDualView(Atom p_objAtom){ // remove dual view
		int nIndex = m_htVarNameToIndex.get(p_objAtom.getVarName()).intValue();		
		// Acts on the selected row, using the bound position as the column.
		m_wndScroll.removeDualView(m_nSeletedRow, nIndex);
	}
	
	public void insertDualView(Atom p_objAtom,View v){ // insert dual view
		int nIndex = m_htVarNameToIndex.get(p_objAtom.getVarName()).intValue();

		int nRow = m_wndScroll.getRemovedRow();
		
		// Inserts only when the view reports a removed row, i.e. anything but -1.
		if(-1 !=nRow) m_wndScroll.insertDualView(v, nRow, nIndex);
	}
	
	public void resetRemovedRow(){
		m_wndScroll.resetRemovedRow();
	}
	/////////////////////////////////////////////////////////////////////////////
	// Control
	
	public void contextMenuProc(boolean bInsert, int nIndex) {
		// Acts only on an existing data row. After the insert or delete, the current indices of
		// the data rows and the view rows from nIndex on are renumbered.
		if(m_nDataRowCount<=nIndex) return;
		DataRow p_objRow = (DataRow)m_alDataRow.get(nIndex);
		if(p_objRow==null) return;
		
		if(bInsert) insertRow(nIndex);
		else deleteRow(nIndex);
		
		reArrangeDataRow(nIndex);
		m_wndScroll.reArrangeControlRow(nIndex);
	}

	private boolean insertRow(int nInsertRow) {	
		// Refused when the view is full. A selection at or after the insert point moves down one
		// so it stays on the same row.
		if( m_wndScroll.getControlRowCount()>=m_nMaxRowSize ) return false;		
		
		if(nInsertRow<=m_nSeletedRow) m_nSeletedRow++; // 선택 row 위치 조정
		
		m_wndScroll.insertRow(m_alBindedAtoms, nInsertRow);
		
		// Data is inserted only when data rows already reach past the insert point; otherwise the
		// view row stays but false is returned.
		if(m_nDataRowCount!=nInsertRow&&m_nDataRowCount>=nInsertRow) {
			if(m_alQueryBindIndex==null) makeQueryBindIndexVar();
			insertDataRow(nInsertRow);
		}else return false;
		
		return true;
	}		
	
	// insert일 경우 data row를 한칸씩 밀어서 처리.
	private void insertDataRow(final int nIndex) {
		// The new row at nIndex starts flagged "U" with serial number nIndex + 1 in column 0 and
		// empty text in the other columns.
		DataRow p_objRow = new DataRow(nIndex+1, m_nDataColSize);
		p_objRow.setFlag("U");		
		p_objRow.setColOriginValue(0, TypeX.toString(nIndex+1)); // 일련번호 처리.
		p_objRow.setCurIndex(nIndex);
		
		for(int i=1;i<m_nDataColSize;i++) p_objRow.setColOriginValue(i, "");
		m_alDataRow.add(nIndex, p_objRow);
		
		// rearrange data table.
		for(int i=nIndex+1;i<m_alDataRow.size();i++) {
			DataRow p_objRow_b = (DataRow)m_alDataRow.get(i);
			
			p_objRow = (DataRow)m_alDataRow.get(i-1);		
			p_objRow.setFlag("U");
			p_objRow.setCurIndex(i-1);
			for(int j=0;j<m_nDataColSize;j++) {
				String strOrigin 	= p_objRow_b.getColOrigin(j);
				String strOrigin_b 	= p_objRow.getColOrigin(j);
				
				p_objRow.setColOriginValue(j, strOrigin);
				if(j!=0) p_objRow.setDataChange(j, strOrigin_b);
			}
		}
		
		// 맨뒤 row에 new.		
		p_objRow = (DataRow)m_alDataRow.get(m_alDataRow.size()-1);		
		p_objRow.setFlag("I");
		// The last row gets the list size as its serial number and the count grows by one.
		p_objRow.setColOriginValue(0, TypeX.toString(m_alDataRow.size()));	
		p_objRow.setCurIndex(m_alDataRow.size()-1);
		
		m_nDataRowCount++;		
	}	
	
	private boolean deleteRow(int nDeleteRow) {			
		// The index may equal the view count. The data row is removed along with the view row, and
		// plain scrolls refill to the page row count by adding an empty view row at the end.
		if(nDeleteRow<=m_wndScroll.getControlRowCount()){
			if(nDeleteRow<m_nSeletedRow) m_nSeletedRow--; // 선택 row 위치 조정
			m_wndScroll.deleteRow(nDeleteRow);
			
			deleteDataRow(nDeleteRow);
			
			int nRowCount1 = m_wndScroll.getControlRowCount();
			if(nRowCount1<((ScrollAttrib)m_pAttrib).getPageRow()&&getClass()!=MatrixScrollAtom.class) { // matrix타입 고려
				m_wndScroll.insertRow(m_alBindedAtoms, nRowCount1);
			}
			
			return true;
		} 
		return false;
	}
	
	private boolean deleteRow(int nDeleteRow, int nAllRow) {			
		// Unlike the one-argument form the index must be below the view count. Data is removed
		// only when the data count reaches nAllRow, and only then is the page refilled.
		if(nDeleteRow < m_wndScroll.getControlRowCount()){
			if(nDeleteRow<m_nSeletedRow) m_nSeletedRow--; // 선택 row 위치 조정
			m_wndScroll.deleteRow(nDeleteRow);
			
			if( m_nDataRowCount >= nAllRow ){
				deleteDataRow(nDeleteRow);
				
				int nRowCount1 = m_wndScroll.getControlRowCount();
				if(nRowCount1<((ScrollAttrib)m_pAttrib).getPageRow()) {
					m_wndScroll.insertRow(m_alBindedAtoms, nRowCount1);
				}
			}		
			return true;
		} 
		return false;		
	}
	
	/**
	 * With an empty list only the count changes.
	 */
	private void deleteDataRow(int nIndex) {
		if(m_alDataRow.size()>0){
			// In serial-number mode each stored row from nIndex on takes the current values of the
			// row after it in columns after 0 and is flagged "U". The last row is flagged "D",
			// recorded and removed. Example: deleting row 1 of [R0, R1, R2] leaves R1 holding R2's
			// values, and R2 goes to the delete list.
			if(((ScrollAttrib)m_pAttrib).getIsUpdateSerialNum()) {
				for(int i=nIndex;i<m_alDataRow.size();i++) {			
					DataRow p_objRow2 = (DataRow)m_alDataRow.get(i);
					
					String strOrigin2 = p_objRow2.getFlag(); // --> i row
					// An insert-only row is dropped only when it is the row being deleted; it is
					// never recorded as a delete.
					if(strOrigin2.equals("I")) { // empty row delete(dummy row)
						if(nIndex==i) m_alDataRow.remove(i);
					}else {
						p_objRow2.setFlag("U");
						
						int nIndex2 = i+1;
						if(nIndex2<m_alDataRow.size()) {
							DataRow p_objRow = (DataRow)m_alDataRow.get(nIndex2); // row+1 --> i row
							for(int j=1;j<p_objRow.getColSize();j++) {
								String strOrigin = p_objRow.getColValue(j);
								p_objRow2.setColOriginValue(j, strOrigin);
							}
						} else {
							p_objRow2.setFlag("D");
							if(!strOrigin2.equals("I"))	m_alDeleteRow.add(p_objRow2);
							m_alDataRow.remove(i);
						}
					}
				}			
			} else { // 일련번호 갱신 disable시 해당 row만 삭제
				// Without serial numbers only the row at nIndex is flagged "D" and removed; that
				// index must exist in the list.
				DataRow p_objRow2 = (DataRow)m_alDataRow.get(nIndex);				
				String strOrigin2 = p_objRow2.getFlag();
				
				p_objRow2.setFlag("D");
				if(!strOrigin2.equals("I")) m_alDeleteRow.add(p_objRow2);				
				m_alDataRow.remove(nIndex);
			}
		}
		
		if(!m_bIsInitScroll) m_nDataRowCount--;
	}
	
	public ArrayList<DataRow> getAllDeleteRow() {
		// Returns the live list, so callers see later deletions and any changes they make to it.
		return m_alDeleteRow;
	}
	
	private void reArrangeDataRow(final int nIndex) {
		// Sets each row's current index to its list position, starting at nIndex.
		for(int i=nIndex;i<m_alDataRow.size();i++) {
			DataRow p_objRow = (DataRow)m_alDataRow.get(i);
			p_objRow.setCurIndex(i);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////		
	
	public int scrollClickScript(int nIndex, String pStr) { // 리스트뷰 행위시 발생되는
		// Builds the script arguments as [6, 1-based row, text] for event 53, e.g. row 0 is passed
		// as "1". The after-action runs only when the action does not return -1.
		String strAction = String.valueOf(6);
		String strIndex = String.valueOf(nIndex+1);
		String pStrCommand[] = new String[3];
		pStrCommand[0] = strAction;
		pStrCommand[1] = strIndex;
		pStrCommand[2] = pStr;
		
		int nErr = m_objDoc.executeScriptAction(m_nScrIndex,53,pStrCommand,true);
		if(-1 != nErr) m_objDoc.executeScriptAfterAction(m_nScrIndex,53,pStrCommand);
		
		return nErr;
	}

	public int scrollDoubleClickScript(int nIndex, String pStr) { // 리스트뷰 행위시 발생되는
		// Same as the click script but the arguments are only [1-based row, text] and the event is
		// 54.
		String strIndex = String.valueOf(nIndex+1);
		String pStrCommand[] = new String[2];		
		pStrCommand[0] = strIndex;
		pStrCommand[1] = pStr;
		
		int nErr = m_objDoc.executeScriptAction(m_nScrIndex,54,pStrCommand,true);
		if(-1 != nErr) m_objDoc.executeScriptAfterAction(m_nScrIndex,54,pStrCommand);
		
		return nErr;
	}	
	
	public int scrollAddScript(int nIndex) { // 리스트뷰 행위시 발생되는
		// The third argument slot is left null; the row sits in slot 1 and the action value in
		// slot 0.
		String strIndex = String.valueOf(nIndex+1);
		
		String pStrCommand[] = new String[3];
		pStrCommand[1] = strIndex;
		
		String strAction = String.valueOf(6);
		pStrCommand[0] = strAction;		
		
		int nErr = m_objDoc.executeScriptAction(m_nScrIndex,61,pStrCommand,true);
		if(-1 != nErr) m_objDoc.executeScriptAfterAction(m_nScrIndex,61,pStrCommand);
		
		return nErr;
	}
	
	public int getItemControlRowIndex(View v){
		// Converts a child view back to its row index through the view.
		return m_wndScroll.getItemControlRowIndex(v);
	}
	
	public int getAllRow() {
		ScrollAttrib p_objAttrib = (ScrollAttrib) m_pAttrib;
		return p_objAttrib.getAllRow();
	}
	/////////////////////////////////////////////////////////////////////////////
	// private
	
	public int setPropertyAllRow(Atom atom, int id, CVariantX[] p_paArgs, CVariantX pValue){		
		return 0;
	}		
	
	private int getRealIndexCol( int nIndex ){	
		// Returns its argument unchanged, so bound position and view column are the same.
		return nIndex + 0;
	}			
	
	// BindAction 호출구분
	public boolean isBindAtomAction(final int nCmd) {		
		// These four ids are the ones bindAtomAction handles; any other id would return 3 there.
		if(nCmd == 299||nCmd == 347 ||nCmd==343||nCmd==344) return true;
		else return false;
	}
	
	public String getExternalWhere(String pszTable, int nFieldValue){
		// Only the part after the last dot is compared as the table name, so "db.CUST" becomes
		// "CUST"; with no DBMaster the result is empty.
		pszTable = pszTable.trim();
		
		final DBMaster p_objDB = m_objDBMaster;
		if(p_objDB==null) return "";
		
		int nIndex = pszTable.lastIndexOf(".");
		String strTable = (-1<nIndex) ? pszTable.substring(nIndex+1) : pszTable;
		String strWhere = "";
		
		if(m_alBindedAtoms != null){
			for(Atom p_objAtom:m_alBindedAtoms) {		
				if(p_objAtom==null) continue;		
				if(!isDBIO()) continue;
				
				int nLoadField = p_objAtom.getFieldIndex();
				// Load-field atoms in the same table add their equality filter, joined with AND,
				// unless that exact text is already contained in the result.
				if( p_objAtom.isLoadField() ) {
					String strCompareTable = p_objDB.getDBInfo(1, nLoadField, false);
					strCompareTable = strCompareTable.trim();
					
					if(strCompareTable.length()>0&&strCompareTable.equals(strTable)) {
						String strWhereItem = p_objDB.getFilter(nLoadField, "==");
						if(strWhereItem.length()>0 && -1 >= strWhere.indexOf(strWhereItem)){
							if(strWhere.length()>0) strWhere+=" AND ";
							strWhere+=strWhereItem;
						}
						continue;
					}
				}
				
				InputScndAttrib p_objAttr = p_objAtom.getAttrib() instanceof InputScndAttrib ? (InputScndAttrib) p_objAtom.getAttrib() : null;
				// Other atoms count only when their attribute has exactly one sub-field in a
				// different, non-empty table, and they add "subfield=value" from the DB info.
				if(p_objAttr==null||p_objAttr.getSubFieldList().size()!=1) continue;
								
				String value = p_objAttr.getSubTableName(0);
				String pStrTableName2 = value.trim(); /* table is null */				
				
				if( (pStrTableName2.length()==0) || pStrTableName2.equals(strTable) ) continue;
				
				String value2 = p_objDB.getDBInfo(25, nLoadField, false);
				value2 = value2.trim();
				
				if(value2.length()==0) continue;
				String strWhereItem = p_objAttr.getSubFieldName(0)+"="+value2;
				
				if(strWhereItem.length()>0) {
					if(strWhere.length()>0) strWhere+=" AND ";
					strWhere+=strWhereItem;
				}				
			}
		}
		return strWhere;
	}	
	
	protected JBinDataTable makeDataTable(int nRowCount){
		
		JBinDataTable p_objDTable = new JBinDataTable();
		// Without bound atoms an empty table is returned before any size is set.
		if(m_alBindedAtoms.size()==0) return p_objDTable;
		p_objDTable.rowCount=nRowCount;
		// The name and type arrays are sized by nRowCount because each row adds at most one entry:
		// the text of its first bound Input whose view is non-empty. Those views must be
		// EditofAtom.
		p_objDTable.colType=new String[nRowCount]; 
		p_objDTable.colName=new String[nRowCount];
		int cnt=0;
		
		for (int k=0;k<getAllRow(); k++ ) {
			for (int i = 0; i< m_alBindedAtoms.size(); i++) {
				Atom p_objAtom = m_alBindedAtoms.get(i);
				if(p_objAtom==null) continue;
				if(!(p_objAtom.getAttrib()!=null)) continue;
				if(!(p_objAtom instanceof Input)) continue;
				if(!(((EditofAtom)this.getAtomView(p_objAtom,k)).getValue()!=null)) continue;
				if(((EditofAtom)this.getAtomView(p_objAtom,k)).getValue().isEmpty()) continue;	
				
				p_objDTable.colName[cnt] = ((EditofAtom)this.getAtomView(p_objAtom,k)).getValue();
				p_objDTable.colType[cnt] = p_objAtom.getAttrib().getFieldTypeString();
				
				cnt++;
				break; // 한 row에서 유효한 값 하나를 찾으면 다음 row로
				} //2. for
			// The search stops as soon as nRowCount entries are filled. Example: nRowCount 2 with
			// values in rows 0 and 3 returns after row 3.
			if(nRowCount!=0&&cnt==nRowCount &&p_objDTable.colName[nRowCount-1]!=null) {
				if (cnt!=nRowCount)p_objDTable.rowCount=cnt;
				return p_objDTable;
			}
			}//1. for			
		return p_objDTable;
	}
	
	public String getFilterWhere(){
		return m_strFilterWhere;
	}
	
	public void setFilterWhere(String value){
		m_strFilterWhere = value;
	}
	
	JBinDataTable getDataTableforChart()	{			
		JBinDataTable objTable = m_objDataTableforChart;
		// The query table is returned as is. Otherwise a table is built from the data rows only,
		// and the result is null when there are none.
		if(objTable!=null) return objTable;
		
		if(m_alDataRow!=null && m_alDataRow.size()>0){
			int m_nRow = m_alDataRow.size();
			m_nRow = m_nRow > 0 ? m_nRow : 1  ;
			
			int m_nColumn = 0;
			// Columns are the bound Input and DateAtom atoms, at least 1. Each reads data column i
			// for the atom at bound position i, which matches the identity mapping made without an
			// SQL index.
			for(int i=0;i<m_alBindedAtoms.size();i++){
				if(	m_alBindedAtoms.get(i) instanceof Input 
				|| 	m_alBindedAtoms.get(i) instanceof DateAtom ) m_nColumn++;
			}
			m_nColumn = m_nColumn==0 ? 1 : m_nColumn;
			
			objTable = new JBinDataTable(getAttrib().getTableName(), m_nColumn, m_nRow);
			objTable.colName = new String[m_nColumn]; 
			objTable.colType = new String[m_nColumn];
			objTable.colNullable = new boolean[m_nColumn];
			
			Object[][] m_rowData = (Object [][])Array.newInstance(Object.class, m_nRow,m_nColumn);
			
			for(int nIndex=0;nIndex<m_nRow;nIndex++){
				int m_nColumnRealIndex = 0; // Input, DateAtom만 컬럼으로 사용
				for(int i=0;i<m_alBindedAtoms.size();i++){
					if(m_alBindedAtoms.get(i) instanceof Input){
						// Input cells with no data row become empty strings; column names, types
						// and non-null flags are taken from the first row.
						if(m_alDataRow.size()==0||m_alDataRow.get(nIndex)==null) m_rowData[nIndex][m_nColumnRealIndex] = "";
						else m_rowData[nIndex][m_nColumnRealIndex] = m_alDataRow.get(nIndex).getColValue(i);
						
						if(nIndex==0) {
							Input p_objInput = (Input)m_alBindedAtoms.get(i); 
							objTable.colType[m_nColumnRealIndex] = p_objInput.getAttrib().getFieldTypeString();
							objTable.colName[m_nColumnRealIndex] = p_objInput.getVarName();
							objTable.colNullable[m_nColumnRealIndex] = false;
						}
						m_nColumnRealIndex++;
						
					} else if (m_alBindedAtoms.get(i) instanceof DateAtom) {
						m_rowData[nIndex][m_nColumnRealIndex] = m_alDataRow.get(nIndex).getColValue(i);
						
						if(nIndex==0) {
							DateAtom p_objDateAtom = (DateAtom)m_alBindedAtoms.get(i); 
							objTable.colType[m_nColumnRealIndex] = p_objDateAtom.getAttrib().getFieldTypeString();
							objTable.colName[m_nColumnRealIndex] = p_objDateAtom.getVarName();
							objTable.colNullable[m_nColumnRealIndex] = false;
						}
						m_nColumnRealIndex++;
					}
				}				
			}
			objTable.rowData = m_rowData;
			objTable.rowCount = m_nRow;
			objTable.colCount = m_nColumn;
		}
		return objTable;
	}
	
	public void sortByMultilist(Scrollable p_objSrcoll){
		// Acts on the scroll passed in, not on this one. Its bound atoms are reordered into the
		// order they appear across all document views, and atoms in no view are dropped. With no
		// views the list becomes empty while the name map is left unchanged.
		CObArray array = getDocument().getViewList();
		ArrayList<Atom> p_alBindedAtoms = new ArrayList<Atom>();    	
		
		if(array.size() > 0){ // multiview 지원
			// The name index is rebuilt once over all views in their atom order, so positions
			// match the new bound list set below.
			p_objSrcoll.getVarNameToIndex().clear();
            for(LightDMTView p_objView : (Iterable<LightDMTView>) array){
        		MultiList array1 = p_objView.getAtomList();        		
        	
				for (Object o : array1) {
					// An atom listed in several views is added once per view, and its map entry
					// ends at its last position.
					int tmp_idx = p_objSrcoll.getBindedAtoms().indexOf((Atom) o);
					if(tmp_idx == -1) continue;
					Atom p_objBindedAtom = p_objSrcoll.getBindedAtoms().get(tmp_idx);
					if(p_objBindedAtom == null) continue;
					
					p_alBindedAtoms.add(p_objBindedAtom);
					p_objSrcoll.getVarNameToIndex().put(p_objBindedAtom.getVarName(), p_objSrcoll.getVarNameToIndex().size());
				}
        	}              		
        } 	
		
		p_objSrcoll.setBindedAtoms(p_alBindedAtoms);  
	}	   
}
