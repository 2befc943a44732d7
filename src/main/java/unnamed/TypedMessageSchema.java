/*
 * Marker type combining an indexed item source with Observer, adding no members.
 */
package unnamed;

public interface TypedMessageSchema<T> extends IndexedItemSource<T>, Observer {

}
