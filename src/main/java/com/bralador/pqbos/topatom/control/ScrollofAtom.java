package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;

/**
 * The view of a Scrollable atom: a vertical list of rows, each a copy of the bound atoms' views
 * laid out as they sit in the scroll's own rect. Every row also keeps, per atom, its alter view
 * and its own copy of the atom's attrib. A matrix scroll lays its rows (cells) out its matrix
 * row count to a line (the count the scroll makes and grows its cells by), each cell as wide as
 * the scroll divided by that count.
 */
public class ScrollofAtom extends ScrollView {

	private static final int	SELECTED_ROW_COLOR	= 0x330066CC;

	protected final LightJDoc	m_objDoc;
	protected final short		m_nScrIndex;
	protected Rectangle			m_rcScroll			= null;		// one row of the scroll, in form units
	protected int				m_nMatrixColumnCount = 0;
	protected int				m_nMatrixRowCount	= 0;

	/**
	 * Column i of every row belongs to the bound atom i. The atoms given to insertRow must be in
	 * this order.
	 */
	private final ArrayList<Atom>			m_alBindedAtoms;
	private final RelativeLayout			m_wndRows;
	/**
	 * These four lists and the children of m_wndRows always have the same size, and index r is row
	 * r in all of them. Every insert or delete must change all of them together.
	 */
	private final ArrayList<RelativeLayout>	m_alRows		= new ArrayList<RelativeLayout>();
	private final ArrayList<View[]>			m_alViews		= new ArrayList<View[]>();
	private final ArrayList<View[]>			m_alAlterViews	= new ArrayList<View[]>();
	private final ArrayList<Attrib[]>		m_alAttribs		= new ArrayList<Attrib[]>();
	private int				m_nRowHeight		= 0;
	private int				m_nOffsetX			= 0;
	private int				m_nRemovedRow		= -1;	// row whose view is out in the dual view

