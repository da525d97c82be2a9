/*
 * Range-codes an LZ-parsed byte stream in the LZMA family, with a static factory building the
 * LZMA1 or LZMA2 subclass. After the subclass's getOptimumLength returns a length, encodeSymbol
 * reads pendingMatchLen to pick a literal, a repeated distance or a new match, then writes flag,
 * length, distance and literal bits through probability tables inherited from LzmaDecoderState.
 * readAhead tracks how far lzInput has run past the last encoded byte. The price helpers mirror
 * the encoders' bit choices so costs can be compared, and updatePrices rebuilds cached price
 * tables once encoding has drained their counters.
 */
package talvator.UASTool;

import java.io.IOException;

abstract public class OptimalEncoder extends LzmaDecoderState {
    public static final int	TYPE_LZMA1	= 1;
    public static final int	TYPE_LZMA2	= 2;
    
    //
    // Price calculation stuff
    //

    static public int getPosSlot(int pos) {
        if (pos <= 4 && pos >= 0)
            return pos;
        int matchPos = pos;
        int numBits = Integer.numberOfLeadingZeros(pos);
        return (31 - numBits << 1) + ((matchPos >>> (30 - numBits)) & 0x1);
    }
    
    private static final int CHUNK_LIMIT	= 2096879;
    private static final int OUTPUT_LIMIT	= 65510;

    private static final int SHORT_LENGTH_MAX   = 128;
    private static final int ALIGN_SIZE2        = 16;
    
    private int                 lengthPriceCounter  = 0;
    private int                 alignPriceCounter   = 0;
    private final int           shortLengthPrices[][]    = new int[4][SHORT_LENGTH_MAX];
    private final int           alignPrices[]            = new int[ALIGN_SIZE2];
    int pendingMatchLen = 0;
    int readAhead       = -1;
    private int             processedBytes      = 0;
    
    
    private final RangeEncoder          rangeEncoder;
    final   LzmaUtil                       lzInput;
    final   PositionCoder                       posCoder;
    
    final   int                                 posStateCount;
    final   LengthCoder                         matchLenEncoder;
    final   LengthCoder                         repLenEncoder;
    private final int                 numPosSlots;	// number of possible values of posSlot
    private final int                 posSlotPrices[][];
    
    /**
     * Adds a fixed 80 to the subclass's static priceOf result; an unknown type throws
     * IllegalArgumentException.
     */
    public static int getPrice(int type, int matchDist, int matchLen, int pos) {
    	int price = 0;
    	
    	switch (type) {
    	case TYPE_LZMA1:
    		price = LzmaOptimalEncoder.priceOf(matchDist, matchLen, pos);
    		break;
    	case TYPE_LZMA2:
    		price = Lzma2OptimalEncoder.priceOf(matchDist, matchLen, pos);
    		break;
    	default:
    		throw(new IllegalArgumentException());
    	}
    	
    	price += 80;
    	
    	return(price);
    }
    
    /**
     * Only the type chooses the subclass; every other argument is passed through, and an unknown
     * type throws IllegalArgumentException.
     */
    public static OptimalEncoder create(RangeEncoder rangeEncoder,
		int literalContextBits, int literalPosBits, int posBits, int type, 
		int dictionarySize, int fastBytes, int matchFinderMatchMax, int matchFinderDepthLimit, int matchNiceLength,
		Context2 stream_in) {   	
    	switch (type) {
    	case TYPE_LZMA1:
    		return(new LzmaOptimalEncoder(rangeEncoder, literalContextBits, literalPosBits,
    				posBits, dictionarySize, fastBytes, matchFinderMatchMax,
    				matchFinderDepthLimit, matchNiceLength, stream_in));
    	case TYPE_LZMA2:
    		return(new Lzma2OptimalEncoder(rangeEncoder, literalContextBits, literalPosBits,
    				posBits, dictionarySize, fastBytes, matchFinderMatchMax,
    				matchFinderDepthLimit, matchNiceLength, stream_in));
    	default:
    		throw(new IllegalArgumentException());
    	}
    }
    
    
    OptimalEncoder(RangeEncoder rangeEncoder, LzmaUtil lzInput, int literalContextBits,
	    int literalPosBits, int posBits, int dictionarySize, int posStateCount) {
    	super(posBits);
		
    	this.rangeEncoder = rangeEncoder;
		this.lzInput = lzInput;
		this.posCoder = new PositionCoder(literalContextBits, literalPosBits);	
		this.posStateCount = posStateCount;
	    this.matchLenEncoder = new LengthCoder(posBits, posStateCount);
	    this.repLenEncoder = new LengthCoder(posBits, posStateCount);
		
	    // The slot count covers every distance below the dictionary size: for a 1 MiB dictionary,
	    // 0xFFFFF has top bit 19 and next bit 1, so slot 39 and 40 slots.
	    numPosSlots = getPosSlot(dictionarySize - 1) + 1;
	    posSlotPrices = new int[4][numPosSlots];

	    // reset zeroes both price counters, so the first updatePrices fills every table; readAhead
	    // is still -1 here, so reset's processedBytes adjustment adds nothing.
	    reset();
    }
    
