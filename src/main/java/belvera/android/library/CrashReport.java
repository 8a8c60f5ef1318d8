package belvera.android.library;

import androidx.annotation.NonNull;

/**
 * Represents a crash that occurred in the application.
 */
class CrashReport extends EventRecord
{
	protected CrashReport(@NonNull JobRecord jobRecord)
	{
		super(jobRecord);
	}

	/**
	 * A {@link Builder} for creating a {@link CrashReport} instance. Its timeout and retry delay are always 0.
	 */
	static class Builder extends EventRecord.Builder
	{

		/**
		 * @param jobClass The class passed on to the parent builder.
		 */
		Builder(@NonNull Class jobClass)
		{
			super(jobClass);

			setTimeout(0L);
			setRetryDelay(0L);
		}

		@Override
		@NonNull
		protected Builder self()
		{
			return this;
		}

		/**
		 * @param ignore Ignored in this implementation.
		 * @return Always this instance.
		 */
		@NonNull
		Builder setTimeout(long ignore)
		{
			// The value passed in is ignored.
			return (Builder) super.timeout(0L);
		}

		/**
		 * @param ignore Ignored in this implementation.
		 * @return Always this instance.
		 */
		@NonNull
		Builder setRetryDelay(long ignore)
		{
			// The value passed in is ignored.
			return (Builder) super.retryDelay(0L);
		}

		/**
		 * Constructs a new instance of the associated {@link CrashReport} based on operations executed on this {@link Builder}.
		 *
		 * @return A new instance of {@link CrashReport}.
		 */
		@NonNull
		CrashReport build()
		{
			return new CrashReport(jobRecord);
		}
	}
}
