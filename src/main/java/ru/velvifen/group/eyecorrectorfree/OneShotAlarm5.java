/*
 * Handles the fifth alarm slot. Unless MainActivity.bStop5 is set, it schedules the same broadcast
 * again a day later, opens MainActivity with bAlarmFlag true and plays the alarm sound. When
 * bStop5 is true it does nothing and sets no new alarm.
 */
package ru.velvifen.group.eyecorrectorfree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

public class OneShotAlarm5 extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!MainActivity.bStop5) {

			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			// Re-arms the same intent 24 hours later.
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);

			Intent i = new Intent(context, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("bAlarmFlag", true);
			context.startActivity(i);

			mp = MediaPlayer.create(context, R.raw.alarm);
			// The player gets MainActivity.releaseOnCompletion as its completion listener, as the
			// click player in DescActivity does.
			mp.setOnCompletionListener(MainActivity.releaseOnCompletion);
			mp.start();
		}
	}
	MediaPlayer mp = null;	
}
