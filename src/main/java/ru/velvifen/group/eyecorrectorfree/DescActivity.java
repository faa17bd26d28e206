/*
 * Shows a header and an HTML body, taken from the launching intent's "header" and "text" extras,
 * on a fullscreen screen that stays on. onCreate sizes the scroll area from the display height,
 * puts the header in a TextView and wraps the body in a small HTML page for a WebView. Touching
 * the bottom-centre of the layout plays a click and closes the screen; the menu_next item closes
 * it silently.
 */
package ru.velvifen.group.eyecorrectorfree;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DescActivity extends Activity implements android.view.View.OnTouchListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_desc);

		LinearLayout descLayout = (LinearLayout) findViewById(R.id.DescLayout);	
		descLayout.setOnTouchListener(this);

		Intent i = getIntent();
		String asDescHeader = i.getStringExtra("header");
		String asDescText = i.getStringExtra("text");
		
		// Получаем пиксельные размеры экрана для масштабирования размеров вовне
	    DisplayMetrics displaymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int heightScr = displaymetrics.heightPixels;  

	    // Подгоняем размер текстового окна
	    ScrollView msv = (ScrollView)findViewById(R.id.scrollViewDesc);
	    // Three quarters of the screen height minus 25 pixels, in integer arithmetic: an 800-pixel
	    // screen gives 800*3/4 - 25 = 575.
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightScr * 3 / 4 - 25);
	    msv.setLayoutParams(lp);

	    // Заголовок
	    TextView tv = (TextView) findViewById(R.id.textDescHeader);
	    tv.setText(asDescHeader);

	    // Текст
	    WebView webView = (WebView) findViewById(R.id.textDescText);
	    webView.getSettings().setDefaultFontSize(16);
	    // The text extra is inserted unescaped, so markup in it is rendered; a null extra would
	    // show the word null.
	    String htmlText = "<html><body style=\"text-align:justify;color:#131313\">"+ asDescText + "</body></Html>";
	    webView.loadData(htmlText, "text/html; charset=UTF-8", null);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int eventX = (int) event.getX();
		int eventY = (int) event.getY();

		// Splits the view into a grid of 6 columns by 4 rows, numbered row by row from 0. On a
		// 600×800 view, a touch at (250, 700) gives column 1500/600 = 2 and row 2800/800 = 3, so
		// the zone is 2 + 18 = 20.
		int iZoneX = (eventX*6)/ v.getWidth();
		int iZoneY = (eventY*4)/ v.getHeight();
		int iZone = iZoneX + 6*iZoneY;
		if (iZone>23) {
			iZone = 23;
		}
		
		// Zones 20 and 21 are the middle two cells of the bottom row. Only these play the click
		// sound, looked up by name in raw resources, and close the screen.
		if(iZone>=20 && iZone<=21) {
			MediaPlayer mPlayer = MediaPlayer.create(this, getResources().getIdentifier("btnclick", "raw", getPackageName()));
			mPlayer.setOnCompletionListener(MainActivity.releaseOnCompletion);
			mPlayer.start();			
			finish();			
		}
		
		return super.onTouchEvent(event);
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_desc, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {

		// menu_next closes the screen, and every item, this one included, is still passed to the
		// superclass.
		case R.id.menu_next:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
