/*
 * Four public constant arrays of integer identifiers, with four, seven, one and two entries,
 * shared as static data. Only the array references are final, so any caller can still change the
 * elements.
 */
package app.data2;

public final class AttrIds {
  public static final int attrGroupOne[] = new int[] {2130968610, 2130968618, 2130968627, 2130968669};

  public static final int attrGroupTwo[] = new int[] {2130968973, 2130968974,
      2130968975, 2130968976, 2130968977, 2130968978, 2130968979};

  public static final int attrGroupThree[] =
      new int[] {2130969153};

  public static final int attrGroupFour[] = new int[] {2130968971, 2130968972};
}
