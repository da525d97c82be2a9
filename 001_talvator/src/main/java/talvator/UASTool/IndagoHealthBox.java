/*
 * Decodes one health record from a MessageFrame into public fields, then offers unit conversions
 * and a mapping of packed status bits onto indicator states. parse creates an empty instance and
 * fills it by pulling values from pkt.reader one after another, so the sequence of read calls is
 * the wire layout. Callers read the fields directly. The getDuration*Seconds methods turn the
 * millisecond counters into seconds, and applyHealthStates writes four two-bit codes into an
 * IndicatorState array supplied by the caller.
 */
package talvator.UASTool;

import com.galdetix.android.uastool.indago.IndicatorState;

public class IndagoHealthBox extends KestrelMessage
{
    /**
     * Type codes for this record family; getMessageType reports only TYPE_ID_HEALTH.
     */
    public static final int TYPE_ID_HEALTH = 0xF2;
    public static final int TYPE_ID_STATUS = 0x92;

    /**
     * Both longs are filled by readLong. timestamp is the very first value in the frame, while
     * healthField033 comes near the end, right after healthField031.
     */
    public long healthField033;
    public long timestamp;

    /**
     * Fields declared int are filled by readUnsignedInt or readPackedInt in parse, never by
     * readShort. The declaration order here, and the numbers in the names, do not follow the read
     * order, so find a field's position in parse rather than here.
     */
    public int healthField001;
    public int healthField007;
    public int healthField008;
    public int healthField009;
    public int healthField010;
    public int healthField011;
    public int healthField012;
    public int healthField020;
    public int healthField022;
    public int healthField024;
    public int healthField040;
    public int healthField050;
    public int healthField052;
    /**
     * The only float in the record, filled by readFloat just before healthField033.
     */
    public float healthField031;

    public int healthField054;
    /**
     * The four durations are read one after another by readUnsignedInt near the end of the frame,
     * and the getDuration*Seconds methods divide them by 1000.
     */
    public int duration1Ms; // milliseconds
    public int duration2Ms; // milliseconds
    public int duration3Ms; // milliseconds
    public int duration4Ms; // milliseconds
    public int healthField056;
    public int healthField057;
    /**
     * Holds four two-bit status codes packed from the low bits upward; it is read last in parse
     * and decoded by applyHealthStates.
     */
    public short healthStatusBits;

    /**
     * The short fields are filled by readShort in parse, spread over several separate runs rather
     * than in name order.
     */
    public short healthField002;
    public short healthField003;
    public short healthField004;
    public short healthField005;
    public short healthField006;
    public short healthField013;
    public short healthField014;
    public short healthField015;
    public short healthField016;
    public short healthField017;
    public short healthField018;
    public short healthField019;
    public short healthField021;
    public short healthField023;
    public short healthField025;
    public short healthField026;
    public short healthField027;
    public short healthField028;
    public short healthField029;
    public short healthField030;
    public short healthField032;
    public short healthField034;
    public short healthField035;
    public short healthField036;
    public short healthField037;
    public short healthField038;
    public short healthField039;
    public short healthField041;
    public short healthField042;
    public short healthField043;

    public short healthField099;
    public short healthField100;
    public short healthField101;
    public short healthField102;
    public short healthField103;
    public short healthField104;
    public short healthField105;
    public short healthField106;

    public short healthField045;
    public short healthField047;
    public short healthField049;
    public short healthField051;
    public short healthField053;
    public short healthField058;
    public short healthField059;
    public short healthField061;
    public short healthField062;
    public short healthField063;
    public short healthField064;
    public short healthField065;
    public short healthField066;
    public short healthField067;
    public short healthField068;
    public short healthField070;
    public short healthField072;
    public int healthField071;
    public int healthField073;
    public int healthField074;
    public int healthField075;
    public short healthField076;
    public int healthField077;
    public short healthField078;
    public int healthField079;
    public short healthField080;
    public int healthField081;
    public short healthField082;
    public short healthField083;
    public short healthField084;
    public short healthField085;
    public short healthField086;
    public short healthField087;
    public short healthField088;
    public short healthField089;
    public int healthField090;
    public short healthField091;
    public short healthField092;
    public short healthField093;
    public short healthField094;
    public short healthField095;
    public short healthField096;
    public short healthField097;
    public short healthField098;

    /**
     * Leaves every field at its Java default of zero; parse is the path that fills them.
     */
    public IndagoHealthBox() {

    }

