/*
 * Process-wide mutable static values shared by any code that reads them, all starting at zero.
 */
package com.zenvonex.teld.libs.util;

public class Defaults {

    public static int mode = 0;
    public static int state = 0;
    public static float ratio = 0F;
    public static  int flag = 0 ;
    public static int level = 0;
}
