/*
 * Descriptor with tag 19. Its parse step copies the descriptor payload raw into a byte array, and
 * its toString shows that array in hex.
 */
package talvator.UASTool;

import java.io.IOException;
import java.nio.ByteBuffer;

@DescriptorTags(tags = {19})
public class ExtensionDescriptor extends DescriptorBase {
    byte[] bytes;

    public ExtensionDescriptor() {
        tag = 19;
    }

    @Override // talvator.UASTool.DescriptorBase
    int getLength() {
        throw new RuntimeException("Not Implemented");
    }

    @Override // talvator.UASTool.DescriptorBase
    public void parse(ByteBuffer byteBuffer) throws IOException {
        // With a size of zero or less nothing is read, the buffer position does not move and bytes
        // stays null, which toString prints as "null".
        if (getSize() > 0) {
            byte[] bArr = new byte[getSize()];
            this.bytes = bArr;
            // Reads exactly getSize() bytes and advances the buffer position; a buffer with fewer
            // bytes remaining makes get throw BufferUnderflowException.
            byteBuffer.get(bArr);
        }
    }

    @Override // talvator.UASTool.DescriptorBase
    public ByteBuffer serialize() {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public String toString() {
        return "ExtensionDescriptor{bytes=" + (this.bytes == null ? "null" : HexUtil.toHex(this.bytes)) + '}';
    }
}
