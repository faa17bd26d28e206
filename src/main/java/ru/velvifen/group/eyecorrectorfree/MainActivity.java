package ru.velvifen.group.eyecorrectorfree;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

/**
 * Start screen. Holds the five alarm slots and the latest results in static fields, arms the
 * alarms and opens the other screens from its menu.
 */
public class MainActivity extends Activity {

	public static String sAppDataDir;
	public static boolean bStop1, bStop2, bStop3, bStop4, bStop5;
	public static int iHour1, iHour2, iHour3, iHour4, iHour5;
	public static int iMin1, iMin2, iMin3, iMin4, iMin5;
	public static int iLastBliz, iLastDaln, iLastColor, iLastSirds, iLastContrast;

	/** Frees a player once its sound has played; each place that plays a sound sets it. */
	public static final MediaPlayer.OnCompletionListener releaseOnCompletion = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};

	/**
	 * Mutable holder for one int, which, bound to a MainActivity instance.
	 */
	static class ItemPos {
		int which;
		final MainActivity activity;

		ItemPos(MainActivity activity) {
			this.activity = activity;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sAppDataDir = getFilesDir().getAbsolutePath();

		// Same keys as AlarmsSet.SaveSettings; a slot that was never saved stays off.
		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(this);
		bStop1 = spref.getBoolean("bStop1", true);
		iHour1 = spref.getInt("iHour1", 0);
		iMin1 = spref.getInt("iMin1", 0);
		bStop2 = spref.getBoolean("bStop2", true);
		iHour2 = spref.getInt("iHour2", 0);
		iMin2 = spref.getInt("iMin2", 0);
		bStop3 = spref.getBoolean("bStop3", true);
		iHour3 = spref.getInt("iHour3", 0);
		iMin3 = spref.getInt("iMin3", 0);
		bStop4 = spref.getBoolean("bStop4", true);
		iHour4 = spref.getInt("iHour4", 0);
		iMin4 = spref.getInt("iMin4", 0);
		bStop5 = spref.getBoolean("bStop5", true);
		iHour5 = spref.getInt("iHour5", 0);
		iMin5 = spref.getInt("iMin5", 0);

		setContentView(R.layout.activity_main);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again when AlarmsSet or Results closes, so their new values take effect here.
		SetAlarm(OneShotAlarm1.class, bStop1, iHour1, iMin1);
		SetAlarm(OneShotAlarm2.class, bStop2, iHour2, iMin2);
		SetAlarm(OneShotAlarm3.class, bStop3, iHour3, iMin3);
		SetAlarm(OneShotAlarm4.class, bStop4, iHour4, iMin4);
		SetAlarm(OneShotAlarm5.class, bStop5, iHour5, iMin5);

		TextView tv = (TextView) findViewById(R.id.textDescStartText);
		tv.setText(getString(R.string.res_series_1) + ": " + iLastBliz + "%\n"
				+ getString(R.string.res_series_2) + ": " + iLastDaln + "%\n"
				+ getString(R.string.res_series_3) + ": " + iLastColor + "%\n"
				+ getString(R.string.res_series_4) + ": " + iLastSirds + "%\n"
				+ getString(R.string.res_series_5) + ": " + iLastContrast + "%");
	}

	/**
	 * Arms the receiver at the next hour:min, today if still ahead, else tomorrow; a stopped slot
	 * is cancelled. The PendingIntent is built as the receivers re-arm theirs.
	 */
	void SetAlarm(Class<?> receiver, boolean bStop, int iHour, int iMin) {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, receiver),
				PendingIntent.FLAG_CANCEL_CURRENT);
		if (bStop) {
			am.cancel(pendingIntent);
			return;
		}
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, iHour);
		cal.set(Calendar.MINUTE, iMin);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (cal.getTimeInMillis() <= System.currentTimeMillis()) cal.add(Calendar.DAY_OF_MONTH, 1);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	}

	/** The lines of the file asDir/asName; an empty array where there is no such file. */
	public static String[] readTxtFile(String asDir, String asName) {
		try {
			return Files.readAllLines(new File(asDir, asName).toPath(), StandardCharsets.UTF_8).toArray(new String[0]);
		} catch (IOException e) {
			return new String[0];
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The string ids serve as the item ids.
		menu.add(Menu.NONE, R.string.menu_alarms, Menu.NONE, R.string.menu_alarms);
		menu.add(Menu.NONE, R.string.res_header, Menu.NONE, R.string.res_header);
		menu.add(Menu.NONE, R.string.menu_about, Menu.NONE, R.string.menu_about);
		menu.add(Menu.NONE, R.string.menu_exit, Menu.NONE, R.string.menu_exit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.string.menu_alarms:
			startActivity(new Intent(this, AlarmsSet.class));
			break;

		case R.string.res_header:
			startActivity(new Intent(this, Results.class));
			break;

		case R.string.menu_about:
			Intent i = new Intent(this, DescActivity.class);
			i.putExtra("header", getString(R.string.app_name));
			i.putExtra("text", getString(R.string.about_copyright));
			startActivity(i);
			break;

		case R.string.menu_exit:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
