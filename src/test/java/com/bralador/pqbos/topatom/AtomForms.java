package com.bralador.pqbos.topatom;

import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqcore.topapp.ArchiveWriter;

/**
 * Writes the atoms FormWriter has no method for (check, radio, switch, sliders, drawn shapes,
 * stepper, scan, calendar, scroll lists) into a FormWriter form, each attribute in the order its
 * serialize reads it. Scroll lists bind the atoms of the given orders (their places in the form).
 */
public final class AtomForms {

	private AtomForms() {
	}

	/**
	 * Title first, then the values stored when ticked and when unticked. CheckTest reads Y and N
	 * back through the script.
	 */
	public static FormWriter check(FormWriter f, String strVar, int nScr, int nX, int nY, int nW, int nH, String strTitle, String strOn, String strOff) {
		return f.atom(Check.class, CheckAttrib.class, strVar, nScr, nX, nY, nW, nH, ar -> {
			// Input atoms here start with writeInputScnd. The drawn atoms and the calendar skip it
			// and start with their title.
			FormWriter.writeInputScnd(ar);
			ar.writeString(strTitle).writeString(strOn).writeString(strOff).writeInt(-1).writeInt(-1);
		}, null);
	}

	/** bGroup starts a new group of radios. */
	public static FormWriter radio(FormWriter f, String strVar, int nScr, int nX, int nY, int nW, int nH, String strValue, boolean bGroup) {
		return f.atom(Radio.class, RadioAttrib.class, strVar, nScr, nX, nY, nW, nH, ar -> {
			FormWriter.writeInputScnd(ar);
			ar.writeString(strValue).writeBoolean(bGroup).writeBoolean(false);
		}, null);
	}

	public static FormWriter toggle(FormWriter f, String strVar, int nScr, int nX, int nY, int nW, int nH, String strOn, String strOff) {
		return f.atom(ToggleSwitch.class, ToggleSwitchAttrib.class, strVar, nScr, nX, nY, nW, nH, ar -> {
			FormWriter.writeInputScnd(ar);
			ar.writeString(strOn).writeString(strOff);
		}, null);
	}

	/** A slider (SliderAtom, VerticalSliderAtom) of min..max at dValue. */
	public static FormWriter slider(FormWriter f, Class<?> clsAtom, Class<?> clsAttrib, String strVar, int nScr, int nX, int nY, int nW, int nH,
			double dMin, double dMax, double dValue) {
		return f.atom(clsAtom, clsAttrib, strVar, nScr, nX, nY, nW, nH, ar -> {
			FormWriter.writeInputScnd(ar);
			// Values are written as given; nothing here keeps dValue within dMin..dMax.
			ar.writeDouble(dMin).writeDouble(dMax).writeDouble(dValue);
		}, null);
	}

	public static FormWriter rangeSlider(FormWriter f, String strVar, int nScr, int nX, int nY, int nW, int nH, double dMin, double dMax, double dStart, double dEnd) {
		return f.atom(RangeSliderAtom.class, RangeSliderAttrib.class, strVar, nScr, nX, nY, nW, nH, ar -> {
			FormWriter.writeInputScnd(ar);
			ar.writeDouble(dMin).writeDouble(dMax).writeDouble(dMin).writeDouble(dStart).writeDouble(dEnd);
		}, null);
	}

	/** A drawn atom (Square, Oval, LabelNum, VHLine; RoundSquare adds its arcs) with its title, outlined and filled. */
	public static FormWriter look(FormWriter f, Class<?> clsAtom, Class<?> clsAttrib, String strVar, int nScr, int nX, int nY, int nW, int nH, String strTitle) {
		return f.atom(clsAtom, clsAttrib, strVar, nScr, nX, nY, nW, nH, ar -> {
			ar.writeString(strTitle).writeInt(1).writeInt(1).writeBoolean(true).writeBoolean(true);
			// Only the rounded square reads two more ints, its arcs, here 12 by 12. Any other
			// drawn atom would read them as its next field.
			if (clsAttrib == RoundSquareAttrib.class) {
				ar.writeInt(12).writeInt(12);
			}
		}, null);
	}

	/** A number stepper of min..max with nPrime decimals. */
	public static FormWriter spinner(FormWriter f, String strVar, int nScr, int nX, int nY, int nW, int nH, double dMin, double dMax, int nPrime) {
		return f.atom(InputSpinnerAtom.class, InputSpinnerAttrib.class, strVar, nScr, nX, nY, nW, nH, ar -> {
			FormWriter.writeInputScnd(ar);
			ar.writeDouble(dMin).writeDouble(dMax).writeInt(nPrime).writeBoolean(false).writeBoolean(false);
			ar.writeInt(0).writeBoolean(false).writeInt(-1).writeInt(-1);
		}, null);
	}

