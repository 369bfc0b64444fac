/*
 * Wraps the name of one video for the native layer, which can then look that name up as a "raw"
 * resource through FlAndroidApp.instance, either as a resource id or as an asset file descriptor.
 * The name is stored by SetFilePath and read by both lookups, so it must be set before either
 * lookup is called. The static helpers build one-, two- or three-level arrays whose every slot
 * holds its own new instance.
 */
package ca.lanredex.flight;

import android.content.res.AssetFileDescriptor;

public class FlVideoAndroidImp
{
	public void SetFilePath( String p_filePath )
	{ 
		mJavaFilePath = p_filePath;
	}

	/**
	 * The stored path is passed as the resource name under the "raw" type, so this result depends
	 * on the latest SetFilePath call.
	 */
	public int GetAndroidResId()
	{ 
		return FlAndroidApp.instance.GetResId( "raw", mJavaFilePath );
	}
	
	public AssetFileDescriptor GetAssetFileDescriptor()
	{ 
		return FlAndroidApp.instance.GetResFd( "raw", mJavaFilePath );
	}
	
	private String  	mJavaFilePath;
	
//#------------------------------------------------------------------------------
//# <native implementation utilities>
//#------------------------------------------------------------------------------
	public static FlVideoAndroidImp[] InstArrayFlVideoAndroidImp( int p_size0 )
	{
		// Unlike a bare array allocation, which leaves every slot null, each slot gets its own
		// instance; a size of 0 gives an empty array, and a negative size throws
		// NegativeArraySizeException.
		FlVideoAndroidImp[] l_array = new FlVideoAndroidImp[ p_size0 ];
		for ( int l_i0 = 0; l_i0 < p_size0; l_i0 ++ )
		{
			l_array[l_i0] = new FlVideoAndroidImp();
		}
		return l_array;
	}

	public static FlVideoAndroidImp[][] InstArrayFlVideoAndroidImp( int p_size0, int p_size1 )
	{
		// Each row is a separate array, so sizes 2 and 3 give two rows of three, six distinct
		// instances in all.
		FlVideoAndroidImp[][] l_array = new FlVideoAndroidImp[ p_size0 ][];
		for ( int l_i0 = 0; l_i0 < p_size0; l_i0 ++ )
		{
			l_array[l_i0] = new FlVideoAndroidImp[ p_size1 ];
			for ( int l_i1 = 0; l_i1 < p_size1; l_i1 ++ )
			{
				l_array[l_i0][l_i1] = new FlVideoAndroidImp();
			}
		}
		return l_array;
	}

	public static FlVideoAndroidImp[][][] InstArrayFlVideoAndroidImp( int p_size0, int p_size1, int p_size2 )
	{
		// Sizes 2, 3 and 4 give 2 × 3 × 4 = 24 distinct instances, each inner array allocated
		// separately.
		FlVideoAndroidImp[][][] l_array = new FlVideoAndroidImp[ p_size0 ][][];
		for ( int l_i0 = 0; l_i0 < p_size0; l_i0 ++ )
		{
			l_array[l_i0] = new FlVideoAndroidImp[ p_size1 ][];
			for ( int l_i1 = 0; l_i1 < p_size1; l_i1 ++ )
			{
				l_array[l_i0][l_i1] = new FlVideoAndroidImp[ p_size2 ];
				for ( int l_i2 = 0; l_i2 < p_size2; l_i2 ++ )
				{
					l_array[l_i0][l_i1][l_i2] = new FlVideoAndroidImp();
				}
			}
		}
		return l_array;
	}
//#------------------------------------------------------------------------------
//# </native implementation utilities>
//#------------------------------------------------------------------------------
}
