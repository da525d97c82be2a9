package talvator.UASTool;

/*
 This container class holds virtual file system statistics read from a packet buffer.
*/
public class VfsStats
{

    private long fsId;
    private long blockSize;
    private long totalBlocks;
    private long availableBlocks;
    private long freeBlocks;
    private long fragmentSize;
    private long fileCount;
    private long freeFiles;
    private long maxNameLength;
    private long flags;
    private long totalFiles;

    long reservedLong;
    int reservedInt1;
    int reservedInt2;
    int reservedInt3;
    int reservedInt4;
    int reservedInt5;
    int reservedCount = 0;
    String[] reservedNames = null;
    
    private VfsStats()
    {
    }
    
    /**
     * Reads eleven unsigned ints in a fixed order from the buffer's current position. Reordering
     * these reads shifts every field that follows.
     */
    static VfsStats read(PacketBuffer buffer)
    {
        VfsStats vfsStats = new VfsStats();

        //unpack
        vfsStats.fsId = buffer.readUnsignedInt();
        vfsStats.blockSize = buffer.readUnsignedInt();
        vfsStats.totalBlocks = buffer.readUnsignedInt();
        vfsStats.availableBlocks = buffer.readUnsignedInt();
        vfsStats.freeBlocks = buffer.readUnsignedInt();
        vfsStats.fragmentSize = buffer.readUnsignedInt();
        vfsStats.fileCount = buffer.readUnsignedInt();
        vfsStats.freeFiles = buffer.readUnsignedInt();
        vfsStats.maxNameLength = buffer.readUnsignedInt();

        // The tenth value is a flag word. Only bits 0 and 1 are kept, so 0x7 gives flags 3.
        int temp = (int)buffer.readUnsignedInt();
        vfsStats.totalFiles = buffer.readUnsignedInt();

        vfsStats.flags = (temp & 1) != 0 ? 1:0;
        vfsStats.flags |= (temp & 2) != 0 ? 2:0;

        return vfsStats;
    }


    /**
     * The amount of available space in kB.
     */
    public long getAvailableKb()
    {
        // Multiplies before dividing so small blocks are not lost. For example, 512-byte blocks
        // with 3 available gives 1536 / 1024 = 1 kB, truncated.
        return getBlockSize() * getAvailableBlocks() / 1024;
    }

    /**
     * The number of free blocks in the block device.
     */
    public long getFreeBlocks()
    {
        return freeBlocks;
    }

    /**
     * The amount of free space in kB.
     */
    public long getFreeKb()
    {
        return getBlockSize() * getFreeBlocks() / 1024;
    }

    /**
     * The number of free inodes in the virtual file system.
     */
    public long getFreeFiles()
    {
        return freeFiles;
    }

    /**
     * An internal filesystem ID.
     */
    public long getFsId()
    {
        return fsId;
    }

    /**
     * The total number of blocks in the block device.
     */
    public long getTotalBlocks()
    {
        return totalBlocks;
    }

    /**
     * The percentage used of the file system.
     */
    public int getUsedPercent()
    {
        // Truncated toward zero: 1000 total and 250 available gives 75. Zero total blocks throws
        // ArithmeticException.
        return (int) ((getTotalBlocks() - getAvailableBlocks()) * 100 / getTotalBlocks());
    }

    /**
     * The maximum length of a file name in the virtual file system.
     */
    public long getMaxNameLength()
    {
        return maxNameLength;
    }

    /**
     * The block size of the block device (in bytes).
     */
    public long getBlockSize()
    {
        return blockSize;
    }

    /**
     * The number of available blocks in the block device.
     */
    public long getAvailableBlocks()
    {
        return availableBlocks;
    }

    /**
     * The fragment size of the block device.
     */
    public long getFragmentSize()
    {
        return fragmentSize;
    }

    /**
     * The number of files in the virtual file system.
     */
    public long getFileCount()
    {
        return fileCount;
    }

    /**
     * The total number of inodes in the virtual file system.
     */
    public long getTotalFiles()
    {
        return totalFiles;
    }

    /**
     * Filesystem mount flags.
     */
    public long getFlags()
    {
        return flags;
    }

    /**
     * The total amount of space in kB.
     */
    public long getTotalKb()
    {
        return getBlockSize() * getTotalBlocks() / 1024;
    }

    /**
     * The amount of used space in kB.
     */
    public long getUsedKb()
    {
        return getBlockSize() * (getTotalBlocks() - getAvailableBlocks()) / 1024;
    }

}
