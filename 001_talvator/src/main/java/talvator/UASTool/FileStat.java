/*
 * Holds file metadata whose fields are each optional, with validFlags recording which of them are
 * present, and converts it to and from a DataStream. read and write walk the same fixed order
 * (flag word, size, uid and gid, mode, modified and access times, then extension string pairs) and
 * touch a field only when its flag bit is set. getEncodedLength computes a byte count with the
 * same flag tests. The setters set the matching flag as they store a value, so a field changed
 * through them is included in the next write. The query methods decode the Unix-style type and
 * permission bits held in mode.
 */
package talvator.UASTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** File status */
public class FileStat
{
	/**
	 * Bits of validFlags; each one marks a field, or a group of fields, as present both in this
	 * object and in the encoded form.
	 */
	public static final int FLAG_SIZE=1;
	public static final int FLAG_OWNER=2;
	public static final int FLAG_MODE=4;
	public static final int FLAG_TIMES=8;
	/**
	 * This is the int sign bit, so any mask carrying it is negative; every flag test in this class
	 * uses != 0, which still works for it.
	 */
	public static final int FLAG_EXTENDED=0x80000000;
	
	
	/**
	 * File type field of mode, in octal: TYPE_MASK selects the four type bits and each TYPE_ value
	 * is a whole pattern of them, so hasType compares the pattern for equality rather than testing
	 * one bit; directory 0040000 and block 0060000 share a bit and a single-bit test would confuse
	 * them.
	 */
	static final int TYPE_MASK=0170000;
	static final int TYPE_FIFO=0010000;
	static final int TYPE_CHAR=0020000;
	static final int TYPE_DIR=0040000;
	static final int TYPE_BLOCK=0060000;
	static final int TYPE_REGULAR=0100000;
	static final int TYPE_LINK=0120000;
	static final int TYPE_SOCKET=0140000;
	
	/**
	 * Permission bits in octal, forming the low 12 bits of mode; the OWNER_ and USER_ names carry
	 * equal values.
	 */
	static final int  	SETUID 	=	0004000;
	static final int  	SETGID 	=	0002000;
	static final int  	STICKY 	=	0001000;
	static final int  	OWNER_READ 	=	0000400;
	static final int  	OWNER_WRITE 	=	0000200;
	static final int  	OWNER_EXEC 	=	0000100;
	static final int  	USER_READ 	=	0400;
	static final int  	USER_WRITE 	=	0200;
	static final int  	USER_EXEC 	=	0100;
	static final int  	GROUP_READ 	=	0040;
	static final int  	GROUP_WRITE 	=	0020;
	static final int  	GROUP_EXEC 	=	0010;
	static final int  	OTHER_READ 	=	0004;
	static final int  	OTHER_WRITE 	=	0002;
	static final int  	OTHER_EXEC 	=	0001;
	/**
	 * 4095 is 07777: the setuid, setgid and sticky bits plus the nine read, write and execute
	 * bits.
	 */
	private static final int PERMISSION_MASK = 4095;
	
	/**
	 * Each field is meaningful only while its flag bit is set in validFlags; otherwise it keeps
	 * its default of 0, which the getters return unchanged.
	 */
	long size;
	int uid;
	int gid;
	int mode;
	int modifiedTime;
	int accessTime;
	int validFlags=0;
	/**
	 * Extension strings stored flat, two array slots per entry; stays null when no extended data
	 * was read.
	 */
	String[] extensions = null;

	/**
	 * Private, so within this class new instances are created only by read.
	 */
	private FileStat()
	{
	}
	
	/*********************************** Static Methods ***********************************/
	/** Read this object from the stream*/
	static FileStat read(DataStream in)
	{
		FileStat stat = new FileStat();
		// The flag word comes first and decides which of the following fields exist; reading must
		// keep write's order exactly, or every later field is read from the wrong position.
		stat.validFlags=in.readInt();
		if((stat.validFlags & FLAG_SIZE) != 0) stat.size = in.readUnsignedInt();
		if((stat.validFlags & FLAG_OWNER) != 0)
		{
			stat.uid = in.readInt();
			stat.gid = in.readInt();
		}
		if((stat.validFlags & FLAG_MODE) != 0) stat.mode = in.readInt();
		// One flag covers both times, so they are always read or written together, modified first.
		if((stat.validFlags & FLAG_TIMES) != 0) stat.modifiedTime = in.readInt();
		if((stat.validFlags & FLAG_TIMES) != 0) stat.accessTime = in.readInt();
		if((stat.validFlags & FLAG_EXTENDED) != 0)
		{
			// count is the number of pairs, and two byte blocks are decoded per pair, so the array
			// ends with 2 * count strings; a count of zero or less leaves extensions null.
			int count = in.readInt();
			if (count > 0)
			{
				List<String> ext = new ArrayList<String>();
				for (int i = 0; i < count; i++)
				{
					ext.add(StringCodec.decode(in.readLargeBytes()));
					ext.add(StringCodec.decode(in.readLargeBytes()));
				}
				stat.extensions = ext.toArray(new String[0]);
			}
		}
		return stat;
		
	}
	