    private void fillAlignPrices() {
        // Set to the 16 four-bit align values and decremented once per far match, so after 16 of
        // them updatePrices rebuilds this table.
        alignPriceCounter = ALIGN_SIZE2;
        for (int i = 0; i < ALIGN_SIZE2; i++)
            alignPrices[i] = RangeEncoder.getReverseTreePrice(alignCoders, i);
    }

    private void fillLengthPrices() {
        // Decremented by every encodeMatch, so these tables are rebuilt after 128 matches.
        lengthPriceCounter = SHORT_LENGTH_MAX;

        for (int posState = 0; posState < 4; posState++) {
            for (int posSlot = 0; posSlot < numPosSlots; posSlot++)
                posSlotPrices[posState][posSlot] = RangeEncoder.getBitTreePrice(posSlotCoders[posState], posSlot);

            // Slots from 14 up also carry direct bits: slot 14 has (14 >>> 1) - 1 - 4 = 2, the low
            // four align bits being priced apart in alignPrices.
            for (int posSlot = 14; posSlot < numPosSlots; posSlot++)
                posSlotPrices[posState][posSlot] += RangeEncoder.getDirectBitsPrice((posSlot >>> 1) - 1 - 4);

            for (int matchLen = 0; matchLen < 4; matchLen++)
                shortLengthPrices[posState][matchLen] = posSlotPrices[posState][matchLen];
        }

        // shortLengthPrices is indexed by distance, not length: entries 0 to 3 are slot prices
        // alone, and each slot 4 to 13 appends entries starting at its base distance (slot 4 at 4,
        // slot 5 at 6, slot 13 at 96), each adding the reverse-tree price of the offset from that
        // base.
        int len = 4;
        for (int posSlot = 4; posSlot < 14; posSlot++) {
            int posDirect = ((2 | (posSlot & 1)) << (posSlot >>> 1) - 1);
            int posContext = posCoders[posSlot - 4].length;

            for (int k = 0; k < posContext; k++) {
                int price = RangeEncoder.getReverseTreePrice(posCoders[posSlot - 4], len - posDirect);

                for (int i = 0; i < 4; i++)
                    shortLengthPrices[i][len] = posSlotPrices[i][posSlot] + price;

                len++;
            }
        }
    }
	
	/**
	 * Returns the length in bytes of the next step; encodeSymbol reads pendingMatchLen afterwards
	 * to decide how that step is coded.
	 */
	abstract int getOptimumLength();
	
	  private boolean encodeLiteral() throws IOException {
	        // The first byte of a run is coded with literal coder 0 and position state 0, whatever
	        // its context.
	        if (!lzInput.hasBytes(0))
	            return false;

	        // advance(1) consumes the byte and raises readAhead; the decrement below brings it
	        // back, so starting from -1 one byte is consumed and readAhead ends at -1 again.
	        advance(1);
	        rangeEncoder.encodeBit(lowLenCoders[rangeDecoder.getState()], 0, 0);
	        posCoder.encodeZero();
	        readAhead--;
	        processedBytes++;

	        return true;
	    }

