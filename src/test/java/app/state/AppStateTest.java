/*
 * Exercises the AppState singleton through its static state field, which every test shares, so
 * each test sets what it needs first. setState replaces the state and notifies listeners,
 * BillingState.copy with a mask keeps chosen fields of the old state, load reads back what was
 * saved, and canShowInterstitial compares lastShowAds with INTERSTITIAL_INTERVAL_MS.
 */
package app.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import app.save.SaveDataCodec;
import com.renridor.vedit.R;
import com.renridor.vedit.scene.VEditActivity;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The one store, its listeners, its keep-mask and its save. */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    /**
     * States are compared through their encoding, so two states count as equal when they encode
     * the same.
     */
    private static String json(AppState.BillingState s) {
        return SaveDataCodec.INSTANCE.toJson(s);
    }

    @Test
    public void updateNotifiesListenersAndMaskReplacesOnlyItsField() {
        AppState.BillingState before = new AppState.BillingState(3, 7, true, false, true, true, new Date(1000L), new Date(2000L));
        AppState.INSTANCE.setState(before);
        List<AppState.BillingState> seen = new ArrayList<>();
        StateReceiver<AppState.BillingState> listener = seen::add;
        // Adding a listener delivers the current state to it at once, which is why two states are
        // seen after a single update.
        AppState.INSTANCE.addListener(listener);
        // The volume button's update: mask 223 keeps every field but volume (bit 5).
        AppState.INSTANCE.setState(AppState.BillingState.copy(AppState.state, 0, 0, false, false, false, !AppState.state.volume, null, null, 223));
        // Removed straight from the listeners collection so later tests' updates do not land in
        // this list.
        AppState.INSTANCE.listeners.remove(listener);

        assertEquals(2, seen.size());
        assertEquals(json(before), json(seen.get(0)));
        AppState.BillingState after = seen.get(1);
        // The update stores a new object instead of the one the listener saw first.
        assertNotSame(before, after);
        assertEquals(json(new AppState.BillingState(3, 7, true, false, true, false, new Date(1000L), new Date(2000L))), json(after));
        assertEquals(json(after), json(AppState.state));
    }

    @Test
    public void savedStateLoadsBackAndTheEditorShowsItAfterARestart() {
        AppState.BillingState saved = new AppState.BillingState(5, 9, true, true, false, false, new Date(123000L), new Date(456000L));
        AppState.INSTANCE.setState(saved);
        // setState alone is enough for load to return the state, so it writes the save as it goes.
        assertEquals(json(saved), json(AppState.load()));

        // the app starts again: the store is loaded from the save
        AppState.state = AppState.load();
        // Built after the reload so it starts from the loaded state.
        VEditActivity editor = Robolectric.buildActivity(VEditActivity.class).setup().get();
        // The expected alphas follow the saved flags true, true, false, and the saved volume false
        // shows the ic_volume_off drawable.
        assertEquals(1f, editor.binding.t.getAlpha(), 0f);
        assertEquals(1f, editor.binding.r.getAlpha(), 0f);
        assertEquals(0.5f, editor.binding.s.getAlpha(), 0f);
        assertEquals(R.drawable.ic_volume_off, shadowOf(editor.binding.volume.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unreadableSaveFallsBackToDefaults() throws IOException {
        // The save file is overwritten with an object followed by trailing text, which the codec
        // rejects.
        try (FileOutputStream out = new FileOutputStream(AppState.saveFile())) {
            out.write("{\"a\":1} trailing".getBytes(StandardCharsets.UTF_8));
        }
        // An empty object reads as SaveData's defaults.
        assertEquals(json(SaveDataCodec.INSTANCE.parseSaveData("{}")), json(AppState.load()));
    }

    @Test
    public void interstitialWaitsForTheIntervalAfterTheLastShow() {
        AppState.BillingState s = AppState.state;
        AppState.INSTANCE.setState(AppState.BillingState.copy(s, 0, 0, false, false, false, false, null, new Date(), 127));
        // A show just now means the interval has not passed.
        assertFalse(AppState.canShowInterstitial());
        // Both updates start from s, taken before the first one; a last show exactly
        // INTERSTITIAL_INTERVAL_MS ago already counts as passed.
        AppState.INSTANCE.setState(AppState.BillingState.copy(s, 0, 0, false, false, false, false, null, new Date(System.currentTimeMillis() - AppState.INTERSTITIAL_INTERVAL_MS), 127));
        assertTrue(AppState.canShowInterstitial());
    }
}
