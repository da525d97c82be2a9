/*
 * Concrete FrameBase whose construction fixes its opcode to Frame.Opcode.BINARY.
 */
package talvator.UASTool;

public class BinaryComponent extends FrameBase{


	public BinaryComponent() {

		super(Frame.Opcode.BINARY);

	}

}