	    private void encodeMatch(int distance, int length, int posState) throws IOException {
	        rangeDecoder.updateMatch();
	        matchLenEncoder.encodeLen(length, posState);
	        int posSlot = getPosSlot(distance);
	        rangeEncoder.encodeBitTree(posSlotCoders[LzmaDecoderState.getLenToPosState(length)], posSlot);

	        // Example distance 200: slot 15, base 3 << 6 = 192, offset 8, written as 2 direct bits
	        // of 8 >>> 4 = 0 then align bits 8 & 0xF = 8; distance 100 is slot 13 and its offset 4
	        // goes through posCoders[9].
	        if (posSlot >= 4) {
	            int tmp = posSlot >>> 1;
	            int posDirect = ((2 | (posSlot & 1)) << (tmp - 1));
	            int posReduced = distance - posDirect;

	            if (posSlot < 14) {
	                rangeEncoder.encodeReverseBitTree(posCoders[posSlot - 4], posReduced);
	            } else {
	                rangeEncoder.encodeDirectBits(posReduced >>> 4, tmp - 5);
	                rangeEncoder.encodeReverseBitTree(alignCoders, posReduced & 0xF);
	                alignPriceCounter--;
	            }
	        }

	        // The new distance moves to the front and the oldest of the four is dropped.
	        reps[3] = reps[2];
	        reps[2] = reps[1];
	        reps[1] = reps[0];
	        reps[0] = distance;

	        lengthPriceCounter--;
	    }

	    private void encodeRep(int repIndex, int length, int posState) throws IOException {
	        // Index 0 writes isRep 0 then one bit choosing a one-byte short rep (0) or a longer
	        // rep (1); other indexes write isRep 1 and pick 1, 2 or 3 with isRepG0 and isRepG1.
	        if (repIndex == 0) {
	            rangeEncoder.encodeBit(isRep, rangeDecoder.getState(), repIndex);
	            rangeEncoder.encodeBit(midLenCoders[rangeDecoder.getState()], posState, (length != 1 ? 1 : 0));
	        } else {
	            // Move-to-front: the chosen distance goes to reps[0] and only entries ahead of it
	            // shift back, so repIndex 2 turns {a,b,c,d} into {c,a,b,d}.
	            int distance = reps[repIndex];
	            rangeEncoder.encodeBit(isRep, rangeDecoder.getState(), 1);

	            if (repIndex == 1)
	                rangeEncoder.encodeBit(isRepG0, rangeDecoder.getState(), 0);
	            else {
	                rangeEncoder.encodeBit(isRepG0, rangeDecoder.getState(), 1);
	                rangeEncoder.encodeBit(isRepG1, rangeDecoder.getState(), repIndex - 2);

	                if (repIndex == 3)
	                    reps[3] = reps[2];
	                reps[2] = reps[1];
	            }

	            reps[1] = reps[0];
	            reps[0] = distance;
	        }

	        // A length of 1 writes no length and records a short rep, at any index.
	        if (length == 1) {
	            rangeDecoder.updateShortRep();
	        } else {
	            repLenEncoder.encodeLen(length, posState);
	            rangeDecoder.updateRep();
	        }
	    }

	    private boolean encodeSymbol() throws IOException {
	        // Needs the byte at readAhead + 1; returning false stops both encodeAll and
	        // encodeBlock.
	        if (!lzInput.hasBytes(readAhead + 1))
	            return false;

	        int length = getOptimumLength();

	        // The position state belongs to the first uncoded byte: input position minus
	        // readAhead, masked by posMask.
	        int posState = (lzInput.getPosition() - readAhead) & posMask;
	        // -1 is a literal, 0 to 3 a rep index, and 4 or more a new match at distance
	        // pendingMatchLen - 4, so 4 means distance 0.
	        if (pendingMatchLen == -1) {
	            rangeEncoder.encodeBit(lowLenCoders[rangeDecoder.getState()], posState, 0);
	            posCoder.encodeSelected();
	        } else {
	            rangeEncoder.encodeBit(lowLenCoders[rangeDecoder.getState()], posState, 1);

	            if (pendingMatchLen < 4) {
	                rangeEncoder.encodeBit(isMatch, rangeDecoder.getState(), 1);
	                encodeRep(pendingMatchLen, length, posState);
	            } else {
	                rangeEncoder.encodeBit(isMatch, rangeDecoder.getState(), 0);
	                encodeMatch(pendingMatchLen - 4, length, posState);
	            }
	        }

	        // The chosen bytes leave the read-ahead window and count toward processedBytes, which
	        // encodeBlock compares with CHUNK_LIMIT.
	        readAhead -= length;
	        processedBytes += length;

	        return true;
	    }

	void updatePrices() {
        // Tables are rebuilt only after encoding drains their counters, so prices can lag the
        // adaptive probabilities by up to that many symbols.
        if (lengthPriceCounter <= 0)
            fillLengthPrices();

        if (alignPriceCounter <= 0)
            fillAlignPrices();
        
        matchLenEncoder.updatePriceTables();
        repLenEncoder.updatePriceTables();
    }
	
