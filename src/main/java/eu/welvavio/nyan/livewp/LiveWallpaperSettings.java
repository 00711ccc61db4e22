package eu.welvavio.nyan.livewp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import eu.welvavio.nyan.R;

/**
 * The wallpaper's settings screen. It writes the preferences that LiveWallpaperService reads and
 * listens to.
 */
public class LiveWallpaperSettings extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName(LiveWallpaperService.PREFERENCES);
        addPreferencesFromResource(R.xml.settings);
    }
}
