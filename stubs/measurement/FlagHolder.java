// Stand-in for the measurement-library flag holder (not served): provide() gives the flags, value() the flag.
package measurement;

public final class FlagHolder {
    public static final FlagHolder INSTANCE = new FlagHolder();

    private final Flag flag = new Flag(Boolean.FALSE);

    private FlagHolder() {
    }

    public Flag provide() {
        return flag;
    }

    /** One flag with its value. */
    public static final class Flag {
        private final Object value;

        Flag(Object value) {
            this.value = value;
        }

        public Object value() {
            return value;
        }
    }
}
