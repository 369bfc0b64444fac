/*
 * Hosts the game in an Android activity and bridges it to a native library. onCreate loads the
 * library and stores the activity in the static instance, which the static helpers and the other
 * classes use. It then installs a GL view, and the renderer's first surface callback calls
 * StartApplication. That sizes and initializes the native side and starts a thread running the
 * native main loop. Pause, resume and low-memory callbacks are posted as events to FlEventQueue,
 * and onDestroy stops the loop, waits for that thread and ends the process.
 */
package ca.lanredex.flight;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;

public class FlAndroidApp extends Activity implements Runnable
{
	// for onActivityResult
	private	final int consMaxMapId = 16;
	/**
	 * Last callback slot handed out. It starts at 0 and is advanced before use, so slots go 1, 2,
	 * ..., 15, 0. The seventeenth request reuses slot 1 and drops any callback still waiting
	 * there.
	 */
	private int mUID;
	/**
	 * Callbacks indexed by slot. An entry is cleared once its result arrives.
	 */
	private Intercom[] mMap;
	private FlGameViewGL  mGameView;

	public FlAndroidApp()
	{
		super();
		mMap = new Intercom[consMaxMapId];
	}
	
	public void DispatchStartActivityForResult(Intent intent, int requestCode, Intercom callBack)
	{
		// With mUID 3 and requestCode 5 the packed code is 0x03000005. Only the low 24 bits of the
		// caller's requestCode survive the packing.
		mUID = (mUID+1)%consMaxMapId;
		mMap[mUID] = callBack;
		// the callback slot is carried in the top byte of the request code
		int newcode = (mUID << 24) | (requestCode & 0x00ffffff);
		startActivityForResult(intent, newcode);
	}
	@Override	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Undo the packing so super and the callback see the caller's own code. The slot is
		// cleared afterwards, so each callback fires at most once; a slot with none is skipped.
		int uid = (requestCode >> 24)&0xff;
		requestCode &= 0x00ffffff;
		super.onActivityResult(requestCode, resultCode, data);
		if (mMap[uid] != null)
			mMap[uid].cbOnActivityResult(requestCode, resultCode, data);
		mMap[uid] = null;
	}

	public void DispatchRegisterReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		registerReceiver(receiver, filter);
	}

	public void DispatchUnRegisterReceiver(BroadcastReceiver receiver)
	{
		unregisterReceiver(receiver);
	}

    public static FlAndroidApp	instance;
    private Thread				mGameThread;
    private Thread				mEventThread;
    private Thread				mPaintThread;
    private long				mLastLoopGameTime;
    
    /**
     * These static helpers go through instance, so they work only after onCreate has stored it.
     */
    public static void 	OSExit()															{ instance.finish();} 
	public void	run()																{ MainLoop(); }
	public static void	SetTrackballScale(float factor)									{ instance.GetCurrentScene().SetTrackballScale(factor); }	
	public static void	ForceRepaint()													{ instance.mGameView.requestRender(); }

	/**
	 * The library named Game is loaded before InitNative, because a native method can be linked
	 * only once its library is loaded.
	 */
	public void							InitAndroidApp()								{ System.loadLibrary("Game"); InitNative(); }

	public FlSurfaceView				GetCurrentScene()								{ return GetGameView(); } 
	public FlSurfaceView				GetGameView()									{ return mGameView; }
	public Thread						GetGameThread()									{ mGameThread = mPaintThread; return mGameThread; }
	public Thread						GetEventThread()								{ return mEventThread; }
	public Thread						GetPaintThread()								{ return mPaintThread; }
	public void							SetPaintThread(Thread paintThread)				{ mPaintThread = paintThread; }

	
	/**
	 * Activity.hasWindowFocus, looked up by reflection. It stays null if the lookup fails, and
	 * then onResume never posts a resume event.
	 */
	private static Method reflect_hasWindowFocus;
	
	private static native boolean InitNative();
	
	/**
	 * The app's private files directory. The file stream helpers treat names under it as real
	 * files rather than assets.
	 */
	public static String GetAbsDataDir()
	{
		return instance.getFilesDir().getAbsolutePath();
	}
	
	public static String GetAbsExternalStorageDir()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	/**
	 * Passes only when storage is mounted read-write or read-only and the marker file exists under
	 * a fixed folder. Otherwise the user is told and the process is shut down.
	 */
	public static boolean IsExternalStorageReadable()
	{
		String state = Environment.getExternalStorageState();
		boolean bStateOK = Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) || Environment.MEDIA_MOUNTED.equals(state);
		if (bStateOK)
		{
			// make sure the game data is really present on the card
			String dir = GetAbsExternalStorageDir() + "/RockBand";
			File ref = new File(dir, "gamelib.rlb");
			if (!ref.exists())
				bStateOK = false;
		}
		if (!bStateOK)
		{
			// A Toast needs a thread with a Looper, so a fresh thread prepares one and keeps
			// looping while the message shows.
			new Thread(new Runnable() {
			    public void run() {
			        Looper.prepare();
			        Toast.makeText(instance, "Please insert the SD card that was bundled with your handset and restart the application. Please do not remove the SD during gameplay.", Toast.LENGTH_LONG).show();
			        Looper.loop();
			    }}).start();
			// Waits 3.5 s so the message can show, then ends the process. False comes back only if
			// the sleep is interrupted, which skips the exit.
			try { Thread.sleep(3500); System.exit(0); } catch (Exception e) {}
		}
		return bStateOK;
	}
	
	public int GetResId(String s_id_type, String s_id_name)
	{
		// strip the file extension from the resource name
		int c = s_id_name.indexOf(".");
		if (c != -1)
			s_id_name = s_id_name.substring(0, c);
		return this.getResources().getIdentifier(s_id_name, s_id_type, this.getPackageName());
	}
	
	public Uri GetResUri(String s_id_type, String s_id_name)
	{
		return GetResUri(GetResId(s_id_type, s_id_name));
	}
	
	public Uri GetResUri(int resourceId)
	{
		// The URI addresses the resource by its numeric id within this package.
		return Uri.parse("android.resource://"+this.getPackageName()+"/"+resourceId);
	}
	
	public AssetFileDescriptor GetResFd(String s_id_type, String s_id_name)
	{
		return GetResFd(GetResId(s_id_type, s_id_name));
	}
	
	public AssetFileDescriptor GetResFd(int resourceId)
	{
		// Throws Resources.NotFoundException for an id that does not exist, such as the 0 that
		// GetResId gives on a miss.
		return this.getResources().openRawResourceFd(resourceId);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// The native library is loaded and initialized before super.onCreate, so it is ready
    	// before anything else in this activity runs.
    	InitAndroidApp();
        super.onCreate(savedInstanceState);
        // Set before the view is built, because the view's renderer later calls back through
        // instance.
        instance = this;
        // requestWindowFeature must run before setContentView, so full screen is set here and the
        // view is added last.
        SetFullScreen();
        // onCreate runs on the UI thread, and that thread is kept as the event thread.
        mEventThread = Thread.currentThread();
        // Created now but started only from StartApplication. Its run() calls the native MainLoop.
        mGameThread = new Thread(this);
        ReflectInit();
		setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
		mGameView = new FlGameViewGL(this);
        setContentView(mGameView);
    }

    @Override
    protected void onPause() 
    {
    	super.onPause();
    	FlEventQueue.GetInstance().AddEvent(FlEventQueueEvents.EventPause);
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
    	// Resume is posted only if hasWindowFocus was found, the native loop is running and the
    	// window has focus. A resume before the loop starts, or while unfocused, sends nothing.
    	if (ReflectExists_hasWindowFocus() && IsMainLoopRunning() && ReflectInvoke_hasWindowFocus())
    		FlEventQueue.GetInstance().AddEvent(FlEventQueueEvents.EventResume);
    }
    
    @Override
    public void onLowMemory()
    {
    	super.onLowMemory();
    	FlEventQueue.GetInstance().AddEvent(FlEventQueueEvents.EventLowMemoryWarning);
    }
    
    private static void ReflectInit()
    {
		try {
			Class activityClass = Class.forName("android.app.Activity");
			// A null parameter-type array selects the no-argument overload.
			reflect_hasWindowFocus = activityClass.getMethod("hasWindowFocus", (Class[])null);
		} catch (Exception e) {
		}
    	
    }
    
    private boolean ReflectExists_hasWindowFocus()
    {
    	return reflect_hasWindowFocus != null;
    }
    
    private boolean ReflectInvoke_hasWindowFocus()
    {
    	boolean bFocused = false;
    	try {
    		// Any failure during the invoke counts as not focused.
    		bFocused = (Boolean)reflect_hasWindowFocus.invoke(this, (Object[])null);
    	} catch (Throwable t) {
		}
    	return bFocused;
    }
    
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        MixerAndroidNativeSoundManagerImp.Close();
        // The loop is asked to stop before the join, so the game thread can leave MainLoop and
        // finish.
        MainLoopStop();
        boolean retry = true;
    	// The join is retried after each interrupt until the game thread has ended.
    	while (retry) 
    	{ 
    		try 
    		{
    			mGameThread.join();
    			retry = false;
    		} 
    		catch (InterruptedException e) 
    		{}
    	}
        instance.TerminateFrameworkApplication(); 
        System.exit(0);
    }
    
    void SetFullScreen() 
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    void StartApplication()
    {
    	// The used width and height are narrowed to short, the type InitializeFramework takes.
    	short width = (short) SpecConstants.GetUsedWidth();
    	short height = (short)SpecConstants.GetUsedHeight();
    	// The framework is sized first, the view gets the same size, and the game is initialized
    	// before its loop thread starts.
    	InitializeFramework( width, height );
    	mGameView.UpdateDisplayContext(width, height);
    	InitializeGame();
		MainLoopStart();		
    }
    
    private void MainLoopStart()													
	{ 
		// A Thread can be started only once. The renderer's bFirstCreated flag limits
		// StartApplication to the first surface creation.
		mGameThread.start();
	}

	/**
	 * Each element is a new instance, and a size of 0 gives an empty array.
	 */
	public static FlAndroidApp[] InstArrayFlAndroidApp(int size)
	{
		FlAndroidApp[] arr = new FlAndroidApp[size];
		for (int i = 0 ; i < size ; i++)
			arr[i] = new FlAndroidApp();
		return arr;
	}

	/**
	 * Each row is its own array of size2 new instances.
	 */
	public static FlAndroidApp[][] InstArrayFlAndroidApp(int size1, int size2)
	{
		FlAndroidApp[][] arr = new FlAndroidApp[size1][];
		for (int i = 0 ; i < size1 ; i++)
		{
			arr[i] = new FlAndroidApp[size2];
			for (int j = 0 ; j < size2 ; j++)
				arr[i][j] = new FlAndroidApp();
		}
		return arr;
	}

	public static FlAndroidApp[][][] InstArrayFlAndroidApp(int size1, int size2, int size3)
	{
		FlAndroidApp[][][] arr = new FlAndroidApp[size1][][];
		for (int i = 0 ; i < size1 ; i++)
		{
			arr[i] = new FlAndroidApp[size2][];
			for (int j = 0 ; j < size2 ; j++)
			{
				arr[i][j] = new FlAndroidApp[size3];
				for (int k = 0 ; k < size3 ; k++)
					arr[i][j][k] = new FlAndroidApp();
			}
		}
		return arr;
	}

    private native void MainLoop();
    private native void MainLoopStop();
    public native void InitializeGame();
    public native void TerminateFrameworkApplication();
	private native void InitializeFramework(short displayWidth, short displayHeight);
	public native boolean IsMainLoopRunning();

}
