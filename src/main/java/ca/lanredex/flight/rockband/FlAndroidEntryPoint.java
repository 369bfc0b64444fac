/*
 * Gives the rockband package its own application entry class, which inherits all behaviour from
 * FlAndroidApp and adds only static helpers that build one-, two- and three-dimensional arrays
 * filled with separate, newly constructed instances.
 */
package ca.lanredex.flight.rockband;

import ca.lanredex.flight.FlAndroidApp;

public class FlAndroidEntryPoint extends FlAndroidApp 
{
    /**
     * Adds nothing beyond the FlAndroidApp constructor.
     */
    public FlAndroidEntryPoint()
    {
        super();
    }
    
    static public FlAndroidEntryPoint[] InstArrayFlAndroidEntryPoint(int length) 
    {
        FlAndroidEntryPoint[] array = new FlAndroidEntryPoint[length];
        for (int i = 0; i < length; ++i)
            array[i] =  new FlAndroidEntryPoint();
        return array;
    }
    
    /**
     * Rows are allocated one at a time, each of length lengthY, so lengthX 2 and lengthY 3
     * construct six distinct objects.
     */
    static public FlAndroidEntryPoint[][] InstArrayFlAndroidEntryPoint(int lengthX, int lengthY) 
    {
        FlAndroidEntryPoint[][] array = new FlAndroidEntryPoint[lengthX][];
        for (int i = 0; i < lengthX; ++i)
        {
            array[i] = new FlAndroidEntryPoint[lengthY];
            for (int j = 0; j < lengthY; ++j)
                array[i][j] = new FlAndroidEntryPoint();
        }
        return array;
    }
    
    /**
     * Constructs lengthX*lengthY*lengthZ objects, each running the FlAndroidApp constructor, and
     * any zero dimension creates no instances at all.
     */
    static public FlAndroidEntryPoint[][][] InstArrayFlAndroidEntryPoint(int lengthX, int lengthY, int lengthZ) 
    {
        FlAndroidEntryPoint[][][] array = new FlAndroidEntryPoint[lengthX][][];
        for (int i = 0; i < lengthX; ++i)
        {
            array[i] = new FlAndroidEntryPoint[lengthY][];
            for (int j = 0; j < lengthY; ++j)
            {    
                array[i][j] = new FlAndroidEntryPoint[lengthZ];
                for (int k = 0; k < lengthZ; ++k)
                    array[i][j][k] = new FlAndroidEntryPoint();
            }
        }
        return array;
    }
}
