/*
 * An Item and ItemTrait that also stores and exposes an integer index.
 */
package talvator.UASTool;

public interface IndexedItem extends Item, ItemTrait {
    void setIndex(int index);
    int getIndex();
}
