/*
 * Checks how the game view turns key, touch and trackball input into queued events, each test
 * reading the queue through TestApp.Events. Touches also reserve and free slots in FlPenManager,
 * which NextFreeSlot probes, and the multi-touch calls come through reflection, so one test clears
 * a looked-up method to reach the single-pointer path.
 */
package ca.lanredex.flight;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ca.lanredex.flight.rockband.FlAndroidEntryPoint;

@RunWith(RobolectricTestRunner.class)
public class InputTest
{
	private ActivityController<FlAndroidEntryPoint> app;
	private View view;

	@Before
	public void launch()
	{
		app = TestApp.Launch();
		view = app.get().GetGameView();
	}

	@Test
	public void keysQueueTheirFlightKey()
	{
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5)));
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP)));
		// A key down queues code 2 and a key up code 3, each with the flight key that the Android
		// key maps to.
		assertEquals("[2, " + Key.DIGIT5 + "][3, " + Key.UP + "]", TestApp.Events());
	}

	@Test
	public void ignoredKeysStayWithTheSystemAndRepeatsQueueNothing()
	{
		// A key the game ignores returns false, leaving it to the system, and queues nothing.
		assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		long before = System.nanoTime();
		assertTrue(view.dispatchKeyEvent(KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5), 0, 1)));
		// A repeated key down is still consumed and still waits the UI thread's 20 ms, but queues
		// nothing.
		assertTrue(System.nanoTime() - before >= SpecConstants.GetUiThreadSleepTime() * 1000000L);
		assertEquals("", TestApp.Events());
		// shift-1 is '!', which the native mapping leaves UNDEFINED
		assertEquals(Key.DIGIT1, FlSurfaceView.TranslateKey((short) KeyEvent.KEYCODE_1, (short) KeyEvent.META_SHIFT_ON));
	}

	@Test
	public void touchQueuesPenEventsAndReservesAndFreesSlots()
	{
		long before = System.nanoTime();
		view.dispatchTouchEvent(Touch(ACTION_DOWN, 10, 20));
		view.dispatchTouchEvent(Touch(ACTION_MOVE, 11, 21));
		// The pointer index sits in bits 8 and up of the action, so this is the finger at index 1
		// going down.
		view.dispatchTouchEvent(Touch(ACTION_POINTER_DOWN | 1 << 8, 11, 21, 30, 40));
		// The first finger took slot 0 and the second slot 1, so the lowest free slot is 2; each
		// up then frees its own slot in turn.
		assertEquals(2, NextFreeSlot());
		view.dispatchTouchEvent(Touch(ACTION_POINTER_UP | 1 << 8, 11, 21, 30, 40));
		assertEquals(1, NextFreeSlot());
		view.dispatchTouchEvent(Touch(ACTION_UP, 11, 21));
		assertEquals(0, NextFreeSlot());
		// Each of the five touch events waits the UI sleep time, so at least 5 x 20 = 100 ms pass.
		assertTrue(System.nanoTime() - before >= 5 * SpecConstants.GetUiThreadSleepTime() * 1000000L);
		// Each pen event is its code, x, y and pen slot.
		assertEquals("[12, 10, 20, 0][11, 11, 21, 0][12, 30, 40, 1][13, 30, 40, 1][13, 11, 21, 0]", TestApp.Events());
	}

	@Test
	public void pointerUpDispatchesThePointerAtTheActionsIndexNotTheOneWithThatId()
	{
		view.dispatchTouchEvent(Touch(ACTION_DOWN, 1, 1));
		view.dispatchTouchEvent(Touch(ACTION_POINTER_DOWN | 1 << 8, 1, 1, 2, 2));
		view.dispatchTouchEvent(Touch(ACTION_POINTER_DOWN | 2 << 8, 1, 1, 2, 2, 3, 3));
		view.dispatchTouchEvent(Touch(ACTION_POINTER_UP | 1 << 8, 1, 1, 2, 2, 3, 3));
		TestApp.Events();
		// the finger with id 2 is now at index 1
		view.dispatchTouchEvent(Touch(ACTION_POINTER_UP | 1 << 8, new int[] { 0, 2 }, 1, 1, 3, 3));
		view.dispatchTouchEvent(Touch(ACTION_UP, 1, 1));
		// The second up reports finger id 2 at (3, 3) with its slot 2, and the last up the first
		// finger with slot 0.
		assertEquals("[13, 3, 3, 2][13, 1, 1, 0]", TestApp.Events());
	}

	@Test
	public void touchWithoutMultiTouchMethodsTakesTheSinglePointerPath()
	{
		// A method that does not exist with these parameter types looks up as null, as multi-touch
		// methods do where the platform lacks them.
		assertNull(FlReflectionManager.MethodInit(MotionEvent.class, "getPointerId", new Class[] { String.class }));
		Method getPointerId = MotionEvent_Reflect.getPointerId_I;
		// With the method cleared the view takes its single-pointer path; the static is restored
		// in finally so later tests still get multi-touch.
		MotionEvent_Reflect.getPointerId_I = null;
		try
		{
			view.dispatchTouchEvent(Touch(ACTION_DOWN, 7, 8));
			view.dispatchTouchEvent(Touch(ACTION_UP, 7, 9));
		}
		finally { MotionEvent_Reflect.getPointerId_I = getPointerId; }
		assertEquals("[12, 7, 8, 0][13, 7, 9, 0]", TestApp.Events());
	}

	@Test
	public void trackballClicksAndRollsWholeScaledUnitsCarryingFractions()
	{
		Trackball(ACTION_DOWN, 0, 0);
		Trackball(ACTION_UP, 0, 0);
		FlAndroidApp.SetTrackballScale(2.0f);
		Trackball(ACTION_MOVE, 0.375f, -1.25f);
		Trackball(ACTION_MOVE, 0.25f, 0);
		Trackball(ACTION_MOVE, 0.375f, 0.75f);
		String up = "[14, " + Key.BALL_UP + "]", right = "[14, " + Key.BALL_RIGHT + "]";
		// With scale 2, y starts at -2.5, giving two ups and carrying -0.5, which 1.5 later brings
		// to 1.0 for one down; x runs 0.75, then 1.25 for one right carrying 0.25, then 1.0 for
		// another.
		assertEquals("[4, " + Key.BALL_CLICK + "][5, " + Key.BALL_CLICK + "]" + up + up + right + right + "[14, " + Key.BALL_DOWN + "]", TestApp.Events());
	}

	@Test
	public void focusQueuesOnlyWhileTheMainLoopRuns() throws Exception
	{
		app.windowFocusChanged(false).windowFocusChanged(true);
		// Before the main loop runs, focus changes queue nothing.
		assertEquals("", TestApp.Events());
		TestApp.StartGame();
		app.windowFocusChanged(false).windowFocusChanged(true);
		assertTrue(TestApp.Exits(app::destroy));
		assertEquals("[6][8][9][7]", TestApp.Taken());
	}

	/**
	 * A touch event with one pointer for each x, y pair, pointer ids counting from 0.
	 */
	private static MotionEvent Touch(int action, int... xy)
	{
		int[] ids = new int[xy.length / 2];
		for (int i = 0; i < ids.length; i++)
			ids[i] = i;
		return Touch(action, ids, xy);
	}

	private static MotionEvent Touch(int action, int[] ids, int... xy)
	{
		PointerProperties[] properties = new PointerProperties[ids.length];
		PointerCoords[] coords = new PointerCoords[ids.length];
		for (int i = 0; i < properties.length; i++)
		{
			properties[i] = new PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Dispatches a trackball event and recycles it after, as the system does with its own events.
	 */
	private void Trackball(int action, float x, float y)
	{
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTrackballEvent(event);
		event.recycle();
	}

	private static byte NextFreeSlot()
	{
		// Freeing the slot at once leaves the pen slots as they were.
		byte slot = FlPenManager.Get().RequestPenIndex();
		FlPenManager.Get().FreePenIndex(slot);
		return slot;
	}
}
