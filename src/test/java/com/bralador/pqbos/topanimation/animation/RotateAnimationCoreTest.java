/*
 * Builds QPM forms whose animation section holds one RotateAnimationCore, written by rotate, and
 * opens them through MapModelActivityTest.open. Each test then runs the main looper and checks
 * both the rotation of the target views and what a script function wrote into lblState. The script
 * functions are named from the target's order followed by _1519, and the assertions expect them to
 * run once each time the animation plays.
 */
package com.bralador.pqbos.topanimation.animation;

import static org.junit.Assert.assertEquals;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAttrib;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.ArchiveWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RotateAnimationCoreTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void anAtomTurnsWhenTheFormHasLoadedAndTellsItsScript() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block done = w.function("1_1519");
		// Property 203 of lblState is what getValue reads back in the final assertion.
		done.run(done.set("FORM", "lblState", 203, done.str("turned")));
		// Target 0 in the rotate call picks lblSpin, the first atom written; the assertion on its
		// rotation bears this out.
		LightJDoc doc = MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.square("lblSpin", 1, 100, 100, 100, 40, "Spin")
				.square("lblState", 2, 10, 300, 200, 40, "")
				.animations(ar -> rotate(ar.writeVersion("_AnimationManager", 1).writeInt(1), 0, 90, -1, ""))
				.script(w::writeTo).writeTo(m_objFolder.newFile("ROTATE.QPM"))).getDocument();
		// One second of looper time outlasts the 500 ms rotation, so both the rotation and the end
		// script have run before the assertions.
		RobolectricHost.runMainLooper(1000);

		// The rotation is compared with zero tolerance, so the end state must be exactly the
		// requested angle.
		assertEquals(90f, doc.getAtomByVarName("lblSpin").getShadowView(false).getRotation(), 0);
		assertEquals("turned", doc.getAtomByVarName("lblState").getValue());
	}

	@Test
	public void theMembersOfAGroupTurnTogetherAndTheGroupEndsOnce() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block done = w.function("3_1519");
		// Each run appends "|" to the current value of lblState. A count of bars therefore counts
		// how often the group's end function ran.
		done.run(done.set("FORM", "lblState", 203, done.op("&", done.get("FORM", "lblState", 203), done.str("|"))));
		LightJDoc doc = MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.square("lblA", 1, 10, 100, 100, 40, "A")
				.square("lblB", 2, 150, 100, 100, 40, "B")
				.square("lblState", 4, 10, 300, 200, 40, "")
				.atom(EBookAnimationGroupAtom.class, EBookAnimationGroupAttrib.class, "grpAB", 3, 10, 100, 240, 40,
						ar -> ar.writeInt(2).writeString("lblA").writeString("lblB").writeBoolean(false), null)
				.animations(ar -> rotate(ar.writeVersion("_AnimationManager", 1).writeInt(1), 3, 90, -1, ""))
				.script(w::writeTo).writeTo(m_objFolder.newFile("GROUP.QPM"))).getDocument();
		RobolectricHost.runMainLooper(1000);
		// Rotations add up: 90 degrees at load plus 90 from this replay gives 180 on both members.
		// "||" means one end call per play, not one per member, which would give four bars.
		doc.executeAnimation();
		RobolectricHost.runMainLooper(1000);

		assertEquals(180f, doc.getAtomByVarName("lblA").getShadowView(false).getRotation(), 0);
		assertEquals(180f, doc.getAtomByVarName("lblB").getShadowView(false).getRotation(), 0);
		assertEquals("||", doc.getAtomByVarName("lblState").getValue());
	}

	/**
	 * A rotate animation of the atom of order nTarget by nAngle degrees in half a second, played
	 * once when the form has loaded (event 10); it shows the avatar GIF strAvatarName on the atom of
	 * order nAvatar (-1: none). The section's head comes first: _AnimationManager version, count.
	 */
	public static void rotate(ArchiveWriter ar, int nTarget, int nAngle, int nAvatar, String strAvatarName) {
		// The caller must already have written the manager version and the animation count, as
		// both tests do, before this object tag.
		ar.objectTag(RotateAnimationCore.class).writeVersion("_AnimationAttrib", 1);
		ar.writeString("spin").writeInt(nTarget).writeInt(-1).writeInt(10);	// names, target, no trigger atom, form load
		ar.writeDouble(0).writeInt(500).writeInt(1).writeBoolean(false).writeBoolean(false).writeDouble(0);
		ar.writeInt(-1).writeString("").writeString("").writeString("");		// no sound, no speech
		ar.writeInt(nAvatar).writeString(strAvatarName);
		// The angle goes last, after the avatar fields, matching the order the attributes are
		// read.
		ar.writeInt(nAngle);
	}
}
