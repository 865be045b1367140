/*
 * Keeps one app-wide BillingState and persists it. setState replaces it, tells each registered
 * StateReceiver in registration order, then writes it as JSON through SaveDataCodec to a file in
 * the app's files directory. When the class is first initialized, load reads that file or falls
 * back to SaveData's defaults, so every later read of state sees either saved or default values.
 * addPoints and canShowInterstitial both derive from the current state, and the two ad objects are
 * held in static fields beside it.
 */
package app.state;

import android.content.Context;
import android.util.Log;

import app.save.SaveDataCodec;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The one app state store. The state is replaced as a whole, every listener is told, and the
 * state is saved as SaveDataCodec JSON in the app's private files; it is loaded when the store
 * is first used. The loaded ads are held here too.
 */
public final class AppState {
    public static final AppState INSTANCE = new AppState();
    /** An interstitial is shown at most once in this many milliseconds (lastShowAds). */
    static final long INTERSTITIAL_INTERVAL_MS = 60_000L;
    static final String SAVE_FILE = "app_state.json";

    /**
     * Filled by load when the class is first used, after INSTANCE exists. Assigning it directly
     * skips the listeners and the save file; setState does both.
     */
    public static BillingState state = load();
    public static RewardedAd rewardedAd;
    public static InterstitialAd interstitialAd;

    /**
     * Public and unsynchronized. addListener never checks for duplicates, so a receiver added
     * twice hears each change twice.
     */
    public final List<StateReceiver<BillingState>> listeners = new ArrayList<>();

    private AppState() {
    }

    /** True once the interval has passed since the last interstitial was shown. */
    public static boolean canShowInterstitial() {
        // Example: if lastShowAds was 45 s ago, 45_000 < 60_000 gives false; at 60 s or more it
        // turns true. A lastShowAds later than now also gives false.
        return System.currentTimeMillis() - state.lastShowAds.getTime() >= INTERSTITIAL_INTERVAL_MS;
    }

    public void setState(BillingState newState) {
        // The field changes before any listener runs, so a listener that reads AppState.state sees
        // the new value.
        state = newState;
        // Walking a copy lets a listener add or remove listeners during its callback without a
        // ConcurrentModificationException; receivers added meanwhile are not called in this round.
        for (StateReceiver<BillingState> listener : new ArrayList<>(listeners)) {
            listener.applyState(newState);
        }
        // Saved only after the listeners run. An IOException is just logged, so the in-memory
        // state stays updated even when the file is not; an IllegalStateException from saveFile
        // reaches the caller.
        save(newState);
    }

    public void addListener(StateReceiver<BillingState> listener) {
        listeners.add(listener);
        // The new receiver gets the current state at once, so it never has to wait for the next
        // change to initialize.
        listener.applyState(state);
    }

    /** Credits a reward to the balance and to the total earned. */
    public void addPoints(int amount) {
        // Mask 252 sets bits 4 through 128, so canT, canR, canS, volume, latestLaunch and
        // lastShowAds are kept from the current state and the false and null arguments are
        // ignored. Only point and totalPoint are new: point 10, totalPoint 40 and amount 5 give 15
        // and 45.
        setState(BillingState.copy(state, state.point + amount, state.totalPoint + amount, false, false, false, false, null, null, 252));
    }

    /** The store holds no frame data: the picture list and frame counter are reset by the caller. */
    public void clearFrames() {
    }

    /** Every successful export is copied to the gallery: the state holds no setting that turns it off. */
    public boolean isSaveToGalleryEnabled() {
        return true;
    }

    static File saveFile() {
        try {
            // Gets the Application from android.app.ActivityThread.currentApplication by
            // reflection, so no Context has to be passed in; any reflective failure becomes an
            // IllegalStateException.
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return new File(context.getFilesDir(), SAVE_FILE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void save(BillingState s) {
        // FileOutputStream truncates the file, so each save replaces the whole JSON rather than
        // appending to it.
        try (FileOutputStream out = new FileOutputStream(saveFile())) {
            out.write(SaveDataCodec.INSTANCE.toJson(s).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("AppState", "state not saved", e);
        }
    }

    /** The saved state, or SaveData's defaults when there is no save or it cannot be read. */
    public static BillingState load() {
        BillingState loaded = null;
        try {
            File file = saveFile();
            if (file.exists()) {
                // Read as UTF-8 to match save. The catch also takes RuntimeException, which covers
                // a parse failure and saveFile's IllegalStateException, so those end in defaults
                // rather than a crash at class initialization.
                loaded = SaveDataCodec.INSTANCE.parseSaveData(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            Log.w("AppState", "save unreadable, starting from defaults", e);
        }
        // Null here means no file, a read or parse failure, or a null parse result. The defaults
        // then come from a fresh SaveData, passed field by field in BillingState's constructor
        // order.
        if (loaded == null) {
            SaveDataCodec.SaveData d = new SaveDataCodec.SaveData();
            loaded = new BillingState(d.getPoint(), d.getTotalPoint(), d.getCanT(), d.getCanR(), d.getCanS(), d.getVolume(), d.getLatestLaunch(), d.getLastShowAds());
        }
        return loaded;
    }

    public static final class BillingState {
        public final int point;
        public final int totalPoint;
        public final boolean canT;
        public final boolean canR;
        public final boolean canS;
        public final boolean volume;
        public final Date latestLaunch;
        public final Date lastShowAds;

        public BillingState(int point, int totalPoint, boolean canT, boolean canR, boolean canS, boolean volume, Date latestLaunch, Date lastShowAds) {
            this.point = point;
            this.totalPoint = totalPoint;
            this.canT = canT;
            this.canR = canR;
            this.canS = canS;
            this.volume = volume;
            this.latestLaunch = latestLaunch;
            this.lastShowAds = lastShowAds;
        }

        /** Bit i of mask set = keep src's field i (fields in constructor order). */
        public static BillingState copy(BillingState src, int point, int totalPoint, boolean canT, boolean canR, boolean canS, boolean volume, Date latestLaunch, Date lastShowAds, int mask) {
            // Example: mask 0 takes every argument and mask 255 copies src entirely. Mask 3 keeps
            // src's point and totalPoint and takes the other six fields from the arguments.
            return new BillingState(
                    (mask & 1) != 0 ? src.point : point,
                    (mask & 2) != 0 ? src.totalPoint : totalPoint,
                    (mask & 4) != 0 ? src.canT : canT,
                    (mask & 8) != 0 ? src.canR : canR,
                    (mask & 16) != 0 ? src.canS : canS,
                    (mask & 32) != 0 ? src.volume : volume,
                    (mask & 64) != 0 ? src.latestLaunch : latestLaunch,
                    (mask & 128) != 0 ? src.lastShowAds : lastShowAds);
        }
    }
}
