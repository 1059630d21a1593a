package com.bralador.pqbos.toplight;

import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DateAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.topapp.ArchiveWriter;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Consumer;

/**
 * Writes a form document (.QPM) as LightJDoc.serialize reads it (document version 101): one
 * view of a size and colour with its atoms, each named by its script variable and script index,
 * then the compiled script part (the empty script when none is given). Every atom draws with
 * pen, brush and font 0 of the GDI table: a black pen, a white brush, a black font of size 16.
 * Atoms may be bound to DB fields and the form given queries (field, query, outerQuery), which
 * go into its DBMaster.
 */
public class FormWriter {

	private final int m_nWidth;
	private final int m_nHeight;
	private final int m_nColor;
	private final ArrayList<Consumer<ArchiveWriter>> m_alAtoms = new ArrayList<Consumer<ArchiveWriter>>();
	/**
	 * Used when script is never called, so every form has a script part.
	 */
	private Consumer<ArchiveWriter> m_objScript = FormWriter::writeEmptyScript;
	/**
	 * A null value means the section is absent; toByteArray picks version 101, 103 or 110 from
	 * which of the two are set.
	 */
	private Consumer<ArchiveWriter> m_objProcessing;
	private Consumer<ArchiveWriter> m_objAnimations;
	private final ArrayList<FormWriter> m_alPages = new ArrayList<FormWriter>();
	/**
	 * Set by atom; field and refer attach to the atom added last.
	 */
	private String m_strLastVar;
	private final ArrayList<DBField> m_alField = new ArrayList<DBField>();
	/**
	 * Keyed by the atom's order, its index in m_alAtoms.
	 */
	private final HashMap<Integer, DBField> m_hmAtomField = new HashMap<Integer, DBField>();
	private final HashMap<Integer, String[]> m_hmAtomRefer = new HashMap<Integer, String[]>();
	private String m_strFrameName = "Form";
	private int m_nFrameFlags, m_nFrameTB, m_nFrameLR;
	private final ArrayList<Consumer<ArchiveWriter>> m_alDataQuery = new ArrayList<Consumer<ArchiveWriter>>();
	private final ArrayList<Consumer<ArchiveWriter>> m_alItemQuery = new ArrayList<Consumer<ArchiveWriter>>();
	private final ArrayList<Consumer<ArchiveWriter>> m_alOuterQuery = new ArrayList<Consumer<ArchiveWriter>>();

	/** A DB field of the DBMaster and the atom bound to it. */
	private static class DBField {
		String m_strVar, m_strTable, m_strField;
		int m_nType, m_nDBIndex, m_nSQLIndex;
		boolean m_bLoad;
	}

	/** A form of nWidth x nHeight form pixels with the background colour nColor (ARGB). */
	public FormWriter(int nWidth, int nHeight, int nColor) {
		m_nWidth = nWidth;
		m_nHeight = nHeight;
		m_nColor = nColor;
	}

	/** A text square (Square) showing strTitle. */
	public FormWriter square(String strVar, int nScrIndex, int nX, int nY, int nWidth, int nHeight, String strTitle) {
		return atom(Square.class, LookAttrib.class, strVar, nScrIndex, nX, nY, nWidth, nHeight, ar -> {
			ar.writeString(strTitle).writeInt(1).writeInt(1);	// title, centred both ways
			ar.writeBoolean(true).writeBoolean(false);			// outline drawn, no fill
		}, null);
	}

	/** An empty edit box (Input). */
	public FormWriter input(String strVar, int nScrIndex, int nX, int nY, int nWidth, int nHeight) {
		return input(strVar, nScrIndex, nX, nY, nWidth, nHeight, false, false);
	}

	/** An edit box that as a key field loads the greatest key (bAutoLoad) and numbers on from it (bAutoIncrease). */
	public FormWriter input(String strVar, int nScrIndex, int nX, int nY, int nWidth, int nHeight, boolean bAutoLoad, boolean bAutoIncrease) {
		return atom(Input.class, InputAttrib.class, strVar, nScrIndex, nX, nY, nWidth, nHeight, ar -> {
			writeInputScnd(ar, bAutoLoad, bAutoIncrease);
			ar.writeInt(1).writeInt(0);								// align: centred vertically, left
			ar.writeString("").writeString("").writeInt(-1);		// help, no default value
			ar.writeString("").writeString("");						// prefix, display format
			ar.writeInt(0).writeInt(0).writeDouble(0).writeDouble(0);	// decimals, rounding, min, max
			ar.writeInt(0).writeInt(0).writeInt(0);					// link type, icon align, validation
			for (int i = 0; i < 21; i++) {
				ar.writeBoolean(i == 6 || i == 7);					// readOnly ... sureInputScroll: mask saved, the text kept as typed
			}
			ar.writeInt(0).writeInt(0);								// menu list, bounds status
		}, null);
	}

