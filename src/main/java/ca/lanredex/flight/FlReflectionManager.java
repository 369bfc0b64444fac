package ca.lanredex.flight;

import java.lang.reflect.Method;

/**
 * Reflective access to platform methods that older platform versions lack. A method that is not
 * there is looked up as null.
 */
public class FlReflectionManager
{
	public static Method MethodInit( Class p_class, String p_name, Class[] p_parameterTypes )
	{
		try { return p_class.getMethod( p_name, p_parameterTypes ); }
		catch ( Exception e ) { return null; }
	}

	public static boolean MethodExists( Method p_method )
	{
		return ( p_method != null );
	}

	/**
	 * A failed call gives 0, as the float one does.
	 */
	public static int MethodInvokeInt( Method p_method, Object p_target, Object[] p_args )
	{
		try { return ( ( Integer )p_method.invoke( p_target, p_args ) ).intValue(); }
		catch ( Exception e ) { return 0; }
	}

	public static float MethodInvokeFloat( Method p_method, Object p_target, Object[] p_args )
	{
		try { return ( ( Float )p_method.invoke( p_target, p_args ) ).floatValue(); }
		catch ( Exception e ) { return 0.0f; }
	}
}
