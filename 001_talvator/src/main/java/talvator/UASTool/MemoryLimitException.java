package talvator.UASTool;

/**
 * Memory limit exceeded exception
 */
public class MemoryLimitException extends UasToolException2 {
	private static final long serialVersionUID = 3L;
	private final int limitKiB;
	private final int neededKiB;
	/**
	 * Creates exception
	 * @param needed The number of KiB of memory needed
	 * @param limit The limit in KiB
	 */
	public MemoryLimitException(final int needed, final int limit) {
		// Both values are in KiB. For example, needed 2048 and limit 1024 give "2048 KiB of memory
		// would be needed; limit was 1024 KiB".
		super(needed + " KiB of memory would be needed; limit was " + limit + " KiB");
		neededKiB = needed;
		limitKiB = limit;
	}
	/**
	 * Gets the limit
	 * @return The limit in KiB
	 */
	public int getLimitKiB() {
		return limitKiB;
	}
	/**
	 * Gets the number of KiB of memory that were needed
	 * @return The number of KiB of memory needed
	 */
	public int getNeededKiB() {
		return neededKiB;
	}
}
