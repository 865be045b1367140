/*
 * Converts the app's billing state to and from a compact JSON string and supplies an AES key held
 * in the Android Keystore under aliases derived from the package name. toJson copies a
 * BillingState into SaveData, which Gson writes under the one-letter keys "a" to "h".
 * parseSaveData reads that JSON back, requires exactly one document, and rebuilds a BillingState,
 * or returns null for empty input. getOrCreateKey looks up the alias from getKeyAlias and
 * generates a key only when none is stored, so later calls return the same stored key. INSTANCE is
 * the shared instance, created in the static initializer.
 */
package app.save;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import app.support.misc.ComponentAdapter;

import app.state.AppState;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Date;

import javax.crypto.KeyGenerator;

import kotlin.jvm.internal.Intrinsics;

public final class SaveDataCodec {
    public static final SaveDataCodec INSTANCE;

    public final String toJson(final AppState.BillingState billingState) {
        Intrinsics.checkNotNullParameter(billingState, "value");
        // The fields are copied one to one into SaveData, so the JSON keys come from SaveData's
        // SerializedName annotations rather than from BillingState; a field added to BillingState
        // is lost unless it is added here and in parseSaveData.
        final SaveDataCodec.SaveData saveData = new SaveDataCodec.SaveData(billingState.point, billingState.totalPoint, billingState.canT, billingState.canR, billingState.canS, billingState.volume, billingState.latestLaunch, billingState.lastShowAds);
        final Gson gson = new Gson();
        final StringWriter stringWriterStringWriter = new StringWriter();
        final JsonWriter jsonWriterNewJsonWriter = new JsonWriter(stringWriterStringWriter);
        jsonWriterNewJsonWriter.setHtmlSafe(gson.htmlSafe());
        jsonWriterNewJsonWriter.setLenient(false);
        // Nulls are never written. The SaveData constructor already rejects null dates, so every
        // key is present in the output; dates use Gson's default Date adapter, which is why
        // parsing also uses a plain Gson.
        jsonWriterNewJsonWriter.setSerializeNulls(false);
        gson.toJson(saveData, SaveDataCodec.SaveData.class, jsonWriterNewJsonWriter);
        final String string = stringWriterStringWriter.toString();
        Intrinsics.checkNotNullExpressionValue(string, "Gson().toJson(saveData)");
        return string;
    }

    /**
     * Throws JsonSyntaxException for malformed or truncated input and JsonIOException for trailing
     * content; for example "{}" followed by "{}" fails the end-of-document check after the first
     * object is read.
     */
    public final AppState.BillingState parseSaveData(final String s) {
        final Gson gson = new Gson();
        final JsonReader reader = new JsonReader(new StringReader(s));
        reader.setLenient(false);
        final boolean oldLenient = reader.isLenient();
        // Parsing runs leniently, and the saved flag, which is false here, is restored in the
        // finally block, so the trailing-content check below runs in strict mode.
        reader.setLenient(true);
        Object object;
        // An empty document yields null; a document cut off while reading is a syntax error
        boolean isEmpty = true;
        try {
            // The peek separates an empty document from a cut-off one: an EOFException before
            // isEmpty is cleared means no input at all and gives null, while a later EOFException
            // means the data stopped mid-document.
            reader.peek();
            isEmpty = false;
            // Keys missing from the JSON keep the values set by SaveData's no-argument constructor
            // when Gson creates the object that way, so "{}" yields zero points, canS and volume
            // true, and both dates at epoch zero.
            object = gson.getAdapter(TypeToken.get(SaveData.class)).read(reader);
        } catch (EOFException e) {
            if (!isEmpty) {
                throw new JsonSyntaxException(e);
            }
            object = null;
        } catch (IllegalStateException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        } catch (AssertionError e) {
            final AssertionError error = new AssertionError("AssertionError (GSON 2.9.0): " + e.getMessage());
            error.initCause(e);
            throw error;
        } finally {
            reader.setLenient(oldLenient);
        }
        // Trailing input is checked only after a successful read; a null result has already
        // reached the end of input.
        if (object != null) {
            try {
                if (reader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonIOException("JSON document was not fully consumed.");
                }
            } catch (MalformedJsonException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
        }
        final SaveData saveData = SaveData.class.cast(object);
        if (saveData != null) {
            return new AppState.BillingState(saveData.getPoint(), saveData.getTotalPoint(), saveData.getCanT(), saveData.getCanR(), saveData.getCanS(), saveData.getVolume(), saveData.getLatestLaunch(), saveData.getLastShowAds());
        }
        return null;
    }

    /**
     * The same alias is used for the lookup and for generation, so a second call finds the entry
     * made by the first and returns the stored key rather than making a new one.
     */
    public final Key getOrCreateKey(final Context context) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        Intrinsics.checkNotNullParameter(context, "context");
        final KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
        // The Android Keystore must be loaded before containsAlias or getKey can be called; it
        // takes no stream, so null is passed.
        instance.load(null);
        Key key;
        if (!instance.containsAlias(this.getKeyAlias(context))) {
            final KeyGenerator instance2 = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // The key is bound to CBC mode with PKCS7 padding, so any cipher that uses it must ask
            // for that transformation or the Keystore will refuse to initialise it.
            final KeyGenParameterSpec build = new KeyGenParameterSpec.Builder(this.getKeyAlias(context), 3).setDigests(new String[] { "SHA-256", "SHA-512" }).setBlockModes(new String[] { "CBC" }).setEncryptionPaddings(new String[] { "PKCS7Padding" }).build();
            Intrinsics.checkNotNullExpressionValue(build, "Builder(getKeyAlias(cont\u2026                 .build()");
            instance2.init(build);
            key = instance2.generateKey();
            Intrinsics.checkNotNullExpressionValue(key, "{\n            KeyGenerat\u2026}.generateKey()\n        }");
        }
        else {
            // Android Keystore entries carry no password, so null is passed.
            key = instance.getKey(this.getKeyAlias(context), null);
            Intrinsics.checkNotNullExpressionValue(key, "{\n            keyStore.g\u2026context), null)\n        }");
        }
        return key;
    }