	/** A button (Action) of action type 0: its click runs only the script (event 53). */
	public FormWriter action(String strVar, int nScrIndex, int nX, int nY, int nWidth, int nHeight, String strTitle) {
		return action(strVar, nScrIndex, nX, nY, nWidth, nHeight, strTitle, 0);
	}

	/** A button (Action) of an action type: 2 save, 4 delete, 5 and 6 previous and next record, 13 chart query ... */
	public FormWriter action(String strVar, int nScrIndex, int nX, int nY, int nWidth, int nHeight, String strTitle, int nActionType) {
		return atom(Action.class, ActionAttrib.class, strVar, nScrIndex, nX, nY, nWidth, nHeight, ar -> {
			writeLand(ar, 0xFFD0D8E8);
			ar.writeString(strTitle).writeString("");				// title, image path
			ar.writeInt(nActionType).writeString("").writeInt(0).writeString("").writeInt(0);	// type, message, levels
			for (int i = 0; i < 8; i++) {
				ar.writeBoolean(false);								// useMenu ... formPopup
			}
			ar.writeString("").writeBoolean(false).writeBoolean(false);	// book page, excel options
			ar.writeString("").writeString("").writeString("").writeInt(-1);	// urls, package, rollover
			ar.writeInt(0).writeString("").writeString("");		// URL link info
			ar.writeString("").writeString("").writeString("");	// share info
			ar.writeString("").writeString("");					// contact info
		}, null);
	}

	/** A choice list (Combo) of user-defined items. */
	public FormWriter combo(String strVar, int nScrIndex, int nX, int nY, int nWidth, int nHeight, String... arItems) {
		return atom(Combo.class, ComboAttrib.class, strVar, nScrIndex, nX, nY, nWidth, nHeight, ar -> {
			writeInputScnd(ar);
			// Items go as one string separated by CR LF, so an item containing CR LF would become
			// two.
			ar.writeInt(1).writeString(String.join("\r\n", arItems));	// user-defined items
			ar.writeBoolean(false).writeString("").writeBoolean(false);	// no default, not sorted
			ar.writeInt(0).writeInt(0).writeInt(0).writeInt(0);		// no data columns
		}, ar -> ar.writeVersion("__CAtom", 102).writeInt(-1));		// Combo's own SQL index
	}

	/** A date entry (DateAtom), YYYY-MM-DD. */
	public FormWriter date(String strVar, int nScrIndex, int nX, int nY, int nWidth, int nHeight) {
		return atom(DateAtom.class, DateAttrib.class, strVar, nScrIndex, nX, nY, nWidth, nHeight, ar -> {
			writeInputScnd(ar);
			ar.writeInt(0).writeInt(0).writeString("YYYY-MM-DD").writeString("H:m:s");	// date kind, repeat, formats
			ar.writeInt(0).writeInt(0).writeInt(16);				// format index, year kind, align left
			ar.writeString("").writeString("").writeInt(0).writeInt(0);	// header, helper, icon
			for (int i = 0; i < 5; i++) {
				ar.writeBoolean(false);							// calendarPopup ... dateTimeValue
			}
			ar.writeString("").writeString("");					// default range
		}, null);
	}

	/**
	 * Binds the atom added last to a DB field of the DBMaster: strTable.strField of type nType (0
	 * char, 1 int, 2 text, 3 float, 4 double, 5 datetime, 6 image) in database nDBIndex. bLoad
	 * makes it a load (key) field; nSQLIndex is its query (of kind 3, a combo's or chart's of 4), or -1.
	 */
	public FormWriter field(String strTable, String strField, int nType, int nDBIndex, boolean bLoad, int nSQLIndex) {
		DBField objField = new DBField();
		objField.m_strTable = strTable;
		objField.m_strField = strField;
		objField.m_nType = nType;
		objField.m_nDBIndex = nDBIndex;
		objField.m_bLoad = bLoad;
		objField.m_nSQLIndex = nSQLIndex;
		objField.m_strVar = m_strLastVar;
		// Before any atom, the key is -1, which no atom reads. A second call for the same atom
		// replaces its binding, but both fields stay in the DBMaster.
		m_hmAtomField.put(m_alAtoms.size() - 1, objField);
		m_alField.add(objField);
		return this;
	}

