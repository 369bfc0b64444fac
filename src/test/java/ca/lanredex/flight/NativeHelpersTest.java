/*
 * Checks two helpers the native side calls: the InstArray factories of several classes, which
 * build arrays of one, two or three dimensions filled with new instances, and ForceRepaint, which
 * asks the game view's GL thread to render.
 */
package ca.lanredex.flight;

import static org.junit.Assert.*;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ca.lanredex.flight.rockband.FlAndroidEntryPoint;

@RunWith(RobolectricTestRunner.class)
public class NativeHelpersTest
{
	@Before
	public void launch()
	{
		TestApp.Launch();
	}

	@Test
	public void instArrayHelpersFillEverySlotWithAFreshInstance() throws Exception
	{
		Class<?>[] classes = { FlAndroidApp.class, FlAndroidEntryPoint.class, FlDeviceImplementor.class, FlEventQueueEvents.class,
				FlVideoAndroidImp.class, FlVideoPlayerAndroidImp.class, Key.class, VibrationManagerAndroidImp.class };
		for (Class<?> type : classes)
		{
			String name = "InstArray" + type.getSimpleName();
			// An identity set, so instances that compare equal still count once each.
			Set<Object> instances = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
			Collect(type, type.getMethod(name, int.class).invoke(null, 2), instances);
			Collect(type, type.getMethod(name, int.class, int.class).invoke(null, 2, 3), instances);
			Collect(type, type.getMethod(name, int.class, int.class, int.class).invoke(null, 2, 3, 4), instances);
			// Sizes 2, 2 x 3 and 2 x 3 x 4 give 2 + 6 + 24 = 32 leaves, all of them distinct.
			assertEquals(name, 2 + 2 * 3 + 2 * 3 * 4, instances.size());
		}
	}

	@Test
	public void forceRepaintRequestsARenderOfTheGameView() throws Exception
	{
		Field threadField = GLSurfaceView.class.getDeclaredField("mGLThread");
		threadField.setAccessible(true);
		Object glThread = threadField.get(FlAndroidApp.instance.GetGameView());
		Field requested = glThread.getClass().getDeclaredField("mRequestRender");
		requested.setAccessible(true);
		// Clearing the flag first means the check sees only the request made by ForceRepaint.
		requested.setBoolean(glThread, false);
		FlAndroidApp.ForceRepaint();
		assertTrue(requested.getBoolean(glThread));
	}

	private static void Collect(Class<?> type, Object array, Set<Object> instances)
	{
		for (int i = 0; i < Array.getLength(array); i++)
		{
			Object element = Array.get(array, i);
			// Inner arrays are walked recursively; each leaf must be exactly the given class, not
			// a subclass.
			if (element.getClass().isArray())
				Collect(type, element, instances);
			else
			{
				assertSame(type, element.getClass());
				instances.add(element);
			}
		}
	}
}
