// Stand-in for the cn.veltelio deep-link SDK: its start (nothing to set up here).
package cn.veltelio;

public class VelteLioSDK {
    public static void initSDK(MWConfiguration configuration) {
    }
}
