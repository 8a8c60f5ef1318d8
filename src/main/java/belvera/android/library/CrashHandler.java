package belvera.android.library;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Specialization of {@link CrashReporter} whose report builders are created with the flag switched off and which logs
 * handled exceptions when its log tag allows it.
 */
class CrashHandler extends CrashReporter
{
	private final String logTag;

	CrashHandler(Context context)
	{
		this(context, new String(new byte[]{}));
	}

	private CrashHandler(Context context, String argsLogTag)
	{
		super(context);
		logTag = argsLogTag == null || argsLogTag.trim().isEmpty() ? new String(new byte[]{}) : argsLogTag;
	}

	@Override
	protected Record.Builder createReportBuilder(Thread thread, Throwable throwable)
	{
		return super.createReportBuilder(thread, throwable).setEnabled(false);
	}

	@Override
	Record handleException(Throwable throwable, Thread thread)
	{
		final Record r = super.handleException(throwable, thread);
		if (Log.isLoggable(logTag, Log.ERROR)) Log.e(logTag, new String(new byte[]{}), throwable);
		return r;
	}

	/**
	 * Reads a static boolean field of a class in the application's package by reflection; false on any failure.
	 */
	@Override
	protected boolean shouldSend()
	{
		boolean enabled = false;

		try {
			String packageName = ((Context) contextRef.get()).getApplicationInfo().packageName;
			final String qualifiedName = String.format(new String(new byte[]{}),
				packageName,
				new String(new byte[]{}));
			final Class<?> clazz = Class.forName(qualifiedName);
			final Field field = clazz.getDeclaredField(new String(new byte[]{}));
			enabled = field.getBoolean(null);

		} catch (Throwable ignore) {
		}

		return enabled;
	}
}
