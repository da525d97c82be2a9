/*
 * Declares a cipher contract: initialise with mode, key and IV, then transform input ranges into
 * an output buffer.
 */
package talvator.UASTool;

/*
 * Interface for protocol cipher modes
 */
public interface CipherMode
{
	int MODE_ENCRYPT = 0;
	int MODE_DECRYPT = 1;
	boolean isAuthenticated();
	void init(int mode, byte[] key, byte[] iv) throws Exception;
	int getIvLength();
	void update(byte[] input, int inputOfset, int inputLen, byte[] output, int outputOffset) throws Exception;
	int getBlockSize();
}
