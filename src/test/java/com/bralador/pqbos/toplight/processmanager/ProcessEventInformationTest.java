/*
 * Checks process-manager steps that run before form events, and condition evaluation. step() and
 * before() write a form's processing section: a map from event number to a list of script-function
 * steps, each with a condition, a continue flag, a function and parameters. open() adds a script
 * in which Note and the IM34/IM35 handlers append to a global log, Veto returns -1, and Log
 * returns the log. Each test fires an event through getScriptAction().execute and reads the log,
 * so the log shows which steps and handlers ran. compare() instead deserializes a version-101
 * ProcessEventInformation and evaluates its joined conditions.
 */
package com.bralador.pqbos.toplight.processmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.ArchiveWriter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.cmapx.CObMapX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ProcessEventInformationTest {

	// A script-function step: the condition "source op value", the continue flag, the function and its parameters.
	private static Consumer<ArchiveWriter> step(String strSource, String strOp, String strValue, boolean bContinue, String strFunc, String... arParams) {
		return ar -> {
			// Writes a PMInfoScriptFunc tag, then a version-100 header, then an empty string, in
			// the order the reader expects.
			ar.objectTag(PMInfoScriptFunc.class).writeVersion("__PMInfo", 100).writeString("");
			// A five-string array holds source, operator and value, with source and value
			// repeated.
			ar.objectTag(CStringArray.class).writeInt(5).writeString(strSource).writeString(strOp).writeString(strValue).writeString(strSource).writeString(strValue);
			ar.writeString("").writeBoolean(bContinue);
			ar.writeVersion("__PMInfo", 100).writeString(strFunc);
			// A two-slot object array: the first slot is null, and the second holds the parameters
			// as a string array.
			ar.objectTag(CObArray.class).writeInt(2).writeNull().objectTag(CStringArray.class).writeInt(arParams.length);
			for (String strParam : arParams) {
				ar.writeString(strParam);
			}
		};
	}

	// The steps run before form event nEvent.
	@SafeVarargs
	private static Consumer<ArchiveWriter> before(int nEvent, Consumer<ArchiveWriter>... arSteps) {
		return ar -> {
			// An outer two-slot array whose first slot is a one-entry map keyed by the event
			// number.
			ar.objectTag(CObArray.class).writeInt(2).objectTag(CObMapX.class).writeInt(1).writeInt(nEvent);
			ar.objectTag(CObArray.class).writeInt(arSteps.length);
			for (Consumer<ArchiveWriter> objStep : arSteps) {
				objStep.accept(ar);
			}
			// Fills the outer array's second slot.
			ar.writeNull();
		};
	}

	private static LightJDoc open(Consumer<ArchiveWriter> objProcessing) throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block note = w.function("Note", "s");
		// Note appends its argument and ";" to the global log, so each step that runs leaves one
		// mark.
		note.let("log", note.op("&", note.var("log"), note.var("s"), note.str(";")));
		note.ret(note.num(0));
		ScriptWriter.Block veto = w.function("Veto");
		// Veto returns -1 (NEG of 1), the failing result that stops event 35 in the third test.
		veto.ret(veto.op("NEG", veto.num(1)));
		for (String strEvent : new String[] { "IM34", "IM35" }) {
			ScriptWriter.Block h = w.function(strEvent);
			// The handlers log their own names, so the log shows whether the event itself ran
			// after its steps.
			h.let("log", h.op("&", h.var("log"), h.str(strEvent + ";")));
		}
		ScriptWriter.Block log = w.function("Log");
		log.ret(log.var("log"));
		byte[] arForm = new FormWriter(360, 640, 0xFFFFFFFF).input("edtName", 1, 10, 10, 200, 40).processing(objProcessing).script(w::writeTo).toByteArray();
		LightJDoc doc = new FileReader().readStream(RuntimeEnvironment.getApplication(), new ByteArrayInputStream(arForm), new EnvironmentInfo());
		// Must run before execute or CallFunction is used on the document.
		doc.initScript();
		return doc;
	}

	private static String log(LightJDoc doc) {
		CVariantX ret = new CVariantX();
		doc.CallFunction("Log", null, ret);
		return ret.toStringX();
	}

	@Test
	public void stepsWhoseConditionsHoldRunBeforeTheEvent() throws Exception {
		// LEVEL=3 serves as a condition source in the first two steps and as a parameter in the
		// third.
		CScriptApp.addGlobalInfo("LEVEL", "3");
		LightJDoc doc = open(before(34,
				step("LEVEL", ">=", "\"3\"", true, "Note", "\"a\""),
				step("LEVEL", "=", "\"9\"", true, "Note", "\"b\""),
				step("", "", "", true, "Note", "LEVEL")));

		doc.getScriptAction().execute(0, 34, null, true);
		// The first step holds (LEVEL >= "3"), giving "a;". The second fails (LEVEL = "9") and is
		// skipped, without stopping the event, since its continue flag is true. The third has no
		// condition, and its parameter LEVEL gives "3;". Then the IM34 handler adds "IM34;".
		assertEquals("a;3;IM34;", log(doc));
	}

	@Test
	public void theStepsOfAnInquiryEndSeeItsLastNumber() throws Exception {
		LightJDoc doc = open(before(42, step("\"7\"", "=", "@LastNumber", true, "Note", "\"seen\"")));

		// The step logs only if @LastNumber resolves to 7, the only 7 among these parameters;
		// event 42 has no handler, so "seen;" is the whole log.
		doc.getScriptAction().execute(-1, 42, new String[] { "3", "0", "7", "0" }, true);		// as InquiryAction sends it
		assertEquals("seen;", log(doc));
	}

	@Test
	public void aStepThatFailsOrDoesNotContinueStopsTheEvent() throws Exception {
		LightJDoc doc = open(ar -> {
			// Written by hand because events 34 and 35 need two entries in one map, hence the map
			// count of 2.
			ar.objectTag(CObArray.class).writeInt(2).objectTag(CObMapX.class).writeInt(2);
			ar.writeInt(34).objectTag(CObArray.class).writeInt(2);
			// Under event 34, this step's continue flag is false: Note logs "x;" and the event
			// stops, so "y" and IM34 never log and execute returns -1.
			step("", "", "", false, "Note", "\"x\"").accept(ar);
			step("", "", "", true, "Note", "\"y\"").accept(ar);
			ar.writeInt(35).objectTag(CObArray.class).writeInt(1);
			// Under event 35, the condition "1" <> "2" holds, so Veto runs; its -1 stops the event
			// before IM35 logs.
			step("\"1\"", "<>", "\"2\"", true, "Veto").accept(ar);
			ar.writeNull();
		});

		assertEquals(-1, doc.getScriptAction().execute(0, 34, null, true));
		assertEquals(-1, doc.getScriptAction().execute(0, 35, null, true));
		assertEquals("x;", log(doc));
	}

	// An event read as stored from version 101: conditions "source op value" joined by and/or (2/3, 0 ends).
	private static boolean compare(Object... arConditions) throws Exception {
		// The version-101 layout is the name, the condition count, and then for each condition its
		// source, an empty string, its value and an empty string, followed by operator code and
		// join code.
		ArchiveWriter ar = new ArchiveWriter().writeVersion("__PEInfo", 101).writeString("E").writeInt(arConditions.length / 4);
		for (int i = 0; i < arConditions.length; i += 4) {
			ar.writeString((String)arConditions[i]).writeString("").writeString((String)arConditions[i + 2]).writeString("");
			ar.writeInt((Integer)arConditions[i + 1]).writeInt((Integer)arConditions[i + 3]);
		}
		// These trailing fields follow the condition list in the stored layout.
		ar.writeInt(0).writeBoolean(true).writeString("E");
		ProcessEventInformation objEvent = new ProcessEventInformation();
		objEvent.serialize(new CArchiveX(new ByteArrayInputStream(ar.toByteArray())));
		// Evaluated against a fresh document, so a source such as LEVEL resolves only through the
		// global info set with CScriptApp.addGlobalInfo.
		return objEvent.compare(new LightJDoc(new EnvironmentInfo()));
	}

	@Test
	public void conditionsJoinLeftToRightAndCompareNumbersAsNumbers() throws Exception {
		CScriptApp.addGlobalInfo("LEVEL", "10");
		// LEVEL is 10; as text "10" sorts before "9", so this holds only because both sides
		// compare as numbers.
		assertTrue(compare("LEVEL", 1, "\"9\"", 0));
		assertTrue(compare("\"b\"", 1, "\"a\"", 0));
		// "9a" is not a number, so the comparison falls back to text, where "10" sorts before
		// "9a".
		assertFalse(compare("\"10\"", 1, "\"9a\"", 0));
		// Joined left to right: the first two conditions by and (2), and then that result by or
		// (3) with the third.
		assertTrue(compare("LEVEL", 0, "\"1\"", 2, "\"1\"", 0, "\"1\"", 3, "LEVEL", 5, "\"1\"", 0));
		assertFalse(compare("LEVEL", 2, "\"10\"", 2, "LEVEL", 3, "\"5\"", 0));
		assertFalse(compare("LEVEL", 4, "\"1\"", 0, "LEVEL", 5, "\"1\"", 0));
		// With no conditions, compare() returns true.
		assertTrue(compare());
	}
}
