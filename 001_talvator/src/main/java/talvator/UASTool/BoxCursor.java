/*
 * Steps through indexed boxes of a CursorSource: advance has the source load index currentIndex +
 * 1 into this cursor, so the -1 start requests index 0.
 */
package talvator.UASTool;

public class BoxCursor
{
	public int currentIndex = -1;
	public long boxStart = -1;
	public long boxEnd = -1;
	public long dataOffset = -1;
	public long dataLength = -1;
	CursorSource reader;

	public BoxCursor(CursorSource reader)
	{
		this.reader = reader;
	}

	public int getCurrentIndex()
	{
		return reader.getCurrent().index;
	}

	public boolean hasNext()
	{
		return reader.hasIndex(currentIndex + 1);
	}

	public void advance()
	{
		reader.load(this, currentIndex + 1);
	}
}
