package ca.lanredex.flight;

import android.opengl.GLSurfaceView;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ca.lanredex.flight.rockband.FlAndroidEntryPoint;

/**
 * What the tests share: the app launched as Android launches it, the device's GL thread, the
 * events read off, and the process exit trapped.
 */
class TestApp
{
	static ActivityController<FlAndroidEntryPoint> Launch()
	{
		FlGLRenderer.bFirstCreated = true;
		Events();
		GameLibrary.sEventsTaken.clear();
		return Robolectric.buildActivity(FlAndroidEntryPoint.class).setup();
	}

	static GLSurfaceView.Renderer Renderer() throws Exception
	{
		return Device.Renderer(FlAndroidApp.instance.GetGameView());
	}

	/**
	 * The first surface creation, as the device's GL thread makes it; returns once the loop runs.
	 */
	static void StartGame() throws Exception
	{
		Renderer().onSurfaceCreated(null, null);
		while (!FlAndroidApp.instance.IsMainLoopRunning())
			Thread.sleep(1);
	}

	/**
	 * Takes the events off the queue, each as its code and values.
	 */
	static String Events()
	{
		List<int[]> events = new ArrayList<int[]>();
		int[] event;
		while ((event = FlEventQueue.GetInstance().GetNextEvent()) != null)
			events.add(event);
		return Format(events);
	}

	/**
	 * The events that the game's main loop took; complete once the loop has stopped.
	 */
	static String Taken()
	{
		return Format(GameLibrary.sEventsTaken);
	}

	private static String Format(List<int[]> events)
	{
		StringBuilder text = new StringBuilder();
		for (int[] event : events)
			text.append(Arrays.toString(event));
		return text.toString();
	}

	/**
	 * Runs the action with System.exit trapped, and tells whether it tried to exit.
	 */
	static boolean Exits(Runnable action)
	{
		final boolean[] exited = { false };
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {}
			public void checkExit(int status) { exited[0] = true; throw new SecurityException("exit " + status); }
		});
		try { action.run(); }
		catch (RuntimeException e) { if (!exited[0]) throw e; }
		finally { System.setSecurityManager(null); }
		return exited[0];
	}
}
