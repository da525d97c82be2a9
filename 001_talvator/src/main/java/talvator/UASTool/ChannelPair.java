/*
 * Pairs a primary channel endpoint with a secondary undo-stack owner.
 */
package talvator.UASTool;

public interface ChannelPair
{
    ChannelEndpoint getPrimary();

    UndoStackOwner getSecondary();
}
