package ru.velvifen.group.eyecorrectorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DescActivityTest {

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
	}

	DescActivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return Robolectric.buildActivity(DescActivity.class, MainActivityTest.pick(main, R.string.menu_about)).setup().get();
	}

	/** Touches the page at the given fractions of its width and height (below the scroll area). */
	static void touch(DescActivity desc, double fx, double fy) {
		View v = desc.findViewById(R.id.DescLayout);
		// Only an ACTION_DOWN is sent, with no matching up event, so the close these tests expect
		// happens on the press alone.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				(float) (v.getWidth() * fx), (float) (v.getHeight() * fy), 0));
	}

	@Test
	public void showsTheHeaderAndTheTextAsHtml() {
		DescActivity desc = open();
		assertEquals(desc.getString(R.string.app_name), ((TextView) desc.findViewById(R.id.textDescHeader)).getText().toString());
		String html = shadowOf((WebView) desc.findViewById(R.id.textDescText)).getLastLoadData().data;
		assertTrue(html, html.startsWith("<html>") && html.contains(desc.getString(R.string.about_copyright)));
	}

	@Test
	public void aTouchInTheBottomRowsThirdOrFourthCellClosesIt() {
		DescActivity third = open();
		// At 2.5/6 and 3.9/4 the point lies in the third of six columns of the bottom of four
		// rows; 3.9/6 lies in the fourth.
		touch(third, 2.5 / 6, 3.9 / 4);
		assertTrue(third.isFinishing());
		DescActivity fourth = open();
		touch(fourth, 3.9 / 6, 3.9 / 4);
		assertTrue(fourth.isFinishing());

		DescActivity elsewhere = open();
		touch(elsewhere, 1.5 / 6, 3.9 / 4);
		touch(elsewhere, 4.5 / 6, 3.9 / 4);
		// The point at the far corner falls in the sixth column, so it leaves the screen open as
		// well.
		touch(elsewhere, 1, 1);
		assertFalse(elsewhere.isFinishing());
	}

	@Test
	public void theMenusNextClosesIt() {
		DescActivity desc = open();
		desc.onOptionsItemSelected(new RoboMenuItem(R.id.menu_next));
		assertTrue(desc.isFinishing());
	}
}
