/*
 * A generic interface that only combines Future2<T> and SourceBase, adding no members.
 */
package talvator.UASTool;

public interface ValueSource<T> extends Future2<T>, SourceBase {
}
