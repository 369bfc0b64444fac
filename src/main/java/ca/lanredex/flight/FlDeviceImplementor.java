/*
 * Answers device queries for the native layer through FlAndroidApp.instance. It returns telephony
 * identifiers and the phone number as strings, and manages a shared wake lock that keeps the
 * screen from idling. A null telephony value becomes an empty string instead of being passed on.
 */
package ca.lanredex.flight;

import android.content.Context;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

public class FlDeviceImplementor
{
	/**
	 * Created on the first call to EnableIdleTimer and shared by every later call.
	 */
	public static android.os.PowerManager.WakeLock		sWakeLock;
	
    public void destruct() {	}

	public static String 					GetUniqueDeviceIDJavaString()
											{
												String deviceID = ((TelephonyManager) FlAndroidApp.instance.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
												if (deviceID == null)
													deviceID = new String();
												return deviceID;
											}

	public static String 					GetSubscriberIDJavaString()
											{
												String subscriberID = ((TelephonyManager) FlAndroidApp.instance.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
												if (subscriberID == null)
													subscriberID = new String();
												return subscriberID;
											}

	// returns only the digits of the line number
	public static String 					GetPhoneNumberJavaString()
											{
												String phoneNo = ((TelephonyManager) FlAndroidApp.instance.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
												// Non-digits are dropped, so "(12) 345-6789" becomes
												// "123456789". A null number gives an empty string.
												StringBuilder buff = new StringBuilder(16);
												if (phoneNo != null)
												{
													char ch;
													int i, len = phoneNo.length();
													for (i = 0 ; i < len ; i++)
													{
														ch = phoneNo.charAt(i);
														if ((ch >= '0')&&(ch <= '9'))
															buff.append(ch);
													}
												}
												return buff.toString();
											}
    
	public static void 						EnableIdleTimer(boolean enable)
	{
		if (sWakeLock == null)
		{
			android.os.PowerManager pm = (android.os.PowerManager) FlAndroidApp.instance.getSystemService(Context.POWER_SERVICE);
			// A full wake lock keeps the screen and CPU on. Because it is not reference counted,
			// one release undoes any number of acquires.
			sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "");
			sWakeLock.setReferenceCounted(false);
		}
		// Enabling the idle timer releases the lock so the device may dim and sleep. Disabling it
		// acquires the lock.
		if (enable)
			sWakeLock.release();
		else 
			sWakeLock.acquire();
	}

	/**
	 * Each element is a new instance, and a size of 0 gives an empty array.
	 */
	public static FlDeviceImplementor[] InstArrayFlDeviceImplementor(int size)
	{
		FlDeviceImplementor[] arr = new FlDeviceImplementor[size];
		for (int i = 0 ; i < size ; i++)
			arr[i] = new FlDeviceImplementor();
		return arr;
	}

	public static FlDeviceImplementor[][] InstArrayFlDeviceImplementor(int size1, int size2)
	{
		FlDeviceImplementor[][] arr = new FlDeviceImplementor[size1][];
		for (int i = 0 ; i < size1 ; i++)
		{
			arr[i] = new FlDeviceImplementor[size2];
			for (int j = 0 ; j < size2 ; j++)
				arr[i][j] = new FlDeviceImplementor();
		}
		return arr;
	}

	public static FlDeviceImplementor[][][] InstArrayFlDeviceImplementor(int size1, int size2, int size3)
	{
		FlDeviceImplementor[][][] arr = new FlDeviceImplementor[size1][][];
		for (int i = 0 ; i < size1 ; i++)
		{
			arr[i] = new FlDeviceImplementor[size2][];
			for (int j = 0 ; j < size2 ; j++)
			{
				arr[i][j] = new FlDeviceImplementor[size3];
				for (int k = 0 ; k < size3 ; k++)
					arr[i][j][k] = new FlDeviceImplementor();
			}
		}
		return arr;
	}
}
