package talvator.UASTool;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * Keeps a running record of the blocks of an XZ stream and compares it
 * with the Index field read from the archive.
 *<p>
 * See {@link BoxSizeTracker} for the general storage.
 *</p>
 */
public class XzIndexVerifier extends BoxSizeTracker
{

	/**
	 * Hash over all recorded entries, compared with the hash of the entries read from the archive.
	 *<p>
	 * Falls back to {@link FallbackChecker} when the digest algorithm is unavailable.
	 *</p>
	 */
	private IndexChecker checker;

	/**
	 * Constructs an empty index verifier.
	 */
	public XzIndexVerifier()
	{
		super(new CorruptedIndexException());
		try 
		{
			// If the digest algorithm is missing, construction still succeeds with a
			// FallbackChecker in its place.
			checker = new Sha256Digest();
		} 
		catch (NoSuchAlgorithmException e) 
		{
			// digest not available
			checker = new FallbackChecker();
		}
	}

	/**
	 * Tracks a block's Unpadded Size and Uncompressed Size for later comparison to the Index field.
	 * <p>
	 * The values are also fed to the {@link IndexChecker} via a 16 byte array built with a
	 * {@link java.nio.ByteBuffer}.
	 * </p>
	 * @param paddedSize Unpadded Size value to track.
	 * @param sizeBytes Uncompressed Size value to track.
	 * @throws UasToolException2 if the entry is rejected.
	 */
	@Override
	public void addEntry(long paddedSize, long sizeBytes) throws UasToolException2
	{
		// write the actual record
		super.addEntry(paddedSize, sizeBytes);

		// The buffer holds two longs of 8 bytes each, written in ByteBuffer's default big-endian
		// order.
		final ByteBuffer buffer = ByteBuffer.allocate(16);

		// write the raw sizes to it
		buffer.putLong(paddedSize);
		buffer.putLong(sizeBytes);

		// push them into the hash checker
		checker.update(buffer.array());
	}

	/**
	 * Verifies the Index Field in the archive.
	 * @param stream stream positioned after the Index Indicator
	 * @throws IOException if reading fails or the Index is corrupt
	 */
	public void verifyIndex(final InputStream stream) throws IOException
	{
		// the CRC32 covers the Index Indicator byte (0) and the whole Index
		final CRC32 crc = new CRC32();
		crc.update(0);
		// Every byte read through checkedStream, including the padding below, is added to crc.
		final CheckedInputStream checkedStream = new CheckedInputStream(stream, crc);

		// the number of records must match
		if (IntegerReader.readVli(
					checkedStream) != entryCount)
			throw new CorruptedIndexException(
					"XZ Block Header or the start of XZ Index is corrupt");

		// create a second verifier instance to compare with the archive's Index
		final XzIndexVerifier indexRead = new XzIndexVerifier();

		// verify the block info
		for (long i = 0; i < entryCount; ++i) {
			final long unpadded = IntegerReader.readVli(
					checkedStream);
			final long uncompressed = IntegerReader.readVli(
					checkedStream);

			// check if added entry is valid
			try {
				// The archive's records are replayed into a fresh verifier, so its totals and hash
				// can be compared with those recorded during decoding.
				indexRead.addEntry(unpadded, uncompressed);
			} catch (final UasToolException2 e) {
				throw new CorruptedIndexException(
						"XZ Index is corrupt");
			}

			// the running totals read so far may not exceed the recorded ones
			if (indexRead.paddedSize > paddedSize
					|| indexRead.payloadSize > payloadSize
					|| indexRead.sizeBytes > sizeBytes)
				throw new CorruptedIndexException(
						"XZ Index is corrupt");
		}

		// the final totals and hashes must match the recorded ones
		if (indexRead.paddedSize != paddedSize
				|| indexRead.payloadSize != payloadSize
				|| indexRead.sizeBytes != sizeBytes
				|| !Arrays.equals(
						indexRead.checker.finish(),
						checker.finish()))
			throw new CorruptedIndexException(
					"XZ Index is corrupt");

		// Reading through checkedStream makes the padding bytes count towards the CRC.
		final DataInputStream in = new DataInputStream(checkedStream);
		// indexPadding gives the number of padding bytes, and each one must be zero.
		int i = indexPadding();
		while (i > 0) {
			if (in.readUnsignedByte() != 0x00)
				throw new CorruptedIndexException(
						"XZ Index is corrupt");

			--i;
		}

		// compare the just calculated CRC with what's found in the archive
		final long value = crc.getValue();
		// The stored CRC is little-endian: byte i holds bits 8*i to 8*i+7, so 0x12345678 must
		// appear as 78 56 34 12.
		for (i = 0; i < 4; ++i)
			if (((value >>> (i * 8)) & 0xFF) != in.readUnsignedByte())
				throw new CorruptedIndexException(
						"XZ Index is corrupt");
	}
}
