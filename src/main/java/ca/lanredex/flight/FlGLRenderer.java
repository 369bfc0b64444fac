/*
 * Drives rendering and paces frames on the GL thread. The first surface creation raises that
 * thread's priority, records it as the paint thread and starts the application. Later creations
 * only reload GL resources. Each frame renders natively, then spends the rest of the frame time
 * running package and sound steps.
 */
package ca.lanredex.flight;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class FlGLRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Static, so it survives a new renderer being created within the same process and keeps
	 * StartApplication to a single call.
	 */
	public static	boolean		bFirstCreated = true;

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		if (bFirstCreated)
		{
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
			android.os.Process.setThreadPriority(android.os.Process.myTid(),android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
			bFirstCreated = false;
			FlAndroidApp.instance.SetPaintThread(Thread.currentThread());
			FlAndroidApp.instance.StartApplication();
		}
		else 
			ReloadGL();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		FlEventQueue.GetInstance().AddEvent(FlEventQueueEvents.EventInvalidate);
	}

	public void onDrawFrame(GL10 gl)
	{
		// compute the time it took to render a frame
		long before = SystemClock.elapsedRealtime();
		RenderApplication();
		int computationTime = (int)(SystemClock.elapsedRealtime() - before);
		
		// remaining time of a 39 ms frame, at least 5 ms
		int numMSIdle = Math.max(5, 39 - computationTime);
		
		// A 30 ms render leaves 9 ms of steps, while a 50 ms render still gets 5 ms.
		int numMSIdleLeft = numMSIdle;
		while (numMSIdleLeft > 0)
		{
			long beforeStep = SystemClock.elapsedRealtime();
			PackageAndSoundStep();
			
			// Sleep for 1 ms after a step to give other threads a chance to run.
			//
			try { Thread.sleep(1); } catch(InterruptedException e)	{}

			int stepWorkingTime = (int)(SystemClock.elapsedRealtime() - beforeStep);
			// The measured time of each pass, including its 1 ms sleep, is charged against the
			// idle budget. The loop ends once the budget reaches zero or below.
			numMSIdleLeft -= stepWorkingTime;
		}
	}
	
	private native void		RenderApplication();
	private native void		MainStep();
	private native void		PackageAndSoundStep();
	private native void		ReloadGL();
}