	@Override
	public void reset() {
		super.reset();
		
	    posCoder.resetCoders();
	    matchLenEncoder.reset();
	    repLenEncoder.reset();
	    
	    lengthPriceCounter      = 0;
	    alignPriceCounter       = 0;
	    // Read-ahead bytes still pending are counted as processed before readAhead returns to -1.
	    processedBytes          += readAhead+1;
	    readAhead               = -1;
	}
	
	public void encodeAll() throws IOException {
		// With input left, a first literal must succeed before symbols follow; at end of input
		// encodeSymbol runs and returns false at once.
		if (lzInput.isAtEnd() || encodeLiteral()) {
			while(encodeSymbol())
				;
		}
	}
	
	/**
	 * Returns true when CHUNK_LIMIT or OUTPUT_LIMIT ended the block, false when input ran out;
	 * every call opens with a literal. Only resetProcessed clears processedBytes, so without it
	 * between calls a later block stops after that literal. An IOException becomes an Error.
	 */
	public boolean encodeBlock() {
		try {
			if (lzInput.isAtEnd() || encodeLiteral()) {
				while(processedBytes <= CHUNK_LIMIT && rangeEncoder.getPendingSize() <= OUTPUT_LIMIT) {
					if (encodeSymbol() == false) {
						return(false);
					}
				}
			} else {
				return(false);
			}
		} catch (IOException e) {
			throw(new Error());
		}
		
		return(true);
	}
	
	public void encodeEndMarker() throws IOException {
		int posState = (lzInput.getPosition() - readAhead) & posMask;
 
		// Encode a match with distance -1 as the end marker
		rangeEncoder.encodeBit(lowLenCoders[rangeDecoder.getState()], posState, 1);
		rangeEncoder.encodeBit(isMatch, rangeDecoder.getState(), 0);
		// Distance -1 takes getPosSlot's general branch, giving slot 63 with every remaining
		// distance bit set, and it is pushed into reps[0] like any match.
		encodeMatch(-1, 2, posState);
	}

	public LzmaUtil getLzInput() {
		return lzInput;
	}

	public int getProcessedBytes() {
		return processedBytes;
	}

	public void setStream(Context2 input) {
		lzInput.attachContext(input);
	}
	
	public void resetProcessed() {
		processedBytes = 0;
	}

	/**
	 * The price helpers add onto a running price the bits the encoders write; this is the
	 * lowLenCoders flag bit 1 used for anything but a literal.
	 */
	int getIsMatchPrice(RangeDecoder2 range, int posState) {
		return(RangeEncoder.getPrice(lowLenCoders[range.getState()][posState], 1));
	}
	
	/**
	 * isMatch bit 1 marks a rep, as in encodeSymbol when pendingMatchLen is below 4.
	 */
	int getIsRepPrice(int originalPrice, RangeDecoder2 range) {
		return(originalPrice + RangeEncoder.getPrice(isMatch[range.getState()], 1));
	}
	
	int getIsNotRepPrice(int originalPrice, RangeDecoder2 range) {
		return(originalPrice + RangeEncoder.getPrice(isMatch[range.getState()], 0));
	}
	
	/**
	 * Prices rep index 0 with length bit 0, the bits encodeRep writes for a one-byte rep at index
	 * 0.
	 */
	int getShortRepPrice(int originalPrice, RangeDecoder2 range, int posState) {
		return(originalPrice + 
	            RangeEncoder.getPrice(isRep[range.getState()], 0) +
	            RangeEncoder.getPrice(midLenCoders[range.getState()][posState], 0));
	}
	
	int getRepPrice(int originalPrice, int index, 
		RangeDecoder2 range, int posState) {
		int price;

        if (index == 0) {
        	price = originalPrice + 
                RangeEncoder.getPrice(isRep[range.getState()], 0);
        	price += RangeEncoder.getPrice(midLenCoders[range.getState()][posState], 1);
        } else {
        	price = originalPrice + 
                RangeEncoder.getPrice(isRep[range.getState()], 1);
	        if (index == 1)
	        	price += RangeEncoder.getPrice(isRepG0[range.getState()], 0);
	        else {
	        	price += RangeEncoder.getPrice(isRepG0[range.getState()], 1);
	        	price += RangeEncoder.getPrice(isRepG1[range.getState()], index - 2);
	        }
        }

        return(price);
	}
	
