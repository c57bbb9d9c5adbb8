/*
 * Drives the stamp screen through its real views and checks the saved picture. Each test opens the
 * stamp screen over a generated picture, places a stamp, applies it and compares the pixel at the
 * stamp's centre with the colour expected there. box turns the stamp's on-screen centre, half-size
 * and scale into picture pixels. outer widens that box by 8 pixels so assertUnchangedOutside can
 * check that nothing beyond the stamp changed. The static StampControlView.stampList is read
 * directly, so both tests rely on the placed stamp being entry 0.
 */
package com.privodex.fx;

import static com.privodex.fx.PaintTest.H;
import static com.privodex.fx.PaintTest.W;
import static com.privodex.fx.PaintTest.assertNear;
import static com.privodex.fx.PaintTest.assertUnchangedOutside;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.privodex.fx_stamp_sub.Stamp;
import com.privodex.fx_stamp_sub.StampControlView;
import com.privodex.fx_sub.UndoRedo;

public class StampTest extends AppTest {

	@Test
	public void movedStampIsSaved() throws Exception {
		Activity_Border_Stamp screen = openStamp();
		screen.findViewById(R.id.stamp_icon_1).performClick();
		idle(1);
		ExpandableListView groups = (ExpandableListView) screen.findViewById(R.id.expandable_listview);
		((GridView) groups.getChildAt(1).findViewById(R.id.gridview)).getChildAt(0).performClick();
		idle(2);
		Stamp stamp = StampControlView.stampList.get(0);
		View picture = screen.findViewById(R.id.stamp_picture);
		// Moves the stamp 60 right and 20 down in view coordinates; box is computed after the drag
		// so it reflects the new position.
		drag(picture, stamp.curX, stamp.curY, stamp.curX + 60, stamp.curY + 20);
		RectF box = box(picture, stamp);
		Bitmap image = BitmapFactory.decodeResource(screen.getResources(), stamp.stamp_index);
		// The stamp resource's centre pixel is the colour the saved picture must show at the
		// centre of the stamp's box.
		int centre = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);

		Activity_Main main = finishWith(screen, R.id.stamp_button_apply);
		assertEquals(2, UndoRedo.list.size());	// the unstamped baseline, then the stamped picture
		Bitmap saved = save(main);
		assertNear(centre, saved.getPixel((int) box.centerX(), (int) box.centerY()));
		assertUnchangedOutside(saved, outer(box));
	}

	/** A heart (us_1) cut from a green second picture becomes a stamp: green inside, the picture beside it. */
	@Test
	public void photoStampCutFromSecondPicture() throws Exception {
		Activity_Border_Stamp screen = openStamp();
		screen.findViewById(R.id.stamp_icon_3).performClick();
		// Clicking the third icon only records the start of the user-stamp screen, so the test
		// builds that activity from the recorded intent.
		Activity_Border_Stamp_User user = start(Activity_Border_Stamp_User.class, Shadows.shadowOf(screen).getNextStartedActivity());
		Bitmap green = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		ShadowActivity shadow = Shadows.shadowOf(user);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		// Answers the picker request with a 300x300 green JPEG added to the gallery, as if the
		// user had chosen it.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(addToGallery(jpeg(green, "DCIM/green.jpg"), 0)));
		// apply before the picture shows does nothing
		user.findViewById(R.id.stamp_button_apply).performClick();
		idle(1);
		// Dismisses the info panel before the shape bar is tapped.
		user.findViewById(R.id.stamp_info_ok).performClick();
		ViewGroup shapes = (ViewGroup) user.findViewById(R.id.sub_menu_horizontal);
		View heart = shapes.getChildAt(1);
		// The tap lands on the heart's centre in the bar's visible coordinates, which is why the
		// horizontal scroll offset is subtracted.
		tap(shapes, heart.getLeft() + heart.getWidth() / 2 - shapes.getScrollX(), heart.getTop() + heart.getHeight() / 2);
		user.findViewById(R.id.stamp_button_apply).performClick();

		// Apply on the user screen starts the stamp screen again with the cut stamp; the test
		// builds it from that intent.
		screen = start(Activity_Border_Stamp.class, Shadows.shadowOf(user).getNextStartedActivity());
		idle(1);
		RectF box = box(screen.findViewById(R.id.stamp_picture), StampControlView.stampList.get(0));
		Bitmap saved = save(finishWith(screen, R.id.stamp_button_apply));
		assertNear(Color.GREEN, saved.getPixel((int) box.centerX(), (int) box.centerY()));
		// the heart's bottom corners are cut away
		int x = (int) (box.left + box.width() / 10), y = (int) (box.bottom - box.height() / 10);
		assertNear(quarters(W, H).getPixel(x, y), saved.getPixel(x, y));
		assertUnchangedOutside(saved, outer(box));
	}

	private Activity_Border_Stamp openStamp() throws Exception {
		return open(startWithPicture(quarters(W, H)), R.id.main_button_border, R.id.main_border_stamp, Activity_Border_Stamp.class);
	}

	/** The stamp's square in picture pixels: the picture is fitted centred in the view. */
	private static RectF box(View view, Stamp stamp) {
		// Fit scale and centring margins: for example, a 600x400 view with W = H = 300 gives s =
		// 400/300, dx = (600 - 400) / 2 = 100 and dy = 0.
		float s = Math.min((float) view.getWidth() / W, (float) view.getHeight() / H);
		float dx = (view.getWidth() - W * s) / 2, dy = (view.getHeight() - H * s) / 2;
		// bmCenterX and bmCenterY times scale serve as the stamp's on-screen half-width and
		// half-height; subtracting the margin and dividing by s maps each edge into picture
		// pixels.
		return new RectF((stamp.curX - stamp.bmCenterX * stamp.scale - dx) / s, (stamp.curY - stamp.bmCenterY * stamp.scale - dy) / s,
				(stamp.curX + stamp.bmCenterX * stamp.scale - dx) / s, (stamp.curY + stamp.bmCenterY * stamp.scale - dy) / s);
	}

	private static Rect outer(RectF box) {
		// The 8-pixel margin on each side absorbs the int truncation and any blended edge pixels,
		// so only pixels clearly outside the stamp are checked.
		return new Rect((int) box.left - 8, (int) box.top - 8, (int) box.right + 8, (int) box.bottom + 8);
	}
}
