/*
 * Runs a PointsOfInterestCommand through SerialRestService against a backend served from
 * commands.json. Each response is recorded in three parallel lists by a receiver registered in
 * setUp. One test checks a result that reaches the receiver, one checks the failure status when
 * the backend is down, and one checks RequestSender's parsing of a long JSON stream.
 */
package com.dallelix.androidcontrols.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;

import backend.BackendStandIn;

import com.dallelix.todocanberra.db.PointsOfInterest;
import com.dallelix.todocanberra.json.commands.PointsOfInterestCommand;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONArray;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class SerialRestServiceTest {

	/**
	 * Started again before each test and stopped after it, so the tests share no server state.
	 */
	private BackendStandIn backend;
	/**
	 * Entry i of statuses, results and intentResults all come from the i-th response.
	 */
	private final List<Integer> statuses = new ArrayList<Integer>();
	private final List<BaseBean> results = new ArrayList<BaseBean>();
	private final List<BaseBean> intentResults = new ArrayList<BaseBean>();

	@Before
	public void setUp() throws Exception {
		backend = Backend.start("commands.json");
		Context context = RuntimeEnvironment.getApplication();
		// The receiver is registered for PointsOfInterestCommand alone, so only that command's
		// responses fill the lists.
		SerialRestService.registerCommandReceiver(context, new BaseResponseReceiver() {
			@Override
			protected void handleResponse(Context context, Intent data, int status, Command cmd, BaseBean result) {
				statuses.add(status);
				results.add(result);
				// Reading the result from the Intent as well lets a test check that it is the same
				// object the receiver got.
				intentResults.add(SerialRestService.getResult(data));
			}
		}, PointsOfInterestCommand.class);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private void runCommand() throws Exception {
		SerialRestService.startCommandRequest(RuntimeEnvironment.getApplication(),
				new PointsOfInterestCommand("PointsOfInterest", "1"));
		// The request runs on the service's thread, so the test waits until a status has been
		// recorded.
		Backend.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !statuses.isEmpty();
			}
		});
	}

	@Test
	public void commandResultReachesReceiverWithTheAskedAttractionOnly() throws Exception {
		runCommand();

		assertEquals(SerialRestService.STATUS_SUCCESS, (int) statuses.get(0));
		// assertSame checks identity: the Intent must carry the same bean, not a copy of it.
		assertSame(results.get(0), intentResults.get(0));
		List<?> points = results.get(0).getContent();
		// The feed must answer with two points, both for attraction "1".
		assertEquals(2, points.size());
		for (Object point : points) {
			assertEquals("1", ((PointsOfInterest) point).getAttraction_id());
		}
	}

	@Test
	public void unreachableBackendReportsFailureAfterRetries() throws Exception {
		// The backend is stopped before the request, so every attempt fails and a failure status
		// is reported.
		backend.stop();

		runCommand();

		assertEquals(SerialRestService.STATUS_FAIL, (int) statuses.get(0));
		// A failed command carries no result in its Intent.
		assertNull(intentResults.get(0));
	}

	@Test
	public void longJsonGivesEveryRecordOfTheResultsArray() {
		String json = "{\"results\":[{\"id\":\"1\",\"event_category\":[\"Music\"]},{\"id\":2}],\"status\":\"ok\"}";

		// Reads the stream into a JSON object and then takes its results array.
		JSONArray records = new RequestSender().parseLongJsonToString(new ByteArrayInputStream(json.getBytes()))
				.optJSONArray("results");

		assertEquals(2, records.length());
		assertEquals("1", records.optJSONObject(0).optString("id"));
		assertEquals("act", records.optJSONObject(0).optString("event_category"));
		assertEquals("2", records.optJSONObject(1).optString("id"));
	}
}
