package talvator.UASTool;

/**
 * Byte encoder/decoder
 */
public interface ByteCodec {
	/**
	 * Encoder mode
	 */
	public static final int MODE_ENCODE = 0;
	/**
	 * Decoder mode
	 */
	public static final int MODE_DECODE = 1;

	/**
	 * Encodes a block of bytes
	 */
	public byte[] encode(byte[] b, int ln, final int[] actual);

	/**
	 * Configures this codec
	 */
	public void configure(int mode, int columns);

	/**
	 * Decodes a block of bytes
	 */
	public byte[] decode(byte[] b, int ln, final int[] actual);

}
