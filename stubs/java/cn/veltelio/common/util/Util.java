// Stand-in for the cn.veltelio deep-link SDK: its helper that closes the share dialog (none is shown here).
package cn.veltelio.common.util;

public class Util {
    public static void dismissDialog() {
    }
}
