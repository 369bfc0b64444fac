package ca.lanredex.flight;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * Plays one video through MediaPlayer onto a FlVideoPlayerView surface. It queues event 15 when
 * playback completes and also when it is stopped.
 */
public class FlVideoPlayerAndroidImp implements	MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback
{
//#------------------------------------------------------------------------------
//# void onPrepared( MediaPlayer p_mediaPlayer ) -
//#------------------------------------------------------------------------------
	@Override
	public void onPrepared( MediaPlayer p_mediaPlayer )
	{
		// Starts playback as soon as preparation finishes.
		mMediaPlayer.start();
	}

	@Override	
	public void onCompletion( MediaPlayer p_mediaPlayer ) 
	{
		// Adding an event to the loop
		FlEventQueue.GetInstance().AddEvent( FlEventQueueEvents.EventVideoEnd );
	}

//#------------------------------------------------------------------------------
//# void surfaceChanged( SurfaceHolder p_holder, int p_format, int p_width, int p_height ) -
//#------------------------------------------------------------------------------
	@Override	
	public void surfaceChanged( SurfaceHolder p_holder, int p_format, int p_width, int p_height ) 
	{
	}

//#------------------------------------------------------------------------------
//# void surfaceDestroyed( SurfaceHolder p_holder ) -
//#------------------------------------------------------------------------------
	@Override	
	public void surfaceDestroyed( SurfaceHolder p_holder ) 
	{
	}

//#------------------------------------------------------------------------------
//# void surfaceCreated( SurfaceHolder p_holder ) -
//#------------------------------------------------------------------------------
	@Override	
	public void surfaceCreated( SurfaceHolder p_holder )
	{
		// The first play is prepared here, because setDisplay needs a created surface holder.
		PrepareVideo();
	}

//#------------------------------------------------------------------------------
//# void PrepareVideo() -
//#------------------------------------------------------------------------------
	private void PrepareVideo()
	{
		// Any failure, such as a missing resource, bad data or a prepare error, leaves the player
		// unprepared and queues the end of the video, as a completion does.
		try
		{ 
			// The descriptor of an earlier prepare is closed before it is replaced
			if ( mAssetFileDescriptor != null )
				mAssetFileDescriptor.close();
			
			// Grabbing the File descriptor
			mAssetFileDescriptor = FlAndroidApp.instance.GetResFd( mCurrentVideoImp.GetAndroidResId() );
					
			// Load the video
			mMediaPlayer.setDataSource( mAssetFileDescriptor.getFileDescriptor(),
					                    mAssetFileDescriptor.getStartOffset(),
					                    mAssetFileDescriptor.getLength() );
			
			// The display is attached before prepare().
			mMediaPlayer.setDisplay( mSurfaceHolder );
			mMediaPlayer.prepare();
		}

		catch( Exception e )
		{ 
			onCompletion( mMediaPlayer );
		}
	}

//#------------------------------------------------------------------------------
//# void ConcreteSetVideo( FlVideoAndroidImp p_videoImp ) -
//#------------------------------------------------------------------------------
	public void ConcreteSetVideo( FlVideoAndroidImp p_videoImp )
	{
		// Setting the video
		if ( p_videoImp != null )
		{
			// A null video keeps the previous one.
			mCurrentVideoImp = p_videoImp;
		}
	}

//#------------------------------------------------------------------------------
//# void ConcretePlay() -
//#------------------------------------------------------------------------------
	public void ConcretePlay()
	{
		// The player is reused until ConcreteOnVideoEnd releases it. The first call builds the
		// view on the UI thread, and preparation then waits for surfaceCreated. Later calls
		// prepare on the calling thread and reattach the view.
		if ( mMediaPlayer == null )
		{
			// Create a new media player
			mMediaPlayer = new MediaPlayer();
			
			// Use music stream
			mMediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC );

			mMediaPlayer.setOnPreparedListener( this );
			mMediaPlayer.setOnCompletionListener( this );
		}
		
