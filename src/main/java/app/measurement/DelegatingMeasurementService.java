/*
 * Wraps another MeasurementInterface and forwards every call to it unchanged, returning whatever
 * the wrapped object returns. No method adds checks, caching or extra logic, so its behaviour,
 * threading rules and failures are exactly those of the wrapped implementation.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import analytics.MeasurementInterface;

public final class DelegatingMeasurementService extends AbstractMeasurementService {
    /**
     * Set once in the constructor and read by every method, so a null here shows up as a
     * NullPointerException on the first call rather than at construction.
     */
    public final MeasurementInterface delegate;

    /**
     * Accepts any implementation, including another wrapper or a MeasurementService, and does not
     * check for null.
     */
    public DelegatingMeasurementService(MeasurementInterface measurementInterface) {
        this.delegate = measurementInterface;
    }

    @Override
    public final void beginTimedEvent(String str) {
        this.delegate.beginTimedEvent(str);
    }

    @Override
    public final void endTimedEvent(String str) {
        this.delegate.endTimedEvent(str);
    }

    @Override
    public final void logEventWithOrigin(String str, Bundle bundle, String str2) {
        this.delegate.logEventWithOrigin(str, bundle, str2);
    }

    @Override
    public final String getAppId() {
        return this.delegate.getAppId();
    }

    @Override
    public final void logEvent(String str, Bundle bundle, String str2) {
        this.delegate.logEvent(str, bundle, str2);
    }

    @Override
    public final String getAppInstanceId() {
        return this.delegate.getAppInstanceId();
    }

    @Override
    public final int getMaxUserProperties(String str) {
        return this.delegate.getMaxUserProperties(str);
    }

    @Override
    public final void setDefaultEventParameters(Bundle bundle) {
        this.delegate.setDefaultEventParameters(bundle);
    }

    /**
     * The raw List and Map return types pass through as they are, so the element types depend on
     * the wrapped implementation.
     */
    @Override
    public final List getConditionalUserProperties(String str, String str2) {
        return this.delegate.getConditionalUserProperties(str, str2);
    }

    @Override
    public final String getAppName() {
        return this.delegate.getAppName();
    }

    @Override
    public final Map getUserProperties(String str, String str2, boolean z) {
        return this.delegate.getUserProperties(str, str2, z);
    }

    @Override
    public final long getNextRandomLong() {
        return this.delegate.getNextRandomLong();
    }

    @Override
    public final String getSessionIdentifier() {
        return this.delegate.getSessionIdentifier();
    }
}