	int getMatchPrice(int index, int len, 
		RangeDecoder2 range, int posState) {
		// Full rep price: flag, isMatch 1, selector bits and rep length; len must be at least 2.
		return(getRepPrice(getIsRepPrice(getIsMatchPrice(range, posState), range),
			index, range, posState) + repLenEncoder.getLenPrice(len, posState));
	}
	
	/**
	 * originalPrice is expected to hold the flag and isMatch 0 bits. Distances below 128 use
	 * shortLengthPrices; larger ones are slot 14 or above, whose slot price already includes
	 * direct bits, so only the low four align bits are added.
	 */
	int getMatchPriceWithLen(int originalPrice, int pos, 
		int len, int posState) {
		int price;
		
        price = originalPrice + matchLenEncoder.getLenPrice(len, posState);
        int lowPos = LzmaDecoderState.getLenToPosState(len);
        
        if (pos < SHORT_LENGTH_MAX) {
            price += shortLengthPrices[lowPos][pos];
        } else {
            int posSlot = getPosSlot(pos);
            price += posSlotPrices[lowPos][posSlot] +
                alignPrices[pos & (ALIGN_SIZE2 - 1)];
        }

        return(price);
	}
	
	Matches advanceInput() {
		readAhead++;
        
		return(lzInput.getMatches());
	}
	
	void advance(int length) {
		readAhead += length;
		lzInput.skipBytes(length);
	}
	
    /**
     * Lengths start at 2: after subtracting 2, values 0-7 use the per-posState low tree, 8-15 the
     * mid tree, the rest the shared high tree. Example length 20 becomes 18, then 10, then
     * high-tree symbol 2.
     */
    class LengthCoder extends LenDecoder {    	
    	private static final int PRICE_REFRESH_INTERVAL = 32;

        private final int[][] prices;
        private final int[] counters;
        
    	
        LengthCoder(int posStateBits, int posStateCount) {
        	int num = 1 << posStateBits;

            this.counters = new int[num];
			// Each row holds one price per length from 2, at least 16 wide, so getLenPrice accepts
			// lengths up to row width + 1.
			this.prices = new int[num][Math.max(posStateCount - 1, 16)];
		}

    	private void fillPosPrices(int posState) {
    		int j;
    		int choiceByZero = RangeEncoder.getPrice(choice[0], 0);
    		int choiceByOne = RangeEncoder.getPrice(choice[0], 1);
    		int choiceByZero2 = RangeEncoder.getPrice(choice[1], 0);
    		int choiceByOne2 = RangeEncoder.getPrice(choice[1], 1);

    		for (j = 0; j < 8; j++)
    			prices[posState][j] = choiceByZero + RangeEncoder.getBitTreePrice(lowCoders[posState], j);
    		for (; j < 16; j++)
    			prices[posState][j] = choiceByOne + choiceByZero2 +
    				RangeEncoder.getBitTreePrice(midCoders[posState], j - 8);
    		for (; j < prices[posState].length; j++)
    			prices[posState][j] = choiceByOne + choiceByOne2 +
    				RangeEncoder.getBitTreePrice(highCoders, j - 8 - 8);
    	}

    	@Override
    	void reset() {
    		super.reset();
    		
    		for (int i = 0; i < counters.length; i++)
    			counters[i] = 0;
    	}

    	void encodeLen(int len, int posState) throws IOException {
    		len -= 2;
    		if (len < 8) {
    			rangeEncoder.encodeBit(choice, 0, 0);
    			rangeEncoder.encodeBitTree(lowCoders[posState], len);
    		} else {
    			rangeEncoder.encodeBit(choice, 0, 1);
    			len -= 8;
    			if (len < 8) {
    				rangeEncoder.encodeBit(choice, 1, 0);
    				rangeEncoder.encodeBitTree(midCoders[posState], len);
    			} else {
    				rangeEncoder.encodeBit(choice, 1, 1);
    				rangeEncoder.encodeBitTree(highCoders, len - 8);
    			}
    		}

    		// Counts down per encode; updatePriceTables refills only posStates at or below zero,
    		// every 32 encodes.
    		counters[posState]--;
    	}

    	int getLenPrice(int len, int posState) {
    		return prices[posState][len - 2];
    	}

    	void updatePriceTables() {
    		for (int posState = 0; posState < counters.length; posState++) {
    			if (counters[posState] <= 0) {
    				counters[posState] = PRICE_REFRESH_INTERVAL;
    				fillPosPrices(posState);
    			}
    		}
    	}
    }
	