	public ScrollofAtom(Context context, ArrayList<Atom> alBindedAtoms, LightJDoc objDoc, short nScrIndex) {
		super(context);
		m_alBindedAtoms = alBindedAtoms;
		m_objDoc = objDoc;
		m_nScrIndex = nScrIndex;
		m_wndRows = new RelativeLayout(context);
		addView(m_wndRows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setLandStyle(Attrib objAttrib) {
		LandAttrib objLandAttrib = (LandAttrib) objAttrib;
		if (objLandAttrib.getBackColor() != null)
			setBackgroundColor(objLandAttrib.getBackColor().getARGB());
	}

	public void setRect(Rectangle objRect) {
		m_rcScroll = objRect;
		m_nRowHeight = Math.round(objRect.getHeight() * GraphicLib.s_fScaleY);
	}

	public void setnMatrixColumnCount(int nCount) {
		m_nMatrixColumnCount = nCount;
	}

	public void setnMatrixRowCount(int nCount) {
		m_nMatrixRowCount = nCount;
	}

	//==============================================================================================
	// Rows
	//==============================================================================================
	public int getControlRowCount() {
		return m_alRows.size();
	}

	/** Makes the row nRow (and any missing before it) when it does not exist yet. */
	public void addScrollViewItem(ArrayList<Atom> alAtoms, int nRow) {
		while (m_alRows.size() <= nRow)
			insertRow(alAtoms, m_alRows.size());
	}

	public void appendControlRow(ArrayList<Atom> alAtoms, int nCount) {
		for (int i = 0; i < nCount; i++)
			insertRow(alAtoms, m_alRows.size());
	}

	/** Makes a row of fresh views at nRow; the rows below move down one place. */
	public void insertRow(ArrayList<Atom> alAtoms, int nRow) {
		Context ctx = getContext();
		RelativeLayout wndRow = new RelativeLayout(ctx);
		int nCount = alAtoms.size();
		View[] arViews = new View[nCount];
		View[] arAlters = new View[nCount];
		Attrib[] arAttribs = new Attrib[nCount];
		for (int i = 0; i < nCount; i++) {
			Atom objAtom = alAtoms.get(i);
			Rectangle rc = getRowRect(objAtom);
			arViews[i] = objAtom.createAtomControl(ctx, nRow, i);
			arAlters[i] = objAtom.createAlterView(rc, ctx, nRow);
			arAttribs[i] = copyAttrib(objAtom.getAttrib());
			if (arViews[i] != null)
				wndRow.addView(arViews[i]);
			if (arAlters[i] != null)
				wndRow.addView(arAlters[i]);
		}
		// The arrays go into the lists before placing, layout and visibility run, because those
		// read the row by index.
		m_alRows.add(nRow, wndRow);
		m_alViews.add(nRow, arViews);
		m_alAlterViews.add(nRow, arAlters);
		m_alAttribs.add(nRow, arAttribs);
		m_wndRows.addView(wndRow, nRow);
		// Rows from nRow on are placed again, since inserting moves every later row down one
		// place.
		placeRows(nRow);
		layoutRow(nRow);
		showAtomViews(nRow);
		reArrangeControlRow(nRow);
	}

	/** A new attrib of the same class with the common settings of objAttrib. */
	private static Attrib copyAttrib(Attrib objAttrib) {
		try {
			// Needs a no-argument constructor. On a reflection failure the row shares the atom's
			// own attrib, so per-row changes would reach the atom.
			Attrib objCopy = objAttrib.getClass().getDeclaredConstructor().newInstance();
			objCopy.assignCopy(objAttrib);
			objCopy.setTargetAtom(objAttrib.getTargetAtom());
			return objCopy;
		} catch (ReflectiveOperationException e) {
			return objAttrib;
		}
	}

	/** Removes the row nRow; the rows below move up. */
	public boolean deleteRow(int nRow) {
		if (nRow < 0 || nRow >= m_alRows.size())
			return false;
		// The row view is removed from the layout as well as from the lists, so indexes and
		// children stay in step.
		m_wndRows.removeView(m_alRows.remove(nRow));
		m_alViews.remove(nRow);
		m_alAlterViews.remove(nRow);
		m_alAttribs.remove(nRow);
		placeRows(nRow);
		reArrangeControlRow(nRow);
		return true;
	}

	/** Gives the views from nRow on their row number again; row numbers show it. */
	public void reArrangeControlRow(int nRow) {
		for (int r = Math.max(0, nRow); r < m_alViews.size(); r++) {
			View[] arViews = m_alViews.get(r);
			for (int c = 0; c < arViews.length; c++) {
				if (arViews[c] instanceof TouchControl)
					((TouchControl) arViews[c]).setScrollPosition(r, c);
				else if (arViews[c] instanceof LabelNumofAtom)
					((LabelNumofAtom) arViews[c]).setScrollPosition(r, c);
			}
		}
	}

	// cells of a line: a matrix's row count (the scroll makes and grows its cells by it), else 1
	private int getLineCells() {
		// Zero or negative counts are taken as 1, so the modulo and division below never divide by
		// zero.
		return Math.max(1, m_nMatrixRowCount);
	}

	// the top left of row nRow in pixels: its cell across, its line down
	private Point getRowOrigin(int nRow) {
		int nCells = getLineCells();
		int nCellWidth = nCells == 1 || m_rcScroll == null ? 0 : Math.round(m_rcScroll.getWidth() * GraphicLib.s_fScale / nCells);
		return new Point((nRow % nCells) * nCellWidth, (nRow / nCells) * m_nRowHeight);
	}

	/** Puts the rows from nRow on in their places, one to a line or a matrix line's cells across. */
	private void placeRows(int nRow) {
		int nCells = getLineCells();
		for (int r = Math.max(0, nRow); r < m_alRows.size(); r++) {
			Point pt = getRowOrigin(r);
			int nWidth = nCells == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : getRowOrigin(1).x;
			RelativeLayout.LayoutParams objParams = new RelativeLayout.LayoutParams(nWidth, m_nRowHeight);
			objParams.setMargins(pt.x, pt.y, 0, 0);
			m_alRows.get(r).setLayoutParams(objParams);
		}
	}

	// the atom's rect moved into the row: relative to the scroll's top left
	private Rectangle getRowRect(Atom objAtom) {
		// The rect is cloned so the atom's own rect is not moved.
		Rectangle rc = objAtom.getRect().clone();
		if (m_rcScroll != null)
			rc.offset(-m_rcScroll.getX(), -m_rcScroll.getY());
		// Applied even when m_rcScroll is null, so rows follow resetLayout's shift.
		rc.offset(m_nOffsetX, 0);
		return rc;
	}

	private void layoutRow(int nRow) {
		View[] arViews = m_alViews.get(nRow);
		View[] arAlters = m_alAlterViews.get(nRow);
		for (int i = 0; i < arViews.length; i++) {
			Atom objAtom = m_alBindedAtoms.get(i);
			Rectangle rc = getRowRect(objAtom);
			if (arViews[i] != null) {
				objAtom.moveScrollControl(arViews[i], rc);
				if (arViews[i] instanceof ShapeControl)
					((ShapeControl) arViews[i]).setScrollRect(GraphicLib.getRect(rc));
			}
			if (arAlters[i] != null)
				objAtom.moveScrollControl(arAlters[i], rc);
		}
	}

	/**
	 * Shows an atom's alter view instead of its view when the atom is lower than the editable
	 * height or the form uses smart input; hidden atoms show neither.
	 */
	private void showAtomViews(int nRow) {
		View[] arViews = m_alViews.get(nRow);
		View[] arAlters = m_alAlterViews.get(nRow);
		boolean bSmartInput = m_objDoc.getFrameAttrib().isUseSmartInput();
		for (int i = 0; i < arViews.length; i++) {
			Atom objAtom = m_alBindedAtoms.get(i);
			if (arAlters[i] != null && arViews[i] != null) {
				// The alter view is used when the atom is shorter than the editable height or
				// smart input is on. The choice is made only when the atom has both views.
				boolean bMain = GraphicLib.s_nEditableHeight <= objAtom.getRect().getHeight() && !bSmartInput;
				arViews[i].setVisibility(bMain ? View.VISIBLE : View.GONE);
				arAlters[i].setVisibility(bMain ? View.GONE : View.VISIBLE);
			}
			// Hidden is checked after the choice above, so a hidden atom shows neither view,
			// whatever was chosen.
			if (objAtom.getAttrib().isHidden()) {
				if (arViews[i] != null)
					objAtom.setVisibility(arViews[i], false);
				if (arAlters[i] != null)
					objAtom.setVisibility(arAlters[i], false);
			}
		}
	}

	/**
	 * Hides the bound atoms' own views, which their copies in the rows replace, and in every row
	 * the views of the atoms whose attrib is hidden.
	 */
	public void hideScrollViewItem(ArrayList<Atom> alAtoms) {
		for (Atom objAtom : alAtoms) {
			// The bound atoms' own views are hidden because each row holds its own copies of them.
			objAtom.setVisibility(View.GONE);
			if (objAtom.getAlterView() != null)
				objAtom.getAlterView().setVisibility(View.GONE);
		}
		for (int r = 0; r < m_alRows.size(); r++)
			showAtomViews(r);
	}

	/** Lays the rows out again at the given row height, moved nOffsetX pixels across. */
	public void resetLayout(ArrayList<Atom> alAtoms, boolean bForce, int nRowHeight, int nOffsetX) {
		// Nothing is relaid when the height and offset are unchanged, unless bForce is set.
		if (!bForce && nRowHeight == m_nRowHeight && nOffsetX == m_nOffsetX)
			return;
		m_nRowHeight = nRowHeight;
		m_nOffsetX = nOffsetX;
		placeRows(0);
		for (int r = 0; r < m_alRows.size(); r++)
			layoutRow(r);
		m_wndRows.requestLayout();
	}

	/** After the dual view closed: each row shows its atom views or alter views again. */
	public void restoreLayout(ArrayList<Atom> alAtoms, View objRootView) {
		for (int r = 0; r < m_alRows.size(); r++) {
			layoutRow(r);
			showAtomViews(r);
		}
	}

	/** Whether the rows can still move by nDistance (down when positive). */
	public boolean canScroll(int nDistance) {
		return canScrollVertically(nDistance > 0 ? 1 : -1);
	}

	/** Scrolls so that the row nRow is at the top. */
	public void setControlRow(int nRow) {
		// In a matrix this brings the whole line holding nRow to the top; negative rows give the
		// top.
		scrollTo(0, getRowOrigin(Math.max(0, nRow)).y);
	}

	/** Marks the given row (a row view) as the selected one. */
	public void setRowBackground(View objRow) {
		// Every other row is cleared, so at most one row is marked; a view that is not a row
		// clears them all.
		for (RelativeLayout wndRow : m_alRows)
			wndRow.setBackgroundColor(wndRow == objRow ? SELECTED_ROW_COLOR : Color.TRANSPARENT);
	}

	//==============================================================================================
	// Views and values of a row
	//==============================================================================================
	public View getItemControl(int nRow) {
		return (nRow < 0 || nRow >= m_alRows.size()) ? null : m_alRows.get(nRow);
	}

	/** The view of the bound atom nIndex in row nRow, found by the atom's variable name. */
	public View getItemControl(int nRow, int nIndex) {
		if (nIndex < 0 || nIndex >= m_alBindedAtoms.size())
			return null;
		// The lookup goes by variable name, so when two bound atoms share a name, both indexes
		// give the first one's view.
		return getItemControl(nRow, m_alBindedAtoms.get(nIndex).getVarName(), true);
	}

	/** The view of the bound atom strVarName in row nRow; lists that recycle their rows find it their own way. */
	public View getItemControl(int nRow, String strVarName, boolean bSearched) {
		for (int i = 0; i < m_alBindedAtoms.size(); i++) {
			if (m_alBindedAtoms.get(i).getVarName().equals(strVarName))
				return getAt(m_alViews, nRow, i);
		}
		return null;
	}

	public View getAlterView(int nRow, int nIndex) {
		return getAt(m_alAlterViews, nRow, nIndex);
	}

	private static <T> T getAt(ArrayList<T[]> alRows, int nRow, int nIndex) {
		// Any row or column out of range gives null instead of throwing.
		if (nRow < 0 || nRow >= alRows.size() || nIndex < 0 || nIndex >= alRows.get(nRow).length)
			return null;
		return alRows.get(nRow)[nIndex];
	}

	public TouchControl getControlView(int nRow, int nIndex) {
		View objView = getItemControl(nRow, nIndex);
		return objView instanceof TouchControl ? (TouchControl) objView : null;
	}

	/** The row's own copy of the atom's attrib, changed by per-row properties. */
	public Attrib getLookAtomAttrib(int nRow, int nIndex) {
		return getAt(m_alAttribs, nRow, nIndex);
	}

	/** The attrib the row's view draws with when it keeps one, else the row's copy. */
	public Attrib getAttrib(int nRow, int nIndex) {
		View objView = getItemControl(nRow, nIndex);
		if (objView instanceof ComboofAtom)
			return ((ComboofAtom) objView).getAttrib();
		if (objView instanceof OvalofAtom)
			return ((OvalofAtom) objView).getAttrib();
		if (objView instanceof RoundSquareofAtom)
			return ((RoundSquareofAtom) objView).getAttrib();
		return getLookAtomAttrib(nRow, nIndex);
	}

	/** The value of a row's view: an input's, or a check box's or switch's on or off value; "" for others. */
	public String getControlValue(int nRow, int nIndex) {
		View objView = getItemControl(nRow, nIndex);
		if (objView instanceof TouchControl)
			return ((TouchControl) objView).getValue();
		if (objView instanceof CheckofAtom)
			return ((CheckofAtom) objView).getValue();
		if (objView instanceof ToggleSwitchofAtom)
			return ((ToggleSwitchofAtom) objView).getValue();
		return "";
	}

	/** A check box or switch is checked when the value is its on value. */
	public void setControlValue(int nRow, int nIndex, int nAtomIndex, String strValue) {
		// nAtomIndex is not used here.
		View objView = getItemControl(nRow, nIndex);
		if (objView instanceof TouchControl)
			((TouchControl) objView).setValue(strValue);
		else if (objView instanceof CheckofAtom)
			((CheckofAtom) objView).setChecked(((CheckofAtom) objView).getCheckValue().equals(strValue));
		else if (objView instanceof ToggleSwitchofAtom)
			((ToggleSwitchofAtom) objView).setChecked(((ToggleSwitchofAtom) objView).getOnValue().equals(strValue), true);
	}

	/** Empties the values of all columns, or only of those listed. */
	public void clearContents(ArrayList<Integer> alIndexes) {
		for (int r = 0; r < m_alViews.size(); r++) {
			for (int c = 0; c < m_alViews.get(r).length; c++) {
				// A null list clears every column.
				if (alIndexes == null || alIndexes.contains(c))
					setControlValue(r, c, c, "");
			}
		}
	}

	/** The row of a view (an atom view, an alter view or a row), or -1. */
	public int getItemControlRowIndex(View objView) {
		for (int r = 0; r < m_alRows.size(); r++) {
			if (m_alRows.get(r) == objView)
				return r;
			for (View objItem : m_alViews.get(r))
				if (objItem == objView)
					return r;
			for (View objItem : m_alAlterViews.get(r))
				if (objItem == objView)
					return r;
		}
		return -1;
	}

	//==============================================================================================
	// Dual view: the view of a row's input is lent to the large editor and given back.
	//==============================================================================================
	public void removeDualView(int nRow, int nIndex) {
		View objView = getItemControl(nRow, nIndex);
		if (objView == null)
			return;
		// The view leaves the row layout but stays in m_alViews, so getItemControl still finds it
		// while it is lent out.
		m_alRows.get(nRow).removeView(objView);
		m_nRemovedRow = nRow;
	}

	public int getRemovedRow() {
		return m_nRemovedRow;
	}

	public void insertDualView(View objView, int nRow, int nIndex) {
		if (nRow < 0 || nRow >= m_alRows.size())
			return;
		// Android does not let a view be added while it still has a parent, so it is detached from
		// the editor first.
		if (objView.getParent() instanceof ViewGroup)
			((ViewGroup) objView.getParent()).removeView(objView);
		m_alRows.get(nRow).addView(objView);
		// The array slot is replaced so later lookups return the view that now sits in the row.
		m_alViews.get(nRow)[nIndex] = objView;
		m_alBindedAtoms.get(nIndex).moveScrollControl(objView, getRowRect(m_alBindedAtoms.get(nIndex)));
	}

	public void resetRemovedRow() {
		m_nRemovedRow = -1;
	}

	//==============================================================================================
	// Report
	//==============================================================================================
	/** Draws every row's values where the rows stand on the form. */
	public void onDrawReport(Canvas objCanvas, ArrayList<Atom> alAtoms) {
		Paint objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int r = 0; r < m_alViews.size(); r++) {
			View[] arViews = m_alViews.get(r);
			// Columns are limited by both the row's views and alAtoms, whichever is shorter.
			for (int c = 0; c < arViews.length && c < alAtoms.size(); c++) {
				// Only visible input views are drawn; alter views, other kinds and hidden views
				// are skipped.
				if (!(arViews[c] instanceof TouchControl) || arViews[c].getVisibility() != View.VISIBLE)
					continue;
				Rect rc = GraphicLib.getScaleRect(alAtoms.get(c).getRect());
				Point pt = getRowOrigin(r);
				rc.offset(pt.x, pt.y);
				((TouchControl) arViews[c]).onDrawReport(objPaint, objCanvas, rc);
			}
		}
	}
}
