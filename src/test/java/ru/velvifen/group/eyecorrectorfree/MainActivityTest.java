/*
 * Holds alarmFor and pick, the helpers the other screen tests share, and tests MainActivity
 * itself. On start it loads the five slots from the default preferences, arms only the slots that
 * are on and shows the latest results. Its menu opens the alarm, results and about screens, and
 * its exit item closes it.
 */
package ru.velvifen.group.eyecorrectorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Starts the app as its launcher does; run alone, this is the app's start command. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The alarm armed for the receiver, or null. */
	static ScheduledAlarm alarmFor(Class<?> receiver) {
		Context app = RuntimeEnvironment.getApplication();
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Each slot's PendingIntent targets its own receiver class, so the component of the
			// saved intent tells the alarms apart; the first match is returned.
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) return a;
		}
		return null;
	}

	/** Picks the item of the main screen's options menu and returns the screen it starts. */
	static Intent pick(MainActivity main, int item) {
		// A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, so the item ids
		// are the string ids used there.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(item));
		// Returns and consumes the next started intent, or null when the item started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void startReadsTheSlotsArmsThoseOnAndShowsTheLatestResults() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("bStop2", false).putInt("iHour2", 7).putInt("iMin2", 45)
				.putBoolean("bStop4", true).putInt("iHour4", 20).putInt("iMin4", 5).commit();
		// The static is set before the activity is built, since onResume reads it into the shown
		// text.
		MainActivity.iLastBliz = 42;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertNotNull(MainActivity.sAppDataDir);
		// Slot 1 has no stored keys, so it loads with its default and is stopped.
		assertTrue(MainActivity.bStop1);
		assertFalse(MainActivity.bStop2);
		assertEquals(7, MainActivity.iHour2);
		assertEquals(45, MainActivity.iMin2);
		assertTrue(MainActivity.bStop4);
		assertEquals(20, MainActivity.iHour4);
		assertEquals(5, MainActivity.iMin4);

		ScheduledAlarm alarm = alarmFor(OneShotAlarm2.class);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, at.get(Calendar.MINUTE));
		long ahead = alarm.triggerAtTime - System.currentTimeMillis();
		// SetAlarm moves a time at or before now to the next day, so the trigger lands within the
		// coming 24 hours.
		assertTrue(ahead > 0 && ahead <= 24 * 60 * 60 * 1000L);
		assertNull(alarmFor(OneShotAlarm4.class));
		// Slots 1, 3 and 5 default to stopped and slot 4 is stored stopped, which leaves slot 2 as
		// the one armed alarm.
		assertEquals(1, shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

		String shown = ((TextView) main.findViewById(R.id.textDescStartText)).getText().toString();
		assertTrue(shown, shown.contains(main.getString(R.string.res_series_1) + ": 42%"));
	}

	@Test
	public void menuOpensTheScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(AlarmsSet.class.getName(), pick(main, R.string.menu_alarms).getComponent().getClassName());
		assertEquals(Results.class.getName(), pick(main, R.string.res_header).getComponent().getClassName());
		Intent about = pick(main, R.string.menu_about);
		assertEquals(DescActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(main.getString(R.string.app_name), about.getStringExtra("header"));
		assertEquals(main.getString(R.string.about_copyright), about.getStringExtra("text"));
		// Exit only calls finish, which starts no screen, so pick returns null.
		assertNull(pick(main, R.string.menu_exit));
		assertTrue(main.isFinishing());
	}
}
