/*
 * Finds nearby offices for the current location. onCreate calls startLocating, which reads a last
 * known location and registers for updates. finishLocating, called from LocationDoneRunnable,
 * stops the updates and applies lastLocation: a null location shows the error screen, anything
 * else starts a search thread. searchPage fetches with retries and publishes into searchResult
 * only if its thread id still equals searchThreadId. restartSearch, startLocating,
 * clearSearchThread and onStop zero that token, so results from a superseded thread are dropped.
 */
package com.calvinor.android.smsapp;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.common.Activity;
import com.calvinor.android.smsapp.local.LocalSearchParser;
import com.calvinor.android.smsapp.local.LocalSearchResult;
import com.calvinor.android.smsapp.local.OfficeListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchOfficesView extends Activity {
	/**
	 * Created once in onCreate; search threads overwrite its fields under the activity lock rather
	 * than replacing the object.
	 */
	LocalSearchResult searchResult;
	ArrayAdapter adapter;

	View loadingErrorScreen;
	TextView loadErrorMsg;

	FrameLayout listWrapper;
	FrameLayout loadingWrapper;
	View loadingScreen;
	private ListView list;
	private TextView loadingMsg;
	boolean searchPending = false;

	LocationManager locationManager;
	LocationListener locationListener;
	/**
	 * Becomes true once a non-null location is applied; restartSearch then searches again without
	 * locating.
	 */
	private boolean hasLocation = false;
	Location lastLocation;
	int locationTimeout = 15000;

	boolean searching = false;
	/**
	 * Volatile, so search threads see resets made on the UI thread; 0 never matches a real thread
	 * id, because Java thread ids are positive.
	 */
	volatile long searchThreadId;
	private Runnable searchTask = new SearchResetTask(this);
	private Runnable locationTask = new DelayedPostTask(this);

	Runnable noResultsTask = new SearchFailureTask(this);

	Runnable resultsTask = new ResultsUpdater(this);

	final LocalSearchResult fetchOffices(Location location, int page) {
		Map params = new HashMap();
		// A location at 31.2, 121.5 gives sll "31.2,121.5"; the span and separation values are
		// fixed.
		params.put("sll", location.getLatitude() + "," + location.getLongitude());
		params.put("sspn", "0.05, 0.1");
		params.put("llsep", "500, 500");

		return LocalSearchParser.search((Application) getApplication(), getString(R.string.telcom) + " "
				+ getString(R.string.office), params, page);
	}

	final void applyLocation(Location location) {
		lastLocation = location;
		if (lastLocation == null) {
			Toast.makeText(this, getString(R.string.locate_error_toast), Toast.LENGTH_SHORT).show();
			loadingErrorScreen.setVisibility(View.VISIBLE);
			loadingScreen.setVisibility(View.GONE);
			loadErrorMsg.setText(getString(R.string.locate_error));
		} else {
			hasLocation = true;
			loadingMsg.setText(getString(R.string.loading));
			// The id is stored before start, so the new thread compares against its own id.
			Thread t = new Thread(searchTask, "");
			searchThreadId = t.getId();
			t.start();
		}
	}

	/**
	 * Makes up to three fetches, waiting 3 seconds after each failure, so two failures then a hit
	 * take about 6 seconds. An interrupted sleep is swallowed before retries++ runs, so that
	 * attempt is repeated rather than counted.
	 */
	static void searchPage(SearchOfficesView view, int page) {
		LocalSearchResult result = view.fetchOffices(view.lastLocation, page);
		int retries = 0;
		// Retry a failed search up to two more times
		while (result == null && retries < 2) {
			try {
				Thread.sleep(3000L);
				retries++;
				result = view.fetchOffices(view.lastLocation, page);
			} catch (Exception ignore) {
				;
			}
		}
		// Publish only if this is still the current search thread; restartSearch holds the same lock
		synchronized (view) {
			if (Thread.currentThread().getId() == view.searchThreadId) {
				if (result == null) {
					// Both tasks run later on the UI thread; the lock covers only the id check and
					// the copying of fields.
					view.runOnUiThread(view.noResultsTask);
				} else {
					view.searchResult.setHasNextPage(result.hasNextPage());
					view.searchResult.setNextPageStart(result.getNextPageStart());
					view.searchResult.setItems(result.getItems());
					view.searchResult.setCurrentPageIndex(result.getCurrentPageIndex());
					view.searchResult.setTotalCount(result.getTotalCount());
					view.searchResult.setPageCount(result.getPageCount());
					view.runOnUiThread(view.resultsTask);
				}
			}
		}
	}

	/**
	 * Synchronized on the activity, like searchPage's publish block, so zeroing the token and
	 * clearing the results cannot interleave with a thread copying its page. It then searches with
	 * the known location or locates again.
	 */
	final synchronized void restartSearch() {
		searchThreadId = 0;
		searching = false;
		loadingWrapper.setVisibility(View.VISIBLE);
		listWrapper.setVisibility(View.GONE);

		adapter.clear();
		searchResult.setItems(new ArrayList());
		searchResult.setHasNextPage(false);
		searchResult.setCurrentPageIndex(0);

		adapter.notifyDataSetChanged();

		loadingScreen.setVisibility(View.VISIBLE);
		loadingErrorScreen.setVisibility(View.GONE);

		if (hasLocation) {
			loadingMsg.setText(getString(R.string.loading));
			Thread t = new Thread(searchTask, "");
			searchThreadId = t.getId();
			t.start();
		} else {
			loadingMsg.setText(getString(R.string.locating));
			startLocating();
		}
	}

	private void startLocating() {
		searchThreadId = 0;
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria locateCriteria = new Criteria();
		locateCriteria.setAccuracy(Criteria.ACCURACY_FINE);

		Criteria updateCriteria = new Criteria();
		updateCriteria.setAccuracy(Criteria.ACCURACY_COARSE);

		try {
			String provider = locationManager.getBestProvider(locateCriteria, true);
			// lastLocation may stay null or be stale; finishLocating later applies whatever value
			// it holds then.
			lastLocation = locationManager.getLastKnownLocation(provider);
		} catch (Exception ignore) {
			;
		}
		loadingErrorScreen.setVisibility(View.GONE);
		loadingScreen.setVisibility(View.VISIBLE);
		loadingMsg.setText(getString(R.string.locating));
		// Listener registration and the timeout thread happen only when no listener is set;
		// finishLocating resets it to null when a wait times out.
		if (locationListener == null) {
			locationListener = new LocationUpdateListener(this);
			try {
				locationManager.removeUpdates(locationListener);
				String provider = locationManager.getBestProvider(updateCriteria, true);
				// Asks for updates at most every 500 ms and after moving 1000 m, from the best
				// enabled coarse provider.
				locationManager.requestLocationUpdates(provider, 500, 1000, locationListener);
			} catch (Exception ignore) {
				;
			}
			Thread t = new Thread(locationTask, "");
			// The timeout thread takes the token, so any earlier search thread no longer matches
			// and publishes nothing.
			searchThreadId = t.getId();
			t.start();
		}
	}

	/**
	 * Unregisters and clears the listener, so the next startLocating registers again, then applies
	 * the latest lastLocation.
	 */
	static void finishLocating(SearchOfficesView view) {
		if (view.locationListener != null) {
			view.locationManager.removeUpdates(view.locationListener);
			view.locationListener = null;
		}
		view.applyLocation(view.lastLocation);
	}

	static long clearSearchThread(SearchOfficesView view) {
		// Always stores and returns 0, marking no search as current.
		view.searchThreadId = 0L;
		return 0L;
	}

	@Override
	public final boolean shouldAddWindowFlags() {
		return true;
	}

	public final void startSearch() {
		searching = true;
		SearchTask task = new SearchTask(this);
		Thread thread = new Thread(null, task);
		// The id is stored before the thread starts, so the thread always sees its own id.
		searchThreadId = thread.getId();
		thread.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_offices_view);

		// Inserts the ad banner only if this layout contains listheaderwrapper.
		AdHelper.addAdBanner(this);
		list = (ListView) findViewById(R.id.list);
		listWrapper = (FrameLayout) findViewById(R.id.listWrapper);
		loadingWrapper = (FrameLayout) findViewById(R.id.loadingWrapper);
		loadingScreen = findViewById(R.id.loadingScreen);
		loadingErrorScreen = findViewById(R.id.loadingErrorScreen);
		loadingMsg = (TextView) findViewById(R.id.loadingMsg);
		loadErrorMsg = (TextView) findViewById(R.id.loadErrorMsg);
		loadingErrorScreen.setOnClickListener(new RetryClickListener(this));

		list.setTextFilterEnabled(true);

		searchResult = new LocalSearchResult();
		searchResult.setItems(new ArrayList());
		// The adapter is built over the initial empty items list of searchResult.
		adapter = new OfficeListAdapter(this, searchResult.getItems());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OfficeItemClickListener(this));

		adapter.notifyDataSetChanged();

		// Called last because it updates loadingScreen and loadingMsg, which are looked up above.
		startLocating();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 2 is the one onOptionsItemSelected maps to restartSearch.
		MenuItem refreshItem = menu.add(0, 2, 0, getString(R.string.refresh));
		refreshItem.setIcon(R.drawable.ic_menu_refresh);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case 2:
			restartSearch();
			result = true;
			break;
		}
		return result;
	}

	@Override
	protected void onStop() {
		// Zeroing the token makes any search finishing while the screen is stopped publish
		// nothing.
		searchThreadId = 0;
		super.onStop();
	}
}
