/*
 * Reads and writes a real file through RandomAccessFile for the native file layer. Open maps the
 * native flag to a file mode, and Read, Write and Seek act on the file's single pointer. GetSize
 * and GetCurPos report -1 on error, including after Close has cleared mFile. The static helpers
 * act on paths directly without opening a stream.
 */
package ca.lanredex.flight;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

public class FlFileBasicFileStream extends FlAndroidNativeBasicFileStream
{
	private RandomAccessFile	mFile;
	
	public FlFileBasicFileStream(String FileName) 
	{
		super(FileName); 
	}
	
    static public boolean 	FileDelete(String Name)								
    { 
    	File fileToDelete = new File(Name);
    	return fileToDelete.delete();
    }
    
	public static boolean 	FileExists(String Name) 
	{ 
    	File fileToCheck = new File(Name);
    	return fileToCheck.exists();
    }
	
	public static boolean	IsDirectory(String Name)
	{
		File fileToCheck = new File(Name);
		return fileToCheck.isDirectory();
	}
    
	public static String[]	ListFiles(String Path)
	{
		String arrFiles[] = null;
		File curDir = new File(Path);
		// listFiles gives null when Path is not a readable directory, and the method then returns
		// null instead of an empty array.
		File[] arrFileObjs = curDir.listFiles();
		if (arrFileObjs != null)
		{
			Vector<String> vecStr = new Vector<String>();
			File file;
			for (int i = 0 ; i < arrFileObjs.length ; i++)
				if ((file = arrFileObjs[i]).isFile())
					vecStr.add(file.getName());
			int nCnt = vecStr.size();
			arrFiles = new String[nCnt];
			for (int i = 0 ; i < nCnt ; i++)
				arrFiles[i] = vecStr.get(i);
		}
		return arrFiles; 
	}
	
    public boolean			Open(int Flags)				
    {
    	try
    	{
    		// Flags 1 and 2 open read-write, which creates a missing file. Any other value opens
    		// read-only, which fails when the file is absent.
    		mFile = new RandomAccessFile(mFilename, GetNativeFileMode(Flags));
    		// mode 2 starts at the end of the file
    		return (Flags == 2) ? Seek(0, 1) : true;
    	}
    	catch (Exception e) {}
    	return false;  	
    }

    public void 			Close()						
    { 
    	try { mFile.close(); } catch (Exception e) {} mFile = null; 
    }

    public boolean 			IsOpen()					
	{ 
		return (mFile != null); 
	}

    public int				Read(byte[] Buffer, int Offset, int Count)
    {
    	int nRet = -1;
    	// RandomAccessFile.read returns -1 at end of file, and an exception also leaves -1.
    	try { nRet = mFile.read(Buffer, Offset, Count); } catch (Exception e) {}
    	return nRet;
    }
    public int				Write(byte[] Buffer, int Offset, int Count)
    {
    	try { mFile.write(Buffer, Offset, Count); } catch (Exception e) { Count = -1; }
    	// On success the whole Count is reported as written; on failure -1 is returned.
    	return Count;
    }	
	
    public boolean			Seek(int Offset, int Origin)
    {
		switch (Origin)
		{
		case 0:	
			try { mFile.seek(Offset); return true; } catch (Exception e) {}
			break;
		case 1:		
			// Offset counts back from the end: length 200 and offset 20 seek to 180, and Seek(0,
			// 1) reaches the end.
			try { mFile.seek(GetSize() - Offset); return true; } catch (Exception e) {}
			break;
		case 2:		
			// Moves relative to the current pointer, so a negative Offset moves backwards.
			try { mFile.seek(GetCurPos() + Offset); return true; } catch (Exception e) {}
			break;
		default:	
    		return true;
		}
		
		return false;
    }
    
    public int 				GetSize()					
    { 
    	int iMax = -1;
    	try
    		{ iMax = (int)mFile.length(); } 
    	catch (Exception e) 
    	{ } 
    	return iMax; 
    }
    
    public int				GetCurPos()					
    { 
    	int iPos = -1;
    	try
    		{ iPos = (int)mFile.getFilePointer(); } 
    	catch (Exception e) 
    	{ } 
    	return iPos; 
    }
    
    private String			GetNativeFileMode(int Flags)	
    { 
    	String sRet = "r"; 
    	switch(Flags) 
    	{ 
    	case 1: case 2: sRet = "rw"; break; 
    	default:;
    	}
		return sRet; 
	}
}
