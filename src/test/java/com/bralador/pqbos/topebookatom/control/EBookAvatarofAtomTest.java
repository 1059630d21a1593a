/*
 * Checks that a form's avatar atom copies its GIFs from a local avatar host into the deploy path's
 * avatar/girl folder and shows them in a GifImageView. Before each test, setUp fills a temporary
 * host/girl folder with hello.gif and talk.gif, empties the device's avatar folder, starts the
 * host and points the shared static EBookAvatarImage.s_strAvatarHost at it. After each test, the
 * saved host value is put back. The open helper writes a form whose last atom is the avatar and
 * returns its view, and gif maps a name to its path on the device.
 */
package com.bralador.pqbos.topebookatom.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.topanimation.animation.RotateAnimationCoreTest;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.topebookatom.EBookAvatarImageAttrib;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.stub.avatar.AvatarHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif")
public class EBookAvatarofAtomTest {
	/** A 1x1 GIF. */
	static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
	/** Another 1x1 GIF (a black pixel). */
	static final byte[] TALK = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///ywAAAAAAQABAAACAUQAOw==");

	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();
	private AvatarHost m_objHost;
	private String m_strDefaultHost;

	@Before
	public void startHost() throws Exception {
		// The host is given the parent "host" folder, so "girl" is the folder name the avatar
		// attribute names in open.
		File objGirl = m_objFolder.newFolder("host", "girl");
		Files.write(new File(objGirl, "hello.gif").toPath(), GIF);
		Files.write(new File(objGirl, "talk.gif").toPath(), TALK);
		FileLib.checkExecutionDirectory(RuntimeEnvironment.getApplication());
		// With the avatar folder removed, any GIF found there afterwards was written during this
		// test.
		FileLib.deleteFile(new File(FileLib.getDeployPath() + "/avatar"));
		m_objHost = new AvatarHost(objGirl.getParentFile());
		// s_strAvatarHost is static and shared by every avatar, so its value is saved for stopHost
		// to restore.
		m_strDefaultHost = EBookAvatarImage.s_strAvatarHost;
		EBookAvatarImage.s_strAvatarHost = m_objHost.start();
	}

	@After
	public void stopHost() {
		// Restoring it keeps later tests from reaching a host that has already stopped.
		EBookAvatarImage.s_strAvatarHost = m_strDefaultHost;
		m_objHost.stop();
	}

	@Test
	public void theAvatarComesFromTheHostTheSettingNamesAndTalksWithTheFormsAnimation() throws Exception {
		EBookAvatarofAtom avatar = open(new FormWriter(360, 640, 0xFFFFFFFF).square("lblSay", 2, 10, 300, 200, 40, "Hello")
				.animations(ar -> RotateAnimationCoreTest.rotate(ar.writeVersion("_AnimationManager", 1).writeInt(1), 0, 0, 1, "talk")));

		// hello.gif was never written to the device by the test, so equal bytes show it came from
		// the host.
		assertArrayEquals(GIF, Files.readAllBytes(gif("hello").toPath()));
		// The shadow records the path each GifDrawable was opened from, so this shows the view
		// moved to talk.gif once the form with the "talk" animation opened.
		assertEquals(gif("talk").getPath(), ShadowGifInfoHandle.getPath(((GifImageView) avatar.getChildAt(0)).getDrawable()));
		assertArrayEquals(TALK, Files.readAllBytes(gif("talk").toPath()));
	}

	@Test
	public void aGifOnTheDeviceIsUsedAsItIsAndOneTheHostLacksChangesNothing() throws Exception {
		// wave.gif exists only on the device and is missing from the host folder.
		gif("wave").getParentFile().mkdirs();
		Files.write(gif("wave").toPath(), TALK);
		EBookAvatarofAtom avatar = open(new FormWriter(360, 640, 0xFFFFFFFF));

		avatar.reSetGifImage("wave");
		assertEquals(gif("wave").getPath(), ShadowGifInfoHandle.getPath(((GifImageView) avatar.getChildAt(0)).getDrawable()));
		// "sing" exists on neither side, so the view keeps wave.gif and no file is created.
		avatar.reSetGifImage("sing");
		assertEquals(gif("wave").getPath(), ShadowGifInfoHandle.getPath(((GifImageView) avatar.getChildAt(0)).getDrawable()));
		assertFalse(gif("sing").exists());
	}

	/** Opens w with, as its last atom, the avatar of folder "girl" showing "hello". */
	private EBookAvatarofAtom open(FormWriter w) throws Exception {
		w.atom(EBookAvatarImage.class, EBookAvatarImageAttrib.class, "imgAvatar", 1, 10, 10, 200, 200, ar -> {
			FormWriter.writeLand(ar, 0xFFFFFFFF);
			ar.writeNull().writeInt(0).writeInt(1).writeInt(0).writeInt(0).writeInt(0).writeInt(-1);	// no picture: stretch, no flip
			ar.writeString("girl").writeString("hello");
		}, null);
		// The written AVATAR.QPM is opened, and the avatar is found by its variable name
		// "imgAvatar".
		LightJDoc doc = MapModelActivityTest.open(w.writeTo(m_objFolder.newFile("AVATAR.QPM"))).getDocument();
		return (EBookAvatarofAtom) doc.getAtomByVarName("imgAvatar").getAtomView();
	}

	private static File gif(String strName) {
		return new File(FileLib.getDeployPath() + "/avatar/girl/" + strName + ".gif");
	}
}
