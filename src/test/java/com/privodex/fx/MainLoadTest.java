package com.privodex.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.privodex.fx_sub.HangoutManager;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.UndoRedo;

public class MainLoadTest extends MainScreen {

	/**
	 * Builds a share intent of type image/jpeg that carries the picture's URI as EXTRA_STREAM, the
	 * way another app would send it.
	 */
	private static Intent share(Uri uri) {
		return new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri);
	}

	@Test
	public void galleryPickLoadsThePicture() throws Exception {
		Activity_Main main = startWithPicture(quarters(300, 200));

		assertTrue(PictureController.hasBitmap);
		assertEquals(300, PictureController.width);
		assertEquals(200, PictureController.height);
		Bitmap shown = shown(main);
		// The shown picture keeps the 3:2 shape of 300×200, within 2 px of rounding.
		assertEquals(3 * shown.getHeight() / 2, shown.getWidth(), 2);
		int tl = shown.getPixel(5, 5), br = shown.getPixel(shown.getWidth() - 5, shown.getHeight() - 5);
		assertTrue(Color.red(tl) > 200 && Color.blue(tl) < 60);
		assertTrue(Color.blue(br) > 200 && Color.red(br) < 60);
	}

	/** A load clears the app's hangout copy, not the gallery row of the user's photo of the same name. */
	@Test
	public void loadKeepsTheRowOfAPhotoNamedLikeTheHangoutCopy() throws Exception {
		addToGallery(jpeg(quarters(100, 80), "DCIM/hangout_original.jpg"), 0);
		HangoutManager.saveHangoutImage(RuntimeEnvironment.getApplication(), quarters(100, 80));
		startWithPicture(quarters(300, 200));
		// Row 0 is the user's DCIM/hangout_original.jpg, which must keep its data column. Row 1
		// must be emptied, because MediaStoreFake.delete clears a matched row in place.
		assertTrue(media.rows.get(0).containsKey(MediaStore.Images.ImageColumns.DATA));
		assertEquals(0, media.rows.get(1).size());
	}

	@Test
	public void sharedPictureLoadsFromFileAndContentUris() throws Exception {
		PictureController.isAllow = true;
		// file://: a sideways camera JPEG stands upright by its EXIF tag
		Activity_Main main = start(Activity_Main.class, share(Uri.fromFile(sideways(quarters(300, 200), "Download/a.jpg"))));
		// The 300×200 JPEG with a rotate-90 tag loads as 200 wide and 300 high.
		assertEquals(200, PictureController.width);
		assertEquals(300, PictureController.height);
		assertQuarters(shown(main), true);

		// content://: the media row's file; the camera menu opens beside it
		main = start(Activity_Main.class, share(addToGallery(jpeg(quarters(240, 320), "DCIM/b.jpg"), 0)));
		// This JPEG has no EXIF tag, so 240×320 loads as it is and shows unturned.
		assertEquals(240, PictureController.width);
		assertEquals(320, PictureController.height);
		assertQuarters(shown(main), false);
		assertTrue(main.findViewById(R.id.main_button_camera).isSelected());
	}

	@Test
	public void cameraPhotoLoadsUprightByItsExifTag() throws Exception {
		PictureController.isAllow = true;
		Activity_Main main = startMain();
		ShadowActivity shadow = Shadows.shadowOf(main);
		tap(main.findViewById(R.id.main_camera_take));
		// With no app that takes ACTION_IMAGE_CAPTURE, the tap only shows a toast and starts
		// nothing.
		assertEquals(main.getString(R.string.main_camera_hasNoCamera), ShadowToast.getTextOfLatestToast());
		assertNull(shadow.getNextStartedActivityForResult());

		installApp("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
		tap(main.findViewById(R.id.main_camera_take));
		Intent capture = shadow.getNextStartedActivityForResult().intent;
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the media store gives the reserved row its file; the camera writes the photo there
		ContentValues row = media.rows.get(Integer.parseInt(out.getLastPathSegment()) - 1);
		String name = "DCIM/Camera/" + row.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME);
		// MediaStoreFake.insert stores only the values it was given, so the test fills in the data
		// path that a real media store would assign.
		row.put(MediaStore.Images.ImageColumns.DATA, new File(Environment.getExternalStorageDirectory(), name).getPath());
		sideways(quarters(300, 200), name);
		shadow.receiveResult(capture, Activity.RESULT_OK, null);
		idle(2);

		assertEquals(200, PictureController.width);
		assertEquals(300, PictureController.height);
		assertQuarters(shown(main), true);
	}

	@Test
	public void loadsThatFindNoPictureSayLoadFail() throws Exception {
		PictureController.isAllow = true;
		// A text file named .jpg does not decode as a picture, so sharing it must fail.
		File text = new File(Environment.getExternalStorageDirectory(), "Download/notes.jpg");
		text.getParentFile().mkdirs();
		FileWriter w = new FileWriter(text);
		w.write("not a picture");
		w.close();
		Activity_Main main = start(Activity_Main.class, share(Uri.fromFile(text)));
		assertEquals(main.getString(R.string.main_load_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(PictureController.hasBitmap);

		// a gallery answer the media store gives no cursor for
		main = startMain();
		// Removes the media provider, so the gallery answer's query returns no cursor.
		ShadowContentResolver.registerProviderInternal("media", null);
		tap(main.findViewById(R.id.main_camera_load));
		Shadows.shadowOf(main).receiveResult(Shadows.shadowOf(main).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		idle(2);
		assertEquals("Load fail. Plz try again. lol", ShadowToast.getTextOfLatestToast());
		assertFalse(PictureController.hasBitmap);
	}

	@Test
	public void aPictureSharedInAfterAnEditStartsAFreshHistory() throws Exception {
		rotateOnce(startWithPicture(quarters(300, 200)));
		Activity_Main main = start(Activity_Main.class, share(Uri.fromFile(jpeg(quarters(160, 240), "Download/b.jpg"))));
		// Loading a new picture starts an empty history, dropping the earlier turn.
		assertTrue(UndoRedo.list.isEmpty());
		Bitmap saved = save(main);
		assertEquals(160, saved.getWidth());
		// The save is the new 160-wide picture, not turned, so the turn was not carried over.
		assertQuarters(saved, false);
	}

	@Test
	public void afterAFailedGalleryLoadTheManualAndSettingsOpen() throws Exception {
		Activity_Main main = startWithPicture(quarters(300, 200));
		// Written into DCIM, which already exists from the earlier setup, so no mkdirs call is
		// needed.
		File text = new File(Environment.getExternalStorageDirectory(), "DCIM/notes.jpg");
		FileWriter w = new FileWriter(text);
		w.write("not a picture");
		w.close();
		tap(main.findViewById(R.id.main_camera_load));
		Shadows.shadowOf(main).receiveResult(Shadows.shadowOf(main).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(addToGallery(text, 0)));
		idle(2);
		assertEquals(main.getString(R.string.main_load_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(PictureController.hasBitmap);

		tap(main.findViewById(R.id.main_camera_user));
		// After the failed load, the manual and settings buttons must still start their
		// activities.
		Activity_Main_Manual manual = next(main, Activity_Main_Manual.class);
		manual.onBackPressed();
		main = back(manual);
		tap(main.findViewById(R.id.main_camera_setting));
		next(main, Activity_Main_Setting.class);
	}
}