	/**
	 * The frame's name (a modal form's title) and flags (FrameAttrib: 1 landscape, 16 fixed size,
	 * 32 title hidden, ...), and where a modal form stands: nTB 0 top, 1 centre, 2 bottom; nLR 0
	 * left, 1 centre, 2 right.
	 */
	public FormWriter frame(String strName, int nFlags, int nTB, int nLR) {
		m_strFrameName = strName;
		m_nFrameFlags = nFlags;
		m_nFrameTB = nTB;
		m_nFrameLR = nLR;
		return this;
	}

	/** Gives the atom added last the variables it refers to (refProperVar: sent, closed with, ...) and a form (modelName). */
	public FormWriter refer(String strRefVar, String strModel) {
		// A later call for the same atom replaces the earlier one.
		m_hmAtomRefer.put(m_alAtoms.size() - 1, new String[] { strRefVar, strModel });
		return this;
	}

	/**
	 * A query of the DBMaster at the next SQL index of its kind (3: records and scroll lists, 4:
	 * combo, chart and item lists): SELECT the columns of arSelect (pairs of SQL text and the atom
	 * the column goes to) FROM strTable [WHERE strWhere] [ORDER BY strOrderBy], of database 0;
	 * "#var" stands for the value of atom var.
	 */
	public FormWriter query(int nKind, String strTable, String strWhere, String strOrderBy, String... arSelect) {
		// Every kind other than 4 goes to the data queries.
		ArrayList<Consumer<ArchiveWriter>> alQuery = nKind == 4 ? m_alItemQuery : m_alDataQuery;
		// Indexes count from 0 within each kind, e.g. the second kind-3 query gets 1.
		int nSQLIndex = alQuery.size();
		alQuery.add(ar -> writeQuery(ar, nSQLIndex, 0, "", strTable, strWhere, strOrderBy, arSelect));
		return this;
	}

	/** An outer (script) query strName with its own SQL (mode 5); its columns go to the atoms of arSelect (pairs as in query). */
	public FormWriter outerQuery(String strName, String strSQL, String... arSelect) {
		// Outer queries all use SQL index 0; the name written before each one tells them apart.
		m_alOuterQuery.add(ar -> writeQuery(ar.writeString(strName), 0, 5, strSQL, "", "", "", arSelect));
		return this;
	}

	/** DocQueryMgr: SQL index, mode, DB 0, own SQL, no procedure, the table, the columns, where, order by. */
	private void writeQuery(ArchiveWriter ar, int nSQLIndex, int nMode, String strOwnSQL, String strTable, String strWhere, String strOrderBy, String[] arSelect) {
		ar.objectTag(DocQueryMgr.class).writeVersion("__DocQueryMgr", 1).writeInt(nSQLIndex).writeInt(nMode).writeInt(0).writeInt(0);
		// The table count is 1 or 0; an empty table name writes no table.
		ar.writeString(strOwnSQL).writeString("").writeInt(strTable.isEmpty() ? 0 : 1);
		if (!strTable.isEmpty()) {
			ar.writeString(strTable);
		}
		// The count is arSelect.length / 2, so an odd trailing element is neither counted nor
		// written.
		ar.writeInt(arSelect.length / 2);
		for (int i = 0; i + 1 < arSelect.length; i += 2) {
			// The last DB field bound to the target atom gives the index, or 0 when none is, e.g.
			// a target bound to the second field gives 1.
			int nFieldIndex = 0;
			for (int j = 0; j < m_alField.size(); j++) {
				nFieldIndex = arSelect[i + 1].equals(m_alField.get(j).m_strVar) ? j : nFieldIndex;
			}
			ar.writeInt(nFieldIndex).writeString(arSelect[i]).writeString(arSelect[i + 1]);
		}
		ar.writeString(strWhere).writeString("").writeString("").writeString(strOrderBy).writeInt(0);	// no group by, having, parameters
	}

	/** The DBMaster: the DB fields, the data and item queries, the outer queries, no script variables. */
	private void writeDBMaster(ArchiveWriter ar) {
		ar.writeVersion("__CDBMaster", 1).writeInt(m_alField.size());
		for (DBField objField : m_alField) {
			ar.writeString(objField.m_strTable).writeString(objField.m_strField).writeInt(objField.m_nType).writeInt(objField.m_nDBIndex);
		}
		// Each list is written as its count, then its queries, in the fixed order data, item,
		// outer.
		for (ArrayList<Consumer<ArchiveWriter>> alQuery : Arrays.asList(m_alDataQuery, m_alItemQuery, m_alOuterQuery)) {
			ar.writeInt(alQuery.size());
			alQuery.forEach(objQuery -> objQuery.accept(ar));
		}
		ar.writeInt(0);
	}

