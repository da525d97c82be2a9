package talvator.UASTool;

public class VarIntUtil {

    final static public long MAX_SIZE = 17179869184L;
    final static public long MAX_LONG = Long.MAX_VALUE;
    final static public int BUFFER_SIZE = 1024;
    final static public int MAX_VARINT_LENGTH = 9;

    final static public int HEADER_SIZE = 12;

    // Number of 7-bit groups needed to hold val (at least one).
    static public int varintLength(long val){
        int a = 0;
        // The do-while counts zero as one group. Example: 300 needs two groups.
        do {
            a++;
            val >>= 7;
        } while(val != 0);
        return a;
    }
}
