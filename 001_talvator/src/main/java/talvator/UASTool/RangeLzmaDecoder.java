/*
 * Decodes an LZMA-style range-coded stream into the window: each step either writes one literal
 * byte or copies a match whose length is decoded and whose distance sits in reps[0]. State flags
 * in the inherited rangeDecoder pick the literal mode and advance after every literal, match,
 * short rep or long rep. decode first finishes a pending copy, then fills the window until it has
 * no space. reset clears the literal and length models along with the inherited ones.
 */
package talvator.UASTool;

import java.io.IOException;

public final class RangeLzmaDecoder
        extends LzmaDecoderState {
    private final LengthDecoder lengthDecoder;
    private final LengthDecoder repLengthDecoder;
    private final LzWindow input;
    private final RangeDecoder rangeDecoder2;
    private final LiteralDecoder literalDecoder;

    /**
     * reset runs last because the override reaches the three sub-decoders, which must be assigned
     * first.
     */
    public RangeLzmaDecoder(LzWindow input, RangeDecoder rangeDecoder2, int lc, int lp, int pb) {
        super(pb);
        this.lengthDecoder = new LengthDecoder();
        this.repLengthDecoder = new LengthDecoder();
        this.input = input;
        this.rangeDecoder2 = rangeDecoder2;
        this.literalDecoder = new LiteralDecoder(lc, lp);
        this.reset();
    }

    /**
     * Pushes the rep history back one slot, decodes the length, then builds the new distance in
     * reps[0] from a slot chosen by that length. Because & binds before |, the base is (2 | lowest
     * slot bit) << numDirectBits: slot 6 gives 2 direct bits and base 8, ORed with reverse-tree
     * bits from posCoders[2]. From slot 14 the middle bits come raw, shifted by 4, and the low
     * four come from alignCoders.
     */
    private int decodeDistance(int posState) throws IOException {
        this.rangeDecoder.updateMatch();
        // shift the rep history before reading the new distance into reps[0]
        this.reps[3] = this.reps[2];
        this.reps[2] = this.reps[1];
        this.reps[1] = this.reps[0];
        int length = this.lengthDecoder.decode(posState);
        int distSlot = this.rangeDecoder2.decodeBitTree(this.posSlotCoders[LzmaDecoderState.getLenToPosState(length)]);
        if (distSlot < 4) {
            this.reps[0] = distSlot;
        } else {
            int numDirectBits = (distSlot >> 1) - 1;
            this.reps[0] = (2 | distSlot & 1) << numDirectBits;
            if (distSlot < 14) {
                this.reps[0] = this.reps[0] | this.rangeDecoder2.decodeReverseBitTree(this.posCoders[distSlot - 4]);
            } else {
                int rCounter = this.rangeDecoder2.decodeDirectBits(numDirectBits - 4);
                int[] nArray = this.reps;
                nArray[0] = nArray[0] | rCounter << 4;
                nArray = this.reps;
                nArray[0] = nArray[0] | this.rangeDecoder2.decodeReverseBitTree(this.alignCoders);
            }
        }
        return length;
    }

    /**
     * Zero then zero is a short rep of one byte with reps untouched; zero then one falls through
     * to a long rep reusing reps[0]. Otherwise reps[1], [2] or [3] moves to the front and earlier
     * slots shift down, e.g. picking reps[2] gives reps[0]=old reps[2], reps[1]=old reps[0],
     * reps[2]=old reps[1].
     */
    private int decodeRepMatch(int posState) throws IOException {
        int dist;
        if (this.rangeDecoder2.decodeBit(this.isRep, this.rangeDecoder.get()) == 0) {
            // single byte repeated from reps[0]
            if (this.rangeDecoder2.decodeBit(this.midLenCoders[this.rangeDecoder.get()], posState) == 0) {
                this.rangeDecoder.updateShortRep();
                return 1;
            }
        } else {
            if (this.rangeDecoder2.decodeBit(this.isRepG0, this.rangeDecoder.get()) == 0) {
                dist = this.reps[1];
            } else {
                if (this.rangeDecoder2.decodeBit(this.isRepG1, this.rangeDecoder.get()) == 0) {
                    dist = this.reps[2];
                } else {
                    dist = this.reps[3];
                    this.reps[3] = this.reps[2];
                }
                this.reps[2] = this.reps[1];
            }
            this.reps[1] = this.reps[0];
            this.reps[0] = dist;
        }
        this.rangeDecoder.updateLongRep();
        return this.repLengthDecoder.decode(posState);
    }

    @Override
    public void reset() {
        super.reset();
        this.literalDecoder.reset();
        this.lengthDecoder.reset();
        this.repLengthDecoder.reset();
    }

    /**
     * posState is the window position masked by posMask; a first bit of 0 means literal, otherwise
     * a second bit chooses a new match or a rep, and the returned length is copied from distance
     * reps[0].
     */
    public void decode() throws IOException {
        this.input.repeatPending();
        while (this.input.hasSpace()) {
            int posState = this.input.getPos() & this.posMask;
            if (this.rangeDecoder2.decodeBit(this.lowLenCoders[this.rangeDecoder.get()], posState) == 0) {
                this.literalDecoder.decode();
                continue;
            }
            int len = this.rangeDecoder2.decodeBit(this.isMatch, this.rangeDecoder.get()) == 0 ? this.decodeDistance(posState) : this.decodeRepMatch(posState);
            this.input.repeat(this.reps[0], len);
        }
        this.rangeDecoder2.normalize();
    }

    public boolean isFinished() {
        // A distance of -1 in reps[0] marks the end of the stream.
        return this.reps[0] == -1;
    }

    private class LiteralDecoder
            extends LzmaDecoderState.LiteralDecoder {
        private final LiteralCoder[] coders;

        LiteralDecoder(int lc, int lp) {
            super(lc, lp);
            // + binds before <<, so there are 2^(lc+lp) coders, e.g. 8 for lc=3 and lp=0.
            this.coders = new LiteralCoder[1 << lc + lp];
            for (int i = 0; i < this.coders.length; ++i) {
                this.coders[i] = new LiteralCoder();
            }
        }

        void decode() throws IOException {
            int i = this.getProbIndex(RangeLzmaDecoder.this.input.getByte(0), RangeLzmaDecoder.this.input.getPos());
            this.coders[i].decodeByte();
        }

        void reset() {
            for (int i = 0; i < this.coders.length; ++i) {
                this.coders[i].reset();
            }
        }

        private class LiteralCoder
                extends LzmaDecoderState.LiteralDecoder.LiteralCoder {
            private LiteralCoder() {
            }

            /**
             * Plain mode appends one bit per step to symbol, starting from 1, until it reaches
             * 256, so exactly eight bits; the byte cast keeps the low eight.
             */
            void decodeByte() throws IOException {
                int symbol = 1;
                if (RangeLzmaDecoder.this.rangeDecoder.isLiteral()) {
                    do {
                        symbol = symbol << 1 | RangeLzmaDecoder.this.rangeDecoder2.decodeBit(this.probs, symbol);
                    } while (symbol < 256);
                } else {
                    // matched literal: bits of the byte at reps[0] select the probabilities
                    int offset = 256;
                    int matchByte = RangeLzmaDecoder.this.input.getByte(RangeLzmaDecoder.this.reps[0]);
                    do {
                        matchByte <<= 1;
                        int matchBit = matchByte & offset;
                        int probIndex = offset + matchBit + symbol;
                        int bit = RangeLzmaDecoder.this.rangeDecoder2.decodeBit(this.probs, probIndex);
                        symbol = symbol << 1 | bit;
                        // offset stays 256 while decoded bits equal the match byte's bits and
                        // becomes 0 at the first mismatch (matchBit 256, bit 0 gives ~256), after
                        // which probIndex is just symbol, as in plain mode.
                        offset &= (~matchBit ^ -bit);
                    } while (symbol < 256);
                }
                RangeLzmaDecoder.this.input.putByte((byte) symbol);
                RangeLzmaDecoder.this.rangeDecoder.updateLiteral();
            }
        }
    }

    private class LengthDecoder
            extends LzmaDecoderState.LenDecoder {
        private LengthDecoder() {
        }

        /**
         * Two choice bits pick a base of 2, 10 or 18 plus a tree result; choice 0 with a low-tree
         * value of 3 yields 5.
         */
        int decode(int posState) throws IOException {
            if (RangeLzmaDecoder.this.rangeDecoder2.decodeBit(this.choice, 0) == 0) {
                return 2 + RangeLzmaDecoder.this.rangeDecoder2.decodeBitTree(this.lowCoders[posState]);
            }
            if (RangeLzmaDecoder.this.rangeDecoder2.decodeBit(this.choice, 1) == 0) {
                return 10 + RangeLzmaDecoder.this.rangeDecoder2.decodeBitTree(this.midCoders[posState]);
            }
            return 18 + RangeLzmaDecoder.this.rangeDecoder2.decodeBitTree(this.highCoders);
        }
    }
}
