/*
 * Holds the probability-model state of an LZMA decoder: the match, rep, position-slot, position
 * and align probability tables, the rep distances, and a RangeDecoder2. reset() restores all of
 * these through ArrayUtils2.initProbs and the range decoder's own reset, and it must run before
 * decoding starts. The abstract inner LiteralDecoder and LenDecoder carry the literal and length
 * tables and have their own reset() methods, which this reset() does not call.
 */
package talvator.UASTool;

abstract class LzmaDecoderState {

    // base state
    static final int MATCH_MAX_LEN = 273;
    static final int LEN_LOW_SYMBOLS = 1 << 4;
    static final int LEN_CHOICE_COUNT = 2;

    // distances state
    static final int NUM_POS_SLOT_BITS = 4;
    static final int NUM_POS_SLOTS = 64;
    static final int ALIGN_BITS = 4;
    static final int END_POS_MODEL_INDEX = 14;
    /**
     * END_POS_MODEL_INDEX >> 1 is 7, so this is 1 << 7 = 128.
     */
    static final int NUM_FULL_DISTANCES = 1 << (END_POS_MODEL_INDEX >> 1);
    static final int NUM_LEN_TO_POS_STATES = 4;
    static final int ALIGN_SIZE = 1 << ALIGN_BITS;
    static final int ALIGN_MASK = ALIGN_SIZE - 1;
    static final int NUM_POS_STATES = 1 << 2;

    static final int getLenToPosState(final int len) {
        // Expects len >= 2. Lengths 2 to 5 map to 0 to 3 (for example, 4 gives 2), and every
        // length of 6 or more maps to 3, which keeps the result within NUM_LEN_TO_POS_STATES rows.
        return len < 6 ? len - 2 : 3;
    }

    /**
     * There are four entries, and reset() sets each one to 0.
     */
    final int[] reps = new int[NUM_POS_STATES];

    final RangeDecoder2 rangeDecoder = new RangeDecoder2();

    // base
    final short[][] isMatch = new short[12][16];
    final short[] isRep = new short[12];
    final short[] isRepG0 = new short[12];
    final short[] isRepG1 = new short[12];
    final short[] isRepG2 = new short[12];
    final short[][] isRep0Long = new short[12][16];

    // distances
    final short[][] posSlotCoders = new short[NUM_LEN_TO_POS_STATES][NUM_POS_SLOTS];
    /**
     * There are ten tables, and their sizes double every two entries: 2, 2, 4, 4 and so on up to
     * 32.
     */
    final short[][] posCoders = new short[][]{
            new short[2],
            new short[2],
            new short[4],
            new short[4],
            new short[8],
            new short[8],
            new short[16],
            new short[16],
            new short[32],
            new short[32],
    };
    final short[] alignCoders = new short[ALIGN_SIZE];

    final int posMask;

    LzmaDecoderState(int posBits) {
        // For example, posBits 2 gives mask 3.
        posMask = (1 << posBits) - 1;
    }

    void reset() {
        reps[0] = 0;
        reps[1] = 0;
        reps[2] = 0;
        reps[3] = 0;
        rangeDecoder.reset();

        for (int i = 0; i < isMatch.length; ++i) {
            ArrayUtils2.initProbs(isMatch[i]);
        }
        ArrayUtils2.initProbs(isRep);
        ArrayUtils2.initProbs(isRepG0);
        ArrayUtils2.initProbs(isRepG1);
        ArrayUtils2.initProbs(isRepG2);

        for (int i = 0; i < isRep0Long.length; ++i) {
            ArrayUtils2.initProbs(isRep0Long[i]);
        }

        for (int i = 0; i < posSlotCoders.length; ++i) {
            ArrayUtils2.initProbs(posSlotCoders[i]);
        }
        for (int i = 0; i<posCoders.length; ++i) {
            ArrayUtils2.initProbs(posCoders[i]);
        }
        ArrayUtils2.initProbs(alignCoders);
    }

    abstract class LiteralDecoder {

        private final int literalContextBits;
        private final int literalPosMask;

        LiteralDecoder(int literalContextBits, int posBits) {
            this.literalContextBits = literalContextBits;
            literalPosMask = (1 << posBits) - 1;
        }

        final int getProbIndex(int prevByte, int pos) {
            // The index combines the low position bits with the top literalContextBits bits of the
            // previous byte. For example, with 3 context bits and posBits 2, prevByte 0xA5 (165 >>
            // 5 = 5) at pos 6 ((6 & 3) << 3 = 16) gives 21.
            return ((pos & literalPosMask) << literalContextBits) +
                    (prevByte >> (8 - literalContextBits));
        }

        abstract class LiteralCoder {
            /**
             * Each coder holds 0x300 = 768 probabilities.
             */
            final short probs[] = new short[0x300];

            void reset() {
                ArrayUtils2.initProbs(probs);
            }
        }
    }

    abstract class LenDecoder {
        /**
         * Each of the 16 low and 16 mid rows holds 8 entries, and one shared high table holds 256.
         */
        static final int LEN_LOW_SIZE = 1 << 3;
        static final int LEN_MID_SIZE = 1 << 3;
        static final int LEN_HIGH_SIZE = 1 << 8;

        final short[] choice = new short[LEN_CHOICE_COUNT];
        final short[][] lowCoders = new short[16][LEN_LOW_SIZE];
        final short[][] midCoders = new short[16][LEN_MID_SIZE];
        final short[] highCoders = new short[LEN_HIGH_SIZE];

        void reset() {
            ArrayUtils2.initProbs(choice);
            for (int i = 0; i < lowCoders.length; ++i) {
                ArrayUtils2.initProbs(lowCoders[i]);
            }
            for (int i = 0; i < midCoders.length; ++i) {
                ArrayUtils2.initProbs(midCoders[i]);
            }
            ArrayUtils2.initProbs(highCoders);
        }
    }
}
