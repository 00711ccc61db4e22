/*
 * Holds feature-unlock flags and a stored time value in the app's private shared preferences. The
 * constructor loads the three flags once. Each enable method sets its flag in memory, shows a
 * message through the OwnToast, and commits the flag so later instances read it back. The key
 * strings used for writing must match those read in the constructor.
 */
package eu.welvavio.nyan;

import android.content.Context;
import android.content.SharedPreferences;

public class Enabler {

	public static final String PREFS = "_welvavio_nyan";
    
    private boolean _canDroid;
	private boolean _canDonut;
	private boolean _canEpileptic;
	public SharedPreferences _prefs;
	private OwnToast _toast;

	/**
	 * The false assignments are replaced straight away by the stored values, which default to
	 * false when absent.
	 */
	public Enabler(OwnToast toast,Context
			context){
		_canDroid = false;
		_canDonut = false;
		_canEpileptic = false;
		_prefs = context.getSharedPreferences(
				PREFS, Context.MODE_PRIVATE);
		_toast = toast;
		_canDroid = _prefs.getBoolean("canDroid", false);
		_canDonut = _prefs.getBoolean("canDonut", false);
		_canEpileptic = _prefs.getBoolean("canEpileptic", false);
	}
	
	/**
	 * Any string serves as a key here; it reads false until commitViewVersion stores true under
	 * the same string.
	 */
	public boolean isVersion(String version){
		return _prefs.getBoolean(version, false);
	}
	public void commitViewVersion(String version){
		SharedPreferences.Editor edit = _prefs.edit();
		edit.putBoolean(version, true);
		edit.commit();
	}
	/**
	 * The value is stored under "nyanedTime", and getNyanTime returns 0 if it was never saved.
	 */
	public void saveNyanTime(long delay){
		_prefs.edit().putLong("nyanedTime", delay).commit();
	}
	public long getNyanTime(){
		return _prefs.getLong("nyanedTime", 0);
	}
	public boolean canDonut(){
		return _canDonut;
	}
	
	public boolean canDroid(){
		return _canDroid;
	}
	public boolean canEpileptic(){
		return _canEpileptic;
	}
	
	/**
	 * The toast is given a duration of 1000 before its text is set. The flag is written with
	 * commit, which saves synchronously before the method returns.
	 */
	public void enableDonut(){
		_canDonut = true;
		_toast.setDuration(1000);
		_toast.setText("You unlocked the donut");
		if(_prefs != null){
    		SharedPreferences.Editor editor = _prefs.edit();
    		editor.putBoolean("canDonut",true);
    		editor.commit();
    	}
	}
	
	public void enableDroid(){
		_canDroid = true;
		_toast.setDuration(1000);
		_toast.setText("You unlocked the Droid");
		if(_prefs != null){
    		SharedPreferences.Editor editor = _prefs.edit();
    		editor.putBoolean("canDroid",true);
    		editor.commit();
    	}
	}
	public void enableEpileptic(){
		_canEpileptic = true;
		_toast.setDuration(1000);
		_toast.setText("You unlocked the epileptic mode");
		if(_prefs != null){
    		SharedPreferences.Editor editor = _prefs.edit();
    		editor.putBoolean("canEpileptic",true);
    		editor.commit();
    	}
	}
}