	/** An image field (Scan) whose tap opens input type nInputType: 1 choice, 2 camera, 5 signature pad, 6 gallery. */
	public static FormWriter scan(FormWriter f, String strVar, int nScr, int nX, int nY, int nW, int nH, int nInputType) {
		return f.atom(Scan.class, ScanAttrib.class, strVar, nScr, nX, nY, nW, nH, ar -> {
			FormWriter.writeInputScnd(ar);
			// The two version tags come before the fields they cover, and the ints end with the
			// input type.
			ar.writeVersion("__CAttrib", 1).writeVersion("__CScanAttrib", 1);
			ar.writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(nInputType);
		}, null);
	}

	/** A month calendar opening on strStart (yyyyMM), its weeks starting on Sunday (nWeekType 0) or Monday (1). */
	public static FormWriter calendar(FormWriter f, String strVar, int nScr, int nX, int nY, int nW, int nH, String strStart, int nWeekType) {
		return f.atom(CalendarAtom.class, CalendarAttrib.class, strVar, nScr, nX, nY, nW, nH, ar -> {
			ar.writeString("").writeInt(1).writeInt(1).writeBoolean(true).writeBoolean(false);
			// strStart is year and month; with 202403 CalendarAtomTest opens on March 2024.
			ar.writeInt(1).writeString(strStart).writeInt(nWeekType);
			ar.writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeBoolean(false).writeInt(0xFFC0C0C0);
		}, null);
	}

	/** A scroll (Scrollable) of nAllRow rows, nPageRow shown, one row nH high, binding the atoms of arOrders. */
	public static FormWriter scroll(FormWriter f, String strVar, int nScr, int nX, int nY, int nW, int nH, int nAllRow, int nPageRow, int... arOrders) {
		// The binding goes through the second writer, not the attribute. It lists the bound atoms
		// by their order in the form.
		return f.atom(Scrollable.class, ScrollAttrib.class, strVar, nScr, nX, nY, nW, nH, ar -> {
			FormWriter.writeLand(ar, 0xFFF8F8F8);
			writeScroll(ar, nAllRow, nPageRow);
		}, ar -> writeBinding(ar, arOrders));
	}

	/** An extension scroll (ExtensionScrollAtom) of layout kind nType (1 list) with nAllRow rows, nPageRow shown. */
	public static FormWriter extensionScroll(FormWriter f, String strVar, int nScr, int nX, int nY, int nW, int nH, int nType, int nAllRow, int nPageRow,
			int... arOrders) {
		return f.atom(ExtensionScrollAtom.class, ExtensionScrollAttrib.class, strVar, nScr, nX, nY, nW, nH, ar -> {
			FormWriter.writeLand(ar, 0xFFF8F8F8);
			writeScroll(ar, nAllRow, nPageRow);
			ar.writeInt(nType).writeInt(0).writeInt(1).writeInt(1);			// kind, align, page and entire columns
			ar.writeBoolean(false).writeInt(0).writeInt(0).writeBoolean(false);	// no input row, cursor, selection
			ar.writeInt(0).writeInt(0).writeInt(-1).writeInt(-1);				// label display, click effect, check images
			ar.writeBoolean(false).writeBoolean(false).writeBoolean(false).writeInt(0);	// read-only, scroll bar, auto horiz, bounds
		}, ar -> writeBinding(ar, arOrders));
	}

	/** Rows keep serial numbers, so that rows can be inserted. */
	static void writeScroll(ArchiveWriter ar, int nAllRow, int nPageRow) {
		ar.writeInt(nAllRow).writeInt(nPageRow).writeInt(1).writeBoolean(false).writeBoolean(true);
	}

	/** No bound objects, the orders, page start 0, no relation fields. */
	static void writeBinding(ArchiveWriter ar, int[] arOrders) {
		// arOrders may be empty: a count of 0 is written and no orders follow.
		ar.writeInt(0).writeInt(arOrders.length);
		for (int nOrder : arOrders) {
			ar.writeInt(nOrder);
		}
		// The atom version tag closes the binding, after the relation count.
		ar.writeInt(0).writeVersion("__CAtom", 102);
	}
}
