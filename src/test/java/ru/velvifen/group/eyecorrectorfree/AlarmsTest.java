/*
 * Drives the alarm slots end to end under Robolectric. It opens the alarm screen from the main
 * menu, edits the toggles and time pickers, and checks that Apply writes both the MainActivity
 * statics and the default preferences while Cancel writes neither. It then reruns the main
 * screen's onResume to see the armed alarms change. It also calls the slot receivers directly: a
 * slot that is on re-arms itself, opens the main screen and plays a sound, and a slot that is off
 * does nothing. Each test starts with slot 1 stored as on at 6:15.
 */
package ru.velvifen.group.eyecorrectorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void setUp() {
		// Gives every data source empty media info so that a MediaPlayer started by a receiver can
		// be prepared and played under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		prefs.edit().putBoolean("bStop1", false).putInt("iHour1", 6).putInt("iMin1", 15).commit();
	}

	@Test
	public void applyStoresTheSlotsAndMainActivityArmsThem() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AlarmsSet set = Robolectric.buildActivity(AlarmsSet.class, MainActivityTest.pick(main.get(), R.string.menu_alarms)).setup().get();
		// A checked toggle means the slot is on: slot 1 was stored with bStop1 false, while slot 3
		// was never stored and so loads as stopped.
		assertTrue(((ToggleButton) set.findViewById(R.id.toggleButton1)).isChecked());
		assertEquals(6, (int) ((TimePicker) set.findViewById(R.id.timePicker1)).getCurrentHour());
		assertEquals(15, (int) ((TimePicker) set.findViewById(R.id.timePicker1)).getCurrentMinute());
		assertFalse(((ToggleButton) set.findViewById(R.id.toggleButton3)).isChecked());

		((ToggleButton) set.findViewById(R.id.toggleButton1)).setChecked(false);
		((ToggleButton) set.findViewById(R.id.toggleButton3)).setChecked(true);
		((TimePicker) set.findViewById(R.id.timePicker3)).setCurrentHour(21);
		((TimePicker) set.findViewById(R.id.timePicker3)).setCurrentMinute(10);
		set.findViewById(R.id.apply).performClick();

		assertTrue(set.isFinishing());
		assertTrue(MainActivity.bStop1);
		assertFalse(MainActivity.bStop3);
		assertEquals(21, MainActivity.iHour3);
		assertTrue(prefs.getBoolean("bStop1", false));
		assertFalse(prefs.getBoolean("bStop3", true));
		assertEquals(21, prefs.getInt("iHour3", 0));
		assertEquals(10, prefs.getInt("iMin3", 0));

		// Pausing and resuming runs onResume again, which re-arms every slot from the new statics;
		// slot 1 is now stopped, so its alarm is cancelled.
		main.pause().resume();
		assertNull(MainActivityTest.alarmFor(OneShotAlarm1.class));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(MainActivityTest.alarmFor(OneShotAlarm3.class).triggerAtTime);
		assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(10, at.get(Calendar.MINUTE));
	}

	@Test
	public void cancelChangesNothing() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlarmsSet set = Robolectric.buildActivity(AlarmsSet.class, MainActivityTest.pick(main, R.string.menu_alarms)).setup().get();
		((ToggleButton) set.findViewById(R.id.toggleButton1)).setChecked(false);
		((TimePicker) set.findViewById(R.id.timePicker2)).setCurrentHour(9);
		set.findViewById(R.id.cancel).performClick();

		assertTrue(set.isFinishing());
		assertFalse(MainActivity.bStop1);
		// Neither the statics nor the preferences change: iHour2 was never stored, so the key is
		// still absent.
		assertEquals(0, MainActivity.iHour2);
		assertFalse(prefs.getBoolean("bStop1", true));
		assertFalse(prefs.contains("iHour2"));
	}

	@Test
	public void anAlarmOfASlotThatIsOnRearmsOpensTheAppAndSounds() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The intent saved in the armed PendingIntent is what the system would deliver to the
		// receiver.
		Intent fired = shadowOf(MainActivityTest.alarmFor(OneShotAlarm1.class).operation).getSavedIntent();
		// Clears earlier starts so the check after onReceive sees only what the receiver itself
		// starts.
		shadowOf(app).clearNextStartedActivities();

		OneShotAlarm1 receiver = new OneShotAlarm1();
		receiver.onReceive(app, fired);
		// The re-armed alarm is expected about one day ahead, inside the last minute before 24
		// hours.
		long ahead = MainActivityTest.alarmFor(OneShotAlarm1.class).triggerAtTime - System.currentTimeMillis();
		assertTrue(ahead > 24 * 60 * 60 * 1000L - 60000 && ahead <= 24 * 60 * 60 * 1000L);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("bAlarmFlag", false));
		assertTrue(receiver.mp.isPlaying());
	}

	@Test
	public void anAlarmOfASlotThatIsOffDoesNothing() {
		// Only the static flag is set; no MainActivity is built in this test, so nothing else has
		// armed an alarm.
		MainActivity.bStop2 = true;
		OneShotAlarm2 receiver = new OneShotAlarm2();
		receiver.onReceive(app, new Intent(app, OneShotAlarm2.class));
		assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(receiver.mp);
	}
}
