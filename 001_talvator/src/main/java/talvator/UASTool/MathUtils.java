/*
 * Euclid gcd and lcm for int, long and long arrays.
 */
package talvator.UASTool;

public class MathUtils {

    /**
     * gcd(12, 18) steps through (18,12), (12,6) and (6,0), and returns 6.
     */
    public static int gcd(int p, int q) {
        while (q > 0) {
            int temp = q;
            q = p % q;
            p = temp;
        }
        return p;
    }

    public static long gcd(long p, long q) {
        while (q > 0) {
            long temp = q;
            q = p % q;
            p = temp;
        }
        return p;
    }

    public static int lcm(int a, int b) {
        // Dividing first delays overflow: lcm(4, 6) = 4 * (6 / 2) = 12.
        return a * (b / gcd(a, b));
    }

    public static long lcm(long a, long b) {
        return a * (b / gcd(a, b));
    }

    public static long lcm(long[] input) {
        // An empty array throws at input[0].
        long result = input[0];
        for(int i = 1; i < input.length; i++) result = lcm(result, input[i]);
        return result;
    }
}
