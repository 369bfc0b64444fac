package ca.lanredex.flight;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * GL view that turns window focus, key, touch and trackball input into numbered events on
 * FlEventQueue. It draws nothing itself; the size and display-context hooks are empty.
 */
public class FlSurfaceView extends GLSurfaceView
{
	/**
	 * Shared by all instances and loaded by the first constructor. TranslateKey reads it, so
	 * TranslateKey needs a view to have been built first.
	 */
	private static KeyCharacterMap	sKeyCharacterMap = null;

	private float mTrackballDeltaX = 0.0f;
	private float mTrackballDeltaY = 0.0f;
	/**
	 * Multiplies raw trackball motion before it is accumulated; 1.0 leaves motion unchanged.
	 */
	private float mTrackballScale  = 1.0f;
	/**
	 * Guards only mTrackballScale. The delta fields are read and written only in onTrackballEvent,
	 * outside this lock.
	 */
	private Object mTrackballLock  = new Object();
	
	/**
	 * One-slot argument array reused for every reflective per-pointer call, so no array is
	 * allocated per pointer. Because of this, onTouchEvent must not run on two threads at once.
	 */
	private Object[] mTouchEvent_CurTouchObject = new Object[1];

//#------------------------------------------------------------------------------
//# FlSurfaceView::FlSurfaceView( Context p_context ) -
//#------------------------------------------------------------------------------
	public FlSurfaceView( Context p_context )
	{
		super( p_context );
		// Adding a unique Id to the view
		this.setId( 10 );
		mCurrentView.setFocusable( true );
		// 8 bits each for red, green, blue and alpha, a 8-bit depth buffer, and no stencil. The
		// alpha channel together with the TRANSLUCENT format below lets the surface blend with
		// what lies behind it.
		mCurrentView.setEGLConfigChooser( 8, 8, 8, 8, 8, 0 );
		mCurrentView.getHolder().setFormat( PixelFormat.TRANSLUCENT );
		mCurrentView.setFocusableInTouchMode( true );
	
		if ( sKeyCharacterMap == null )
		{
			// Loads the character map of input device 0, used for every key event whatever device
			// sent it.
			sKeyCharacterMap = KeyCharacterMap.load( 0 );
		}
	}
	
//#------------------------------------------------------------------------------
//# void onSizeChanged( int p_width, int p_height, int p_oldw, int p_oldh ) -
//#------------------------------------------------------------------------------
	@Override
	protected void onSizeChanged( int p_width, int p_height, int p_oldw, int p_oldh )
	{
	}
	
//#------------------------------------------------------------------------------
//# void onWindowFocusChanged( boolean p_hasWindowFocus ) -
//#------------------------------------------------------------------------------
	public void onWindowFocusChanged( boolean p_hasWindowFocus )
	{
		super.onWindowFocusChanged( p_hasWindowFocus );
		// Focus changes are forwarded only while the main loop runs; earlier ones are dropped, not
		// queued. Gaining focus queues 9 then 7, and losing it queues 6 then 8.
		if ( ( FlAndroidApp.instance.IsMainLoopRunning() ) &&
			 ( p_hasWindowFocus == true ) )
		{
			FlEventQueue.GetInstance().AddEvent( FlEventQueueEvents.EventResume );
			FlEventQueue.GetInstance().AddEvent( FlEventQueueEvents.EventFocusGained );
		}
		else if ( ( FlAndroidApp.instance.IsMainLoopRunning() ) &&
			      ( p_hasWindowFocus == false ) )
		{
			FlEventQueue.GetInstance().AddEvent( FlEventQueueEvents.EventFocusLost );
			FlEventQueue.GetInstance().AddEvent( FlEventQueueEvents.EventPause );
		}
	}

//#------------------------------------------------------------------------------
//# boolean onKeyDown( int p_keyCode, KeyEvent p_event )
//#------------------------------------------------------------------------------
	@Override
	public boolean onKeyDown( int p_keyCode, KeyEvent p_event )
	{
		// Both key directions go through OnKey. It returns false only for ignored keys, so the
		// system still handles those. A repeated key is consumed but never queued, and the sleep
		// slows the UI thread while the key is held. Only the first press and the release reach
		// the queue.
		return OnKey( FlEventQueueEvents.EventKeyDown, p_keyCode, p_event.getRepeatCount(), p_event.getMetaState() );
	}
	
//#------------------------------------------------------------------------------
//# boolean onKeyUp( int p_keyCode, KeyEvent p_event )
//#------------------------------------------------------------------------------
	@Override
	public boolean onKeyUp( int p_keyCode, KeyEvent p_event )
	{
		return OnKey( FlEventQueueEvents.EventKeyUp, p_keyCode, p_event.getRepeatCount(), p_event.getMetaState()  );
	}
	
//#------------------------------------------------------------------------------
//# boolean OnKey( int p_eventType, int p_keyCode, int p_repeat, int p_meta ) -
//#------------------------------------------------------------------------------
	private static boolean OnKey( int p_eventType, int p_keyCode, int p_repeat, int p_meta )
	{
		// The application will handle the key event
		boolean l_retVal = true;
		
		// Is the key ignored?
		if ( IsIgnoredKey( p_keyCode ) )
		{
			// The application won't handle the event
			l_retVal = false;
		}
		// The key is being hold down (have to check the repeat count)?
		else if ( p_repeat > 0 )
		{
			// Waiting a bit
			try{ Thread.sleep( SpecConstants.GetUiThreadSleepTime() ); } 
			catch ( Exception l_e ){}	
		}
		else
		{
			// Queuing the translated key event
			FlEventQueue.GetInstance().AddEvent( p_eventType, TranslateKey( ( short )p_keyCode, ( short )p_meta ) );	
		}
		
		return l_retVal;
	}

//#------------------------------------------------------------------------------
//# int TranslateKey( short p_keyCode, short p_meta ) -
//#------------------------------------------------------------------------------
	public static int TranslateKey( short p_keyCode, short p_meta )
	{
		// Printing keys try the native character mapping first. In alt mode the character is
		// looked up with ALT alone, replacing the event's own meta state. Non-printing keys, and
		// printing keys the native map leaves UNDEFINED, fall back to ConstToFlightKey.
		int l_retVal = 0;
		
		// try the local alphanumeric mapping first
		if ( sKeyCharacterMap.isPrintingKey( p_keyCode ) )
		{
			// get the parametrized modifier flags
			boolean l_altMode = GetKeyAltMode();
			
			int l_ascii = sKeyCharacterMap.get( p_keyCode, ( l_altMode ? KeyEvent.META_ALT_ON : p_meta ) );
			
			// let the parametrized mapping handle alphanumeric keys
			l_retVal = AsciiToFlightKey( l_ascii );
			
			// UNDEFINED is 0, so a native result of 0 always falls through to the fixed mapping.
			if ( l_retVal != Key.UNDEFINED )
				return l_retVal;
		}
		
		// for the non-alphanumeric keys, try the generic mapping
		l_retVal = ConstToFlightKey( p_keyCode );
		return l_retVal;
	}
	
//#------------------------------------------------------------------------------
//# int ConstToFlightKey( int p_keyCode ) -
//#------------------------------------------------------------------------------
	public static int ConstToFlightKey( int p_keyCode )
	{
		// Any keycode not listed gives UNDEFINED. CLEAR and DEL both map to BACKSPACE. The volume
		// entries are never reached for events routed through OnKey, because IsIgnoredKey filters
		// those keys first.
		int l_retVal = Key.UNDEFINED;	
	
		switch( p_keyCode )
		{
		case KeyEvent.KEYCODE_SOFT_LEFT: 		{ l_retVal = Key.SOFT_LEFT;		break; }	
		case KeyEvent.KEYCODE_SOFT_RIGHT: 		{ l_retVal = Key.SOFT_RIGHT;	break; }
		case KeyEvent.KEYCODE_BACK: 			{ l_retVal = Key.BACK;			break; }
		case KeyEvent.KEYCODE_0: 				{ l_retVal = Key.DIGIT0;		break; }
		case KeyEvent.KEYCODE_1: 				{ l_retVal = Key.DIGIT1;		break; }
		case KeyEvent.KEYCODE_2: 				{ l_retVal = Key.DIGIT2;		break; }
		case KeyEvent.KEYCODE_3: 				{ l_retVal = Key.DIGIT3;		break; }
		case KeyEvent.KEYCODE_4: 				{ l_retVal = Key.DIGIT4;		break; }
		case KeyEvent.KEYCODE_5: 				{ l_retVal = Key.DIGIT5;		break; }
		case KeyEvent.KEYCODE_6: 				{ l_retVal = Key.DIGIT6;		break; }
		case KeyEvent.KEYCODE_7: 				{ l_retVal = Key.DIGIT7;		break; }
		case KeyEvent.KEYCODE_8: 				{ l_retVal = Key.DIGIT8;		break; }
		case KeyEvent.KEYCODE_9: 				{ l_retVal = Key.DIGIT9;		break; }
		case KeyEvent.KEYCODE_STAR: 			{ l_retVal = Key.STAR;			break; }
		case KeyEvent.KEYCODE_POUND: 			{ l_retVal = Key.POUND;			break; }
	    case KeyEvent.KEYCODE_DPAD_UP:     		{ l_retVal = Key.UP;       		break; }
	    case KeyEvent.KEYCODE_DPAD_DOWN:   		{ l_retVal = Key.DOWN;     		break; }
	    case KeyEvent.KEYCODE_DPAD_LEFT:   		{ l_retVal = Key.LEFT;     		break; }
	    case KeyEvent.KEYCODE_DPAD_RIGHT:  		{ l_retVal = Key.RIGHT;    		break; }
		case KeyEvent.KEYCODE_DPAD_CENTER:		{ l_retVal = Key.FIRE;    		break; }
		case KeyEvent.KEYCODE_VOLUME_UP:		{ l_retVal = Key.VOLUME_UP;		break; }
		case KeyEvent.KEYCODE_VOLUME_DOWN:		{ l_retVal = Key.VOLUME_DOWN;	break; }
		case KeyEvent.KEYCODE_CLEAR: 			{ l_retVal = Key.BACKSPACE;		break; }
	    case KeyEvent.KEYCODE_DEL: 				{ l_retVal = Key.BACKSPACE;		break; }		            
		case KeyEvent.KEYCODE_MENU: 			{ l_retVal = Key.MENU;			break; }
	    default: 								{ l_retVal = Key.UNDEFINED;				}
		}
				
		return l_retVal;
	}

//#------------------------------------------------------------------------------
//# boolean IsIgnoredKey( int p_keyCode ) -
//#------------------------------------------------------------------------------
	public static boolean IsIgnoredKey( int p_keyCode )
	{
		// Keys returning true stay with the system: OnKey reports them as unhandled and queues
		// nothing.
		boolean l_retVal = false;

	    switch( p_keyCode )
	    {
		case KeyEvent.KEYCODE_HOME: 			{ l_retVal = true;				break; }
		case KeyEvent.KEYCODE_CALL: 			{ l_retVal = true;				break; }
		case KeyEvent.KEYCODE_ENDCALL: 			{ l_retVal = true;				break; }
		case KeyEvent.KEYCODE_VOLUME_UP: 		{ l_retVal = true;				break; }		          
		case KeyEvent.KEYCODE_VOLUME_DOWN: 		{ l_retVal = true;				break; }		           
		case KeyEvent.KEYCODE_POWER: 			{ l_retVal = true;				break; }
	    default: 								{ l_retVal = false;				}
	    }
	    
	    return l_retVal;
	}

//#------------------------------------------------------------------------------
//# native int AsciiToFlightKey( int p_asciiKey ) -
//#------------------------------------------------------------------------------
	private static native int AsciiToFlightKey( int p_asciiKey );
	
//#------------------------------------------------------------------------------
//# native boolean GetKeyAltMode() -
//#------------------------------------------------------------------------------
	private static native boolean GetKeyAltMode();

//#------------------------------------------------------------------------------
//# void SetAsContentView() -
//#------------------------------------------------------------------------------
	protected void SetAsContentView()
	{
		// Creating a runnable task to set the content view on the UI thread
		Runnable l_intercomToUiThread = new Runnable()
		{
			// Posted to the UI thread because setContentView must be called there.
			// SetAsContentView returns before this runs.
			public void run() 
			{
				SetAsContentViewFromEventThread();
			} 
		};
		
		// Running the task
		FlAndroidApp.instance.runOnUiThread( l_intercomToUiThread );
	}

//#------------------------------------------------------------------------------
//# void SetAsContentViewFromEventThread() -
//#------------------------------------------------------------------------------
	private void SetAsContentViewFromEventThread()
	{
		// Setting the content view
		FlAndroidApp.instance.setContentView( mCurrentView );
		// Focus is requested after the view is attached, in both normal and touch mode, so that
		// key events reach onKeyDown and onKeyUp.
		mCurrentView.requestFocus();
		mCurrentView.requestFocusFromTouch();
	}

//#-------------------------------------------------------------------------------------
//# boolean OnTouchEvent( MotionEvent p_motionEvent ) -
//#-------------------------------------------------------------------------------------
	@Override
	public boolean onTouchEvent( MotionEvent p_motionEvent )
	{
		// Waiting a bit
		try{ Thread.sleep( SpecConstants.GetUiThreadSleepTime() ); } 
		catch ( Exception l_e ){}	
		
		// is the system supporting multiple touch?
		if ( FlReflectionManager.MethodExists( MotionEvent_Reflect.getPointerId_I ) )
		{
			// grab the event type
			int l_actionCode  = p_motionEvent.getAction() & MotionEvent_Reflect.ACTION_MASK;
			
			// get the touch index of the changing finger, if any
			int l_changedTouchIndex = -1;
			
			// is a secondary touch point going down or up?
			if ( ( l_actionCode == MotionEvent_Reflect.ACTION_POINTER_DOWN ) ||
				 ( l_actionCode == MotionEvent_Reflect.ACTION_POINTER_UP   ) )
			{
				// grab the index
				l_changedTouchIndex = ( p_motionEvent.getAction() >> MotionEvent_Reflect.ACTION_POINTER_ID_SHIFT );	
			}
	
			// Get the number of pointers
			int l_pointCount = FlReflectionManager.MethodInvokeInt( MotionEvent_Reflect.getPointerCount, p_motionEvent, null );
			
			// for each touch point
			for ( int l_touchIndex = 0; l_touchIndex < l_pointCount; ++l_touchIndex )
			{
				// grab the pen index
				mTouchEvent_CurTouchObject[0] = l_touchIndex;
				// Reached only when getPointerId exists; otherwise the single-pointer branch
				// always reports pen 0. For pointer down or up, only the pointer at the index
				// from the action's upper bits is dispatched; for other actions every pointer is.
				short l_penIndex = ( short )FlReflectionManager.MethodInvokeInt( MotionEvent_Reflect.getPointerId_I, p_motionEvent, mTouchEvent_CurTouchObject );
									
				// is this finger relevant for the event type?
			 	if ( ( l_changedTouchIndex == -1 ) || ( l_touchIndex == l_changedTouchIndex ) )
				{
					// grab finger attributes
					mTouchEvent_CurTouchObject[0] = l_touchIndex;
					// Coordinates are truncated toward zero into a short; for example, 123.9
					// becomes 123.
					short l_touchX = ( short )FlReflectionManager.MethodInvokeFloat( MotionEvent_Reflect.getX_I, p_motionEvent, mTouchEvent_CurTouchObject );
					mTouchEvent_CurTouchObject[0] = l_touchIndex;
					short l_touchY = ( short )FlReflectionManager.MethodInvokeFloat( MotionEvent_Reflect.getY_I, p_motionEvent, mTouchEvent_CurTouchObject );

					// dispatch the event
					HandleTouchEvent( l_actionCode, l_touchX, l_touchY, l_penIndex );
				}
			}
		}
		else
		{
			// use the old interface
			HandleTouchEvent( p_motionEvent.getAction(), ( short )p_motionEvent.getX(), ( short )p_motionEvent.getY(), ( short )0 );
		}
		
		// Always consumes the event, even an action HandleTouchEvent ignores, such as cancel.
		return true;
	}
	
//#------------------------------------------------------------------------------
//# void HandleTouchEvent( int p_actionCode, short p_x, short p_y, short p_penIndex ) -
//#------------------------------------------------------------------------------
	private void HandleTouchEvent( int p_actionCode, short p_x, short p_y, short p_penIndex )
	{
		// Down reserves a pen slot and queues 12, up frees this pointer's slot and queues 13, and
		// move queues 11. All other actions are dropped.
		switch ( p_actionCode )
		{
			case MotionEvent.ACTION_DOWN:		// no break
			case MotionEvent_Reflect.ACTION_POINTER_DOWN:
			{
				FlPenManager.Get().RequestPenIndex();
				FlEventQueue.GetInstance().AddEvent( FlEventQueueEvents.EventPenDown, p_x, p_y, p_penIndex );	
				break;
			}
			
			case MotionEvent.ACTION_UP:			// no break
			case MotionEvent_Reflect.ACTION_POINTER_UP:
			{
				// The pen id is narrowed to a byte here.
				FlPenManager.Get().FreePenIndex( ( byte )p_penIndex );
				FlEventQueue.GetInstance().AddEvent( FlEventQueueEvents.EventPenUp, p_x, p_y, p_penIndex );	
				break;
			}
			
			case MotionEvent.ACTION_MOVE:
			{
				FlEventQueue.GetInstance().AddEvent( FlEventQueueEvents.EventPenMoved, p_x, p_y, p_penIndex );
				break;
			}
		}
	}

//#------------------------------------------------------------------------------
//# void UpdateDisplayContext() -
//#------------------------------------------------------------------------------
	public void UpdateDisplayContext()
	{
		// Width and height are narrowed to short before the call.
		UpdateDisplayContext( ( short )getWidth(), ( short )getHeight() );
	}

//#------------------------------------------------------------------------------
//# void UpdateDisplayContext( short p_width, short p_height) -
//#------------------------------------------------------------------------------
	public void UpdateDisplayContext( short p_width, short p_height)
	{
	}

//#------------------------------------------------------------------------------
//# void SetTrackballScale( float trackballScale ) -
//#------------------------------------------------------------------------------
	public void SetTrackballScale( float trackballScale )
	{
		synchronized ( mTrackballLock ) 
		{
			mTrackballScale = trackballScale;
		}
	}
	
//#------------------------------------------------------------------------------
//# float GetTrackballScale() -
//#------------------------------------------------------------------------------
	public float GetTrackballScale()
	{
		synchronized ( mTrackballLock )
		{
			return mTrackballScale;
		}
	}
	
//#------------------------------------------------------------------------------
//# boolean onTrackballEvent( MotionEvent p_event ) -
//#------------------------------------------------------------------------------
	@Override
	public boolean onTrackballEvent( MotionEvent p_event )
	{
		// Events are dropped when the event or the queue is null. Down and up queue 4 and 5 with
		// BALL_CLICK.
		final FlEventQueue l_evtQueue = FlEventQueue.GetInstance();
		if ( ( p_event != null ) && ( l_evtQueue != null ) )
		{
			switch ( p_event.getAction() ) 
			{
			case MotionEvent.ACTION_DOWN:
				l_evtQueue.AddEvent( FlEventQueueEvents.EventFlightKeyDown, Key.BALL_CLICK );
				break;

			case MotionEvent.ACTION_UP:
				l_evtQueue.AddEvent( FlEventQueueEvents.EventFlightKeyUp, Key.BALL_CLICK );
				break;

			case MotionEvent.ACTION_MOVE:
		        // Scaled motion accumulates, and each whole unit becomes one event 14 step, with
		        // fractions carried over. At scale 1.0, moves of 0.6 then 0.7 give one BALL_RIGHT
		        // leaving 0.3; a move of -2.5 gives two BALL_LEFT leaving -0.5.
		        mTrackballDeltaX += ( p_event.getX() * GetTrackballScale() ); 
		        mTrackballDeltaY += ( p_event.getY() * GetTrackballScale() );
		        
		        while ( mTrackballDeltaX <= -1.0f )
		        {
		            l_evtQueue.AddEvent( FlEventQueueEvents.EventTrackballRoll, Key.BALL_LEFT );
		            mTrackballDeltaX += 1.0f;
		        }
		        while ( mTrackballDeltaX >= 1.0f )
		        {
		            l_evtQueue.AddEvent( FlEventQueueEvents.EventTrackballRoll, Key.BALL_RIGHT );
		            mTrackballDeltaX -= 1.0f;
		        }
		        
		        while ( mTrackballDeltaY <= -1.0f )
		        {
		            l_evtQueue.AddEvent( FlEventQueueEvents.EventTrackballRoll, Key.BALL_UP );
		            mTrackballDeltaY += 1.0f;
		        }
		        while ( mTrackballDeltaY >= 1.0f )
		        {
		            l_evtQueue.AddEvent( FlEventQueueEvents.EventTrackballRoll, Key.BALL_DOWN );
		            mTrackballDeltaY -= 1.0f;
		        }
		        
		        // slowing down the thread handling the event
				try { Thread.sleep( 4 ); }
				catch ( Exception e ){}
		        break;
			}
		}
		
		// Returns true in every case, so the system never handles trackball input itself.
		return true;
	}
	
	
	
    /**
     * Field initializers run after super() returns, so this alias is already set when the
     * constructor body uses it.
     */
    private	FlSurfaceView			mCurrentView = this;
}