    /**
     * The statement order is the frame layout: moving, adding or dropping one read shifts every
     * later value onto the wrong field. This method does not check the frame length or type, so
     * running past the end of the data behaves however pkt.reader behaves there.
     */
    public static IndagoHealthBox parse(MessageFrame pkt)
    {
        IndagoHealthBox message = new IndagoHealthBox();

        // The timestamp comes first, ahead of every health value.
        message.timestamp = pkt.reader.readLong();

        // Five readShort values with names in the 058 to 067 range.
        message.healthField058 = pkt.reader.readShort();
        message.healthField061 = pkt.reader.readShort();
        message.healthField063 = pkt.reader.readShort();
        message.healthField065 = pkt.reader.readShort();
        message.healthField067 = pkt.reader.readShort();

        // Integer block: healthField001 and healthField075 by readUnsignedInt, with two readInt
        // values between them, all stored as int.
        message.healthField001 = pkt.reader.readUnsignedInt();

        message.healthField071 = pkt.reader.readInt();
        message.healthField073 = pkt.reader.readInt();
        message.healthField075 = pkt.reader.readUnsignedInt();

        // Three readPackedInt values, unlike the fixed-width reads around them.
        message.healthField077 = pkt.reader.readPackedInt();
        message.healthField079 = pkt.reader.readPackedInt();
        message.healthField081 = pkt.reader.readPackedInt();

        // Twelve readShort values, the odd names from 083 to 105.
        message.healthField083 = pkt.reader.readShort();
        message.healthField085 = pkt.reader.readShort();
        message.healthField087 = pkt.reader.readShort();
        message.healthField089 = pkt.reader.readShort();
        message.healthField091 = pkt.reader.readShort();
        message.healthField093 = pkt.reader.readShort();
        message.healthField095 = pkt.reader.readShort();
        message.healthField097 = pkt.reader.readShort();
        message.healthField099 = pkt.reader.readShort();
        message.healthField101 = pkt.reader.readShort();
        message.healthField103 = pkt.reader.readShort();
        message.healthField105 = pkt.reader.readShort();


        // From here the read kinds alternate: 002 to 006 as shorts, 008 to 012 packed, 014 to 018
        // as shorts, then 020 to 024 packed.
        message.healthField002 = pkt.reader.readShort();
        message.healthField004 = pkt.reader.readShort();
        message.healthField006 = pkt.reader.readShort();
        message.healthField008 = pkt.reader.readPackedInt();
        message.healthField010 = pkt.reader.readPackedInt();
        message.healthField012 = pkt.reader.readPackedInt();
        message.healthField014 = pkt.reader.readShort();
        message.healthField016 = pkt.reader.readShort();
        message.healthField018 = pkt.reader.readShort();
        message.healthField020 = pkt.reader.readPackedInt();
        message.healthField022 = pkt.reader.readPackedInt();
        message.healthField024 = pkt.reader.readPackedInt();

        // A run of shorts up to 038, then healthField040 by readUnsignedInt, then shorts from 042
        // to 053.
        message.healthField026 = pkt.reader.readShort();
        message.healthField028 = pkt.reader.readShort();
        message.healthField030 = pkt.reader.readShort();
        message.healthField032 = pkt.reader.readShort();
        message.healthField034 = pkt.reader.readShort();
        message.healthField036 = pkt.reader.readShort();
        message.healthField038 = pkt.reader.readShort();
        message.healthField040 = pkt.reader.readUnsignedInt();
        message.healthField042 = pkt.reader.readShort();
        message.healthField043 = pkt.reader.readShort();
        message.healthField045 = pkt.reader.readShort();
        message.healthField047 = pkt.reader.readShort();
        message.healthField049 = pkt.reader.readShort();
        message.healthField051 = pkt.reader.readShort();
        message.healthField053 = pkt.reader.readShort();

        // healthField056 by readUnsignedInt, followed by five shorts from 059 to 068.
        message.healthField056 = pkt.reader.readUnsignedInt();
        message.healthField059 = pkt.reader.readShort();
        message.healthField062 = pkt.reader.readShort();
        message.healthField064 = pkt.reader.readShort();
        message.healthField066 = pkt.reader.readShort();
        message.healthField068 = pkt.reader.readShort();

        // The widths vary in this run: 074 and 090 are read with readUnsignedInt inside an
        // otherwise readShort run that ends at 106.
        message.healthField070 = pkt.reader.readShort();
        message.healthField072 = pkt.reader.readShort();
        message.healthField074 = pkt.reader.readUnsignedInt();
        message.healthField076 = pkt.reader.readShort();
        message.healthField078 = pkt.reader.readShort();
        message.healthField080 = pkt.reader.readShort();
        message.healthField082 = pkt.reader.readShort();
        message.healthField084 = pkt.reader.readShort();
        message.healthField086 = pkt.reader.readShort();
        message.healthField088 = pkt.reader.readShort();
        message.healthField090 = pkt.reader.readUnsignedInt();
        message.healthField092 = pkt.reader.readShort();
        message.healthField094 = pkt.reader.readShort();
        message.healthField096 = pkt.reader.readShort();
        message.healthField098 = pkt.reader.readShort();
        message.healthField100 = pkt.reader.readShort();
        message.healthField102 = pkt.reader.readShort();
        message.healthField104 = pkt.reader.readShort();
        message.healthField106 = pkt.reader.readShort();

        // A second pass over the low names: 003 and 005 as shorts, 007 and 009 packed, 011
        // unsigned, then shorts from 013 to 025.
        message.healthField003 = pkt.reader.readShort();
        message.healthField005 = pkt.reader.readShort();
        message.healthField007 = pkt.reader.readPackedInt();
        message.healthField009 = pkt.reader.readPackedInt();
        message.healthField011 = pkt.reader.readUnsignedInt();
        message.healthField013 = pkt.reader.readShort();
        message.healthField015 = pkt.reader.readShort();
        message.healthField017 = pkt.reader.readShort();
        message.healthField019 = pkt.reader.readShort();
        message.healthField021 = pkt.reader.readShort();
        message.healthField023 = pkt.reader.readShort();
        message.healthField025 = pkt.reader.readShort();

        // The single float and the second long sit here, between shorts 027 to 029 and shorts 035
        // to 041.
        message.healthField027 = pkt.reader.readShort();
        message.healthField029 = pkt.reader.readShort();
        message.healthField031 = pkt.reader.readFloat();
        message.healthField033 = pkt.reader.readLong();
        message.healthField035 = pkt.reader.readShort();
        message.healthField037 = pkt.reader.readShort();
        message.healthField039 = pkt.reader.readShort();
        message.healthField041 = pkt.reader.readShort();

        // Eight consecutive readUnsignedInt values: the four durations, then 050, 052, 054 and
        // 057.
        message.duration1Ms = pkt.reader.readUnsignedInt();
        message.duration2Ms = pkt.reader.readUnsignedInt();
        message.duration3Ms = pkt.reader.readUnsignedInt();
        message.duration4Ms = pkt.reader.readUnsignedInt();
        message.healthField050 = pkt.reader.readUnsignedInt();
        message.healthField052 = pkt.reader.readUnsignedInt();
        message.healthField054 = pkt.reader.readUnsignedInt();
        message.healthField057 = pkt.reader.readUnsignedInt();
        // The status bits are the final value taken from the frame.
        message.healthStatusBits = pkt.reader.readShort();

        return message;
    }