	/** The compiled script part, written into the form's archive (see CFormExe.serialize). */
	public FormWriter script(Consumer<ArchiveWriter> objScript) {
		m_objScript = objScript;
		return this;
	}

	/**
	 * The form's process-manager table (a class-tagged CObArray of two CObMapX, before and after
	 * the event: event id to a CObArray of PMInfo steps); the form is then written as version 103,
	 * which adds it and the CWS path.
	 */
	public FormWriter processing(Consumer<ArchiveWriter> objProcessing) {
		m_objProcessing = objProcessing;
		return this;
	}

	/**
	 * The form's animations (a "_AnimationManager" version, then a CObArray of class-tagged
	 * animations); the form is then written as version 110, which also reads the processing table
	 * (empty unless given), the server names, the style sheets and the struct data (none).
	 */
	public FormWriter animations(Consumer<ArchiveWriter> objAnimations) {
		m_objAnimations = objAnimations;
		return this;
	}

	public byte[] toByteArray() {
		ArchiveWriter ar = new ArchiveWriter();
		// Animations force 110 even without processing; processing alone gives 103, and neither
		// gives 101.
		int nVersion = m_objAnimations != null ? 110 : m_objProcessing != null ? 103 : 101;
		ar.writeVersion("__LJDoc", nVersion).writeInt(80);

		ar.writeVersion("__GDIMgr", 1);
		ar.writeInt(0);											// images
		// Each GDI table holds one entry with index 0, the pen, font and brush every atom refers
		// to.
		ar.writeInt(1).writeInt(0).objectTag(ObjectPen.class).writeInt(0).writeInt(1).writeInt(0xFF000000);
		ar.writeInt(1).writeInt(0).objectTag(ObjectFont.class).writeString("").writeInt(0).writeInt(16).writeInt(0xFF000000);
		ar.writeInt(1).writeInt(0).objectTag(ObjectBrush.class).writeInt(0).writeInt(0xFFFFFFFF);

		// These sections follow the order LightJDoc.serialize reads them; reordering them breaks
		// reading.
		writeDBMaster(ar);
		ar.writeVersion("__KBank", 1).writeString("");
		ar.writeInt(0);											// DB index keys

		ar.writeVersion("__FrameAttrib", 1).writeString(m_strFrameName).writeString(m_strFrameName).writeString("");
		ar.writeInt(m_nWidth).writeInt(m_nHeight);
		for (int i = 0; i < 6; i++) {
			ar.writeInt(0);										// status, navigation, top and bottom bars
		}
		ar.writeInt64(-1).writeInt(80).writeInt(m_nFrameFlags).writeInt(m_nFrameTB).writeInt(m_nFrameLR);	// no animation

		writeView(ar);
		// Only a page's view is written; fields, queries, frame and script given to a page
		// FormWriter are dropped.
		ar.writeInt(m_alPages.size());							// tab views
		for (FormWriter objPage : m_alPages) {
			objPage.writeView(ar);
		}
		// Version 103 and up always has a processing table, written as an empty CObArray when none
		// is given.
		if (m_objProcessing != null) {
			m_objProcessing.accept(ar);
		} else if (nVersion > 102) {
			ar.objectTag(CObArray.class).writeInt(0);
		}
		// Only 110 gets here, and only a set m_objAnimations selects 110, so it is never null
		// here.
		if (nVersion > 105) {
			ar.writeInt(0);										// server names
			m_objAnimations.accept(ar);
		}

		m_objScript.accept(ar);
		ar.writeVersion("__FormDoc", 1).writeString("");
		// Only 103 and 110 have the CWS path.
		if (nVersion > 101) {
			ar.writeString("");									// CWS path
		}
		// Only 110 has these.
		if (nVersion > 106) {
			ar.writeInt(0).writeInt(0);							// style sheets, struct data
		}
		return ar.toByteArray();
	}

	/**
	 * A tab page: objPage's size, colour and atoms as a view of this form. The tab atoms (TabView,
	 * ExpandView, ...) take the pages in order, each as many as its attribute has page items.
	 */
	public FormWriter page(FormWriter objPage) {
		m_alPages.add(objPage);
		return this;
	}

