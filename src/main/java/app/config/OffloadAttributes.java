/*
 * Holds three mutable offload flags; build() checks that they are consistent, then wraps this
 * object in wr1.
 */
package app.config;

import com.google.android.gms.internal.ads.wr1;

public final class OffloadAttributes {
    public boolean isFormatSupported;
    public boolean firstSecondaryAttribute;
    public boolean secondSecondaryAttribute;

    public OffloadAttributes(boolean isFormatSupported, boolean firstSecondaryAttribute, boolean secondSecondaryAttribute) {
        this.isFormatSupported = isFormatSupported;
        this.firstSecondaryAttribute = firstSecondaryAttribute;
        this.secondSecondaryAttribute = secondSecondaryAttribute;
    }

    public wr1 build() {
        // The secondary flags may be true only when isFormatSupported is true: (false, true,
        // false) throws, while (true, false, true) or all false pass.
        if (!isFormatSupported && (firstSecondaryAttribute || secondSecondaryAttribute)) {
            throw new IllegalStateException("Secondary offload attribute fields are true but primary isFormatSupported is false");
        }
        return new wr1(this);
    }

    /**
     * Leaves all three flags false, a combination build accepts.
     */
    public OffloadAttributes() {}
}
