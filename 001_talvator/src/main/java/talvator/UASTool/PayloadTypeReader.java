package talvator.UASTool;

import java.io.IOException;

public class PayloadTypeReader {
	
	public PayloadTypeReader(final BitReader in) throws IOException {
		int payloadType = 0;
		// Each 255 byte adds 255 and the next byte ends the value, so 255, 255, 3 gives 513.
		long b;
		while ((b = in.readBits(8)) == 255) 
			payloadType += 255;
		payloadType += b;
		
		while (in.readBits(8) == 255); // skip the size bytes, the last one included
		System.err.println("payloadType " + payloadType);

	}

}
