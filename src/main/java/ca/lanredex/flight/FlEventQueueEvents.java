/*
 * Names the integer event codes passed to FlEventQueue.AddEvent. The activity posts the pause,
 * resume and low-memory codes, and the renderer posts the invalidate code. The array factories
 * build filled arrays of instances, although the class holds only static constants.
 */
package ca.lanredex.flight;

public class FlEventQueueEvents
{
	// Events Enum
	public static final int		EventVoid = 0;
	/**
	 * Codes run consecutively from 0 to 16 with no gaps or duplicates.
	 */
	public static final int		EventExit = 1;
	public static final int		EventKeyDown = 2;
	public static final int		EventKeyUp = 3;
	public static final int		EventFlightKeyDown = 4;
	public static final int		EventFlightKeyUp = 5;
	public static final int		EventFocusLost = 6;
	public static final int		EventFocusGained = 7;
	public static final int		EventPause = 8;
	public static final int		EventResume = 9;
	public static final int		EventInvalidate = 10;
	public static final int		EventPenMoved = 11;
	public static final int		EventPenDown = 12;
	public static final int		EventPenUp = 13;
	public static final int		EventTrackballRoll = 14;
	public static final int		EventVideoEnd = 15;
	public static final int		EventLowMemoryWarning = 16;

	/**
	 * Each element is a new instance, and a size of 0 gives an empty array.
	 */
	public static FlEventQueueEvents[] InstArrayFlEventQueueEvents(int size)
	{
		FlEventQueueEvents[] arr = new FlEventQueueEvents[size];
		for (int i = 0 ; i < size ; i++)
			arr[i] = new FlEventQueueEvents();
		return arr;
	}

	public static FlEventQueueEvents[][] InstArrayFlEventQueueEvents(int size1, int size2)
	{
		FlEventQueueEvents[][] arr = new FlEventQueueEvents[size1][];
		for (int i = 0 ; i < size1 ; i++)
		{
			arr[i] = new FlEventQueueEvents[size2];
			for (int j = 0 ; j < size2 ; j++)
				arr[i][j] = new FlEventQueueEvents();
		}
		return arr;
	}

	public static FlEventQueueEvents[][][] InstArrayFlEventQueueEvents(int size1, int size2, int size3)
	{
		FlEventQueueEvents[][][] arr = new FlEventQueueEvents[size1][][];
		for (int i = 0 ; i < size1 ; i++)
		{
			arr[i] = new FlEventQueueEvents[size2][];
			for (int j = 0 ; j < size2 ; j++)
			{
				arr[i][j] = new FlEventQueueEvents[size3];
				for (int k = 0 ; k < size3 ; k++)
					arr[i][j][k] = new FlEventQueueEvents();
			}
		}
		return arr;
	}
}
