package ca.lanredex.flight;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stand-in for the native library "Game" (the engine and the game itself), which is not part of
 * this project. Robolectric puts these shadows, listed in robolectric.properties, in the place of
 * the Java classes' native methods. It does no game work: it keeps the framework size, opens the
 * sound as a game does at its start, takes the events off FlEventQueue in MainLoop, and prints
 * what it does.
 */
public class GameLibrary
{
	static volatile boolean		sLoopRunning = false;
	static volatile boolean		sLoopStopped = false;
	static short				sWidth, sHeight;
	/**
	 * The events that MainLoop took, oldest first, each its code and then its values.
	 */
	static final List<int[]>	sEventsTaken = new ArrayList<int[]>();

	@Implements(value = FlAndroidApp.class, isInAndroidSdk = false)
	public static class ShadowFlAndroidApp extends ShadowActivity
	{
		@Implementation
		protected static boolean InitNative()
		{
			return true;
		}

		@Implementation
		protected void InitializeFramework(short displayWidth, short displayHeight)
		{
			sWidth = displayWidth;
			sHeight = displayHeight;
			sLoopStopped = false;
			System.out.println("Game: framework started at " + sWidth + " x " + sHeight);
		}

		@Implementation
		protected void InitializeGame()
		{
			MixerAndroidNativeSoundManagerImp.Initialize(22050, 2, 4096);
			MixerAndroidNativeSoundManagerImp.Open();
		}

		/**
		 * Takes the events, oldest first, until MainLoopStop; those queued before it are all taken.
		 */
		@Implementation
		protected void MainLoop()
		{
			sLoopRunning = true;
			while (true)
			{
				int[] event = FlEventQueue.GetInstance().GetNextEvent();
				if (event != null)
				{
					synchronized (sEventsTaken) { sEventsTaken.add(event); }
					System.out.println("Game: event " + event[0] + " " + Arrays.toString(Arrays.copyOfRange(event, 1, event.length)));
				}
				else if (sLoopStopped)
					break;
				else
					try { Thread.sleep(5); } catch (InterruptedException e) {}
			}
			sLoopRunning = false;
		}

		@Implementation
		protected void MainLoopStop()
		{
			sLoopStopped = true;
		}

		@Implementation
		protected boolean IsMainLoopRunning()
		{
			return sLoopRunning;
		}

		@Implementation
		protected void TerminateFrameworkApplication()
		{
			System.out.println("Game: terminated");
			sWidth = sHeight = 0;
		}
	}

	@Implements(className = "ca.lanredex.flight.FlGLRenderer", isInAndroidSdk = false)
	public static class ShadowFlGLRenderer
	{
		@Implementation
		protected void RenderApplication()
		{
		}

		/**
		 * Takes 1 ms on Android's clock, as a step of the game takes time on a device.
		 */
		@Implementation
		protected void PackageAndSoundStep()
		{
			SystemClock.sleep(1);
		}

		@Implementation
		protected void ReloadGL()
		{
		}
	}

	@Implements(value = FlSurfaceView.class, isInAndroidSdk = false)
	public static class ShadowFlSurfaceView extends ShadowGLSurfaceView
	{
		@Implementation
		protected static int AsciiToFlightKey(int asciiKey)
		{
			if (asciiKey >= '0' && asciiKey <= '9')
				return Key.DIGIT0 + (asciiKey - '0');
			if (asciiKey == '*')
				return Key.STAR;
			if (asciiKey == '#')
				return Key.POUND;
			return Key.UNDEFINED;
		}

		@Implementation
		protected static boolean GetKeyAltMode()
		{
			return false;
		}
	}

	@Implements(value = MixerAndroidNativeSoundManagerImp.class, isInAndroidSdk = false)
	public static class ShadowMixer
	{
		/**
		 * Fills the buffer with 16-bit silence.
		 */
		@Implementation
		protected static void MixAndFillBuffer(byte[] data, int bufferSize)
		{
			Arrays.fill(data, 0, bufferSize, (byte) 0);
		}
	}

	@Implements(value = VibrationManagerAndroidImp.class, isInAndroidSdk = false)
	public static class ShadowVibrationManager
	{
		@Implementation
		protected long GetRealTime()
		{
			return SystemClock.elapsedRealtime();
		}
	}
}