	private void writeView(ArchiveWriter ar) {
		ar.writeVersion("__LDMTView", 1);
		ar.writeVersion("__ViewAttrib", 1).writeInt(m_nColor).writeInt(m_nWidth).writeInt(m_nHeight);
		ar.writeBoolean(false).writeInt(-1).writeString("").writeInt(0).writeInt(-1).writeInt(-1);
		ar.writeInt(m_alAtoms.size());
		for (Consumer<ArchiveWriter> objAtom : m_alAtoms) {
			objAtom.accept(ar);
		}
	}

	public File writeTo(File objFile) throws IOException {
		Files.write(objFile.toPath(), toByteArray());
		return objFile;
	}

	/** Entry id -1, no nodes, no symbols, no temp strings. */
	private static void writeEmptyScript(ArchiveWriter ar) {
		ar.writeInt(-1).writeInt(0).writeInt(0).writeInt(0);
	}

	/**
	 * Any atom: rectangle, attribute (Attrib fields, then objAttribRest), order, indexes, script
	 * index, then objAtomRest (the atom's own fields, or null).
	 */
	public FormWriter atom(Class<?> clsAtom, Class<?> clsAttrib, String strVar, int nScrIndex, int nX, int nY, int nWidth, int nHeight,
			Consumer<ArchiveWriter> objAttribRest, Consumer<ArchiveWriter> objAtomRest) {
		// The order is fixed when the atom is added; field and refer are looked up only when
		// writing, so they may be called after atom.
		int nOrder = m_alAtoms.size();
		m_strLastVar = strVar;
		m_alAtoms.add(ar -> {
			ar.objectTag(clsAtom).writeVersion("__CAtom", 102).writeRect(nX, nY, nWidth, nHeight);
			ar.objectTag(clsAttrib).writeVersion("__CAttrib", 1);
			// With no refer, both strings are empty.
			String[] arRefer = m_hmAtomRefer.getOrDefault(nOrder, new String[] { "", "" });
			ar.writeString(strVar).writeString(arRefer[0]).writeString(arRefer[1]).writeString("").writeString("");
			DBField objField = m_hmAtomField.get(nOrder);
			ar.writeInt(0);										// no formula
			ar.writeString(objField == null ? "" : objField.m_strTable).writeString(objField == null ? "" : objField.m_strField);
			ar.writeInt(objField == null ? 0 : objField.m_nType).writeInt(objField == null ? 0 : objField.m_nDBIndex);
			ar.writeBoolean(false).writeBoolean(false).writeBoolean(false).writeBoolean(false);
			ar.writeInt(100).writeBoolean(objField != null && objField.m_bLoad);	// opacity, loadField
			ar.writeInt(0).writeInt(0).writeInt(0).writeInt(-1);	// pen, brush, font, no image
			objAttribRest.accept(ar);
			// An unbound atom writes Integer.MAX_VALUE as its field index.
			ar.writeInt(nOrder).writeInt(objField == null ? Integer.MAX_VALUE : m_alField.indexOf(objField)).writeInt(-1);	// order, field index
			// Bound SQL indexes are offset by 10000, e.g. query index 2 is written as 10002; a
			// negative one writes -1.
			ar.writeInt(objField == null || objField.m_nSQLIndex < 0 ? -1 : 10000 + objField.m_nSQLIndex).writeInt(0);	// SQL index
			// The script index is written as an unsigned 16-bit value.
			ar.writeUInt16(nScrIndex);
			if (objAtomRest != null) {
				objAtomRest.accept(ar);
			}
		});
		return this;
	}

	/** LandAttrib: background colour, then a grey border (style 1) without rounding. */
	public static void writeLand(ArchiveWriter ar, int nBackColor) {
		ar.writeInt(nBackColor).writeInt(1).writeInt(0xFF808080).writeInt(0);
	}

	/** InputScndAttrib: a white LandAttrib, field length 100, then no key options, sub fields or image. */
	public static void writeInputScnd(ArchiveWriter ar) {
		writeInputScnd(ar, false, false);
	}

	/** InputScndAttrib of a key field that loads the greatest key (bAutoLoad) and numbers on (bAutoIncrease). */
	public static void writeInputScnd(ArchiveWriter ar, boolean bAutoLoad, boolean bAutoIncrease) {
		writeLand(ar, 0xFFFFFFFF);
		// bAutoIncrease is written before bAutoLoad, the reverse of the parameter order.
		ar.writeInt(100).writeBoolean(bAutoIncrease).writeBoolean(bAutoLoad).writeBoolean(false).writeBoolean(false);	// field length
		ar.writeInt(0).writeInt(0).writeString("").writeInt(0);
	}
}
