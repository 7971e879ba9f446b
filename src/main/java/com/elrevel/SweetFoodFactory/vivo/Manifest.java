/*
 * Declares string constants that name two custom permissions under the app's package, for code
 * that checks or requests them.
 */
package com.elrevel.SweetFoodFactory.vivo;

public final class Manifest {
  public static final class permission {
    public static final String KW_SDK_BROADCAST="com.elrevel.SweetFoodFactory.vivo.permission.KW_SDK_BROADCAST";
    public static final String TT_PANGOLIN="com.elrevel.SweetFoodFactory.vivo.openadsdk.permission.TT_PANGOLIN";
  }
}
