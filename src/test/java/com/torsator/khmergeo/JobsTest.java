/*
 * Drives the app's screens under Robolectric against a local HTTP server reached through the JVM's
 * http.proxyHost and http.proxyPort properties. That server is either TourServer, loaded from
 * tourguide.tsv, or a fake that answers every request with one fixed body. Tests start a screen
 * and let waitUntil run main-looper tasks until its wait dialog closes. They then check views,
 * saved preferences or the next started activity. The answer latch can hold the fake's replies
 * while a screen is recreated mid-load.
 */
package com.torsator.khmergeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import tourapi.TourServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Each job of the app run as a user runs it, against the web API stand-in or a broken server. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	// A run against a stand-in started by hand gives its port: mvn test -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
	private static final String GIVEN_PROXY_PORT = System.getProperty("http.proxyPort");
	/**
	 * The server now behind the proxy port, or null if none was started. It is kept so that
	 * useServer and stopServer can stop it.
	 */
	private HttpServer server;
	/**
	 * Path and body of each request the fake got. It is copy-on-write because the server thread
	 * adds while the test thread reads.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<>();
	// The fake server answers once this opens.
	private CountDownLatch answer = new CountDownLatch(0);

	@After
	public void stopServer() {
		// Opening the latch first releases any handler still parked in await, so no server thread
		// stays blocked after the test.
		answer.countDown();
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Takes an Object so that both a started server's int port and the command-line port string
	 * fit.
	 */
	private static void proxyTo(Object port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	private void useServer(HttpServer server) {
		// Stops the previous server first, so a test that switches servers midway leaves no old
		// one listening.
		stopServer();
		this.server = server;
		proxyTo(server.getAddress().getPort());
	}

	private void startTourServer() throws Exception {
		// With a port given on the command line, the tests use that running server and start none.
		// Otherwise port 0 lets the system pick a free port.
		if (GIVEN_PROXY_PORT != null) {
			proxyTo(GIVEN_PROXY_PORT);
		} else {
			useServer(TourServer.start(0, Paths.get("stubs/server/tourapi/tourguide.tsv")));
		}
	}

	/** A server that records each request and answers every one with the same body. */
	private void startServerAnswering(String body) throws Exception {
		HttpServer fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		fake.createContext("/", exchange -> {
			try {
				// Each reply waits here until the test opens the latch; with the default count of
				// 0, await returns at once.
				answer.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Recorded as path, space, body, for example /Location/GetLoc followed by
			// {"LocationID":0}.
			requests.add(exchange.getRequestURI().getPath() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// For an empty body, length 0 makes HttpServer use chunked encoding, which here sends
			// no data, so the app reads an empty reply.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		fake.start();
		useServer(fake);
	}

	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 1000 rounds, about ten seconds of sleep, running queued main-looper tasks
		// each round so that posted results such as ImageLoader's reach the views. The final
		// assert fails the test if the condition never held.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static boolean dialogClosed() {
		// True only once a dialog has been shown and has since closed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && !dialog.isShowing();
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
		// Pops the next Intent the activity started; setup() then runs the new screen through
		// onResume, and the wait covers its loading dialog.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		waitUntil(JobsTest::dialogClosed);
		return activity;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String firstTitle(AdapterView<?> list) {
		// No adapter gives null, which categoryButtonsReloadTheList waits for after an empty
		// answer.
		return list.getAdapter() == null ? null : list.getAdapter().getItem(0).toString();
	}

	/** Waits until the view shows the picture at one of the paths. */
	private static void assertShowsPicture(ImageView view, String... paths) throws InterruptedException {
		waitUntil(() -> {
			if (!(view.getDrawable() instanceof BitmapDrawable)) {
				return false;
			}
			// TourServer fills each PNG with one colour derived from its path, so comparing pixel
			// (0, 0) with colourOf tells which picture is shown.
			int shown = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
			return Arrays.stream(paths).anyMatch(path -> TourServer.colourOf(path) == shown);
		});
	}

	private MainActivity startMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(JobsTest::dialogClosed);
		return main;
	}

	/** Starts the app, picks the first place and returns the article screen that opens for it. */
	private Attraction pickPhnomPenh() throws Exception {
		startTourServer();
		MainActivity main = startMain();
		AdapterView<?> places = main.findViewById(R.id.lstLoc);
		places.performItemClick(null, 0, 0);
		return next(main, Attraction.class);
	}

	@Test
	public void startListsThePlaces() throws Exception {
		startTourServer();
		AdapterView<?> places = startMain().findViewById(R.id.lstLoc);
		waitUntil(() -> places.getChildCount() == 3);
		View row = places.getChildAt(1);
		assertEquals("សៀមរាប", text(row, R.id.txtLocTitle));
		assertEquals("ទីក្រុងនៃប្រាសាទអង្គរ", text(row, R.id.txtLocDesc));
		assertShowsPicture((ImageView) row.findViewById(R.id.imgLoc), "/images/places/siemreap.png");
	}

	@Test
	public void pickingAPlaceSavesItAndOpensItsArticles() throws Exception {
		startTourServer();
		MainActivity main = startMain();
		AdapterView<?> places = main.findViewById(R.id.lstLoc);
		// Picks the third row. The asserts check that its id, names, coordinates and zoom land in
		// the myPref preferences.
		places.performItemClick(null, 2, 2);
		SharedPreferences pref = main.getSharedPreferences("myPref", 0);
		assertEquals(3, pref.getInt("LocId", 0));
		assertEquals("កំពត", pref.getString("Location", null));
		assertEquals("ខេត្តមាត់សមុទ្រ", pref.getString("LocationDesc", null));
		assertEquals("10.6104", pref.getString("Latitude", null));
		assertEquals("104.1815", pref.getString("Longitude", null));
		assertEquals(11, pref.getInt("Zoom", 0));
		Attraction attraction = next(main, Attraction.class);
		assertEquals("Bokor Mountain", firstTitle((AdapterView<?>) attraction.findViewById(R.id.lvAttract)));
	}

	@Test
	public void attractionListsThePlacesArticlesUnderASlide() throws Exception {
		Attraction attraction = pickPhnomPenh();
		assertEquals("ភ្នំពេញ", attraction.getTitle().toString());
		AdapterView<?> articles = attraction.findViewById(R.id.lvAttract);
		assertEquals(2, articles.getAdapter().getCount());
		assertEquals("Wat Phnom", articles.getAdapter().getItem(1).toString());
		assertShowsPicture((ImageView) attraction.findViewById(R.id.imgAtt), "/images/slides/pp1.png", "/images/slides/pp2.png");
	}

	@Test
	public void categoryButtonsReloadTheList() throws Exception {
		Attraction attraction = pickPhnomPenh();
		AdapterView<?> articles = attraction.findViewById(R.id.lvAttract);
		attraction.findViewById(R.id.imgEvent).performClick();
		waitUntil(() -> "Water Festival".equals(firstTitle(articles)));
		attraction.findViewById(R.id.imgLibrary).performClick();
		waitUntil(() -> "National Library".equals(firstTitle(articles)));
		attraction.findViewById(R.id.imgAttract).performClick();
		waitUntil(() -> "Royal Palace".equals(firstTitle(articles)));
		// Switches to a fake that answers an empty array; the list must then lose its adapter
		// instead of keeping the old rows.
		startServerAnswering("[]");
		attraction.findViewById(R.id.imgEvent).performClick();
		waitUntil(() -> articles.getAdapter() == null);
	}

	@Test
	public void anArticleRowOpensTheArticle() throws Exception {
		Attraction attraction = pickPhnomPenh();
		AdapterView<?> articles = attraction.findViewById(R.id.lvAttract);
		articles.performItemClick(null, 0, 0);
		AttractionView article = next(attraction, AttractionView.class);
		View screen = article.getWindow().getDecorView();
		assertEquals("Royal Palace", text(screen, R.id.txtAttTitle));
		assertEquals("The king's home since 1866.", text(screen, R.id.txtAttDesc));
		assertEquals("The palace stands by the Tonle Sap river.", text(screen, R.id.txtAttContent));
		assertShowsPicture((ImageView) article.findViewById(R.id.imgAtt), "/images/articles/palace.png");
	}

	@Test
	public void galleryShowsTheTappedPicture() throws Exception {
		Attraction attraction = pickPhnomPenh();
		attraction.findViewById(R.id.imgGallery).performClick();
		PicGallery gallery = next(attraction, PicGallery.class);
		AdapterView<?> pictures = gallery.findViewById(R.id.gallery);
		assertEquals(2, pictures.getAdapter().getCount());
		pictures.performItemClick(null, 1, 1);
		View screen = gallery.getWindow().getDecorView();
		assertEquals("Riverside", text(screen, R.id.txtImgTitle));
		assertEquals("Evening by the river.", text(screen, R.id.txtImgDesc));
		assertShowsPicture((ImageView) gallery.findViewById(R.id.picture), "/images/slides/ppg2.png");
	}

	@Test
	public void mapStandsAtTheSavedPlace() throws Exception {
		Attraction attraction = pickPhnomPenh();
		attraction.findViewById(R.id.imgMap).performClick();
		Geo geo = next(attraction, Geo.class);
		// The map fragment's view lists its camera and markers as text, so the saved place's
		// coordinates and zoom are read from it.
		String map = ((TextView) geo.getFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
		assertTrue(map, map.contains("Camera: 11.5564,104.9282 zoom 13.0"));
		assertTrue(map, map.contains("Marker: ភ្នំពេញ (រាជធានីនៃកម្ពុជា) at 11.5564,104.9282"));
	}

	@Test
	public void noConnectionShowsTheDialogAndSendsNothing() throws Exception {
		startServerAnswering("[]");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectionDetector.isConnectingToInternet gives false. The test
		// expects the no-connection dialog and no request.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("No Internet Connection", shadowOf(alert).getTitle().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
		// Gives any request still in flight time to reach the fake, so an empty list means none
		// was sent.
		Thread.sleep(200);
		assertEquals(List.of(), requests);
	}

	@Test
	public void aboutItemOpensAbout() throws Exception {
		startServerAnswering("[]");
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.mnAbout);
		About about = next(main, About.class);
		ViewGroup content = about.findViewById(android.R.id.content);
		TextView name = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(about.getString(R.string.app_name), name.getText().toString());
	}

	@Test
	public void turningAScreenWhileItLoadsShowsItsOwnWaitDialog() throws Exception {
		startServerAnswering("[]");
		for (Class<? extends Activity> screen : List.of(MainActivity.class, Attraction.class, AttractionView.class, PicGallery.class)) {
			// A fresh closed latch holds each screen's answer, so the screen is still loading when
			// recreate destroys and rebuilds it. The rebuilt screen must show a new dialog of its
			// own, and opening the latch lets it close.
			answer = new CountDownLatch(1);
			ActivityController<? extends Activity> turning = Robolectric.buildActivity(screen).setup();
			Dialog before = ShadowDialog.getLatestDialog();
			turning.recreate();
			Dialog wait = ShadowDialog.getLatestDialog();
			assertTrue(wait != before && wait.isShowing());
			answer.countDown();
			waitUntil(JobsTest::dialogClosed);
		}
	}

	@Test
	public void badAnswersLeaveEachScreenAsItWas() throws Exception {
		// One round per bad case: a non-JSON body, an empty array, and null. For null, the fake is
		// stopped, so connections fail and HttpClient gives an empty string.
		for (String answer : new String[] {"<html>not json</html>", "[]", null}) {
			startServerAnswering(answer == null ? "" : answer);
			if (answer == null) {
				server.stop(0);
			}
			// Cleared after switching servers, so that get(0) below is this round's first request.
			requests.clear();
			AdapterView<?> places = startMain().findViewById(R.id.lstLoc);
			assertNull(places.getAdapter());
			Attraction attraction = Robolectric.buildActivity(Attraction.class).setup().get();
			waitUntil(JobsTest::dialogClosed);
			assertNull(((AdapterView<?>) attraction.findViewById(R.id.lvAttract)).getAdapter());
			AttractionView article = Robolectric.buildActivity(AttractionView.class).setup().get();
			waitUntil(JobsTest::dialogClosed);
			assertEquals("", text(article.getWindow().getDecorView(), R.id.txtAttTitle));
			PicGallery gallery = Robolectric.buildActivity(PicGallery.class).setup().get();
			waitUntil(JobsTest::dialogClosed);
			assertNull(((AdapterView<?>) gallery.findViewById(R.id.gallery)).getAdapter());
			// A stopped server records nothing, so only the first two rounds check the first
			// request.
			if (answer != null) {
				assertEquals("/Location/GetLoc {\"LocationID\":0}", requests.get(0));
			}
		}
	}
}
