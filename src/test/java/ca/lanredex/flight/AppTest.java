/*
 * Drives the whole app through its life: launch, the first GL surface starting the game's main
 * loop, frames, lifecycle calls turning into queued events, and shutdown. Each test ends by
 * destroying the activity inside TestApp.Exits, as destroying is expected to end the process, and
 * then compares the events the loop took, in order.
 */
package ca.lanredex.flight;

import static org.junit.Assert.*;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ca.lanredex.flight.rockband.FlAndroidEntryPoint;
import ca.lanredex.flight.rockband.R;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	@Test
	public void launchShowsTheGameViewAndTheFirstSurfaceStartsTheGame() throws Exception
	{
		ActivityController<FlAndroidEntryPoint> app = TestApp.Launch();
		FlAndroidEntryPoint activity = app.get();
		assertEquals("ca.lanredex.flight.rockband", activity.getPackageName());
		assertEquals(R.style.Theme_FlightTheme, activity.getThemeResId());
		assertEquals("ca.lanredex.flight.rockband:drawable/icon", activity.getResources().getResourceName(activity.getApplicationInfo().icon));
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof FlGameViewGL);
		assertSame(activity.GetGameView(), content.getChildAt(0));
		assertFalse(activity.IsMainLoopRunning());

		TestApp.StartGame();
		// Starting the game sets the library's size to the handset's 800 x 480.
		assertEquals(SpecConstants.GetUsedWidth(), GameLibrary.sWidth);
		assertEquals(SpecConstants.GetUsedHeight(), GameLibrary.sHeight);
		assertTrue(activity.IsMainLoopRunning());
		assertTrue(TestApp.Exits(app::destroy));
	}

	@Test
	public void frameStepsForTheRestOfItsFrameAndLaterSurfacesReload() throws Exception
	{
		ActivityController<FlAndroidEntryPoint> app = TestApp.Launch();
		TestApp.StartGame();
		GLSurfaceView.Renderer renderer = TestApp.Renderer();
		// a second start would throw: the game thread is started once
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		long before = SystemClock.elapsedRealtime();
		renderer.onDrawFrame(null);
		// One frame is expected to move SystemClock on by exactly 39 ms, so a change to the frame
		// pacing changes this number.
		assertEquals(39, SystemClock.elapsedRealtime() - before);
		assertTrue(TestApp.Exits(app::destroy));
		// Only one event, code 10, reaches the loop between the surface reload and the exit.
		assertEquals("[10]", TestApp.Taken());
	}

	@Test
	public void lifecycleQueuesPauseResumeOnlyWithFocusAndLowMemory() throws Exception
	{
		ActivityController<FlAndroidEntryPoint> app = TestApp.Launch();
		app.pause().resume();
		// Launch already drained the queue, so this code comes from the pause and resume alone,
		// before any game runs.
		assertEquals("[8]", TestApp.Events());
		TestApp.StartGame();
		app.windowFocusChanged(true).pause().resume().windowFocusChanged(false).pause().resume();
		app.get().onLowMemory();
		assertTrue(TestApp.Exits(app::destroy));
		// The whole sequence is compared, so any extra, missing or reordered event fails.
		assertEquals("[9][7][8][9][6][8][8][16]", TestApp.Taken());
	}

	@Test
	public void destroyBeforeTheFirstSurfaceStillExits()
	{
		ActivityController<FlAndroidEntryPoint> app = TestApp.Launch();
		// as in a new process, where no game has initialized the sound
		MixerAndroidNativeSoundManagerImp.player = null;
		assertTrue(TestApp.Exits(app::destroy));
	}

	@Test
	public void shutdownClosesSoundStopsTheLoopAndExits() throws Exception
	{
		ActivityController<FlAndroidEntryPoint> app = TestApp.Launch();
		TestApp.StartGame();
		assertTrue(MixerAndroidNativeSoundManagerImp.mIsOpen);
		FlAndroidApp.OSExit();
		assertTrue(app.get().isFinishing());
		// The receiver app.pause().stop() is evaluated when the method reference is made, outside
		// Exits, so only destroy runs with the exit trapped.
		assertTrue(TestApp.Exits(app.pause().stop()::destroy));
		assertFalse(MixerAndroidNativeSoundManagerImp.mIsOpen);
		assertFalse(MixerAndroidNativeSoundManagerImp.player.isAlive());
		assertFalse(app.get().IsMainLoopRunning());
		// Shutdown resets the library's width to 0.
		assertEquals(0, GameLibrary.sWidth);
		assertEquals("[8]", TestApp.Taken());
	}
}
