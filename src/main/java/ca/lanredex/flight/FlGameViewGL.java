/*
 * The game's content view. It takes focus, including in touch mode, so it receives input, and it
 * attaches an FlGLRenderer whose first surface creation starts the application.
 */
package ca.lanredex.flight;

import android.content.Context;
import android.view.SurfaceHolder;

public class FlGameViewGL extends FlSurfaceView implements SurfaceHolder.Callback
{
    private FlGLRenderer	  mRenderer;
    private final SurfaceHolder mSurfaceHolder;

    public FlGameViewGL(Context context)
    {
        super(context);
    	setId(10);
        setFocusable(true);
    	setFocusableInTouchMode(true);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);

        // initialize the opengl renderer
        //
        CreateRenderer();
    }

    // private Functions
    //
    // Creates the OpenGL Renderer
    //
    private void CreateRenderer()
    {
        mRenderer = new FlGLRenderer();
        // The renderer is attached once, from the constructor.
        setRenderer(mRenderer);
    }
}
