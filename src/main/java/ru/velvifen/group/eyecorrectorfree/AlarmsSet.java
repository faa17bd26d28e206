/*
 * Lets the user edit five daily alarm slots, each an on/off toggle plus a 24-hour time picker.
 * onCreate fills every control from the static fields bStop1–5, iHour1–5 and iMin1–5 on
 * MainActivity. Apply calls SaveSettings, which copies the controls back into those fields and
 * writes them to the default shared preferences, then closes the screen. Cancel closes the screen
 * and changes neither the fields nor the preferences.
 */
package ru.velvifen.group.eyecorrectorfree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.ToggleButton;

public class AlarmsSet extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The fullscreen flags are set on the window before super.onCreate and setContentView run.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarms_set);
		
		// Apply runs SaveSettings before finish because SaveSettings reads the live state of this
		// screen's views.
		Button applyBtn = (Button)findViewById(R.id.apply);
		applyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveSettings();
				finish();
			}
		});

		Button cancelBtn = (Button)findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ToggleButton tb1 = (ToggleButton) findViewById(R.id.toggleButton1);
		// A checked toggle means the slot is on, so the stored stop flag is negated here and
		// negated back in SaveSettings; slots 2 to 5 below follow the same pattern.
		tb1.setChecked(MainActivity.bStop1 == false);
		TimePicker timePicker1 = (TimePicker) findViewById(R.id.timePicker1);
		timePicker1.setIs24HourView(true);
		timePicker1.setCurrentHour(MainActivity.iHour1);
		timePicker1.setCurrentMinute(MainActivity.iMin1);

		ToggleButton tb2 = (ToggleButton) findViewById(R.id.toggleButton2);
		tb2.setChecked(MainActivity.bStop2 == false);
		TimePicker timePicker2 = (TimePicker) findViewById(R.id.timePicker2);
		timePicker2.setIs24HourView(true);
		timePicker2.setCurrentHour(MainActivity.iHour2);
		timePicker2.setCurrentMinute(MainActivity.iMin2);	

		ToggleButton tb3 = (ToggleButton) findViewById(R.id.toggleButton3);
		tb3.setChecked(MainActivity.bStop3 == false);
		TimePicker timePicker3 = (TimePicker) findViewById(R.id.timePicker3);
		timePicker3.setIs24HourView(true);
		timePicker3.setCurrentHour(MainActivity.iHour3);
		timePicker3.setCurrentMinute(MainActivity.iMin3);	

		ToggleButton tb4 = (ToggleButton) findViewById(R.id.toggleButton4);
		tb4.setChecked(MainActivity.bStop4 == false);
		TimePicker timePicker4 = (TimePicker) findViewById(R.id.timePicker4);
		timePicker4.setIs24HourView(true);
		timePicker4.setCurrentHour(MainActivity.iHour4);
		timePicker4.setCurrentMinute(MainActivity.iMin4);	

		ToggleButton tb5 = (ToggleButton) findViewById(R.id.toggleButton5);
		tb5.setChecked(MainActivity.bStop5 == false);
		TimePicker timePicker5 = (TimePicker) findViewById(R.id.timePicker5);
		timePicker5.setIs24HourView(true);
		timePicker5.setCurrentHour(MainActivity.iHour5);
		timePicker5.setCurrentMinute(MainActivity.iMin5);	
	}

	/**
	 * Copies all five slots from the views into the MainActivity fields first, then writes those
	 * fields to preferences, so the in-memory and stored values match after the commit. It looks
	 * the views up by id, so it only works while this activity's layout is set.
	 */
	public void SaveSettings() {

	    SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(this);
	    SharedPreferences.Editor edit = spref.edit();

	    ToggleButton tb1 = (ToggleButton) findViewById(R.id.toggleButton1);
	    MainActivity.bStop1 = tb1.isChecked() == false;
	    TimePicker timePicker1 = (TimePicker) findViewById(R.id.timePicker1);
	    // getCurrentHour returns 0 to 23 whatever the display mode, so stored hours stay in that
	    // range.
	    MainActivity.iHour1 = timePicker1.getCurrentHour();
	    MainActivity.iMin1 = timePicker1.getCurrentMinute();

	    ToggleButton tb2 = (ToggleButton) findViewById(R.id.toggleButton2);
	    MainActivity.bStop2 = tb2.isChecked() == false;
	    TimePicker timePicker2 = (TimePicker) findViewById(R.id.timePicker2);
	    MainActivity.iHour2 = timePicker2.getCurrentHour();
	    MainActivity.iMin2 = timePicker2.getCurrentMinute();
	    
	    ToggleButton tb3 = (ToggleButton) findViewById(R.id.toggleButton3);
	    MainActivity.bStop3 = tb3.isChecked() == false;
	    TimePicker timePicker3 = (TimePicker) findViewById(R.id.timePicker3);
	    MainActivity.iHour3 = timePicker3.getCurrentHour();
	    MainActivity.iMin3 = timePicker3.getCurrentMinute();

	    ToggleButton tb4 = (ToggleButton) findViewById(R.id.toggleButton4);
	    MainActivity.bStop4 = tb4.isChecked() == false;
	    TimePicker timePicker4 = (TimePicker) findViewById(R.id.timePicker4);
	    MainActivity.iHour4 = timePicker4.getCurrentHour();
	    MainActivity.iMin4 = timePicker4.getCurrentMinute();
	    
	    ToggleButton tb5 = (ToggleButton) findViewById(R.id.toggleButton5);
	    MainActivity.bStop5 = tb5.isChecked() == false;
	    TimePicker timePicker5 = (TimePicker) findViewById(R.id.timePicker5);
	    MainActivity.iHour5 = timePicker5.getCurrentHour();
	    MainActivity.iMin5 = timePicker5.getCurrentMinute();
	    
	    // Each key is spelled exactly like its field; the first slot stores bStop1, iHour1 and
	    // iMin1.
	    edit.putBoolean("bStop1", MainActivity.bStop1);
	    edit.putInt("iHour1", MainActivity.iHour1);
	    edit.putInt("iMin1", MainActivity.iMin1);
	    edit.putBoolean("bStop2", MainActivity.bStop2);
	    edit.putInt("iHour2", MainActivity.iHour2);
	    edit.putInt("iMin2", MainActivity.iMin2);
	    edit.putBoolean("bStop3", MainActivity.bStop3);
	    edit.putInt("iHour3", MainActivity.iHour3);
	    edit.putInt("iMin3", MainActivity.iMin3);
	    edit.putBoolean("bStop4", MainActivity.bStop4);
	    edit.putInt("iHour4", MainActivity.iHour4);
	    edit.putInt("iMin4", MainActivity.iMin4);
	    edit.putBoolean("bStop5", MainActivity.bStop5);
	    edit.putInt("iHour5", MainActivity.iHour5);
	    edit.putInt("iMin5", MainActivity.iMin5);
	    // commit writes synchronously, so the values are stored before the Apply handler calls
	    // finish.
	    edit.commit();

	}

}
