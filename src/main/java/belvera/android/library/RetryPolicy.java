/*
 * A request type made by its nested Builder, which starts both the initial and the maximum delay
 * at zero. self() returns the Builder typed as itself so setter calls can be chained, and build()
 * wraps the builder's accumulated workSpec in a new RetryPolicy.
 */
package belvera.android.library;

class RetryPolicy extends BaseRequest {
    protected RetryPolicy(WorkSpec spec) {
        super(spec);
    }

    static class Builder extends BaseRequest.Builder {
        Builder(Class workerClass) {
            super(workerClass);
            // Zero defaults apply until a caller overrides them through the setters.
            setInitialDelay(0L);
            setMaxDelay(0L);
        }
        @Override
        protected Builder self() {
            return this;
        }
        RetryPolicy build() {
            return new RetryPolicy(workSpec);
        }
        Builder setInitialDelay(long milliseconds) {
            return (Builder) super.initialDelay(milliseconds);
        }
        Builder setMaxDelay(long milliseconds) {
            return (Builder) super.maxDelay(milliseconds);
        }
    }

}
