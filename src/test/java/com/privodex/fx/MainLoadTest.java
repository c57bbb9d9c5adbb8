package com.privodex.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.privodex.fx_sub.PictureController;

public class MainLoadTest extends AppTest {

	@Test
	public void galleryPickLoadsThePicture() throws Exception {
		Activity_Main main = startWithPicture(quarters(300, 200));

		assertTrue(PictureController.hasBitmap);
		assertEquals(300, PictureController.width);
		assertEquals(200, PictureController.height);
		Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.main_pic)).getDrawable()).getBitmap();
		assertEquals(3 * shown.getHeight() / 2, shown.getWidth(), 2);
		int tl = shown.getPixel(5, 5), br = shown.getPixel(shown.getWidth() - 5, shown.getHeight() - 5);
		assertTrue(Color.red(tl) > 200 && Color.blue(tl) < 60);
		assertTrue(Color.blue(br) > 200 && Color.red(br) < 60);
	}
}
