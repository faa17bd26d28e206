/*
 * Reads the stored test results, groups them by calendar day and plots one daily percentage line
 * for each of five test kinds. onCreate parses each line into a date, a test name and one or two
 * integers, and converts each value to a 0-100 score. It averages the scores per day and turns
 * each finished day into one point per series. While doing so it also works out the latest scores
 * and writes them into MainActivity's static fields. Tapping the graph or pressing Back plays a
 * click and closes the screen; with fewer than two days of data the screen closes at once.
 */
package ru.velvifen.group.eyecorrectorfree;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jjoe64.graphview.CustomLabelFormatter;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphView.LegendAlign;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;
import com.jjoe64.graphview.LineGraphView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Results extends Activity implements View.OnClickListener {

	boolean bMsgOnly;
	/**
	 * Scores of the day being flushed, as plotted; recomputed at each date change.
	 */
	int iLastContrast,iLastSirds,iLastColor,iLastDaln,iLastBliz;
	/**
	 * Scores handed to MainActivity: the final day's latest single value per test, or the previous
	 * day's average when the final day had none of that test.
	 */
	int iLastContrast1,iLastSirds1,iLastColor1,iLastDaln1,iLastBliz1;
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		bMsgOnly = false;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);        
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.results);

		// Each line is expected as "date token name value1 [value2]".
		String pRes[] = MainActivity.readTxtFile(MainActivity.sAppDataDir,"results");
		if (pRes.length == 0) finish();
		
		// Copy with one extra slot. The sentinel's date "-" differs from every real date, so the
		// loop also flushes the final day, and its name "-" matches no test.
		final String psl[] = new String[pRes.length+1];
		for (int ii=0; ii < pRes.length; ii++) psl[ii] = pRes[ii];
		// sentinel entry so the last day's values get flushed
		psl[pRes.length] = "- - - - -";
		
		String asCurDate,asCurVar,asCurVal1,asCurVal2,astmp;
		String asDate = "";
		int idx;
		double dblBliz=0,dblDaln=0,dblContrast=0,dblColor=0,dblSirds=0;
		int iBliz=0,iDaln=0,iColor=0,iSirds=0,iContrast=0; iLastContrast=0; iLastSirds=0;iLastColor=0;iLastDaln=0;iLastBliz=0;
		iLastContrast1=0; iLastSirds1=0;iLastColor1=0;iLastDaln1=0;iLastBliz1=0;
		long findstartdate=0,findenddate=0;
		ArrayList<GraphViewData> dataBliz = new ArrayList<GraphViewData>();
		ArrayList<GraphViewData> dataDaln = new ArrayList<GraphViewData>();
		ArrayList<GraphViewData> dataColor = new ArrayList<GraphViewData>();
		ArrayList<GraphViewData> dataAcc = new ArrayList<GraphViewData>();
		ArrayList<GraphViewData> dataContrast = new ArrayList<GraphViewData>();
		SimpleDateFormat fmtParseDate = new SimpleDateFormat("yyyy-MM-dd");
		ArrayList<Integer> alListColor = new ArrayList<Integer>();
		ArrayList<Integer> alListSIRDS = new ArrayList<Integer>();
		int iCnt,iIdx;
		// Splits each line on spaces: date, an ignored second token, test name, then value1;
		// anything after value1 becomes value2.
		for (int y=0,n=psl.length; y<n; y++) {
			astmp = psl[y];
			idx = astmp.indexOf(" ");
			asCurDate = astmp.substring(0, idx).trim(); 
			astmp = astmp.substring(idx+1).trim();
			idx = astmp.indexOf(" ");
			astmp = astmp.substring(idx+1).trim();
			idx = astmp.indexOf(" ");
			asCurVar = astmp.substring(0, idx).trim(); 
			astmp = astmp.substring(idx+1).trim();
			asCurVal2 = ""; 
			idx = astmp.indexOf(" ");
			if (idx > 0) {
				asCurVal1 = astmp.substring(0, idx).trim(); 
				astmp = astmp.substring(idx+1).trim();
				asCurVal2 = astmp; 
			} else {
				asCurVal1 = astmp;				
			}
			// The first line only starts the first day.
			if (asDate.length() == 0) asDate = asCurDate;
			// On a date change, turns the accumulated sums into one point per series for the day
			// in asDate. A test with no entries that day plots as 0.
			if (!asDate.equalsIgnoreCase(asCurDate)) {
				if (iBliz > 0) dblBliz = dblBliz / iBliz;
				if (iDaln > 0) dblDaln = dblDaln / iDaln;
				if (iColor > 0) dblColor = dblColor / iColor;
				if (iSirds > 0) dblSirds = dblSirds / iSirds;
				if (iContrast > 0) dblContrast = dblContrast / iContrast;
				iLastBliz = (int)dblBliz;
				iLastDaln = (int)dblDaln;
				// Color is averaged on its raw scale and then scaled, e.g. an average of 2 gives
				// (int)(200/3.0) = 66.
				iLastColor = (int)(dblColor * 100 / 3);
				iLastSirds = (int)dblSirds;
				iLastContrast = (int)dblContrast;
				// Runs only on a real date change. At the sentinel, the per-record values from the
				// final day are kept for MainActivity.
				if (!asCurDate.equalsIgnoreCase("-")) {
					iLastBliz1 = iLastBliz;
					iLastDaln1 = iLastDaln;
					iLastColor1 = iLastColor;
					iLastSirds1 = iLastSirds;		
					iLastContrast1 = iLastContrast;
					// Clearing here leaves the lists holding only the final day's entries when the
					// loop ends.
					alListColor.clear(); alListSIRDS.clear();
				}
				Date ddate = new Date();
	            try {
					ddate = fmtParseDate.parse(asDate);
				} catch (ParseException e) {
				}
				// Counts whole days since the epoch, plus one; a date that fails to parse keeps
				// the current time. X values are offsets from the first day, so the first point is
				// at 0 and missing days stay as gaps.
				long ldate = ddate.getTime() / DateUtils.DAY_IN_MILLIS + 1;
				if (findstartdate == 0) findstartdate = ldate;
				findenddate = ldate;
				dataBliz.add(new GraphViewData(ldate-findstartdate, iLastBliz));					
				dataDaln.add(new GraphViewData(ldate-findstartdate, iLastDaln));					
				dataColor.add(new GraphViewData(ldate-findstartdate, iLastColor));					
				dataAcc.add(new GraphViewData(ldate-findstartdate, iLastSirds));					
				dataContrast.add(new GraphViewData(ldate-findstartdate, iLastContrast));					
				dblBliz = 0; dblDaln = 0; dblContrast = 0; dblColor = 0; dblSirds = 0;
				iBliz = 0; iDaln = 0; iColor = 0; iSirds = 0; iContrast = 0;
				asDate = asCurDate;
			}
			// Each record is scored after the flush, so it counts toward the new day.
			if (asCurVar.equalsIgnoreCase("bliz")) {
				// Maps raw 1..27 onto 100..0, e.g. 14 gives 100-(int)(13*100/26.0) = 50; a higher
				// raw value means a lower score. The same formula is used for daln and contrast.
				iLastBliz1 = 100-(int)((Integer.valueOf(asCurVal1) - 1) * 100 / 26.0);
				dblBliz += iLastBliz1;
				iBliz++;
			} else if (asCurVar.equalsIgnoreCase("daln")) {
				iLastDaln1 = 100-(int)((Integer.valueOf(asCurVal1) - 1) * 100 / 26.0);
				dblDaln += iLastDaln1;
				iDaln++;
			} else if (asCurVar.equalsIgnoreCase("contrast")) {
				iLastContrast1 = 100-(int)((Integer.valueOf(asCurVal1) - 1) * 100 / 26.0);
				dblContrast += iLastContrast1;
				iContrast++;
			} else if (asCurVar.equalsIgnoreCase("color")) {
				// The list keeps per-entry percentages for the final day; the sum stays raw.
				alListColor.add((int)(Integer.valueOf(asCurVal1) * 100.0 / 3));
				dblColor += Integer.valueOf(asCurVal1);
				iColor++;
			} else if (asCurVar.equalsIgnoreCase("sirds")) {
				// value2 is floored at 5, so score = 5*value1*100/(3*max(value2,5)); e.g. 3 and 5
				// give 100, while 2 and 10 give (int)33.3 = 33.
				double dtSirds = Integer.valueOf(asCurVal2);
				if (dtSirds < 5.0) dtSirds = 5.0;
				alListSIRDS.add((int)(5.0 * Integer.valueOf(asCurVal1) * 100.0 / (3 * dtSirds)));
				dblSirds += (5.0 * Integer.valueOf(asCurVal1) * 100.0 / (3 * dtSirds));
				iSirds++;
			} 
		}
		// average of the last (up to) three entries
		if (alListColor.size() > 0) {
			iCnt = 0;
			iIdx = alListColor.size()-1;
			iLastColor1 = 0;
			while ((iCnt < 3) && (iIdx >= 0)) {
				iLastColor1 += alListColor.get(iIdx);
				iCnt++;iIdx--;
			}
			// iCnt is at least 1 here because the list is non-empty; the integer division
			// truncates, e.g. 66+100+33 gives 66.
			iLastColor1 = iLastColor1 / iCnt;
		}
		if (alListSIRDS.size() > 0) {
			iCnt = 0;
			iIdx = alListSIRDS.size()-1;
			iLastSirds1 = 0;
			while ((iCnt < 3) && (iIdx >= 0)) {
				iLastSirds1 += alListSIRDS.get(iIdx);
				iCnt++;iIdx--;
			}
			iLastSirds1 = iLastSirds1 / iCnt;
		}
		// These values come from the iLast*1 fields, not from the plotted daily averages.
		MainActivity.iLastBliz = iLastBliz1;
		MainActivity.iLastDaln = iLastDaln1;
		MainActivity.iLastColor = iLastColor1;
		MainActivity.iLastSirds = iLastSirds1;
		MainActivity.iLastContrast = iLastContrast1;
		
		// Epoch milliseconds for the first day's index, which already includes the +1 day; this is
		// the base for the x-axis labels.
		final long startdate = findstartdate * DateUtils.DAY_IN_MILLIS;
		
		GraphViewSeries seriesBliz = new GraphViewSeries(getResources().getString(R.string.res_series_1), new GraphViewSeriesStyle(Color.RED, 3),
				  dataBliz.toArray(new GraphViewData[dataBliz.size()]));
		GraphViewSeries seriesDaln = new GraphViewSeries(getResources().getString(R.string.res_series_2), new GraphViewSeriesStyle(Color.GREEN, 3),
				dataDaln.toArray(new GraphViewData[dataDaln.size()]));
		GraphViewSeries seriesColor = new GraphViewSeries(getResources().getString(R.string.res_series_3), new GraphViewSeriesStyle(Color.BLUE, 3),
				dataColor.toArray(new GraphViewData[dataColor.size()]));
		GraphViewSeries seriesAcc = new GraphViewSeries(getResources().getString(R.string.res_series_4), new GraphViewSeriesStyle(Color.YELLOW, 3),
				dataAcc.toArray(new GraphViewData[dataAcc.size()]));
		GraphViewSeries seriesContrast = new GraphViewSeries(getResources().getString(R.string.res_series_5), new GraphViewSeriesStyle(Color.CYAN, 3),
				dataContrast.toArray(new GraphViewData[dataContrast.size()]));
		String title = getResources().getString(R.string.res_header);
		
		LineGraphView graphView = new LineGraphView(this, title);
		graphView.getGraphViewStyle().setHorizontalLabelsColor(Color.DKGRAY);
		graphView.getGraphViewStyle().setVerticalLabelsColor(Color.DKGRAY);
		graphView.addSeries(seriesBliz);
		graphView.addSeries(seriesDaln);
		graphView.addSeries(seriesColor);
		graphView.addSeries(seriesAcc);
		graphView.addSeries(seriesContrast);
		
        graphView.setShowLegend(true);
        graphView.setLegendAlign(LegendAlign.BOTTOM);
        graphView.setLegendWidth(300);
        graphView.getGraphViewStyle().setTextSize(20); 
        // With the y axis fixed at 0..100, 11 labels put one at every 10%.
        graphView.getGraphViewStyle().setNumVerticalLabels(11);
        graphView.setManualYAxisBounds(100, 0);
        // Number of days spanned, counting both ends. Horizontal labels are capped at 7, e.g. a
        // span of 3 days gives 3 labels.
        long igpn = findenddate - findstartdate + 1;
        if (igpn - 7 >= 0)        
        	graphView.getGraphViewStyle().setNumHorizontalLabels(7);
        else 
        	graphView.getGraphViewStyle().setNumHorizontalLabels((int)(igpn));
        graphView.setScrollable(false);
        
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");        
        graphView.setCustomLabelFormatter(new CustomLabelFormatter() { 
       	 @Override
       	 public String formatLabel(double value, boolean isValueX) {
       		 String s1;
       		 if (isValueX) {
       			 // startdate falls after the first day's local midnight and at most on the next
       			 // one (exactly there at UTC), so one millisecond less keeps each label on its day.
       			 Date d = new Date(((long)value*DateUtils.DAY_IN_MILLIS)+startdate-1);
            		 s1 = dateFormat.format(d);
       		 } else {
       			 // Y labels are printed as whole percents.
       			 s1 = String.valueOf((int)value)+"%";
       		 }
       		 return s1;
	        }
        });
		LinearLayout layout = (LinearLayout) findViewById(R.id.graph1);
		layout.setOnClickListener(this);
        // The graph is shown only when at least two days were plotted; otherwise the screen closes
        // right away.
        if (dataBliz.size() > 1) {
        	bMsgOnly = true;
			layout.addView(graphView);
        } else {
        	QueryExit();
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Plays the raw "btnclick" sound with MainActivity.releaseOnCompletion as its completion
	 * listener, then closes the activity. It returns true on every call.
	 */
	public boolean QueryExit()
	{
		MediaPlayer mPlayer = MediaPlayer.create(this,getResources().getIdentifier("btnclick","raw", getPackageName()));
		mPlayer.setOnCompletionListener(MainActivity.releaseOnCompletion);
		mPlayer.start();
		finish();
		return true;
	}	
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed so it goes through QueryExit and its click sound; other keys get
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			QueryExit();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap anywhere on the graph container closes the screen.
		case R.id.graph1:
			QueryExit();
		break;
		default:
		break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.activity_desc, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    // Closes without the click sound, unlike Back and taps.
	    case R.id.menu_next:
	    	finish();
	    	break;
	    default:
	    	break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
}
