/*
 * Holds the conditions under which work may run: a required network type, four device-state flags,
 * content URI triggers and two trigger delays. Builder collects values and build copies them into
 * a new instance. The public setters change an existing one. equals and hashCode cover all eight
 * fields, the triggers through their own equals and hashCode.
 */
package unnamed;

public final class Constraints {
    /**
     * Built from an untouched Builder: network NOT_REQUIRED, all flags false, both delays -1 and
     * an empty triggers object.
     */
    public static final Constraints EMPTY = new Builder().build();
    public ContentUriTriggers contentUriTriggers;
    public boolean mBatteryNotLow;
    public boolean mCharging;
    public boolean mDeviceIdle;
    public boolean mStorageNotLow;
    public NetworkType mRequiredNetworkType = NetworkType.NOT_REQUIRED;
    /**
     * Both delays start at -1 and keep it unless a setter changes them.
     */
    public long mTriggerContentUpdateDelay = -1;
    public long mTriggerMaxContentDelay = -1;

    /**
     * Only network type and battery have setter methods here. The other public fields keep their
     * defaults unless assigned directly.
     */
    public static final class Builder {
        public boolean mBatteryNotLow = false;
        public ContentUriTriggers mContentUriTriggers = new ContentUriTriggers();
        public boolean mCharging = false;
        public boolean mDeviceIdle = false;
        public NetworkType mRequiredNetworkType = NetworkType.NOT_REQUIRED;
        public boolean mStorageNotLow = false;
        public long mTriggerContentUpdateDelay = -1;
        public long mTriggerMaxContentDelay = -1;

        public Constraints build() {
            return new Constraints(this);
        }

        public Builder setRequiredNetworkType(NetworkType networkType) {
            this.mRequiredNetworkType = networkType;
            return this;
        }

        public Builder setBatteryNotLow(boolean z) {
            this.mBatteryNotLow = z;
            return this;
        }
    }

    /**
     * Fields take their declared defaults, plus a fresh empty triggers object.
     */
    public Constraints() {
        this.contentUriTriggers = new ContentUriTriggers();
    }

    public ContentUriTriggers getContentUriTriggers() {
        return this.contentUriTriggers;
    }

    public NetworkType getRequiredNetworkType() {
        return this.mRequiredNetworkType;
    }

    public long getTriggerContentUpdateDelay() {
        return this.mTriggerContentUpdateDelay;
    }

    public long getTriggerMaxContentDelay() {
        return this.mTriggerMaxContentDelay;
    }

    public boolean hasContentUriTriggers() {
        // True only when c() on the triggers returns a value above zero.
        return this.contentUriTriggers.c() > 0;
    }

    public boolean isDeviceIdle() {
        return this.mDeviceIdle;
    }

    public boolean isBatteryNotLow() {
        return this.mBatteryNotLow;
    }

    public boolean isCharging() {
        return this.mCharging;
    }

    public boolean isStorageNotLow() {
        return this.mStorageNotLow;
    }

    public void setContentUriTriggers(ContentUriTriggers contentUriTriggers) {
        this.contentUriTriggers = contentUriTriggers;
    }

    public void setRequiredNetworkType(NetworkType networkType) {
        this.mRequiredNetworkType = networkType;
    }

    public void setDeviceIdle(boolean z) {
        this.mDeviceIdle = z;
    }

    public void setBatteryNotLow(boolean z) {
        this.mBatteryNotLow = z;
    }

    public void setCharging(boolean z) {
        this.mCharging = z;
    }

    public void setStorageNotLow(boolean z) {
        this.mStorageNotLow = z;
    }

    public void setTriggerContentUpdateDelay(long j) {
        this.mTriggerContentUpdateDelay = j;
    }

    public void setTriggerMaxContentDelay(long j) {
        this.mTriggerMaxContentDelay = j;
    }

    /**
     * The first triggers assignment is replaced a few lines down. The instance keeps the builder's
     * own triggers object, so later changes to it through the builder show here too.
     */
    public Constraints(Builder builder) {
        this.contentUriTriggers = new ContentUriTriggers();
        this.mBatteryNotLow = builder.mBatteryNotLow;
        this.mCharging = builder.mCharging;
        this.mRequiredNetworkType = builder.mRequiredNetworkType;
        this.mDeviceIdle = builder.mDeviceIdle;
        this.mStorageNotLow = builder.mStorageNotLow;
        this.contentUriTriggers = builder.mContentUriTriggers;
        this.mTriggerContentUpdateDelay = builder.mTriggerContentUpdateDelay;
        this.mTriggerMaxContentDelay = builder.mTriggerMaxContentDelay;
    }

    /**
     * Copies the four flags and the network type, and shares the same triggers object rather than
     * copying it.
     */
    public Constraints(Constraints constraints) {
        this.contentUriTriggers = new ContentUriTriggers();
        this.mBatteryNotLow = constraints.mBatteryNotLow;
        this.mCharging = constraints.mCharging;
        this.mRequiredNetworkType = constraints.mRequiredNetworkType;
        this.mDeviceIdle = constraints.mDeviceIdle;
        this.mStorageNotLow = constraints.mStorageNotLow;
        this.contentUriTriggers = constraints.contentUriTriggers;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so an instance of a subclass never compares equal.
        if (obj == null || Constraints.class != obj.getClass()) {
            return false;
        }
        Constraints constraints = (Constraints) obj;
        if (this.mBatteryNotLow != constraints.mBatteryNotLow) {
            return false;
        }
        if (this.mCharging != constraints.mCharging) {
            return false;
        }
        if (this.mDeviceIdle != constraints.mDeviceIdle) {
            return false;
        }
        if (this.mStorageNotLow != constraints.mStorageNotLow) {
            return false;
        }
        if (this.mTriggerContentUpdateDelay != constraints.mTriggerContentUpdateDelay) {
            return false;
        }
        if (this.mTriggerMaxContentDelay != constraints.mTriggerMaxContentDelay) {
            return false;
        }
        if (this.mRequiredNetworkType != constraints.mRequiredNetworkType) {
            return false;
        }
        // Last step: all scalar fields matched, so the result depends only on the triggers'
        // equals.
        return this.contentUriTriggers.equals(constraints.contentUriTriggers);
    }

    @Override
    public int hashCode() {
        // Folds each field into a running value multiplied by 31, with true as 1 and false as 0.
        // With all flags false this part is h times 31 to the fifth, where h is the network type's
        // hash.
        int hashCode = ((((((((this.mRequiredNetworkType.hashCode() * 31) + (this.mBatteryNotLow ? 1 : 0)) * 31) + (this.mCharging ? 1 : 0)) * 31) + (this.mDeviceIdle ? 1 : 0)) * 31) + (this.mStorageNotLow ? 1 : 0)) * 31;
        long j = this.mTriggerContentUpdateDelay;
        // Folds a long by XOR of its high and low halves. For -1, 0xFFFFFFFFFFFFFFFF XOR
        // 0x00000000FFFFFFFF is 0xFFFFFFFF00000000, which casts to int 0. So default delays add
        // nothing and the defaults hash to h times 31 to the seventh plus the triggers' hash,
        // wrapping on int overflow.
        int i = (hashCode + ((int) (j ^ (j >>> 32)))) * 31;
        long j2 = this.mTriggerMaxContentDelay;
        return (i + ((int) (j2 ^ (j2 >>> 32)))) * 31 + this.contentUriTriggers.hashCode();
    }
}
