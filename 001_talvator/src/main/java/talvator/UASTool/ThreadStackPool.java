/*
 * Gives each thread its own Stack, kept in a Hashtable keyed by Thread. The last thread's stack is
 * cached, so repeated calls from one thread skip the lookup. Each switch to a different thread
 * counts toward a cleanup that drops the entries of threads no longer alive.
 */
package talvator.UASTool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

public class ThreadStackPool implements UndoStackOwner
{
	private static final int MAX_CAPACITY = 20000;
	private static final int MIN_CAPACITY = 100;
	private Stack currentStack;
	private Thread lastThread;
	private Hashtable stacksByThread = new Hashtable();
	private int callCount = 0;

	@Override
	public synchronized Stack getStack()
	{
		// A call from the same thread as the last one returns the cached stack with no lookup or
		// counting.
		if (Thread.currentThread() != lastThread)
		{
			lastThread = Thread.currentThread();
			currentStack = (Stack) stacksByThread.get(lastThread);
			if (currentStack == null)
			{
				currentStack = new Stack();
				stacksByThread.put(lastThread, currentStack);
			}

			++callCount;
			int threads = stacksByThread.size();
			if (threads < 1)
			{
				threads = 1;
			}
			// Example: 4 threads give 20000 / 4 = 5000 switches between cleanups; 300 threads give
			// 66, raised to the floor of 100.
			int averageStackSize = MAX_CAPACITY / threads;
			averageStackSize = Math.max(MIN_CAPACITY, averageStackSize);
			if (callCount > averageStackSize)
			{
				///////////////////////////////////////////////////////////
				// it has been long enough since the last cleanup to make
				// it worth while to clean up again
				Stack deadThreads = new Stack();
				// Dead threads are gathered first and removed in a second pass, so the key
				// enumeration is not walked while entries are removed.
				Enumeration e = stacksByThread.keys();

				Thread nextThread = null;
				while (e.hasMoreElements())
				{
					nextThread = (Thread) e.nextElement();
					if (!nextThread.isAlive())
					{
						deadThreads.push(nextThread);
					}
				}

				e = deadThreads.elements();
				while (e.hasMoreElements())
				{
					nextThread = (Thread) e.nextElement();
					stacksByThread.remove(nextThread);
				}
				callCount = 0;
			}
		}
		return currentStack;
	}

    @Override
    public void clear()
    {
    }
}
