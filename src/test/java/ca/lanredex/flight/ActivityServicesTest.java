/*
 * Checks the services the entry point offers the rest of the program, each on a freshly launched
 * activity: result callbacks keyed by request code, broadcast receivers, resources looked up by
 * type and name, and the storage checks. Robolectric's shadows deliver the results, broadcasts and
 * toasts that a device would.
 */
package ca.lanredex.flight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ca.lanredex.flight.rockband.FlAndroidEntryPoint;
import ca.lanredex.flight.rockband.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityServicesTest
{
	private FlAndroidEntryPoint activity;

	@Before
	public void launch()
	{
		activity = TestApp.Launch().get();
	}

	@Test
	public void activityResultReachesTheCallbackWithTheCallersOwnCode()
	{
		final List<Integer> codes = new ArrayList<Integer>();
		Intent request = new Intent("pick");
		// The code passed in carries a high byte of 0x7f, and the callback is expected to see only
		// 0x123456, the part the caller chose.
		activity.DispatchStartActivityForResult(request, 0x7f123456, (requestCode, resultCode, data) -> codes.add(requestCode));
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(List.of(0x123456), codes);
		// a result for a request that no callback waits for reaches none
		Intent other = new Intent("other");
		activity.startActivityForResult(other, 5);
		shadowOf(activity).receiveResult(other, Activity.RESULT_OK, null);
		assertEquals(List.of(0x123456), codes);
	}

	@Test
	public void receiverGetsBroadcastsUntilUnregistered()
	{
		final List<Intent> received = new ArrayList<Intent>();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) { received.add(intent); }
		};
		activity.DispatchRegisterReceiver(receiver, new IntentFilter("ping"));
		activity.sendBroadcast(new Intent("ping"));
		// Broadcasts reach the receiver only when the main looper runs, so it is idled after each
		// send; without this the count would be 0 whether or not unregistering worked.
		shadowOf(Looper.getMainLooper()).idle();
		activity.DispatchUnRegisterReceiver(receiver);
		activity.sendBroadcast(new Intent("ping"));
		shadowOf(Looper.getMainLooper()).idle();
		// Only the first ping, sent before unregistering, is counted.
		assertEquals(1, received.size());
	}

	@Test
	public void resourcesAreFoundByNameWithoutExtension() throws Exception
	{
		// A name given with its extension finds the resource named without it, so "icon.png" gives
		// R.drawable.icon; an unknown name gives 0.
		assertEquals(R.drawable.icon, activity.GetResId("drawable", "icon.png"));
		assertEquals(0, activity.GetResId("raw", "nosuch"));
		int clip = activity.GetResId("raw", "clip.mp4");
		// The URI is the android.resource scheme, the package name and the numeric id found above.
		assertEquals("android.resource://ca.lanredex.flight.rockband/" + clip, activity.GetResUri("raw", "clip").toString());
		AssetFileDescriptor fd = activity.GetResFd("raw", "clip.mp4");
		assertEquals(24, fd.getLength());
		fd.close();
	}

	@Test
	public void storageIsReadableOnlyWithTheMarkerFileElseToastAndExit() throws Exception
	{
		assertEquals(activity.getFilesDir().getAbsolutePath(), FlAndroidApp.GetAbsDataDir());
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), FlAndroidApp.GetAbsExternalStorageDir());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage counts as readable only when it is mounted and this marker file exists
		// under RockBand on it.
		File marker = new File(FlAndroidApp.GetAbsExternalStorageDir() + "/RockBand", "gamelib.rlb");
		marker.getParentFile().mkdirs();
		marker.createNewFile();
		assertTrue(FlAndroidApp.IsExternalStorageReadable());

		marker.delete();
		final boolean[] readable = { true };
		// The check is expected both to return false and to attempt an exit, which Exits traps.
		assertTrue(TestApp.Exits(() -> readable[0] = FlAndroidApp.IsExternalStorageReadable()));
		assertFalse(readable[0]);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please insert the SD card"));
	}
}
