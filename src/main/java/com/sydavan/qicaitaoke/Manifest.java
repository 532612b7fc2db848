/*
 * Holds the app's custom permission names as string constants, nested under permission so that
 * code can refer to Manifest.permission.X instead of repeating the literals.
 */
package com.sydavan.qicaitaoke;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.sydavan.qicaitaoke.permission.C2D_MESSAGE";

    public static final String JPUSH_MESSAGE="com.sydavan.qicaitaoke.permission.JPUSH_MESSAGE";

    public static final String MESSAGE="com.sydavan.qicaitaoke.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE="com.sydavan.qicaitaoke.permission.MIPUSH_RECEIVE";
  }
}
