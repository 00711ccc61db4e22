/*
 * Reacts to the alarm broadcast by opening the main activity with a true "alarm" extra, and shows
 * a toast if the launch fails.
 */
package eu.welvavio.nyan.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import eu.welvavio.nyan.NyancMain;

/**
 * This is the class receiver when the alarm has been activated
 * @see AlarmManager
 *
 */
public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		try
		{
	     	Intent tonew = new Intent();
			Bundle bun = new Bundle();
			bun.putBoolean("alarm", true);
			tonew.setClass(context, NyancMain.class);
			tonew.putExtras(bun);
			// Needed because the receiver's context is not an activity, so the new screen must
			// open in its own task.
			tonew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(tonew);
		}
		catch(Exception e)
		{
			Toast.makeText(context, "Please report this error #40", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
