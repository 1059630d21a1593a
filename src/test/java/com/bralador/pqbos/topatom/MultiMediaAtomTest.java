/*
 * Opens a form holding one MultiMediaAtom and simulates picking a video from the gallery by
 * feeding a result back to the activity. The test checks that the picked URI becomes the atom's
 * value. It also checks that the atom's view is now a player that stays in the same form and holds
 * a VideoView on that URI.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.toplight.FormWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiMediaAtomTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void aVideoPickedFromTheGalleryBecomesTheValueAndPlaysInANewPlayer() throws Exception {
		MapModelActivity act = MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(MultiMediaAtom.class, LandAttrib.class, "mmClip", 1, 20, 40, 320, 200, ar -> FormWriter.writeLand(ar, 0xFF000000), null)
				.writeTo(m_objFolder.newFile("MEDIA.QPM")));
		MultiMediaAtom media = (MultiMediaAtom) act.getDocument().getAtomByVarName("mmClip");
		ViewGroup wndForm = (ViewGroup) media.getAtomView().getParent();
		Uri uriClip = Uri.parse("content://media/external/video/media/7");

		// MULTIMEDIA_VAR names the atom that receives the result, and MULTIMEDIA_URI carries the
		// picked video.
		Intent objPicked = new Intent().putExtra("MULTIMEDIA_VAR", "mmClip").putExtra("MULTIMEDIA_URI", uriClip);
		Intent toGallery = new Intent(Intent.ACTION_PICK).setType("video/*");
		// Starting the request through the activity with code 1004 lets receiveResult find that
		// request and deliver the result to it with the same code.
		act.startActivityForResult(toGallery, 1004);
		shadowOf(act).receiveResult(toGallery, Activity.RESULT_OK, objPicked);

		assertEquals(uriClip.toString(), media.getValue());
		ViewGroup wndPlayer = (ViewGroup) media.getAtomView();
		// The player takes the place of the atom's view under the same form parent.
		assertEquals(wndForm, wndPlayer.getParent());
		assertEquals(uriClip.toString(), shadowOf((VideoView) wndPlayer.getChildAt(0)).getVideoPath());
	}
}
