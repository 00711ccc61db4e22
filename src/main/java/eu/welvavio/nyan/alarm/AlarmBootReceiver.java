package eu.welvavio.nyan.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When restarting the cell, this will replan the alarm
 * (yay for java.io.Serial)
 */
public class AlarmBootReceiver extends BroadcastReceiver
{
	NyanCatAlarmManager alarm;
	Context context;
	
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
    	// Android alarms do not survive a reboot, so the saved alarm is reloaded and planned
    	// again.
    	this.context = context;
    	alarm = new NyanCatAlarmManager(context);
    	alarm.charger();
    	alarm.planifier();
    }
}
