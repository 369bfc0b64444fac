/*
 * Holds MotionEvent pointer methods found by reflection plus multitouch action constants;
 * FlSurfaceView checks getPointerId_I with FlReflectionManager.MethodExists before invoking these.
 */
package ca.lanredex.flight;

import android.view.MotionEvent;

import java.lang.reflect.Method;

public class MotionEvent_Reflect
{
    private MotionEvent_Reflect() {}
    
    // methods looked up by reflection
    
    public static Method getX_I             = FlReflectionManager.MethodInit( MotionEvent.class, "getX", new Class[] { int.class } );
    public static Method getY_I             = FlReflectionManager.MethodInit( MotionEvent.class, "getY", new Class[] { int.class } );
    public static Method getPointerCount    = FlReflectionManager.MethodInit( MotionEvent.class, "getPointerCount", null );
    public static Method getPointerId_I     = FlReflectionManager.MethodInit( MotionEvent.class, "getPointerId", new Class[] { int.class } );
    
    // multitouch constants
    
    // for the flag values
    public static final int ACTION_POINTER_DOWN		= 5;
    public static final int ACTION_POINTER_UP		= 6;  
    
    /**
     * Action 0x0106 masks to 6 (ACTION_POINTER_UP); shifting right by 8 gives pointer index 1.
     */
    public static final int ACTION_MASK             = 0x000000ff;
    public static final int ACTION_POINTER_ID_SHIFT = 8;
}
