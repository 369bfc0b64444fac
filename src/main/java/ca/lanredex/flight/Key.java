/*
 * Holds the integer key codes that the engine's key events carry; FlSurfaceView translates
 * platform key codes and trackball motion into these values before queuing them. The codes are
 * plain int constants, with some deliberately sharing a value.
 */
package ca.lanredex.flight;

public class Key
{

/**
 * NO_KEY (-1) lies outside the 0 to COUNT-1 range; UNDEFINED (0) is what
 * FlSurfaceView.TranslateKey returns when no mapping matches.
 */
public static final int  NO_KEY       = -1;          

public static final int  UNDEFINED    = 0;

public static final int  UP           = 1;
public static final int  DOWN         = 2;
public static final int  LEFT         = 3;
public static final int  RIGHT        = 4;
public static final int  SELECT       = 5;
public static final int  CLEAR        = 6;
public static final int  FIRE         = 7;
public static final int  MENU         = 8;
public static final int  BACK         = 9;
public static final int  BACKSPACE    = 10;
public static final int  VOLUME_UP    = 11;
public static final int  VOLUME_DOWN  = 12;
/**
 * SOFT_SELECT shares 13 with SOFT_LEFT and SOFT_CLEAR shares 14 with SOFT_RIGHT, so a switch
 * cannot list both names of a pair as separate cases.
 */
public static final int  SOFT_LEFT    = 13;
public static final int  SOFT_SELECT  = 13;
public static final int  SOFT_RIGHT   = 14;
public static final int  SOFT_CLEAR   = 14;
public static final int  POUND        = 15;
public static final int  STAR         = 16;

public static final int  DIGIT0       = 17;
public static final int  DIGIT1       = 18;
public static final int  DIGIT2       = 19;
public static final int  DIGIT3       = 20;
public static final int  DIGIT4       = 21;
public static final int  DIGIT5       = 22;
public static final int  DIGIT6       = 23;
public static final int  DIGIT7       = 24;
public static final int  DIGIT8       = 25;
public static final int  DIGIT9       = 26;

// for loop, the last loop key is the reference
public static final int  FIRSTLOOPKEY = POUND;   
/**
 * LASTLOOPKEY is 27, one past DIGIT9, so a loop from FIRSTLOOPKEY (15) while below it visits
 * POUND, STAR and the ten digits, twelve codes.
 */
public static final int  LASTLOOPKEY  = (DIGIT9+1);

/**
 * The modifiers follow the loop range: ALT 28, SHIFT 29, SYMBOL 30.
 */
public static final int  ALT        = LASTLOOPKEY+1;
public static final int  SHIFT      = ALT+1;
public static final int  SYMBOL     = SHIFT+1;

// for Trackball emulation
public static final int  BALL_DOWN   = SYMBOL+2;
/**
 * BALL_UP is 31 and BALL_DOWN, declared above, is 32; then LEFT 33, RIGHT 34 and CLICK 35, the
 * values FlSurfaceView's trackball handler queues.
 */
public static final int  BALL_UP     = SYMBOL+1;
public static final int  BALL_LEFT   = BALL_DOWN+1;
public static final int  BALL_RIGHT  = BALL_LEFT+1;
public static final int  BALL_CLICK  = BALL_RIGHT+1;

/**
 * COUNT is 36, one past the highest code, so an array of COUNT entries can be indexed by any code
 * from 0 to 35.
 */
public static final int COUNT = BALL_CLICK+1; 

//#------------------------------------------------------------------------------
//# <native implementation utilities>
//#------------------------------------------------------------------------------
	public static Key[] InstArrayKey( int p_size0 )
	{
		// Key has only static constants, so each new instance carries no state of its own.
		Key[] l_array = new Key[ p_size0 ];
		for ( int l_i0 = 0; l_i0 < p_size0; l_i0 ++ )
		{
			l_array[l_i0] = new Key();
		}
		return l_array;
	}

	public static Key[][] InstArrayKey( int p_size0, int p_size1 )
	{
		Key[][] l_array = new Key[ p_size0 ][];
		for ( int l_i0 = 0; l_i0 < p_size0; l_i0 ++ )
		{
			l_array[l_i0] = new Key[ p_size1 ];
			for ( int l_i1 = 0; l_i1 < p_size1; l_i1 ++ )
			{
				l_array[l_i0][l_i1] = new Key();
			}
		}
		return l_array;
	}

	public static Key[][][] InstArrayKey( int p_size0, int p_size1, int p_size2 )
	{
		Key[][][] l_array = new Key[ p_size0 ][][];
		for ( int l_i0 = 0; l_i0 < p_size0; l_i0 ++ )
		{
			l_array[l_i0] = new Key[ p_size1 ][];
			for ( int l_i1 = 0; l_i1 < p_size1; l_i1 ++ )
			{
				l_array[l_i0][l_i1] = new Key[ p_size2 ];
				for ( int l_i2 = 0; l_i2 < p_size2; l_i2 ++ )
				{
					l_array[l_i0][l_i1][l_i2] = new Key();
				}
			}
		}
		return l_array;
	}
//#------------------------------------------------------------------------------
//# </native implementation utilities>
//#------------------------------------------------------------------------------


}
