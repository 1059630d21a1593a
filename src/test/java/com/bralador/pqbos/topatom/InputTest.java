/*
 * Tests the Input atom under Robolectric by building a form in memory, saving it with its script
 * to a temporary file, opening it and driving the edit boxes. Each test follows the same order:
 * the static input helper writes one Input with its attributes, open writes the file and returns
 * the document, edit finds a box's EditofAtom by variable name, and type enters text key by key.
 * Results are read back through script functions, atom values or the box text. Most checks are
 * asserted only after focus has been moved to another box, because that move is what triggers
 * them.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;

import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/**
	 * The order of this list fixes the order of the flags that input writes, one boolean per name,
	 * so inserting or moving an entry shifts every flag after it.
	 */
	private static final List<String> OPTIONS = Arrays.asList("readOnly", "multiline", "password", "inputNum", "insertComma", "notZero",
			"maskSave", "maskSave2", "upperCase", "lowerCase", "englishKey", "placeHolder", "vertScroll", "autoResize", "autoResizeHorizontal",
			"autoTab", "clearButton", "searchButton", "focusBorder", "requiredInput", "sureInputScroll");

	/** An Input with a display format, a default value, a number range, a validation rule and the InputAttrib options named. */
	static FormWriter input(FormWriter f, String strVar, int nScr, int nY, String strFormat, String strDefault, double dMin, double dMax,
			int nRule, String... arOptions) {
		// The varargs become a list only so contains can test each OPTIONS name. A name not in
		// OPTIONS is ignored, and an empty varargs writes every flag false.
		List<String> alOptions = Arrays.asList(arOptions);
		// Every Input is 300 x 40 at x 10, so only the screen number nScr and nY vary between
		// boxes.
		return f.atom(Input.class, InputAttrib.class, strVar, nScr, 10, nY, 300, 40, ar -> {
			FormWriter.writeInputScnd(ar);
			// strDefault is the only value here that the caller supplies; the other values are
			// fixed.
			ar.writeInt(1).writeInt(0).writeString("").writeString(strDefault).writeInt(-1);
			// A bound of 0 turns that bound off, as the range test shows: edtMin accepts 500 and
			// edtMax accepts -5.
			ar.writeString("").writeString(strFormat).writeInt(0).writeInt(0).writeDouble(dMin).writeDouble(dMax);
			// nRule is written last of these three ints. The tests use 0 for no rule and 1 to 6 in
			// the validation-rule test.
			ar.writeInt(0).writeInt(0).writeInt(nRule);
			for (String strOption : OPTIONS) {
				// For example, options "inputNum" and "maskSave2" write true only for the fourth
				// and eighth flags and false for the others.
				ar.writeBoolean(alOptions.contains(strOption));
			}
			ar.writeInt(0).writeInt(0);
		}, null);
	}

	/**
	 * The cast to Input throws ClassCastException if the named atom is some other kind.
	 */
	static EditofAtom edit(LightJDoc doc, String strVar) {
		return ((Input) doc.getAtomByVarName(strVar)).getControl();
	}

	/** Focuses the edit box and types the text into it key by key. */
	static void type(EditofAtom wndEdit, String strText) {
		// Each character is inserted at the selection end as a separate edit, so anything that
		// listens to the text sees every key rather than one setText.
		wndEdit.requestFocus();
		for (char ch : strText.toCharArray()) {
			wndEdit.getText().insert(wndEdit.getSelectionEnd(), String.valueOf(ch));
		}
	}

	/**
	 * Each test may call this only once, because TemporaryFolder.newFile throws if INPUT.QPM
	 * already exists.
	 */
	private LightJDoc open(FormWriter f, ScriptWriter w) throws Exception {
		return MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("INPUT.QPM"))).getDocument();
	}

	@Test
	public void typedTextIsShownThroughItsFormatAndSavedWithout() throws Exception {
		ScriptWriter w = new ScriptWriter();
		// Read joins property 203 of all four boxes with "|", so one call returns every stored
		// value.
		ScriptWriter.Block read = w.function("Read");
		read.ret(read.op("&", read.get("FORM", "edtAmt", 203), read.str("|"), read.get("FORM", "edtDay", 203), read.str("|"),
				read.get("FORM", "edtTel", 203), read.str("|"), read.get("FORM", "edtName", 203)));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		input(f, "edtAmt", 1, 10, "", "", 0, 0, 0, "insertComma", "maskSave2");
		input(f, "edtDay", 2, 60, "YYYY-MM-DD", "", 0, 0, 0, "maskSave2");
		input(f, "edtTel", 3, 110, "###-####", "", 0, 0, 0, "maskSave2");
		input(f, "edtName", 4, 160, "", "", 0, 0, 0, "maskSave", "maskSave2", "upperCase");
		LightJDoc doc = open(f, w);

		type(edit(doc, "edtAmt"), "1234567");
		type(edit(doc, "edtDay"), "20240307");
		type(edit(doc, "edtTel"), "1234567");
		type(edit(doc, "edtName"), "kim lee");
		// Focusing edtAmt again takes focus away from edtName, the last box typed, before anything
		// is read.
		edit(doc, "edtAmt").requestFocus();

		// The shown text is formatted: "1234567" becomes "1,234,567", "20240307" through
		// YYYY-MM-DD becomes "2024-03-07", "1234567" through ###-#### becomes "123-4567", and "kim
		// lee" is upper-cased.
		assertEquals(Arrays.asList("1,234,567", "2024-03-07", "123-4567", "KIM LEE"), Arrays.asList(edit(doc, "edtAmt").getText().toString(),
				edit(doc, "edtDay").getText().toString(), edit(doc, "edtTel").getText().toString(), edit(doc, "edtName").getText().toString()));
		CVariantX ret = new CVariantX();
		doc.CallFunction("Read", null, ret);
		// The values the script reads have no commas or separators, but the upper-cased name is
		// kept as shown.
		assertEquals("1234567|20240307|1234567|KIM LEE", ret.toStringX());
	}

	@Test
	public void aNumberOutsideItsRangeIsRefusedWithAMessage() throws Exception {
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		// edtBoth has both bounds, edtMin only the minimum 10, edtMax only the maximum 100, and
		// edtFree neither; all four take numbers only.
		input(f, "edtBoth", 1, 10, "", "", 10, 100, 0, "inputNum", "maskSave2");
		input(f, "edtMin", 2, 60, "", "", 10, 0, 0, "inputNum", "maskSave2");
		input(f, "edtMax", 3, 110, "", "", 0, 100, 0, "inputNum", "maskSave2");
		input(f, "edtFree", 4, 160, "", "", 0, 0, 0, "inputNum", "maskSave2");
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block range = w.function("Range");
		range.ret(range.op("&", range.get("FORM", "edtBoth", 315), range.str("|"), range.get("FORM", "edtBoth", 314)));
		LightJDoc doc = open(f, w);
		// The minimum and maximum are read back as doubles.
		assertEquals("10.0|100.0", ScriptWriter.call(doc, "Range"));
		// Each case gives the box, the typed text and the expected value. An empty expected value
		// means the entry is refused with a dialog; for example, 150 and 9 both fall outside
		// 10..100 in edtBoth.
		String[][] arCases = { { "edtBoth", "150", "" }, { "edtBoth", "100", "100" }, { "edtBoth", "9", "" }, { "edtMin", "5", "" },
				{ "edtMin", "500", "500" }, { "edtMax", "101", "" }, { "edtMax", "-5", "-5" }, { "edtFree", "-5", "-5" } };

		for (String[] arCase : arCases) {
			// The previous dialog is kept so that a new one can be told apart by identity.
			// getLatestAlertDialog still returns the last dialog even after it has been dismissed.
			AlertDialog dlgBefore = ShadowAlertDialog.getLatestAlertDialog();
			// Clearing the box first makes each case start empty instead of appending to the value
			// accepted before it.
			edit(doc, arCase[0]).setText("");
			type(edit(doc, arCase[0]), arCase[1]);
			// Focus must leave the typed box. edtFree cannot take focus from itself, so its case
			// moves focus to edtBoth.
			edit(doc, arCase[0].equals("edtFree") ? "edtBoth" : "edtFree").requestFocus();
			assertEquals(arCase[0] + " " + arCase[1], arCase[2], doc.getAtomByVarName(arCase[0]).getValue());
			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			// A dialog must appear exactly when the case is refused, and accepted cases must raise
			// none.
			assertEquals(arCase[0] + " " + arCase[1], arCase[2].isEmpty(), dlg != dlgBefore);
			if (dlg != dlgBefore) {
				assertEquals("The value is out of range.", shadowOf(dlg).getTitle());
				dlg.dismiss();
			}
		}
		// The last dialog comes from the edtMax case with 101, so its message names the maximum
		// 100.0.
		assertEquals("Check the value\nMaximum: 100.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aRequiredInputFailsTheCheckUntilItIsFilled() throws Exception {
		ScriptWriter w = new ScriptWriter();
		// Check is expected to fail while edtName is empty, so the test relies on IM34 having set
		// property 312 before Check runs.
		ScriptWriter.Block load = w.function("IM34");
		load.run(load.set("FORM", "edtName", 312, load.num(1)));
		ScriptWriter.Block check = w.function("Check");
		check.ret(check.action("FORM", "edtName", 299));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		input(f, "edtName", 1, 10, "", "", 0, 0, 0, "maskSave2");
		input(f, "edtFree", 2, 60, "", "", 0, 0, 0, "maskSave2");
		LightJDoc doc = open(f, w);
		CVariantX ret = new CVariantX();

		doc.CallFunction("Check", null, ret);
		// The failed check comes with a dialog whose message ends with the variable name.
		assertEquals(false, ret.toBoolean());
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Required input", shadowOf(dlg).getTitle());
		assertEquals("must be filled in. edtName", shadowOf(dlg).getMessage());
		dlg.dismiss();

		// Setting the value through the atom, without typing, is enough for the check to pass.
		doc.getAtomByVarName("edtName").setValue("kim");
		doc.CallFunction("Check", null, ret);
		assertEquals(true, ret.toBoolean());
		// The latest dialog is still the dismissed one, so a passing check raises no dialog.
		assertEquals(dlg, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aValidationRuleJudgesTheTextWhenTheFocusLeaves() throws Exception {
		// Each case gives the rule number, a text that must pass and a text that must fail; for
		// example, rule 2 accepts "Kim" but refuses "Kim2".
		String[][] arCases = { { "1", "-1,234.5", "12a" }, { "2", "Kim", "Kim2" }, { "3", "Kim2", "Kim 2" }, { "4", "kim@mail.example", "kim@mail" },
				{ "5", "010-1234-5678", "1234" }, { "6", "https://mail.example/a", "mail" } };
		ScriptWriter w = new ScriptWriter();
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		for (String[] arCase : arCases) {
			int nRule = Integer.parseInt(arCase[0]);
			// The rule number also serves as the screen number and sets the y position: rule 3
			// sits at y 150.
			input(f, "edt" + nRule, nRule, 50 * nRule, "", "", 0, 0, nRule, "maskSave", "maskSave2");
			// For each rule, nRule_1544 stores the bValid it receives, nRule_56 counts its calls,
			// and StateN returns both joined by a comma.
			ScriptWriter.Block judged = w.function(nRule + "_1544", "bValid");
			judged.let("valid" + nRule, judged.var("bValid"));
			ScriptWriter.Block left = w.function(nRule + "_56");
			left.let("left" + nRule, left.op("+", left.var("left" + nRule), left.num(1)));
			ScriptWriter.Block state = w.function("State" + nRule);
			state.ret(state.op("&", state.var("valid" + nRule), state.str(","), state.var("left" + nRule)));
		}
		// edtFree has no rule and gives focus somewhere to go when a rule box is left.
		input(f, "edtFree", 9, 400, "", "", 0, 0, 0, "maskSave2");
		LightJDoc doc = open(f, w);
		CVariantX ret = new CVariantX();

		for (String[] arCase : arCases) {
			for (int i = 1; i <= 2; i++) {
				String strVar = "edt" + arCase[0];
				edit(doc, strVar).setText("");
				type(edit(doc, strVar), arCase[i]);
				edit(doc, "edtFree").requestFocus();
				doc.CallFunction("State" + arCase[0], null, ret);
				// The expected state is "1,1" after the accepted text and "0,1" after the refused
				// one.
				assertEquals(strVar + " " + arCase[i], i == 1 ? "1,1" : "0,1", ret.toStringX());
				// isRequiredInput is expected true only after the refused text, even though no box
				// was written with requiredInput.
				assertEquals(strVar + " " + arCase[i], i == 2, ((InputAttrib) doc.getAtomByVarName(strVar).getAttrib()).isRequiredInput());
			}
		}
	}

	@Test
	public void scriptDecimalsAndRoundingApplyToTheValueSet() throws Exception {
		ScriptWriter w = new ScriptWriter();
		// Set writes properties 316, 317 and 320 before it writes the value to 203, so those
		// settings are already in place when the value arrives.
		ScriptWriter.Block set = w.function("Set", "nPeriod", "strValue");
		set.run(set.set("FORM", "edtNum", 316, set.num(2)));
		set.run(set.set("FORM", "edtNum", 317, set.var("nPeriod")));
		set.run(set.set("FORM", "edtNum", 320, set.str("KRW ")));
		set.run(set.set("FORM", "edtNum", 203, set.var("strValue")));
		set.ret(set.get("FORM", "edtNum", 203));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		input(f, "edtNum", 1, 10, "", "", 0, 0, 0, "maskSave", "maskSave2");
		LightJDoc doc = open(f, w);
		CVariantX ret = new CVariantX();

		// Argument 1086 turns 3.14159 into 3.14 and 1088 turns it into 3.15. The script sees the
		// "KRW " prefix, but the box shows only "3.15".
		doc.CallFunction("Set", ScriptWriter.args(1086, "3.14159"), ret);
		assertEquals("KRW 3.14", ret.toStringX());
		doc.CallFunction("Set", ScriptWriter.args(1088, "3.14159"), ret);
		assertEquals("KRW 3.15", ret.toStringX());
		assertEquals("3.15", edit(doc, "edtNum").getText().toString());
		// With 1087, -3.149 becomes -3.14.
		doc.CallFunction("Set", ScriptWriter.args(1087, "-3.149"), ret);
		assertEquals("KRW -3.14", ret.toStringX());
		// Text that is not a plain number, such as "ABC" or "007.5" with its leading zeros, comes
		// back unchanged apart from the prefix.
		doc.CallFunction("Set", ScriptWriter.args(1086, "ABC"), ret);
		assertEquals("KRW ABC", ret.toStringX());
		doc.CallFunction("Set", ScriptWriter.args(1086, "007.5"), ret);
		assertEquals("KRW 007.5", ret.toStringX());
	}

	@Test
	public void nextMovesTheFocusToTheNextInputThatTakesEntry() throws Exception {
		ScriptWriter w = new ScriptWriter();
		// 1_64 stores the nOrder it receives so that Order can report it after the editor action.
		ScriptWriter.Block next = w.function("1_64", "nOrder");
		next.let("order", next.var("nOrder"));
		ScriptWriter.Block order = w.function("Order");
		order.ret(order.var("order"));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		input(f, "edtA", 1, 10, "", "", 0, 0, 0, "maskSave2");
		// edtB is readOnly, so Next from edtA must skip it and land on edtC.
		input(f, "edtB", 2, 60, "", "", 0, 0, 0, "maskSave2", "readOnly");
		input(f, "edtC", 3, 110, "", "", 0, 0, 0, "maskSave2");
		LightJDoc doc = open(f, w);

		edit(doc, "edtA").requestFocus();
		edit(doc, "edtA").onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertEquals(true, edit(doc, "edtC").hasFocus());
		CVariantX ret = new CVariantX();
		doc.CallFunction("Order", null, ret);
		assertEquals(0, ret.toInt());
		edit(doc, "edtC").onEditorAction(EditorInfo.IME_ACTION_NEXT);
		// Next from edtC, the last box, wraps round to edtA.
		assertEquals(true, edit(doc, "edtA").hasFocus());
	}

	@Test
	public void aFormulaReadsAndWritesNumbersWithoutTheirCommas() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block load = w.function("IM34");
		// IM34 gives edtTotal the formula text "edtPrice * edtQty" through property 305.
		load.run(load.set("FORM", "edtTotal", 305, load.str("edtPrice * edtQty")));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		input(f, "edtPrice", 1, 10, "", "", 0, 0, 0, "insertComma", "maskSave2");
		input(f, "edtQty", 2, 60, "", "", 0, 0, 0, "maskSave2");
		input(f, "edtTotal", 3, 110, "", "", 0, 0, 0, "insertComma", "maskSave2");
		LightJDoc doc = open(f, w);

		type(edit(doc, "edtPrice"), "1234");
		type(edit(doc, "edtQty"), "1000");
		// Focusing edtPrice takes focus from edtQty, after which the total is expected. The
		// formula must use 1234, not "1,234": 1234 x 1000 = 1234000, which is stored without
		// commas and shown as "1,234,000".
		edit(doc, "edtPrice").requestFocus();
		assertEquals("1,234,000", edit(doc, "edtTotal").getText().toString());
		assertEquals("1234000", doc.getAtomByVarName("edtTotal").getValue());
	}
}
