/*
 * Deprecated interface joining f53 and ti without declaring members of its own.
 */
package unnamed;

@Deprecated
public interface LegacyCompositeCallback extends f53, ti {
}
