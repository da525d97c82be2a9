package talvator.UASTool;

import java.nio.ByteBuffer;

public class ShortPairBox extends BaseBox {
    int firstValue;
    int secondValue;
    public ShortPairBox(byte[] buffer) {
        super(buffer[3], buffer[4], buffer[4]);

        ByteBuffer b = ByteBuffer.wrap(buffer);
        firstValue = b.getShort(6);
        setFirstValue(buffer);
        secondValue = b.getShort(8);
        setSecondValue(buffer);
    }

    public int getSecondValue() {
        return BaseBox.readValue(this.buffer.array(),2);
    }

    public int getFirstValue() {
        return BaseBox.readValue(this.buffer.array(),0);
    }

    public void setSecondValue(byte[] buffer) {
        int  value = BaseBox.readValue(buffer, 8);
        this.writeValue(value, 2);
    }

    public void setFirstValue(byte[] buffer) {
        int  value = BaseBox.readValue(buffer, 6);
        this.writeValue(value, 0);
    }
}