	/***********************************INSTANCE Methods ***********************************/
	private boolean hasType(int typ) 
	{
		// Without FLAG_MODE the mode field is not valid, so every is* query answers false instead
		// of testing the default 0.
		if((validFlags & FLAG_MODE) == 0) return false;
		// Masking first keeps permission bits out of the match: mode 0100644 masks to 0100000,
		// which equals TYPE_REGULAR.
		int curtyp = mode & TYPE_MASK;
		return curtyp == typ;
	}	
	
	public void setOwner(int uid, int gid) 
	{
		this.validFlags |= FLAG_OWNER;
		this.uid = uid;
		this.gid = gid;
	}

	void write(DataStream out) 
	{
		// Fields go out in the same order and under the same flag tests that read expects.
		out.writeInt(validFlags);
		if((validFlags & FLAG_SIZE) != 0) out.writeLong(size);
		if((validFlags & FLAG_OWNER) != 0)
		{
			out.writeInt(uid);
			out.writeInt(gid);
		}
		if((validFlags & FLAG_MODE) != 0) out.writeInt(mode);
		if((validFlags & FLAG_TIMES) != 0) out.writeInt(modifiedTime);
		if((validFlags & FLAG_TIMES) != 0) out.writeInt(accessTime);
		if((validFlags & FLAG_EXTENDED) != 0)
		{
			// Requires extensions to be non-null whenever FLAG_EXTENDED is set; with an odd length
			// the last string is left out because count rounds down, e.g. 5 strings give count 2.
			int count = extensions.length / 2;
			out.writeInt(count);
			if (count > 0)
			{
				for(int i=0; i < count; i++)
				{
					out.writeAll(StringCodec.toBytes(extensions[i*2]));
					out.writeAll(StringCodec.toBytes(extensions[i*2 + 1]));
				}
			}
		}
	}

	public int getModifiedTime() 
	{
		return modifiedTime;
	}
	
	public String getModifiedDate()
	{
		// The seconds are widened to long before multiplying by 1000 for milliseconds; as an int
		// the product would overflow for any time more than about 24.8 days after the epoch.
		// Date.toString formats in the default time zone.
		return new Date(((long)modifiedTime) *1000L).toString();
	}
	
	public String[] getExtensions()
	{
		return extensions;
	}

	public int getFlags()
	{
		return validFlags;
	}

	public int getGid()
	{
		return gid;
	}

	public int getAccessTime() 
	{
		return accessTime;
	}
	
	public String getAccessDate()
	{
		// Same conversion as getModifiedDate, applied to the access time.
		return new Date(((long)accessTime) *1000L).toString();
	}

	public int getMode() 
	{
		return mode;
	}
	
