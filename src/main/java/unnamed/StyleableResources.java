/*
 * Groups attribute resource IDs into three arrays, with index constants naming each slot;
 * attrIdsExtra and attrIdsOther hold one ID each, so their index is 0.
 */
package unnamed;

public final class StyleableResources {
  public static final int[] attrIdsMain = {
          0x01010003,0x7f040002,0x7f04014d,0x7f04014e,0x7f040414
  };
  // indexes into attrIdsMain
  public static final int indexFirst = 0;

  public static final int indexSecond = 1;

  public static final int indexThird = 2;

  public static final int indexFourth = 3;

  public static final int indexFifth = 4;

  public static final int[] attrIdsExtra = {
          0x7f04031a
  };
  public static final int indexSixth = 0;

  public static final int[] attrIdsOther = {
          0x7f0401f7
  };
  public static final int indexSeventh = 0;
}
