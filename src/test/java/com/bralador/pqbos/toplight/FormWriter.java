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
import com.bralador.pqcore.topapp.ArchiveWriter;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Writes a form document (.QPM) as LightJDoc.serialize reads it (document version 101): one
 * view of a size and colour with its atoms, each named by its script variable and script index,
 * then the compiled script part (the empty script when none is given). Every atom draws with
 * pen, brush and font 0 of the GDI table: a black pen, a white brush, a black font of size 16.
 */
public class FormWriter {

	private final int m_nWidth;
	private final int m_nHeight;
	private final int m_nColor;
	private final ArrayList<Consumer<ArchiveWriter>> m_alAtoms = new ArrayList<Consumer<ArchiveWriter>>();
	private Consumer<ArchiveWriter> m_objScript = FormWriter::writeEmptyScript;
	private Consumer<ArchiveWriter> m_objProcessing;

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
		return atom(Input.class, InputAttrib.class, strVar, nScrIndex, nX, nY, nWidth, nHeight, ar -> {
			writeInputScnd(ar);
			ar.writeInt(1).writeInt(0);								// align: centred vertically, left
			ar.writeString("").writeString("").writeInt(-1);		// help, no default value
			ar.writeString("").writeString("");						// prefix, display format
			ar.writeInt(0).writeInt(0).writeDouble(0).writeDouble(0);	// decimals, rounding, min, max
			ar.writeInt(0).writeInt(0).writeInt(0);					// link type, icon align, validation
			for (int i = 0; i < 21; i++) {
				ar.writeBoolean(false);								// readOnly ... sureInputScroll
			}
			ar.writeInt(0).writeInt(0);								// menu list, bounds status
		}, null);
	}

	/** A button (Action) of action type 0: its click runs only the script (event 53). */
	public FormWriter action(String strVar, int nScrIndex, int nX, int nY, int nWidth, int nHeight, String strTitle) {
		return atom(Action.class, ActionAttrib.class, strVar, nScrIndex, nX, nY, nWidth, nHeight, ar -> {
			writeLand(ar, 0xFFD0D8E8);
			ar.writeString(strTitle).writeString("");				// title, image path
			ar.writeInt(0).writeString("").writeInt(0).writeString("").writeInt(0);	// type, message, levels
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

	public byte[] toByteArray() {
		ArchiveWriter ar = new ArchiveWriter();
		ar.writeVersion("__LJDoc", m_objProcessing == null ? 101 : 103).writeInt(80);

		ar.writeVersion("__GDIMgr", 1);
		ar.writeInt(0);											// images
		ar.writeInt(1).writeInt(0).objectTag(ObjectPen.class).writeInt(0).writeInt(1).writeInt(0xFF000000);
		ar.writeInt(1).writeInt(0).objectTag(ObjectFont.class).writeString("").writeInt(0).writeInt(16).writeInt(0xFF000000);
		ar.writeInt(1).writeInt(0).objectTag(ObjectBrush.class).writeInt(0).writeInt(0xFFFFFFFF);

		ar.writeVersion("__CDBMaster", 1).writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0);
		ar.writeVersion("__KBank", 1).writeString("");
		ar.writeInt(0);											// DB index keys

		ar.writeVersion("__FrameAttrib", 1).writeString("Form").writeString("Form").writeString("");
		ar.writeInt(m_nWidth).writeInt(m_nHeight);
		for (int i = 0; i < 6; i++) {
			ar.writeInt(0);										// status, navigation, top and bottom bars
		}
		ar.writeInt64(-1).writeInt(80).writeInt(0).writeInt(0).writeInt(0);	// no animation, flags, top left

		ar.writeVersion("__LDMTView", 1);
		ar.writeVersion("__ViewAttrib", 1).writeInt(m_nColor).writeInt(m_nWidth).writeInt(m_nHeight);
		ar.writeBoolean(false).writeInt(-1).writeString("").writeInt(0).writeInt(-1).writeInt(-1);
		ar.writeInt(m_alAtoms.size());
		for (Consumer<ArchiveWriter> objAtom : m_alAtoms) {
			objAtom.accept(ar);
		}
		ar.writeInt(0);											// tab views
		if (m_objProcessing != null) {
			m_objProcessing.accept(ar);
		}

		m_objScript.accept(ar);
		ar.writeVersion("__FormDoc", 1).writeString("");
		if (m_objProcessing != null) {
			ar.writeString("");									// CWS path
		}
		return ar.toByteArray();
	}

	public File writeTo(File objFile) throws IOException {
		Files.write(objFile.toPath(), toByteArray());
		return objFile;
	}

	/** Entry id -1, no nodes, no symbols, no temp strings. */
	private static void writeEmptyScript(ArchiveWriter ar) {
		ar.writeInt(-1).writeInt(0).writeInt(0).writeInt(0);
	}

	/** Atom: rectangle, attribute (Attrib fields, then objAttribRest), order, indexes, script index. */
	private FormWriter atom(Class<?> clsAtom, Class<?> clsAttrib, String strVar, int nScrIndex, int nX, int nY, int nWidth, int nHeight,
			Consumer<ArchiveWriter> objAttribRest, Consumer<ArchiveWriter> objAtomRest) {
		int nOrder = m_alAtoms.size();
		m_alAtoms.add(ar -> {
			ar.objectTag(clsAtom).writeVersion("__CAtom", 102).writeRect(nX, nY, nWidth, nHeight);
			ar.objectTag(clsAttrib).writeVersion("__CAttrib", 1);
			ar.writeString(strVar).writeString("").writeString("").writeString("").writeString("");
			ar.writeInt(0).writeString("").writeString("").writeInt(0).writeInt(0);	// no formula, no DB field
			ar.writeBoolean(false).writeBoolean(false).writeBoolean(false).writeBoolean(false);
			ar.writeInt(100).writeBoolean(false);				// opacity, loadField
			ar.writeInt(0).writeInt(0).writeInt(0).writeInt(-1);	// pen, brush, font, no image
			objAttribRest.accept(ar);
			ar.writeInt(nOrder).writeInt(Integer.MAX_VALUE).writeInt(-1).writeInt(-1).writeInt(0);
			ar.writeUInt16(nScrIndex);
			if (objAtomRest != null) {
				objAtomRest.accept(ar);
			}
		});
		return this;
	}

	/** LandAttrib: background colour, then a grey border (style 1) without rounding. */
	private static void writeLand(ArchiveWriter ar, int nBackColor) {
		ar.writeInt(nBackColor).writeInt(1).writeInt(0xFF808080).writeInt(0);
	}

	/** InputScndAttrib: a white LandAttrib, field length 100, then no key options, sub fields or image. */
	private static void writeInputScnd(ArchiveWriter ar) {
		writeLand(ar, 0xFFFFFFFF);
		ar.writeInt(100).writeBoolean(false).writeBoolean(false).writeBoolean(false).writeBoolean(false);	// field length
		ar.writeInt(0).writeInt(0).writeString("").writeInt(0);
	}
}
