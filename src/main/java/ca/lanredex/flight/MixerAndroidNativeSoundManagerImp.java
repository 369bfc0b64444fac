package ca.lanredex.flight;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Streams 16-bit PCM, mixed by native code, into an AudioTrack from a daemon thread. All state is
 * static, so there is a single mixer per process.
 */
public class MixerAndroidNativeSoundManagerImp implements Runnable
{
	public static native void MixAndFillBuffer( byte[] p_data, int p_bufferSize );

	public static AudioTrack  mTrack;
	public static Thread      player;
	public static byte[]      mBuffer;
	public static volatile boolean mIsOpen         = false;
	public static volatile boolean mIsPlaying      = false;

//#------------------------------------------------------------------------------
//# int Initialize( int p_sampleRate, int p_channels, int p_maxBufferSize )
//#------------------------------------------------------------------------------
	public static int Initialize( int p_sampleRate, int p_channels, int p_maxBufferSize )
    {
		// Any channel count other than 2 is treated as mono.
		int l_channelAndroidConstant = ( p_channels == 2 ) ?
				AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;
		
        // Compute minimum required buffer size
        int l_minSize = AudioTrack.getMinBufferSize( p_sampleRate, 
        											 l_channelAndroidConstant,
                                                     AudioFormat.ENCODING_PCM_16BIT );

        // Raised to the platform minimum when smaller. For example, a request of 2048 against a
        // minimum of 4096 uses and returns 4096, so callers must use the returned size.
        p_maxBufferSize = ( p_maxBufferSize > l_minSize ) ? p_maxBufferSize : l_minSize;

        // Allocate tmp buffer
        mBuffer = new byte[p_maxBufferSize];
        
        // The track that an earlier Close stopped is released before it is replaced
        if ( mTrack != null )
        	mTrack.release();
        
        // Create AudioTrack object
        mTrack = new AudioTrack( AudioManager.STREAM_MUSIC, 
        						 p_sampleRate,
        						 l_channelAndroidConstant,
        						 AudioFormat.ENCODING_PCM_16BIT,
        						 p_maxBufferSize,
        						 AudioTrack.MODE_STREAM );
        
        // Started only by Open. A Java thread can start only once, so each Open needs a fresh
        // Initialize before it.
        player = new Thread(new MixerAndroidNativeSoundManagerImp());
		player.setDaemon(true);
		
		// Returning the size of the buffer
		return p_maxBufferSize;
    }
	
//#------------------------------------------------------------------------------
//# void MixNextBuffer()
//#------------------------------------------------------------------------------
    public static void MixNextBuffer()
    {
        MixAndFillBuffer( mBuffer, mBuffer.length );
    }
	
//#------------------------------------------------------------------------------
//# void Open()
//#------------------------------------------------------------------------------
	public static void Open()
	{
        // Set before the thread starts so the loop does not exit immediately.
        mIsOpen = true;	
        mTrack.play();
		mIsPlaying = true;
        player.start();
	}
	
//#------------------------------------------------------------------------------
//# void Close()
//#------------------------------------------------------------------------------
	public static void Close() 
	{
        // Nothing to close when no Initialize ran, as when the activity ends before the game starts
        if ( player == null )
        	return;
        
        // Signal the "player" thread to close
        mIsOpen = false;

        // Wait for the end of this thread before 
        // proceeding to next instructions to avoid
        // bad interaction between play()/stop() methods of AudioTrack,
        // because only one must be executed at any time
        try { player.join(); } 
        catch ( InterruptedException e ) { } 

        // Stop playing
        mTrack.stop();
	}
	
//#------------------------------------------------------------------------------
//# void Pause( boolean p_isPause )
//#------------------------------------------------------------------------------
    public static void Pause( boolean p_isPause )
    {
    	if ( p_isPause )
    	{
    		mTrack.pause();
    	}
    	else
    	{
    		mTrack.play();
    	}
		mIsPlaying = !p_isPause;
    }

//#------------------------------------------------------------------------------
//# void SetVolume( int p_volume )
//#------------------------------------------------------------------------------
    public static void SetVolume( int p_volume )
    {
        // Maps 0..256 linearly onto the track's volume range. With a range of 0 to 1, 128 gives
        // 0.5 and 256 gives the maximum.
        final float l_volume = ( ( p_volume / 256.0f ) * ( AudioTrack.getMaxVolume() - AudioTrack.getMinVolume() ) ) + AudioTrack.getMinVolume();
    	mTrack.setStereoVolume( l_volume, l_volume );
    }

//#------------------------------------------------------------------------------
//# void run()
//#------------------------------------------------------------------------------
	public void run()
    {
        // Set the priority of this sound thread
        android.os.Process.setThreadPriority( android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE );
        android.os.Process.setThreadPriority( android.os.Process.myTid(), android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE );

        // Start the loop until "player" thread is signaled to stop
        while ( mIsOpen ) 
        {
        	// While paused nothing is mixed, so native mix state does not advance. In stream mode
        	// write blocks until its data is queued, which paces the loop.
        	if ( mIsPlaying )
        	{
        		// Mix sound into the buffer
                MixNextBuffer();

                // Fill the platform buffer
                mTrack.write( mBuffer, 0,  mBuffer.length );
        	}
        	else
        	{
        		try { Thread.sleep(10); } catch (Exception e) {}
        	}
       	}
    }
}