		// Checking if we already have a FlVideoPlayerView
		if ( mFlVideoPlayerView == null )
		{
			// Creating a runnable task to launch the video on the UI thread
			Runnable l_intercomToUiThread = new Runnable()
			{
				public void run() 
				{
					// Creating the view
					mFlVideoPlayerView = new FlVideoPlayerView( FlAndroidApp.instance );
					
					// Getting the surface Holder of the view that's built
					mSurfaceHolder = mFlVideoPlayerView.getHolder();

					// Registers the outer player, not the runnable, which is why the
					// mCurrentVideoPlayer alias exists.
					mSurfaceHolder.addCallback( mCurrentVideoPlayer );
					// Push-buffer type is what MediaPlayer video surfaces required on older
					// platform versions.
					mSurfaceHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
		
					// Setting the content view
					mFlVideoPlayerView.SetAsContentView();
				} 
			};
			
			// Running the task
			FlAndroidApp.instance.runOnUiThread( l_intercomToUiThread );
		}
		else
		{
			// Prepare the video
			PrepareVideo();
			
			// Setting the content view
			mFlVideoPlayerView.SetAsContentView();
		}
	}
	
//#------------------------------------------------------------------------------
//# void ConcreteStop() -
//#------------------------------------------------------------------------------
	public void ConcreteStop()
	{
		// Stopping the video playback
		mMediaPlayer.stop();
		
		// Notifying the event loop that the video stopped
		FlEventQueue.GetInstance().AddEvent( FlEventQueueEvents.EventVideoEnd );
	}
	
//#------------------------------------------------------------------------------
//# void ConcreteOnVideoEnd() -
//#------------------------------------------------------------------------------
	public void ConcreteOnVideoEnd()
	{
		// Needs a prior ConcretePlay. A close failure is ignored. After release the field is null,
		// so the next ConcretePlay creates a new player.
		try
		{ 
			mAssetFileDescriptor.close(); 
		}
		catch( Exception e )
		{ 
		}
		
		// Release the media player
		mMediaPlayer.release();
		
		// The media player is not needed anymore
		mMediaPlayer = null;
	}

	/**
	 * Null before the first ConcretePlay and again after ConcreteOnVideoEnd.
	 */
	private MediaPlayer 			 mMediaPlayer;
	private FlVideoAndroidImp		 mCurrentVideoImp;
	private FlVideoPlayerAndroidImp  mCurrentVideoPlayer = this;
	private AssetFileDescriptor  	 mAssetFileDescriptor;
	/**
	 * Created once on the UI thread and kept across videos.
	 */
	private FlVideoPlayerView		 mFlVideoPlayerView;
	private SurfaceHolder			 mSurfaceHolder;
	
//#------------------------------------------------------------------------------
//# <native implementation utilities>
//#------------------------------------------------------------------------------
	public static FlVideoPlayerAndroidImp[] InstArrayFlVideoPlayerAndroidImp( int p_size0 )
	{
		FlVideoPlayerAndroidImp[] l_array = new FlVideoPlayerAndroidImp[ p_size0 ];
		for ( int l_i0 = 0; l_i0 < p_size0; l_i0 ++ )
		{
			l_array[l_i0] = new FlVideoPlayerAndroidImp();
		}
		return l_array;
	}

	public static FlVideoPlayerAndroidImp[][] InstArrayFlVideoPlayerAndroidImp( int p_size0, int p_size1 )
	{
		FlVideoPlayerAndroidImp[][] l_array = new FlVideoPlayerAndroidImp[ p_size0 ][];
		for ( int l_i0 = 0; l_i0 < p_size0; l_i0 ++ )
		{
			l_array[l_i0] = new FlVideoPlayerAndroidImp[ p_size1 ];
			for ( int l_i1 = 0; l_i1 < p_size1; l_i1 ++ )
			{
				l_array[l_i0][l_i1] = new FlVideoPlayerAndroidImp();
			}
		}
		return l_array;
	}

	public static FlVideoPlayerAndroidImp[][][] InstArrayFlVideoPlayerAndroidImp( int p_size0, int p_size1, int p_size2 )
	{
		FlVideoPlayerAndroidImp[][][] l_array = new FlVideoPlayerAndroidImp[ p_size0 ][][];
		for ( int l_i0 = 0; l_i0 < p_size0; l_i0 ++ )
		{
			l_array[l_i0] = new FlVideoPlayerAndroidImp[ p_size1 ][];
			for ( int l_i1 = 0; l_i1 < p_size1; l_i1 ++ )
			{
				l_array[l_i0][l_i1] = new FlVideoPlayerAndroidImp[ p_size2 ];
				for ( int l_i2 = 0; l_i2 < p_size2; l_i2 ++ )
				{
					l_array[l_i0][l_i1][l_i2] = new FlVideoPlayerAndroidImp();
				}
			}
		}
		return l_array;
	}
//#------------------------------------------------------------------------------
//# </native implementation utilities>
//#------------------------------------------------------------------------------
}
