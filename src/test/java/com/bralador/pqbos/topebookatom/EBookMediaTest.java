/*
 * Builds a page holding an EBookText, an EBookMedia that plays a clip by itself, and a square
 * label. Script function 2_1516 writes "played" into the label. The label is empty right after
 * opening and holds "played" once the main looper has run for the clip's full 3000 ms. That shows
 * 2_1516 runs when the video ends.
 */
package com.bralador.pqbos.topebookatom;

import static org.junit.Assert.assertEquals;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EBookMediaTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void aPageShowsItsTextAndPlaysItsVideoToTheEnd() throws Exception {
		// The clip is an empty file. Robolectric's ShadowMediaPlayer plays a data source only when
		// media info has been registered for it.
		File objClip = m_objFolder.newFile("clip.mp4");
		// MediaInfo(3000, 0) gives the clip a duration of 3000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(objClip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block end = w.function("2_1516");
		end.run(end.set("FORM", "lblState", 203, end.str("played")));
		LightJDoc doc = MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(EBookText.class, EBookTextAttrib.class, "txtPage", 1, 10, 10, 300, 60, ar -> {
					FormWriter.writeLand(ar, 0xFFFFFFFF);
					ar.writeString("Once upon a time").writeString("");
					ar.writeBoolean(false).writeInt(EBookTextAttrib.VOICE_NONE).writeString("").writeString("").writeInt(0xFFFF0000);
				}, null)
				.atom(EBookMedia.class, EBookMediaAttrib.class, "vidPage", 2, 10, 80, 300, 200, ar -> {
					FormWriter.writeLand(ar, 0xFF000000);
					ar.writeString(objClip.getPath()).writeBoolean(true);			// plays by itself
				}, null)
				.square("lblState", 3, 10, 300, 200, 40, "")
				.script(w::writeTo).writeTo(m_objFolder.newFile("PAGE.QPM"))).getDocument();

		assertEquals("Once upon a time", ((EBookTextofAtom) doc.getAtomByVarName("txtPage").getAtomView()).getText().toString());
		assertEquals("", doc.getAtomByVarName("lblState").getValue());
		// Advancing the looper by the clip's whole duration lets playback reach its end.
		RobolectricHost.runMainLooper(3000);
		assertEquals("played", doc.getAtomByVarName("lblState").getValue());
	}
}