	class PositionCoder extends LiteralDecoder {
	    private final LiteralCoder coders_[];
	    
	    private class LiteralCoder extends LiteralDecoder.LiteralCoder {
			private LiteralCoder() {
				super();
			}

			void encodeLiteralBits() throws IOException {
				// The 0x100 sentinel makes symbol >>> 8 walk the bit-tree node from 1, most
				// significant bit first; the loop ends after 8 bits when the sentinel reaches
				// 0x10000. Example 0x41: node 1, bit 0.
				int symbol = lzInput.getByteAt(readAhead);
				int pos_ = 0x100;
				symbol |= pos_;
				
				if (rangeDecoder.isPlainLiteral()) {
					do {
						int probIndex = symbol >>> 8;
						int bit       = (symbol >>> 7) & 1;
						rangeEncoder.encodeBit(probs, probIndex, bit);
	                    symbol <<= 1;
					} while(symbol < 0x10000);
				} else {
					// Each bit is conditioned on matchByte's bit: offset stays 0x100 while they
					// agree and drops to 0 at the first difference, after which the plain part of
					// the table is used.
					int matchByte = lzInput.getByteAt(reps[0] + 1 + readAhead);
					int offset = 0x100;
					do {
						matchByte <<= 1;
						int matchBit = matchByte & offset;
						int probIndex = offset + matchBit + (symbol >>> 8);
						int bit       = (symbol >>> 7) & 1;
						rangeEncoder.encodeBit(probs, probIndex, bit);
						symbol <<= 1;
						offset &= ~ (matchByte ^ symbol);
					} while(symbol < 0x10000);
				}
				
				rangeDecoder.updateLiteral();
			}

			int getMatchedLiteralPrice(int symbol, int matchByte) {
				int price = 0;
				int pos_ = 0x100;
				symbol |= pos_;
				int offset = 0x100;
				
				do {
					matchByte <<= 1;
					int matchBit = matchByte & offset;
					int probIndex = offset + matchBit + (symbol >>> 8);
					int bit       = (symbol >>> 7) & 1;
					price += RangeEncoder.getPrice(probs[probIndex], bit);
                    symbol <<= 1;
					offset &= ~(matchByte ^ symbol);
                } while(symbol < 0x10000);
				
				return(price);
			}
			
			int getPlainLiteralPrice(int symbol) {
				int price = 0;
				int pos_ = 0x100;
				symbol |= pos_;
				
                do {
					int probIndex = symbol >>> 8;
					int bit       = (symbol >>> 7) & 1;
					price += RangeEncoder.getPrice(probs[probIndex], bit);
                    symbol <<= 1;
                } while(symbol < 0x10000);

				return(price);
			}
	    }
	    
	    PositionCoder(int literalContextBits, int literalPosBits) {
	    	super(literalContextBits, literalPosBits);
	    	
	    	// One coder per combination of context and position bits, e.g. 3 and 0 give 8 coders.
	    	coders_ = new LiteralCoder[1<<(literalContextBits + literalPosBits)];
	    	
	    	for (int i = 0; i < coders_.length; ++i) {
	    		coders_[i] = new LiteralCoder();
	    	}
	    }
	    
		void encodeSelected() throws IOException {
			coders_[getProbIndex(lzInput.getByteAt(readAhead + 1), lzInput.getPosition() - readAhead)].encodeLiteralBits();
		}
		
	    void encodeZero() throws IOException {
	    	coders_[0].encodeLiteralBits();
	    }

		int getSelectedPrice(int symbol, int matchByte, 
			int prev_byte, int position, RangeDecoder2 range) {
			int price;
			
			// Adds the literal flag bit 0 to the literal bits, priced plain or matched by range's
			// state just as encodeLiteralBits chooses with rangeDecoder.
			price = RangeEncoder.getPrice(OptimalEncoder.this.lowLenCoders[range.getState()][position & OptimalEncoder.this.posMask], 0);
			LiteralCoder coder = coders_[getProbIndex(prev_byte, position)];
			price += range.isPlainLiteral() ?
					coder.getPlainLiteralPrice(symbol) :
					coder.getMatchedLiteralPrice(symbol, matchByte);
			
			return(price);
		}

	    void resetCoders() {
	    	for (int i = 0; i < coders_.length; ++i) {
	    		coders_[i].reset();
	    	}
	    }
	}


    
}
