/*
 * A plain holder of hypothetical-reference-decoder fields, named after video bitstream syntax
 * elements. The fields are public and set directly by other code, and toString prints them all.
 */
package talvator.UASTool;

import java.util.Arrays;

public class HrdParameters {
    public int bitRateScale;
    public int[] bitRateValueMinus1;
    public boolean[] cbrFlag;
    public int cpbCntMinus1;
    public int cpbRemovalDelayLengthMinus1;
    public int cpbSizeScale;
    public int[] cpbSizeValueMinus1;
    public int dpbOutputDelayLengthMinus1;
    public int initialCpbRemovalDelayLengthMinus1;
    public int timeOffsetLength;

    @Override
    public String toString() {
        // Values print exactly as stored. Fields named Minus1 are not adjusted by one here.
        int cpbCnt = this.cpbCntMinus1;
        int rateScale = this.bitRateScale;
        int sizeScale = this.cpbSizeScale;
        // Arrays.toString gives "null" for an array that was never set, so toString works before
        // parsing fills these.
        String bitRates = Arrays.toString(this.bitRateValueMinus1);
        String cpbSizes = Arrays.toString(this.cpbSizeValueMinus1);
        String cbrFlags = Arrays.toString(this.cbrFlag);
        int initialDelayLength = this.initialCpbRemovalDelayLengthMinus1;
        int removalDelayLength = this.cpbRemovalDelayLengthMinus1;
        int outputDelayLength = this.dpbOutputDelayLengthMinus1;
        int offsetLength = this.timeOffsetLength;
        // The keys use the bitstream's snake_case element names instead of the Java field names.
        return "HRDParameters{cpb_cnt_minus1=" + cpbCnt + ", bit_rate_scale=" + rateScale + ", cpb_size_scale=" + sizeScale + ", bit_rate_value_minus1=" + bitRates + ", cpb_size_value_minus1=" + cpbSizes + ", cbr_flag=" + cbrFlags + ", initial_cpb_removal_delay_length_minus1" + '=' + initialDelayLength + ", cpb_removal_delay_length_minus1=" + removalDelayLength + ", dpb_output_delay_length_minus1=" + outputDelayLength + ", time_offset_length=" + offsetLength + '}';
    }
}
