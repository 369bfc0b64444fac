/*
 * Reads a packaged asset as a stream for the native file layer and cannot write. Open sets the
 * size from available() and the position to 0. Read advances the position, and Seek rewinds or
 * skips the stream to reach a new one. mFileSize and mCurPos are -1 before Open, and Close sets
 * mCurPos back to -1.
 */
package ca.lanredex.flight;

import android.content.res.AssetManager;

import java.io.InputStream;

public class FlAssetBasicFileStream extends FlAndroidNativeBasicFileStream
{
	private InputStream		mFile;
	int						mFileSize = -1;		
	int						mCurPos = -1;
    
	public FlAssetBasicFileStream(String FileName) 						
	{ 
		super(FileName); 
	}
	
	public boolean 			Open(int Flags)
	{
		try 
		{ 
			// ACCESS_RANDOM is requested because Seek rewinds and skips. Any failure to open ends
			// the whole process, so false is not normally returned.
			mFile = FlAndroidApp.instance.getAssets().open(mFilename, AssetManager.ACCESS_RANDOM); 
			mFileSize = mFile.available();
			mCurPos = 0;
			return true; 
		}
		catch (Exception e)		
		{ 
			System.exit(0);  
		}
		return false;
	}
	
	public void 			Close()												
	{ 
		try
			{ mFile.close(); mCurPos = -1; } 
		catch(Exception e)		
			{ System.exit(0); } 
		
		mFile = null; 
	}	
	public boolean			IsOpen()											
	{ 
		return (mFile != null); 
	} 
	
	/**
	 * Lists the asset folder Path; "" is the asset root. It returns null if listing fails.
	 */
	public static String[]	ListFiles(String Path)								
	{ 
		String[] arr = null; 
		try 
			{ arr = FlAndroidApp.instance.getAssets().list(Path); } 
		catch(Exception e)  
			{} 
		return arr; 
	}
	
	/**
	 * The last part of Name is looked for among the entries of the folder before it.
	 */
	public static boolean 	FileExists(String Name) 							
	{ 
		// For "sfx/hit.wav" the folder "sfx" is listed and "hit.wav" is searched for. A name with
		// no slash lists the asset root.
		int slash = Name.lastIndexOf('/');
		String[] arr = ListFiles(slash < 0 ? "" : Name.substring(0, slash)); 
		String leaf = Name.substring(slash + 1);
		boolean bFound = false; 
		for (int i = 0 ; arr != null && i < arr.length ; i++) 
			if (arr[i].compareTo(leaf) == 0) 
			{	
				 bFound = true; 
			}
		return bFound;
	}
	
    public int				Read(byte[] Buffer, int Offset, int Count)
    {
    	try
    	{
    		int nRead = mFile.read(Buffer, Offset, Count);
    		// End of stream (-1) is reported as 0 bytes read, so only an exception gives -1.
    		int nReturn = nRead < 0 ? 0 : nRead;
    		mCurPos += nReturn;
    		return nReturn;
    	}
    	catch (Exception e)
    	{
    		return -1;
    	}
    }
    
    public int				Write(byte[] Buffer, int Offset, int Count) 
	{ 
    	return -1; 
    }
    
    public boolean			Seek(int Offset, int Origin)
    {
		switch (Origin)
		{
		case 0:		
			try
			{
				mCurPos = Offset;
				
				mFile.reset();
				mFile.skip(mCurPos);
				return true;
			} catch (Exception e) {}
			break;
		case 1:
			try
			{
				// Here Offset counts back from the end: size 100 and offset 10 give position 90.
				mCurPos = GetSize() - Offset;
				
				mFile.reset(); 
				mFile.skip(mCurPos);
				return true;
			} catch (Exception e) {}
			break;
		case 2:		
			try
			{
				mCurPos += Offset;
				
				mFile.skip(Offset);
				return true;
			} catch (Exception e) {}
			break;
		// An unknown origin reports success without moving.
		default:	
    		return true;
		}
		
		return false;
    }
    
    public int 				GetSize()											
    { 
    	return mFileSize; 
    }
    
    public int				GetCurPos()											
    { 
    	return mCurPos; 
    }
}
