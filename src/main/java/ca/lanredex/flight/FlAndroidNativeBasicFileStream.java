/*
 * Base for the streams that the native file layer reads and writes through, plus static helpers
 * that pick a back end by path. Names under the app's data directory or external storage go to
 * FlFileBasicFileStream, and any other name is read from the packaged assets by
 * FlAssetBasicFileStream. FileDelete and IsDirectory always use the file system.
 */
package ca.lanredex.flight;

import android.os.StatFs;

public abstract class FlAndroidNativeBasicFileStream
{
	protected		String				mFilename;
	
	public abstract boolean					Open(int Flags);
	public abstract void					Close();
	public abstract boolean					IsOpen();
	public abstract int						Read (byte[] Buffer, int Offset, int Count);
	public abstract int						Write(byte[] Buffer, int Offset, int Count);
	public abstract boolean					Seek (int Offset, int Origin);
	public abstract int 					GetSize();
	public abstract int						GetCurPos();	
		
	public FlAndroidNativeBasicFileStream(String FileName) 
	{
		mFilename = FileName; 
	}
	
	public static FlAndroidNativeBasicFileStream	Create(String FileName)
	{
		return IsAssetFilePath(FileName) ? new FlAssetBasicFileStream(FileName) : new FlFileBasicFileStream(FileName);
	}
	
	public static boolean 							FileDelete(String Name)
	{
		return FlFileBasicFileStream.FileDelete(Name);
	}
	
	public static boolean 							FileExists(String Name)
	{
		return IsAssetFilePath(Name) ? FlAssetBasicFileStream.FileExists(Name) : FlFileBasicFileStream.FileExists(Name);
	}
	
	public static long								GetFreeSpace()
	{
		String path = FlAndroidApp.GetAbsDataDir();
        StatFs stat = new StatFs(path);
        // The block count is widened to long before the multiply. For example, 1,000,000 free
        // blocks of 4096 bytes is 4,096,000,000, which is above the int range.
        return (long)stat.getFreeBlocks() * stat.getBlockSize();
	}
	
	public static boolean							IsDirectory(String Name)
	{
		return FlFileBasicFileStream.IsDirectory(Name);
	}
	
	public static String[]							ListFiles(String Path)
	{
		return IsAssetFilePath(Path) ? FlAssetBasicFileStream.ListFiles(Path) : FlFileBasicFileStream.ListFiles(Path);
	}
	
	// anything outside the data dir and external storage is read from the assets
	public static boolean							IsAssetFilePath(String s)
	{
		// A relative name such as "levels/a.dat" starts with neither absolute prefix, so it is
		// treated as an asset.
		return !(s.startsWith(FlAndroidApp.GetAbsDataDir()) || s.startsWith(FlAndroidApp.GetAbsExternalStorageDir()));
	}
}
