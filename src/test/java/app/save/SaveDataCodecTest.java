/*
 * Checks SaveDataCodec.INSTANCE from both ends: a BillingState written to JSON and parsed back
 * keeps every field, missing keys fall back to defaults, broken or over-long input throws
 * JsonParseException, and the device key is made once and then returned again.
 */
package app.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.state.AppState;
import com.google.gson.JsonParseException;
import java.security.Key;
import java.security.KeyStoreException;
import java.util.Date;
import keystore.AndroidKeyStoreStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The save format, its error paths and the device key. */
@RunWith(RobolectricTestRunner.class)
public class SaveDataCodecTest {
    private final SaveDataCodec codec = SaveDataCodec.INSTANCE;

    @Test
    public void stateRoundTripsUnderItsShortKeys() {
        String json = codec.toJson(new AppState.BillingState(5, 9, true, false, false, true, new Date(3000L), new Date(4000L)));
        // Only the prefix is pinned, which fixes the key letters and their order a to f; the two
        // dates, from g on, are checked by value below.
        assertTrue(json, json.startsWith("{\"a\":5,\"b\":9,\"c\":true,\"d\":false,\"e\":false,\"f\":true,\"g\":"));
        AppState.BillingState back = codec.parseSaveData(json);
        assertEquals(5, back.point);
        assertEquals(9, back.totalPoint);
        // The constructor's flags true, false, false, true come back as canT, not canR, not canS,
        // and volume.
        assertTrue(back.canT && !back.canR && !back.canS && back.volume);
        assertEquals(3000L, back.latestLaunch.getTime());
        assertEquals(4000L, back.lastShowAds.getTime());
    }

    @Test
    public void missingKeysKeepDefaultsAndEmptyInputIsNull() {
        // The unknown key zz is ignored, and canS and volume, never given, still read back true.
        AppState.BillingState s = codec.parseSaveData("{\"b\":4,\"zz\":1}");
        assertEquals(0, s.point);
        assertEquals(4, s.totalPoint);
        assertTrue(s.canS && s.volume && !s.canT);
        assertEquals(0L, s.latestLaunch.getTime());
        // Empty input yields null rather than a default state.
        assertNull(codec.parseSaveData(""));
    }

    @Test
    public void malformedOrTrailingInputIsRejected() {
        assertThrows(JsonParseException.class, () -> codec.parseSaveData("{\"a\":"));
        // A complete object followed by more text, or by a second object, fails as a whole.
        assertThrows(JsonParseException.class, () -> codec.parseSaveData("{\"a\":1} x"));
        assertThrows(JsonParseException.class, () -> codec.parseSaveData("{\"a\":1}{}"));
    }

    @Test
    public void keyIsMadeOnceThenReused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.install();
        Key key = codec.getOrCreateKey(context);
        assertEquals("AES", key.getAlgorithm());
        // The second call hands back the very same Key object, not a fresh one.
        assertSame(key, codec.getOrCreateKey(context));
        assertEquals(context.getPackageName() + ".AES", codec.getKeyAlias(context));
        assertEquals(context.getPackageName() + ".0", codec.getLegacyKeyAlias(context));
    }
}
