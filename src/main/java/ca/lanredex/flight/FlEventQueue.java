package ca.lanredex.flight;

import java.util.ArrayDeque;

/**
 * The one event queue of the process. The UI, GL and media player threads add events with the
 * codes of FlEventQueueEvents, and the game's main loop takes them off, oldest first.
 */
public class FlEventQueue
{
	private static FlEventQueue		sInstance = null;

	/**
	 * Each event is its code followed by its values: none, a flight key, or x, y and pen id.
	 */
	private final ArrayDeque<int[]>	mEvents = new ArrayDeque<int[]>();

//#------------------------------------------------------------------------------
//# FlEventQueue GetInstance() -
//#------------------------------------------------------------------------------
	public static synchronized FlEventQueue GetInstance()
	{
		if ( sInstance == null )
			sInstance = new FlEventQueue();
		return sInstance;
	}

//#------------------------------------------------------------------------------
//# void AddEvent( ... ) -
//#------------------------------------------------------------------------------
	public synchronized void AddEvent( int p_eventType )
	{
		mEvents.add( new int[] { p_eventType } );
	}

	public synchronized void AddEvent( int p_eventType, int p_value )
	{
		mEvents.add( new int[] { p_eventType, p_value } );
	}

	public synchronized void AddEvent( int p_eventType, short p_x, short p_y, short p_penIndex )
	{
		mEvents.add( new int[] { p_eventType, p_x, p_y, p_penIndex } );
	}

//#------------------------------------------------------------------------------
//# int[] GetNextEvent() -
//#------------------------------------------------------------------------------
	/**
	 * Takes the oldest event off the queue: its code, then its values. Null when there is none.
	 */
	public synchronized int[] GetNextEvent()
	{
		return mEvents.poll();
	}
}
