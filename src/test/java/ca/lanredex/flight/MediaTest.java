/*
 * Checks video playback over the game view and the sound mixer's output. A video plays once its
 * surface exists, and the main looper is idled past the clip's length so the player finishes;
 * finishing, stopping and an unknown clip each queue the single event 15. The sound test writes to
 * a shadowed AudioTrack from the mixer's own player thread.
 */
package ca.lanredex.flight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

import ca.lanredex.flight.rockband.FlAndroidEntryPoint;

@RunWith(RobolectricTestRunner.class)
public class MediaTest
{
	private FlAndroidEntryPoint activity;
	private ViewGroup content;
	/**
	 * New for each test, as JUnit makes a new instance of the class for each test method.
	 */
	private FlVideoPlayerAndroidImp player = new FlVideoPlayerAndroidImp();

	@Before
	public void launch()
	{
		activity = TestApp.Launch().get();
		content = activity.findViewById(android.R.id.content);
		// Every source is given a 100 ms length, so the 200 ms idle in PlayOut reaches its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@Test
	public void videoPlaysARawClipOverTheGameAndEnds()
	{
		Play("clip.mp4");
		// The video view is added after the game view, leaving two children.
		assertEquals(2, content.getChildCount());
		FlVideoPlayerView view = (FlVideoPlayerView) content.getChildAt(1);
		// the device creates the video surface
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(view.getHolder());
		assertEquals("[15]", PlayOut());
		player.ConcreteOnVideoEnd();
		activity.GetGameView().SetAsContentView();
		assertEquals(1, content.getChildCount());
		assertSame(activity.GetGameView(), content.getChildAt(0));
	}

	@Test
	public void stopQueuesTheEndAndAPlayAfterTheEndMakesANewPlayer()
	{
		Play("clip.mp4");
		player.surfaceCreated(null);
		// Stopping queues 15 at once, without idling the looper.
		player.ConcreteStop();
		assertEquals("[15]", TestApp.Events());
		player.ConcreteOnVideoEnd();
		// After the end, Play builds a new player, which plays out again.
		player.ConcretePlay();
		assertEquals("[15]", PlayOut());
	}

	@Test
	public void anUnknownClipQueuesTheEnd()
	{
		Play("nosuch");
		player.surfaceCreated(null);
		assertEquals("[15]", PlayOut());
	}

	@Test
	public void soundWritesMixedBuffersWhileOpenAndNoneWhilePaused() throws Exception
	{
		ShadowAudioTrack.setMinBufferSize(8192);
		// Initialize returns the buffer size, here the minimum that the shadow reports.
		assertEquals(8192, MixerAndroidNativeSoundManagerImp.Initialize(22050, 2, 1024));
		AtomicInteger written = new AtomicInteger();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.addAndGet(data.length));
		MixerAndroidNativeSoundManagerImp.Open();
		// Waits until the player thread has written its first buffer.
		while (written.get() == 0)
			Thread.sleep(1);
		MixerAndroidNativeSoundManagerImp.Pause(true);
		Thread.sleep(50);
		int paused = written.get();
		Thread.sleep(50);
		// While paused, no more bytes are written over 50 ms.
		assertEquals(paused, written.get());
		MixerAndroidNativeSoundManagerImp.SetVolume(128);
		Field volume = Class.forName("android.media.PlayerBase").getDeclaredField("mLeftVolume");
		volume.setAccessible(true);
		// Volume 128 sets the track's left volume to exactly 0.5, read from the platform's private
		// field.
		assertEquals(0.5f, volume.getFloat(MixerAndroidNativeSoundManagerImp.mTrack), 0.0f);
		MixerAndroidNativeSoundManagerImp.Close();
		assertFalse(MixerAndroidNativeSoundManagerImp.player.isAlive());
	}

	private void Play(String name)
	{
		FlVideoAndroidImp clip = new FlVideoAndroidImp();
		clip.SetFilePath(name);
		player.ConcreteSetVideo(clip);
		player.ConcretePlay();
	}

	/**
	 * Lets the clip play to its end and gives the queued events.
	 */
	private static String PlayOut()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return TestApp.Events();
	}
}
