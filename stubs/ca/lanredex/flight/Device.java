package ca.lanredex.flight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Stands for the device in the start (the README's start command; no test runs it, as the app's
 * exit ends the process). Robolectric starts the launcher activity of the manifest; this plays
 * the part of the device's GL thread (the first surface, its size, a few frames), then quits the
 * game as the game does, and lets the system destroy the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Device
{
	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();

		GLSurfaceView.Renderer renderer = Renderer(FlAndroidApp.instance.GetGameView());
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, SpecConstants.GetUsedWidth(), SpecConstants.GetUsedHeight());
		for (int i = 0; i < 5; i++)
			renderer.onDrawFrame(null);

		FlAndroidApp.OSExit();
		controller.pause().stop().destroy();
	}

	/**
	 * The renderer that the game view hands its GL thread.
	 */
	static GLSurfaceView.Renderer Renderer(FlSurfaceView view) throws Exception
	{
		Field field = FlGameViewGL.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		return (GLSurfaceView.Renderer) field.get(view);
	}
}
