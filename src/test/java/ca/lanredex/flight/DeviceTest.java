/*
 * Checks the device services: identifiers read from the telephony manager, the idle timer held off
 * by a wake lock, and vibration that runs only when enabled.
 */
package ca.lanredex.flight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest
{
	private ShadowTelephonyManager telephony;

	@Before
	public void launch()
	{
		telephony = shadowOf(TestApp.Launch().get().getSystemService(TelephonyManager.class));
	}

	@Test
	public void deviceInfoAndIdleTimer()
	{
		telephony.setDeviceId("490154203237518");
		telephony.setSubscriberId("310150123456789");
		telephony.setLine1Number("+1 (555) 010-0199");
		assertEquals("490154203237518", FlDeviceImplementor.GetUniqueDeviceIDJavaString());
		assertEquals("310150123456789", FlDeviceImplementor.GetSubscriberIDJavaString());
		// The line number keeps only its digits, and a null number gives an empty string.
		assertEquals("15550100199", FlDeviceImplementor.GetPhoneNumberJavaString());
		telephony.setLine1Number(null);
		assertEquals("", FlDeviceImplementor.GetPhoneNumberJavaString());

		FlDeviceImplementor.EnableIdleTimer(false);
		// Disabling the idle timer holds a wake lock; enabling it releases that lock.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		FlDeviceImplementor.EnableIdleTimer(true);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void vibrationRunsOnlyWhenEnabledForTheDividedDurationUntilItsStopTime()
	{
		VibrationManagerAndroidImp vibration = new VibrationManagerAndroidImp();
		ShadowVibrator vibrator = shadowOf(vibration.mVibrator);
		vibration.Start(500);
		// Vibration starts disabled, so this first Start does nothing.
		assertFalse(vibrator.isVibrating());
		assertFalse(vibration.IsVibrating());

		vibration.SetEnabled(true);
		vibration.Start(500);
		// The duration asked for is divided by the factor; with a factor of 1, 500 ms stays 500.
		int duration = 500 / SpecConstants.GetVibrationDivisiveFactor();
		assertEquals(duration, vibrator.getMilliseconds());
		SystemClock.sleep(duration);
		// At exactly its duration the vibration still counts as running; one ms later it has
		// stopped.
		assertTrue(vibration.IsVibrating());
		SystemClock.sleep(1);
		assertFalse(vibration.IsVibrating());
	}
}
