package talvator.UASTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdetix.android.uastool.MAVLink.common.msg_param_value;

import org.junit.Test;

/**
 * Decoding rules of received parameters and MAVLink FTP replies.
 */
public class MavlinkDecodingTest {

    private static msg_param_value param(float raw, int type) {
        msg_param_value msg = new msg_param_value();
        msg.setParam_Id("SYSID_THISMAV");
        msg.param_value = raw;
        msg.param_type = (short) type;
        return msg;
    }

    @Test
    public void bytewiseIntegerParametersAreReadBitForBit() {
        // int32 -5 sent in the float's bits
        ParamValueMessage pv = ParamValueMessage.fromMessage(param(Float.intBitsToFloat(-5), 6), true);
        assertEquals(-5.0, pv.value, 0);
        // uint8 200 sent in the float's bits
        assertEquals(200.0, ParamValueMessage.fromMessage(param(Float.intBitsToFloat(200), 1), true).value, 0);
        assertEquals("SYSID_THISMAV", pv.getParam_Id());
    }

    @Test
    public void castParametersAndFloatsKeepTheirValue() {
        assertEquals(42.0, ParamValueMessage.fromMessage(param(42f, 6), false).value, 0);
        assertEquals(2.5, ParamValueMessage.fromMessage(param(2.5f, 9), true).value, 1e-9);
    }

    @Test
    public void ftpReplyHeaderAndNakAreDecoded() {
        short[] payload = new short[251];
        payload[0] = 0x34; // sequence 0x1234
        payload[1] = 0x12;
        payload[2] = 7; // session
        payload[3] = 0x81; // NAK
        payload[4] = 1; // size
        payload[5] = 0x05; // ReadFile
        payload[8] = 0x00; // offset 0x00010200
        payload[9] = 0x02;
        payload[10] = 0x01;
        payload[12] = 10; // File not found
        FileTransferResponse r = new FileTransferResponse(payload);
        assertEquals(0x1234, r.sequence);
        assertEquals(7, r.flags);
        assertEquals(FtpPayload.Opcode.NAK, r.opCode);
        assertEquals(FtpPayload.Opcode.ReadFile, r.reqOpCode);
        assertEquals(0x10200L, r.offset);
        assertEquals("File not found", r.getErrorMessage());
        assertTrue(FileTransferResponse.BY_OFFSET.compare(r, new FileTransferResponse()) > 0);
    }
}