    /**
     * Built from the package name and the ".AES" suffix, so each installed package has its own
     * entry; changing the suffix would make getOrCreateKey generate a fresh key instead of finding
     * the existing one.
     */
    public final String getKeyAlias(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return ComponentAdapter.join(context.getPackageName(), ".AES");
    }

    /**
     * Same scheme as getKeyAlias but with the ".0" suffix, giving an alias separate from the one
     * getOrCreateKey creates.
     */
    public final String getLegacyKeyAlias(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        final String packageName = context.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
        return ComponentAdapter.join(packageName, ".0");
    }

    static {
        INSTANCE = new SaveDataCodec();
    }

    /**
     * Gson's form of the billing state. The one-letter key names are the stored format, so
     * renaming a key would make saved data load with defaults for that field.
     */
    public static final class SaveData
    {
        @SerializedName("a")
        private final int point;
        @SerializedName("b")
        private final int totalPoint;
        @SerializedName("c")
        private final boolean canT;
        @SerializedName("d")
        private final boolean canR;
        @SerializedName("e")
        private final boolean canS;
        @SerializedName("f")
        private final boolean volume;
        @SerializedName("g")
        private final Date latestLaunch;
        @SerializedName("h")
        private final Date lastShowAds;

        /**
         * Both dates must be non-null; the null checks throw otherwise, which is what lets
         * hashCode call hashCode on them without guarding.
         */
        public SaveData(final int point, final int totalPoint, final boolean canT, final boolean canR, final boolean canS, final boolean volume, final Date date, final Date date2) {
            Intrinsics.checkNotNullParameter(date, "latestLaunch");
            Intrinsics.checkNotNullParameter(date2, "lastShowAds");
            this.point = point;
            this.totalPoint = totalPoint;
            this.canT = canT;
            this.canR = canR;
            this.canS = canS;
            this.volume = volume;
            this.latestLaunch = date;
            this.lastShowAds = date2;
        }

        /**
         * Supplies the defaults for keys absent from parsed JSON: counters 0, canT and canR false,
         * canS and volume true, and both dates at epoch zero.
         */
        public SaveData() {
            this(0, 0, false, false, true, true, new Date(0L), new Date(0L));
        }

        public final boolean getCanR() {
            return this.canR;
        }

        public final boolean getCanS() {
            return this.canS;
        }

        public final boolean getCanT() {
            return this.canT;
        }

        public final Date getLastShowAds() {
            return this.lastShowAds;
        }

        public final Date getLatestLaunch() {
            return this.latestLaunch;
        }

        public final int getPoint() {
            return this.point;
        }

        public final int getTotalPoint() {
            return this.totalPoint;
        }

        public final boolean getVolume() {
            return this.volume;
        }

        @Override
        public final int hashCode() {
            // Folds the eight fields with the usual multiply-by-31 chain, counting each boolean as
            // 1 or 0, so any two objects that equals accepts produce the same hash.
            return ((((((Integer.hashCode(this.point) * 31 + Integer.hashCode(this.totalPoint)) * 31 + (this.canT ? 1 : 0)) * 31 + (this.canR ? 1 : 0)) * 31 + (this.canS ? 1 : 0)) * 31 + (this.volume ? 1 : 0)) * 31 + this.latestLaunch.hashCode()) * 31 + this.lastShowAds.hashCode();
        }

        @Override
        public final boolean equals(final Object o) {
            // Compares every field by value, the dates through their own equals, matching the
            // fields used in hashCode.
            return this == o || (o instanceof SaveData && this.point == ((SaveData)o).point && this.totalPoint == ((SaveData)o).totalPoint && this.canT == ((SaveData)o).canT && this.canR == ((SaveData)o).canR && this.canS == ((SaveData)o).canS && this.volume == ((SaveData)o).volume && Intrinsics.areEqual(this.latestLaunch, ((SaveData)o).latestLaunch) && Intrinsics.areEqual(this.lastShowAds, ((SaveData)o).lastShowAds));
        }

        @Override
        public final String toString() {
            // Lists all eight fields by their Java names rather than their JSON keys, so the
            // output shows point=… and not a=….
            final int point = this.point;
            final int totalPoint = this.totalPoint;
            final boolean canT = this.canT;
            final boolean canR = this.canR;
            final boolean canS = this.canS;
            final boolean volume = this.volume;
            final Date latestLaunch = this.latestLaunch;
            final Date lastShowAds = this.lastShowAds;
            final StringBuilder sb = new StringBuilder();
            sb.append("SaveData(point=");
            sb.append(point);
            sb.append(", totalPoint=");
            sb.append(totalPoint);
            sb.append(", canT=");
            sb.append(canT);
            sb.append(", canR=");
            sb.append(canR);
            sb.append(", canS=");
            sb.append(canS);
            sb.append(", volume=");
            sb.append(volume);
            sb.append(", latestLaunch=");
            sb.append(latestLaunch);
            sb.append(", lastShowAds=");
            sb.append(lastShowAds);
            sb.append(")");
            return sb.toString();
        }
    }
}
