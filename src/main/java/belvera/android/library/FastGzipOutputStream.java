/*
 * A GZIP stream over an in-memory byte buffer that sets the inherited Deflater to level 7 before
 * any data is written.
 */
package belvera.android.library;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class FastGzipOutputStream extends GZIPOutputStream
{
	public FastGzipOutputStream(ByteArrayOutputStream outputStream) throws IOException
	{
		super(outputStream);
		
		def.setLevel(7);
	}
}