    /**
     * Returns TYPE_ID_HEALTH for every instance, whatever frame it was parsed from.
     */
    @Override
    public int getMessageType()
    {
        return TYPE_ID_HEALTH;
    }

    /**
     * Divides in double arithmetic, so 2500 ms gives 2.5 rather than an integer 2; the other three
     * getters do the same for their own fields.
     */
    public double getDuration1Seconds() {
        return (double)duration1Ms / 1000.0;
    }

    public double getDuration2Seconds() {
        return (double)duration2Ms / 1000.0;
    }

    public double getDuration3Seconds() {
        return (double)duration3Ms / 1000.0;
    }

    public double getDuration4Seconds() {
        return (double)duration4Ms / 1000.0;
    }

    /**
     * indicators must hold at least four non-null entries: a shorter array throws
     * ArrayIndexOutOfBoundsException, and a null entry throws NullPointerException. Each bit pair,
     * lowest first, becomes one entry's level through IndicatorState.fromCode. For
     * healthStatusBits 0x9C (binary 1001 1100), indicators[0] gets code 0, [1] code 3, [2] code 1
     * and [3] code 2.
     */
    public void applyHealthStates(IndicatorState[] indicators)
    {
        // The short is widened to int with sign extension. The largest shift is 6 and the 0x03
        // mask keeps only two bits, so a negative short still yields the codes held in its low
        // eight bits.
        indicators[0].level = IndicatorState.fromCode(healthStatusBits & 0x03);
        indicators[1].level = IndicatorState.fromCode((healthStatusBits >> 2) & 0x03);
        indicators[2].level = IndicatorState.fromCode((healthStatusBits >> 4) & 0x03);
        indicators[3].level = IndicatorState.fromCode((healthStatusBits >> 6) & 0x03);
    }
}
