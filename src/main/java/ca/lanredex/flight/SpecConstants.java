package ca.lanredex.flight;

/**
 * Constants of the handset the game is built for: a landscape 800 x 480 screen.
 */
public class SpecConstants
{
	// display size used by the framework, in pixels
	public static int GetUsedWidth()				{ return 800; }
	public static int GetUsedHeight()				{ return 480; }

	// how long the UI thread waits on a held key and on each touch event, in ms
	public static int GetUiThreadSleepTime()		{ return 20; }

	// vibration durations are divided by this; never 0
	public static int GetVibrationDivisiveFactor()	{ return 1; }
}