	public String getModeString()
	{
		// Builds a 10-character ls-style string: one type character, then read, write and execute
		// for user, group and other. Example: mode 040755 with FLAG_MODE set gives drwxr-xr-x.
		StringBuffer sb = new StringBuffer(10);
		// Only directories and symlinks get their own letter; every other type, and any mode
		// without FLAG_MODE, shows '-'.
		if (isDirectory()) 
		{
			sb.append('d');
		}
		else if (isSymlink())
		{
			sb.append('l');
		}
		else
		{
			sb.append('-');
		}
		// User permissions.
		if ((mode&USER_READ) != 0) 
		{
            	    sb.append('r');
		}
        	else 
		{
            	    sb.append('-');
		}
		if ((mode&USER_WRITE) != 0) 
		{
            	    sb.append('w');
        	}
        	else 
		{
        	    sb.append('-');
        	}
		// A set setuid bit shows 's' whatever the execute bit is, so 04644 gives rws and 04755
		// gives rws too; the sticky bit is never shown.
		if ((mode&SETUID) != 0)
		{
			sb.append('s');
		}
		else if ((mode&USER_EXEC) != 0) 
		{
            		sb.append('x');
        	}
        	else 
		{
            		sb.append('-');
        	}
		//Group permissions
		if ((mode&GROUP_READ) != 0)
		{
			sb.append('r');
		}
		else
		{
			sb.append('-');
		}
		if ((mode&GROUP_WRITE) != 0) 
		{
            		sb.append('w');
        	}
        	else 
		{
            		sb.append('-');
        	}
        	// The same rule applies to setgid in the group execute slot.
        	if ((mode&SETGID) != 0)
		{
			sb.append('s');
		}
        	else if ((mode&GROUP_EXEC) != 0) 
		{
            		sb.append('x');
        	}
        	else 
		{
            		sb.append('-');
        	}
		//world permissions
		if ((mode&OTHER_READ) != 0)
		{
			sb.append('r');
		}
		else
		{
			sb.append('-');
		}
		if ((mode&OTHER_WRITE) != 0) 
		{
            		sb.append('w');
        	}
        	else 
		{
            		sb.append('-');
        	}
        	if ((mode&OTHER_EXEC) != 0) 
		{
            		sb.append('x');
        	}
        	else
		{
            		sb.append('-');
        	}		
		return sb.toString();
	}

	public long getSize() 
	{
		return size;
	}

	public int getUid()
	{
		return uid;
	}
	
    	public boolean isBlockDevice() { return hasType(TYPE_BLOCK); }
    	public boolean isCharDevice() { return hasType(TYPE_CHAR); }
    	public boolean isDirectory() { return hasType(TYPE_DIR); }
    	public boolean isFifo() { return hasType(TYPE_FIFO); }
    	public boolean isSymlink() { return hasType(TYPE_LINK); }
    	public boolean isRegularFile() { return hasType(TYPE_REGULAR); }
    	public boolean isSocket() { return hasType(TYPE_SOCKET); }

	public String toString()
	{
		// Uses the access date, not the modified date.
		return getModeString() + " " + getUid() + " " + getGid() + " " + getSize() + " " + getAccessDate();
	}

	/**
	 * Counts bytes under the same flag tests as write: 4 for the flag word, 8 more with a size
	 * because write uses writeLong, 8 for both ids, 4 for mode and 8 for both times.
	 */
	int getEncodedLength() 
	{
		int len;
		if((validFlags & FLAG_SIZE) != 0) len = 12;
		else len = 4;
		if((validFlags & FLAG_OWNER) != 0) len += 8;
		if((validFlags & FLAG_MODE) != 0) len += 4;
		if((validFlags & FLAG_TIMES) != 0) len += 8;
		if((validFlags & FLAG_EXTENDED) != 0)
		{
			len += 4;
			int count = extensions.length / 2;
			if (count > 0)
			{
				for (int i = 0; i < count; i++)
				{
					// Each pair adds 4, then the first string's length, 4 more and the second
					// string's length, so strings of 3 and 5 characters add 4 + 3 + 4 + 5 = 16.
					len += 4;
					len += extensions[i*2].length() + 4 + extensions[i*2 + 1].length();
				}
			}
		}
		return len;
	}

	/**
	 * @param modified the modified time of the file, (as in
	 *             UNIX seconds from January 1, 1970, UTC).
	 * @param accessed the accessed time of the file, (as in
	 *             UNIX seconds from January 1, 1970, UTC).
	 */
	
	public void setTimes(int modified, int accessed)
	{
		// Both times are set at once because a single flag covers them.
		this.validFlags |= FLAG_TIMES;
		this.modifiedTime = modified;
		this.accessTime = accessed;
	}

	void setFlags(int flags) 
	{
		// Replaces the whole mask; clearing a bit leaves the field value in place but stops write
		// and the is* queries from using it.
		this.validFlags = flags;
	}

	/**
	 * @param mode the permissions of the file (no file type)
	 * Only taken from the lowest 12 bits of the specified number
	 */
	public void setMode(int mode) 
	{
		this.validFlags |= FLAG_MODE;
		// Only the permission bits are replaced and the type bits already in mode stay: mode
		// 0100644 with setMode(0755) becomes 0100755. On an instance whose mode was never set the
		// type bits stay 0, so every is* query returns false.
		this.mode = (this.mode & ~PERMISSION_MASK) | (mode & PERMISSION_MASK);
	}

	public void setSize(long size) 
	{
		this.validFlags |= FLAG_SIZE;
		this.size = size;
	}
}
