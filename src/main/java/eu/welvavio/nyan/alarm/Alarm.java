package eu.welvavio.nyan.alarm;

import java.io.Serializable;

/**
 * The alarm as NyanCatAlarmManager writes it to "alarm.serial": its time of day and whether it is
 * set.
 */
public class Alarm implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private int heure;
	private int minute;
	private boolean active;
	
	public int getHeure()
	{
		return heure;
	}
	
	public void setHeure(int heure)
	{
		this.heure = heure;
	}
	
	public int getMinute()
	{
		return minute;
	}
	
	public void setMinute(int minute)
	{
		this.minute = minute;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public void setActive(boolean active)
	{
		this.active = active;
	}
}
