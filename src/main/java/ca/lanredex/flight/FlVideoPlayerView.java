package ca.lanredex.flight;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Plain SurfaceView the video player draws into. It is added on top of the current content rather
 * than replacing it.
 */
public class FlVideoPlayerView extends SurfaceView
{

//#------------------------------------------------------------------------------
//# FlVideoPlayerView( Context p_context ) -
//#------------------------------------------------------------------------------
	public FlVideoPlayerView( Context p_context )
	{
		super( p_context );
	}
	
//#------------------------------------------------------------------------------
//# void SetAsContentView() -
//#------------------------------------------------------------------------------
	protected void SetAsContentView()
	{
		// Creating a runnable task to launch the video on the UI thread
		Runnable l_intercomToUiThread = new Runnable()
		{
			public void run() 
			{
				// addContentView must run on the UI thread; the caller returns before it does.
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
		// Checking if the view has already been set as content view
		if ( mbFirstContent == false )
		{
			// Adding the view to the activity as content View
			FlAndroidApp.instance.addContentView( this, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );
			mbFirstContent = true;
		}
	}

	/**
	 * Written only on the UI thread. Once set, later SetAsContentView calls add nothing, so the
	 * view is added to the activity only once.
	 */
	private boolean mbFirstContent = false;

}
