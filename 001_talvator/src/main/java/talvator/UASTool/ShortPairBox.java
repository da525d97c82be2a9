package talvator.UASTool;

import java.nio.ByteBuffer;

public class ShortPairBox extends BaseBox3 {
    int firstValue;
    int secondValue;
    public ShortPairBox(byte[] buffer) {
        super(buffer[3], buffer[4], buffer[4]);

        ByteBuffer b = ByteBuffer.wrap(buffer);
        firstValue = b.getShort(6);
        setFirstValue(buffer);
        secondValue = b.getShort(8);
    }

    public int getSecondValue() {
        return BaseBox3.readValue(this.buffer.array(),2);
    }

    public int getFirstValue() {
        return BaseBox3.readValue(this.buffer.array(),0);
    }

    public void setSecondValue(byte[] buffer) {
        int  value = BaseBox3.readValue(buffer, 8);
        this.writeValue(value, 2);
    }

    public void setFirstValue(byte[] buffer) {
        int  value = BaseBox3.readValue(buffer, 6);
        this.writeValue(value, 0);
    }
}
