/*
 * Checks the info screen: its labels, the rewarded-ad points and the rows that start other
 * screens. Each test launches InfoActivity through Robolectric's full setup and then idles the
 * main looper, so posted work such as loading an ad has run before the checks. AppState holds
 * static state that every test shares. For that reason the held ad is cleared before each test,
 * and any state a test depends on is set before launch.
 */
package com.renridor.vedit.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import app.state.AppState;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.renridor.vedit.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The info screen, launched as Android does. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    /**
     * setup() takes the activity to resumed; the idle that follows runs posted main-thread tasks,
     * and this is what leaves the earn button enabled in the ad test.
     */
    private static InfoActivity launch() {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Before
    public void noHeldAd() {
        // The held ad is static; each test starts from a fresh load.
        AppState.rewardedAd = null;
    }

    /**
     * Casts the view to TextView, so it throws if the id names another kind of view.
     */
    private static String text(InfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVersionAndroidDeviceAndPoints() {
        // Set before launch so that the screen reads this state; the copy is what makes the point
        // row show "7".
        AppState.INSTANCE.setState(AppState.BillingState.copy(AppState.state, 7, 7, false, false, false, false, null, null, 252));
        InfoActivity activity = launch();
        assertEquals("1.1.7 (12)", text(activity, R.id.version_value));
        // Release and SDK level with no space between them, for example "13(33)".
        assertEquals(Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")", text(activity, R.id.android_value));
        assertEquals(Build.BRAND + " " + Build.DEVICE, text(activity, R.id.device_value));
        assertEquals("7", text(activity, R.id.point_value));
        assertEquals(activity.getString(R.string.info), activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void watchingTheRewardedAdAddsItsRewardToThePoints() {
        InfoActivity activity = launch();
        // Read after launch, so it is the point count the screen started with.
        int before = AppState.state.point;
        Button earn = activity.findViewById(R.id.earn_point);
        assertTrue(earn.isEnabled());
        earn.performClick();
        assertEquals(String.valueOf(before + 1), text(activity, R.id.point_value));
        // AppState.load() reads the saved store, so this proves the point was saved, not only
        // shown on screen.
        assertEquals(before + 1, AppState.load().point);
        // The shown ad is used up; the next one loads.
        assertFalse(earn.isEnabled());
        // Running the queued work lets the next ad finish loading, which enables the button again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(earn.isEnabled());
    }

    @Test
    public void rowsStartStorePageAndLicencesAndUpGoesBack() {
        InfoActivity activity = launch();
        activity.findViewById(R.id.play_store_frame).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call below returns the
        // licences intent.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.renridor.vedit", store.getDataString());
        activity.findViewById(R.id.licence_frame).performClick();
        assertEquals(OssLicensesMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The action bar's home item must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
