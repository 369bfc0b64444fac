/*
 * Drives the device vibrator: Start scales a requested duration, vibrates only while enabled and
 * records when the vibration should end, so IsVibrating can compare that end time with the native
 * real-time clock. SetEnabled gates everything and cancels any running vibration when switched
 * off. The static helpers build arrays of fully constructed managers.
 */
package ca.lanredex.flight;

import android.content.Context;
import android.os.Vibrator;

public class VibrationManagerAndroidImp
{
    /**
     * Fetches the vibrator service through the static FlAndroidApp.instance, so that application
     * object must already exist before any manager is built.
     */
    public VibrationManagerAndroidImp()
    {
        mVibrator = (Vibrator) FlAndroidApp.instance.getSystemService(Context.VIBRATOR_SERVICE);
    }
    
    public void destruct()
    {
        Stop();
    }
    
    public void Start( int duration)
    {
        // Integer division truncates, so with a factor of 3 a request of 100 becomes 33.
        duration /= SpecConstants.GetVibrationDivisiveFactor();
        
        // mEnabled starts false, so nothing vibrates until SetEnabled(true) has been called.
        if (mEnabled)
        {
            mVibrator.vibrate(duration);
            // The end time is only recorded when enabled, and a stale value left after disabling
            // is harmless because IsVibrating also checks mEnabled.
            vibrationStopTime = GetRealTime() + duration;
        }
    }

    public void Stop()
    {
        mVibrator.cancel();
    }

    public void SetEnabled(boolean enable)
    {
        // Only a real change of state acts, so repeated SetEnabled(false) calls do not cancel
        // again.
        if (mEnabled != enable)
        {
            mEnabled = enable;
            if (!enable) Stop();
        }
    }
    
    public boolean IsEnabled()
    {
        return mEnabled;
    }

    public boolean IsVibrating() 
    {
        return (mEnabled && GetRealTime() <= vibrationStopTime);
    }
    
    native long GetRealTime();
    
    /**
     * Each slot gets its own new manager, and a length of 0 yields an empty array.
     */
    static public VibrationManagerAndroidImp[] InstArrayVibrationManagerAndroidImp(int length) 
    {
        VibrationManagerAndroidImp[] array = new VibrationManagerAndroidImp[length];
        for (int i = 0; i < length; ++i)
            array[i] =  new VibrationManagerAndroidImp();
        return array;
    }
    
    static public VibrationManagerAndroidImp[][] InstArrayVibrationManagerAndroidImp(int lengthX, int lengthY) 
    {
        VibrationManagerAndroidImp[][] array = new VibrationManagerAndroidImp[lengthX][];
        for (int i = 0; i < lengthX; ++i)
        {
            array[i] = new VibrationManagerAndroidImp[lengthY];
            for (int j = 0; j < lengthY; ++j)
                array[i][j] = new VibrationManagerAndroidImp();
        }
        return array;
    }
    
    static public VibrationManagerAndroidImp[][][] InstArrayVibrationManagerAndroidImp(int lengthX, int lengthY, int lengthZ) 
    {
        VibrationManagerAndroidImp[][][] array = new VibrationManagerAndroidImp[lengthX][][];
        for (int i = 0; i < lengthX; ++i)
        {
            array[i] = new VibrationManagerAndroidImp[lengthY][];
            for (int j = 0; j < lengthY; ++j)
            {    
                array[i][j] = new VibrationManagerAndroidImp[lengthZ];
                for (int k = 0; k < lengthZ; ++k)
                    array[i][j][k] = new VibrationManagerAndroidImp();
            }
        }
        return array;
    }

    public Vibrator mVibrator;
    public boolean mEnabled;
    /**
     * Absolute time on the GetRealTime clock, not a duration; stays 0 until the first enabled
     * Start.
     */
    public long vibrationStopTime;
}
