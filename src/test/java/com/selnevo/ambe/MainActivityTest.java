/*
 * Runs MainActivity under Robolectric against a loopback HTTP server that the JVM-wide proxy
 * properties point to, so the app's links are answered from files in a temporary folder. Each test
 * writes seeded random bytes where a link's path points, then taps or long-presses as a user
 * would. It then pumps the main looper until the progress bar hides and checks the saved file, the
 * latest toast and, for tones, the content resolver's inserts. The proxy properties are
 * process-wide, and one test repoints the port partway through.
 */
package com.selnevo.ambe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import audiohost.AudioHost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host does: the stand-in audio host in stubs/ serves the tracks through the
 * proxy setting, and MainActivity is driven as a user drives it. No link is printed.
 */

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Rule
	public TemporaryFolder served = new TemporaryFolder();
	private AudioHost host;
	private MainActivity activity;
	private ListView list;
	private ProgressBar progress;
	private ImageButton download;

	@Before
	public void start() throws Exception
	{
		// The TemporaryFolder rule creates this root before @Before runs; the host resolves each
		// request path under it.
		host = new AudioHost(served.getRoot());
		// These are set before the activity is built, so every plain-HTTP link, whatever its
		// domain, is sent to the local host.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(host.getPort()));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = activity.findViewById(R.id.list);
		progress = activity.findViewById(R.id.progress);
		download = activity.findViewById(R.id.download);
	}

	@After
	public void stop()
	{
		host.stop();
	}

	private byte[] serve(int track, int size) throws Exception
	{
		// The file sits at the link's URL path under the served root, which is where the host
		// looks it up, so a link ending in /a/b.mp3 is served from root/a/b.mp3.
		File file = new File(served.getRoot(), new URL(Lists.audio_links[0][track]).getPath());
		file.getParentFile().mkdirs();
		byte[] data = new byte[size];
		// Seeding with the track number makes the bytes repeatable, so the saved copy can be
		// compared byte for byte.
		new Random(track).nextBytes(data);
		Files.write(file.toPath(), data);
		return data;
	}

	private File saved(int track)
	{
		// This is where a finished save is expected: external storage, then the dir_name folder,
		// then row 0's save name.
		return new File(Environment.getExternalStorageDirectory() + File.separator + activity.getString(R.string.dir_name), Lists.audio_save_name[0][track]);
	}

	private void waitForSave() throws Exception
	{
		// Fails at once if the last action did not start a save.
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Up to 4000 rounds of 5 ms, about 20 s. Each round idles the paused main looper so
		// callbacks posted by the save can run. On timeout the loop just ends, and the caller's
		// asserts report it.
		for(int i = 0; i < 4000 && progress.getVisibility() == View.VISIBLE; i++)
		{
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void catalogueRowsAgree()
	{
		// A link that starts with either base address cannot start with "null".
		assertEquals(Lists.audio_display.length, Lists.audio_save_name.length);
		// The activity takes title, link and save name by the same row and index, so all three
		// tables must have matching shapes.
		assertEquals(Lists.audio_display.length, Lists.audio_links.length);
		for(int row = 0; row < Lists.audio_links.length; row++)
		{
			assertEquals(Lists.audio_display[row].length, Lists.audio_save_name[row].length);
			assertEquals(Lists.audio_display[row].length, Lists.audio_links[row].length);
			for(int track = 0; track < Lists.audio_links[row].length; track++)
			{
				String link = Lists.audio_links[row][track];
				assertTrue(link.startsWith(Lists.getDomain()) || link.startsWith(Lists.getDomain2()));
				// This keeps the saved file's name equal to the link's last path segment.
				assertTrue(link.endsWith("/" + Lists.audio_save_name[row][track]));
			}
		}
	}

	@Test
	public void listsTheTitles()
	{
		// 17 is the length of row 0.
		assertEquals(17, list.getAdapter().getCount());
		assertEquals("Ambe Tu Hai Jagdambe Kaali", list.getAdapter().getItem(0));
		assertEquals(View.INVISIBLE, progress.getVisibility());
	}

	@Test
	public void savesTheCheckedTitle() throws Exception
	{
		byte[] data = serve(3, 100000);
		// In single-choice mode this checks position 3, which getCheckedItemPosition then returns.
		list.performItemClick(null, 3, 3);
		download.performClick();
		waitForSave();
		assertArrayEquals(data, Files.readAllBytes(saved(3).toPath()));
		assertEquals(activity.getString(R.string.dwnld_comp) + activity.getString(R.string.dir_name), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, progress.getVisibility());
	}

	@Test
	public void tappingAgainCancelsTheSave() throws Exception
	{
		// 20 << 20 is 20,971,520 bytes, large enough that the save is still running when the
		// second tap lands.
		serve(4, 20 << 20);
		list.performItemClick(null, 4, 4);
		download.performClick();
		// Waits up to about 5 s for the first progress report, so the cancel hits a transfer that
		// has already begun.
		for(int i = 0; i < 5000 && progress.getProgress() == 0; i++)
		{
			Thread.sleep(1);
		}
		download.performClick();
		waitForSave();
		assertFalse(saved(4).exists());
		assertEquals(activity.getString(R.string.cancelled), ShadowToast.getTextOfLatestToast());
		// stopDwnld is static and would carry into later saves if it were not cleared.
		assertFalse(MainActivity.stopDwnld);
	}

	@Test
	public void failedSavesShowAnError() throws Exception
	{
		// No title chosen, then a title whose file the host lacks.
		for(int round = 1; round <= 2; round++)
		{
			// Round 1 has nothing checked (-1). Round 2 saves track 5, checked at the end of round
			// 1 but never served, so the host answers 404.
			download.performClick();
			waitForSave();
			// The count matching the round shows exactly one toast per failed save.
			assertEquals(round, ShadowToast.shownToastCount());
			assertEquals(activity.getString(R.string.err_saved), ShadowToast.getTextOfLatestToast());
			list.performItemClick(null, 5, 5);
		}
		// A 404 must leave no partial file behind.
		assertFalse(saved(5).exists());
		// A host that ends the track short of the length it gave.
		HttpServer cutting = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		cutting.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				// Announces 2000 bytes, sends 1000 and closes, so the client sees the body end
				// early.
				exchange.sendResponseHeaders(200, 2000);
				exchange.getResponseBody().write(new byte[1000]);
				exchange.close();
			}
		});
		cutting.start();
		// Only the port changes. Track 5 is still checked, so this save goes to the cutting
		// server, while the first host keeps running until @After.
		System.setProperty("http.proxyPort", String.valueOf(cutting.getAddress().getPort()));
		download.performClick();
		waitForSave();
		cutting.stop(0);
		assertEquals(activity.getString(R.string.err_saved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressSetsEachTone() throws Exception
	{
		serve(6, 1000);
		int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
		String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
		int[] toasts = {R.string.ring_set_saved, R.string.sms_set_saved, R.string.alarm_set_saved};
		for(int choice = 0; choice < 3; choice++)
		{
			// The listener is called directly; it never reads the view, so null is accepted.
			list.getOnItemLongClickListener().onItemLongClick(list, null, 6, 6);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
			waitForSave();
			assertTrue(saved(6).exists());
			List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
			// The latest insert is the one made in this round.
			ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
			ContentValues values = insert.getContentValues();
			assertEquals(saved(6).getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
			for(int flag = 0; flag < 3; flag++)
			{
				// Only the chosen flag is true and the other two are false.
				assertEquals(flag == choice, values.getAsBoolean(flags[flag]));
			}
			// The expected row id is choice + 1, one more for each insert in this test; the alarm
			// round (choice 2), for example, expects id 3.
			assertEquals(ContentUris.withAppendedId(insert.getUri(), choice + 1), RingtoneManager.getActualDefaultRingtoneUri(activity, types[choice]));
			assertEquals(activity.getString(toasts[choice]) + activity.getString(R.string.dir_name), ShadowToast.getTextOfLatestToast());
		}
	}
}
