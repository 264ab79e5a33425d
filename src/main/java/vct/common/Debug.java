package vct.common;

/**
 * Tracing to standard output, as far as debugLevel allows.
 */
public class Debug {
    public static int debugLevel = 0;

    public static void println(String s) {
	println(1, s);
    }

    public static void println(int level, String s) {
	if (level <= debugLevel) {
	    System.out.println(s);
	}
    }
}
