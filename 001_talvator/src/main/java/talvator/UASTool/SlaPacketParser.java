package talvator.UASTool;

import com.galdetix.coremap.log.Log;

import java.util.Arrays;

/**
 * Parses packets received from the controller. Each packet starts with the following header:
 * 1 byte - beginning delimiter (0x51)
 * 1 byte - second delimiter (0xAC)
 * 1 byte - Payload length - Variable bytes Payload will follow.
 * 1 byte - Message id, one of:
 *      COMMAND_PASS_THROUGH,
 *      GET_PORT_CONFIGURATION,
 *      CURRENT_PORT_CONFIGURATION,
 *      SET_PORT_CONFIGURATION,
 *      GET_VERSION_REPLY
 *
 * Remaining bytes - Payload (message Ids differ in payload)
 */
public class SlaPacketParser
{
    /**
     * Signed: a length byte of 0xFF reads as -1, the marker for a length not yet read.
     */
    private final String tag = "SLAParser";
    byte payloadLength;
    int messageId;
    byte[] buffer;
    int position;
    /**
     * Holds the last two bytes seen while unsynced. It is zeroed on every reset, so each packet
     * needs its own 0x51 0xAC.
     */
    int[] recentBytes;
    int headerCount;

    public SlaPacketParser()
    {
        reset();
    }

    private boolean isHeaderSynced()
    {
        // Bytes must arrive as values 0 to 255; a sign-extended 0xAC (-84) never matches.
        return Arrays.equals(recentBytes, new int[] {0x51, 0xAC});
    }

    private Checksum tryParseMessage()
    {
        Checksum message = null;
        if (payloadLength != -1)
        {
            // With length N, storing the byte at index 2+N (the checksum) triggers the parse, and
            // the copy keeps indexes 0 to 2+N. For N=5 that is an 8-byte copy.
            if (position == 2 + payloadLength)
            {
                // The payload length does not count the two delimiter bytes or the length byte
                // itself; it does count the checksum byte that ends the packet.
                byte[] bytePacket = Arrays.copyOf(buffer, 3 + payloadLength);
                if (messageId == MessageType.COMMAND_PASS_THROUGH.code)
                {
                }
                else if (messageId == MessageType.CURRENT_PORT_CONFIGURATION.code)
                {
                    message = new PortConfiguration(bytePacket);
                    Log.d(tag, "Current Port Config Reply received");
                }
                else if (messageId == MessageType.GET_PORT_CONFIGURATION.code)
                {
                    message = new PortConfigRequest(bytePacket);
                    Log.d(tag, "Get Port Config received");
                }
                else if (messageId == MessageType.SET_PORT_CONFIGURATION.code)
                {
                    message = new SetPortConfigurationMessage(bytePacket);
                    Log.d(tag, "Set Port Config received");
                }
                else if (messageId == MessageType.GET_VERSION_REPLY.code)
                {
                    Log.d(tag, "Version Reply received");
                }
            }

            // Other negative lengths (bytes 0x80 to 0xFE) reset at once, so packets with a length
            // above 127 are dropped.
            if (position >= payloadLength + 2)
            {
                Log.d(tag, "Now outside of what should be the length, resetting parser");
                reset();
                return message;
            }
        }

        position++;
        if (message != null)
        {
            reset();
        }

        return message;
    }

    private void reset()
    {
        messageId = -1;
        payloadLength = -1;
        // Indexes 0 and 1 already hold the delimiters, so every copied packet starts with them.
        position = 2;
        buffer = new byte[255];
        buffer[0] = (byte)0x51;
        buffer[1] = (byte)0xAC;
        recentBytes = new int[2];
        headerCount = 0;
    }

    public Checksum pushByte(int data)
    {
        if (isHeaderSynced())
        {
            try
            {
                byte byteData = (byte)data;
                buffer[position] = byteData;

                if (position == 2)
                {
                    payloadLength = byteData;
                }

                if (position == 3)
                {
                    messageId = data;
                }

                return tryParseMessage();
            } catch (java.lang.ArrayIndexOutOfBoundsException e)
            {
                Log.d(tag, "Buffer: " + Arrays.toString(buffer), e);
                reset();
            }
        }
        else
        {
            // we are not synced to the header yet
            if (headerCount > 1)
            {
                recentBytes[0] = recentBytes[1];
                recentBytes[1] = data;
            } else
            {
                recentBytes[headerCount] = data;
                headerCount++;
            }
        }

        return null;
    }
}
