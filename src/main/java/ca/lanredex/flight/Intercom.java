/*
 * Callback receiving an activity result: request code, result code, data.
 */
package ca.lanredex.flight;

import android.content.Intent;

public interface Intercom
{
	public void cbOnActivityResult( int p_requestCode,
									int p_resultCode, 
									Intent p_data );

}
