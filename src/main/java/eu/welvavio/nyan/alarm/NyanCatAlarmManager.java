/*
 * Keeps one wake-up time, saves and loads it by Java serialization in the private file
 * alarm.serial, and registers it with the system AlarmManager. Callers load it with charger() or
 * set a time with set(), then call planifier() to schedule it; destroy() cancels it and removes
 * the file.
 */
package eu.welvavio.nyan.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/**
 * 
 * This is the hub of the alarm (planify, stop, charge & store, ...)
 * Its uuid is 42 on the AlarmManager
 *
 */
public class NyanCatAlarmManager
{
	private static final int ALARM_ID = 42;
	private Alarm alarm;
	private Context _parent;

	@SuppressWarnings("unused")
	private NyanCatAlarmManager()
	{
		
	}
	
	public NyanCatAlarmManager(Context parent)
	{
		_parent = parent;
	}
	
	public boolean hasAlarm()
	{
		return alarm != null && alarm.isActive();
	}
	
	/**
	 * Precondition: an alarm was loaded or set, since the field is read without a null check.
	 */
	public int getHour()
	{
		return alarm.getHeure();
	}

	public int getMinute()
	{
		return alarm.getMinute();
	}
	public void charger()
	{
		alarm = null;
		// A missing file is the normal no-alarm case and leaves the field null; other read
		// failures are only logged.
		try (ObjectInputStream alarmOIS = new ObjectInputStream( _parent.openFileInput("alarm.serial") ))
		{
			alarm = (Alarm) alarmOIS.readObject();
		}
		catch (FileNotFoundException e){}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
	    catch(ClassNotFoundException cnfe)
	    {
	    	cnfe.printStackTrace();
	    }
	}
	
	public void sauver()
	{
		if(alarm != null)
		{
			try (ObjectOutputStream alarmOOS = new ObjectOutputStream( _parent.openFileOutput("alarm.serial", Context.MODE_PRIVATE) ))
			{
				alarmOOS.writeObject(alarm);
				alarmOOS.flush();
			}

			catch(IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
	}
	
	/**
	 * Stores and activates the time but schedules nothing; planifier() must follow for the system
	 * alarm to change.
	 */
	public void set(int heure, int minute)
	{
		if(alarm == null)
		{
			alarm = new Alarm();
		}
		alarm.setHeure(heure);
		alarm.setMinute(minute);
		alarm.setActive(true);
		
		sauver();
	}
	
	public PendingIntent getPending()
	{
		Intent intent = new Intent(_parent, AlarmReceiver.class);
		// The fixed request code and identical intent let the system return the same PendingIntent
		// each time, which is what lets cancel() find the earlier alarm.
		return PendingIntent.getBroadcast(_parent, ALARM_ID, intent, 0);
	}
	
	public void destroy()
	{
		try
		{
			if(alarm != null && alarm.isActive())
			{
				AlarmManager am = (AlarmManager) _parent.getSystemService(Context.ALARM_SERVICE);
				am.cancel(getPending());
			}
			_parent.deleteFile("alarm.serial");
			alarm.setActive(false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void planifier()
	{
		if(alarm != null && alarm.isActive())
		{
			AlarmManager am = (AlarmManager) _parent.getSystemService(Context.ALARM_SERVICE);
			PendingIntent p = getPending();
			am.cancel(p);

			Calendar reveil = Calendar.getInstance();
			reveil.set(Calendar.HOUR_OF_DAY, alarm.getHeure());
			reveil.set(Calendar.MINUTE,alarm.getMinute());
			
			// A time already past today moves to tomorrow, e.g. 07:00 asked at 14:30 fires
			// tomorrow at 07:00.
			if(reveil.compareTo(Calendar.getInstance()) == -1)
				reveil.add(Calendar.DAY_OF_YEAR, 1);

			Calendar cal = Calendar.getInstance();
			
			reveil.set(Calendar.SECOND, 0);
			cal.set(Calendar.SECOND, 0);

			long diff = reveil.getTimeInMillis() - cal.getTimeInMillis();
			am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + diff, p);
			Toast.makeText(_parent, "Alarm set to " + reveil.get(Calendar.HOUR_OF_DAY) + ":" + reveil.get(Calendar.MINUTE), Toast.LENGTH_SHORT).show();
		}
	}
}
