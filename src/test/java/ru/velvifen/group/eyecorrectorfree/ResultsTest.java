/*
 * Tests the results screen by writing a results file into the app data directory and opening the
 * screen from the main menu. It reads the plotted series and the label formatter out of the graph
 * through reflection. It checks the per-day points and the latest values published to
 * MainActivity's statics. It also checks that the screen closes by itself with under two days of
 * data, and on a tap, Back or the menu's next item.
 */
package ru.velvifen.group.eyecorrectorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jjoe64.graphview.CustomLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

	ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		// The main screen is built first so that sAppDataDir is set and pick has an activity to
		// open Results from.
		main = Robolectric.buildActivity(MainActivity.class).setup();
	}

	Results open(String... lines) throws Exception {
		// Replaces the whole file on each call; each line is one entry that begins with its date.
		Files.write(new File(MainActivity.sAppDataDir, "results").toPath(), Arrays.asList(lines));
		return Robolectric.buildActivity(Results.class, MainActivityTest.pick(main.get(), R.string.res_header)).setup().get();
	}

	/**
	 * Reads a private field through reflection; c must be the class that declares it, which is why
	 * series is read from GraphView and the points from GraphViewSeries.
	 */
	static Object field(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The plotted series as "name x:y x:y ...". */
	static String plotted(LineGraphView graph) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Object s : (List<?>) field(graph, GraphView.class, "series")) {
			sb.append(field(s, GraphViewSeries.class, "description"));
			for (Object d : (Object[]) field(s, GraphViewSeries.class, "values")) {
				// x and y are cut to ints, not rounded, so a plotted value between 66 and 67 reads
				// as 66.
				sb.append(" ").append((int) (double) (Double) field(d, GraphView.GraphViewData.class, "x"))
						.append(":").append((int) (double) (Double) field(d, GraphView.GraphViewData.class, "y"));
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	@Test
	public void daysArePlottedAtTheirAverageAndTheLatestValuesPublished() throws Exception {
		Results results = open("2026-12-01 x bliz 14", "2026-12-01 x bliz 1", "2026-12-01 x daln 27",
				"2026-12-01 x color 3", "2026-12-01 x sirds 3 5", "2026-12-01 x contrast 1",
				"2026-12-02 x bliz 1", "2026-12-02 x color 1", "2026-12-02 x color 2",
				"2026-12-03 x bliz 1", "2026-12-03 x bliz 14", "2026-12-03 x daln 1", "2026-12-03 x color 0",
				"2026-12-03 x color 3", "2026-12-03 x color 3", "2026-12-03 x color 2", "2026-12-03 x sirds 2 10",
				"2026-12-03 x contrast 27");
		LinearLayout layout = (LinearLayout) results.findViewById(R.id.graph1);
		assertFalse(results.isFinishing());
		// The three dates become x positions 0, 1 and 2, and each series gets one point per day,
		// with 0 on a day that has no entry for it.
		assertEquals("Near 0:75 1:100 2:75\nFar 0:0 1:0 2:100\nColour 0:100 1:50 2:66\n"
				+ "Stereo pictures 0:100 1:0 2:33\nContrast 0:100 1:0 2:0\n", plotted((LineGraphView) layout.getChildAt(0)));
		CustomLabelFormatter labels = (CustomLabelFormatter) field(layout.getChildAt(0), GraphView.class, "formatter");
		// The x formatter maps a day index back to its date as day and short month; y labels get a
		// percent sign.
		assertEquals("01 Dec", labels.formatLabel(0, true));
		assertEquals("03 Dec", labels.formatLabel(2, true));
		assertEquals("40%", labels.formatLabel(40, false));

		// The final day keeps its last entry, and colour and stereo the mean of their last three.
		assertEquals(50, MainActivity.iLastBliz);
		assertEquals(100, MainActivity.iLastDaln);
		assertEquals(88, MainActivity.iLastColor);
		assertEquals(33, MainActivity.iLastSirds);
		assertEquals(0, MainActivity.iLastContrast);
		// Rerunning onResume rebuilds the main screen's text from the statics that Results has
		// just set.
		main.pause().resume();
		String shown = ((TextView) main.get().findViewById(R.id.textDescStartText)).getText().toString();
		assertTrue(shown, shown.contains("Colour: 88%"));
	}

	@Test
	public void underTwoDaysOfDataItClosesWithNoGraph() throws Exception {
		Results oneDay = open("2026-12-01 x bliz 1", "2026-12-01 x daln 3");
		assertTrue(oneDay.isFinishing());
		// The screen finishes before it adds any graph to the layout.
		assertEquals(0, ((LinearLayout) oneDay.findViewById(R.id.graph1)).getChildCount());

		new File(MainActivity.sAppDataDir, "results").delete();
		assertEquals(0, MainActivity.readTxtFile(MainActivity.sAppDataDir, "results").length);
		// With the file deleted, readTxtFile yields an empty array, and the screen still closes
		// even though it is started here without the menu's intent.
		Results none = Robolectric.buildActivity(Results.class).setup().get();
		assertTrue(none.isFinishing());
	}

	@Test
	public void aTapBackOrNextClosesIt() throws Exception {
		String[] twoDays = {"2026-12-01 x bliz 1", "2026-12-02 x bliz 3"};
		Results tapped = open(twoDays);
		tapped.findViewById(R.id.graph1).performClick();
		assertTrue(tapped.isFinishing());

		Results back = open(twoDays);
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());

		Results next = open(twoDays);
		next.onOptionsItemSelected(new RoboMenuItem(R.id.menu_next));
		assertTrue(next.isFinishing());
	}
}
