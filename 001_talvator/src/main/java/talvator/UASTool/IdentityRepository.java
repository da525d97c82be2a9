/*
 * Keeps identities in memory, filled either by parsing key data or by adding entries directly.
 * Callers get a snapshot copy of the list, and can remove an entry by matching its public-key blob
 * or clear the whole list; both kinds of removal call clear on the affected entries.
 */
package talvator.UASTool;

import java.util.Vector;

class IdentityRepository
  implements IdentityStore
{
  private static final String REPOSITORY_NAME = "Local Identity Repository";
  /**
   * Each method that reads or changes this list is synchronized on the repository.
   */
  private Vector identities = new Vector();
  private Context3 context;
  
  IdentityRepository(Context3 context)
  {
    this.context = context;
  }
  
  @Override
  public synchronized Vector getEntries()
  {
    Vector copy = new Vector();
    for (int i = 0; i < identities.size(); i++) {
      copy.addElement(identities.elementAt(i));
    }
    return copy;
  }
  
  @Override
  public synchronized boolean add(byte[] data)
  {
    try
    {
      Identity identity = Identity.load("from remote:", data, null, context);
      identities.addElement(identity);
      return true;
    }
    catch (ChannelException e) {}
    return false;
  }
  
  @Override
  public int getKind()
  {
    return 2;
  }
  
  @Override
  public synchronized boolean removeMatching(byte[] data)
  {
    if (data == null) {
      return false;
    }
    for (int i = 0; i < identities.size(); i++)
    {
      IdentityEntry value = (IdentityEntry)identities.elementAt(i);
      byte[] entryData = value.getPublicKeyBlob();
      if ((entryData != null) && 
        (StringCodec.arrayEquals(data, entryData)))
      {
        identities.removeElement(value);
        value.clear();
        return true;
      }
    }
    return false;
  }
  
  @Override
  public synchronized void clearAll()
  {
    for (int i = 0; i < identities.size(); i++)
    {
      IdentityEntry entry = (IdentityEntry)identities.elementAt(i);
      entry.clear();
    }
    identities.removeAllElements();
  }
  
  /**
   * Adds nothing when an equal entry is already present; removeLocal below does not call clear.
   */
  public synchronized void addLocal(IdentityEntry toAdd)
  {
    if (!identities.contains(toAdd)) {
      identities.addElement(toAdd);
    }
  }
  
  synchronized void removeLocal(IdentityEntry toRemove)
  {
    identities.removeElement(toRemove);
  }
  
  @Override
  public String getName()
  {
    return "Local Identity Repository";
  }
}
