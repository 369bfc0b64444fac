package ca.lanredex.flight;

/**
 * The pen slots of the process: touch down reserves one, touch up frees that pointer's own. Pen
 * ids are carried in a byte, so there is one slot for each id a byte holds.
 */
public class FlPenManager
{
	private static FlPenManager	sInstance = null;

	private final boolean[]		mPenUsed = new boolean[ Byte.MAX_VALUE + 1 ];

	public static synchronized FlPenManager Get()
	{
		if ( sInstance == null )
			sInstance = new FlPenManager();
		return sInstance;
	}

	/**
	 * Reserves the lowest free slot and gives its index, or -1 when every slot is in use.
	 */
	public synchronized byte RequestPenIndex()
	{
		for ( int l_i = 0; l_i < mPenUsed.length; ++l_i )
		{
			if ( !mPenUsed[l_i] )
			{
				mPenUsed[l_i] = true;
				return ( byte )l_i;
			}
		}
		return -1;
	}

	public synchronized void FreePenIndex( byte p_penIndex )
	{
		mPenUsed[p_penIndex] = false;
	}
}
