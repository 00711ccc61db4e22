/*
 * Exercises the alarm through NyancMain's menu and Robolectric's AlarmManager. A picked time is
 * planned at its next occurrence and saved to alarm.serial, and the game draws the reveil icon
 * while an alarm is set. Touching the icon offers to destroy the alarm. At its time the alarm
 * opens NyancMain, which loops the nyan sound until the dialog's positive button is pressed. A
 * BOOT_COMPLETED broadcast plans a saved alarm again.
 */
package eu.welvavio.nyan.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import eu.welvavio.nyan.Game;
import eu.welvavio.nyan.NyancMain;
import eu.welvavio.nyan.R;
import eu.welvavio.nyan.Screens;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private static final long HOUR = 3600 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();

    private static NyancMain start() {
        return Robolectric.buildActivity(NyancMain.class).setup().get();
    }

    private ScheduledAlarm planned() {
        // peekNextScheduledAlarm gives null when nothing is planned, which the destroy and reboot
        // tests assert.
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    private static Calendar hoursFromNow(int hours) {
        Calendar time = Calendar.getInstance();
        // A negative count can cross midnight, and Calendar rolls the date; later only the hour
        // and minute are read.
        time.add(Calendar.HOUR_OF_DAY, hours);
        return time;
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling lets what the button's click set off on the main looper finish before the caller
        // checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the time from the menu; returns how long after now the alarm is planned. */
    private long pick(NyancMain main, Calendar time) {
        shadowOf(main).clickMenuItem(R.menu.reveil);
        ((TimePickerDialog) ShadowDialog.getLatestDialog())
                .updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        click(DialogInterface.BUTTON_POSITIVE);
        return plannedAt(time);
    }

    /** Checks that the alarm is planned at that time of day, and returns how long after now. */
    private long plannedAt(Calendar time) {
        Calendar planned = Calendar.getInstance();
        planned.setTimeInMillis(planned().triggerAtTime);
        assertEquals(time.get(Calendar.HOUR_OF_DAY), planned.get(Calendar.HOUR_OF_DAY));
        assertEquals(time.get(Calendar.MINUTE), planned.get(Calendar.MINUTE));
        // The gap is measured after the pick, so it falls a little short of whole hours. For
        // example, at 10:30:40 a pick one hour ahead plans 11:30, up to 60 s less the dropped
        // seconds, which the 120000 ms margin allows.
        return planned().triggerAtTime - System.currentTimeMillis();
    }

    @Test
    public void aPickedTimeIsSavedPlannedTodayOrTomorrowAndShowsTheIcon() {
        NyancMain main = start();
        assertFalse(Screens.frame(Screens.game(main)).contains("drawable/reveil"));
        long ahead = pick(main, hoursFromNow(1));
        assertTrue(ahead > HOUR - 120000 && ahead <= HOUR);
        ahead = pick(main, hoursFromNow(-1));
        // A time one hour in the past has already gone today, so it is planned for tomorrow, 23
        // hours ahead.
        assertTrue(ahead > 23 * HOUR - 120000 && ahead <= 23 * HOUR);
        assertTrue(app.getFileStreamPath("alarm.serial").exists());
        assertTrue(Screens.frame(Screens.game(main)).contains("drawable/reveil"));
    }

    @Test
    public void theNextStartShowsTheIconAndTouchingItCanDestroyTheAlarm() {
        pick(start(), hoursFromNow(2));
        // A second start reads alarm.serial, so its game draws the icon without a new pick.
        Game game = Screens.game(start());
        assertTrue(Screens.frame(game).contains("drawable/reveil"));
        // A touch at the top-right corner opens the dialog whose negative button destroys the
        // alarm, both its plan and its file.
        Screens.touch(game, MotionEvent.ACTION_DOWN, game.getWidth() - 1, 1);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(planned());
        assertFalse(app.getFileStreamPath("alarm.serial").exists());
        assertFalse(Screens.frame(game).contains("drawable/reveil"));
    }

    @Test
    public void atItsTimeTheAlarmOpensTheGameWhichRingsUntilStopped() throws Exception {
        // Registering 3000 ms of media for the nyan raw resource lets ShadowMediaPlayer prepare
        // and play it. The create listener keeps the player that the app makes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://eu.welvavio.nyan/" + R.raw.nyan),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        pick(start(), hoursFromNow(1));
        // Sending the planned PendingIntent and idling delivers it. The activity it starts is then
        // built from that same intent, so it rings.
        planned().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NyancMain.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(NyancMain.class, opened).setup();
        assertTrue(player[0].isPlaying() && player[0].isLooping());
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(player[0].isPlaying());
    }

    @Test
    public void afterARebootTheSavedAlarmIsPlannedAgain() {
        Calendar time = hoursFromNow(3);
        // set only saves the alarm, so nothing is planned until the boot broadcast is handled.
        new NyanCatAlarmManager(app).set(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        assertNull(planned());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        plannedAt(time);
    }
}
