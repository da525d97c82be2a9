/*
 * Base for control frames. Its validate throws BadFrameException at the first failed check: fin
 * not set, or any of rsv1, rsv2 or rsv3 set.
 */
package talvator.UASTool;

public abstract class ControlFrame extends FrameBase {

	public ControlFrame( Frame.Opcode op ) {
		super( op );
	}

	@Override
	public void validate() throws FrameValidationException {
		if( !isFin() ) {
			throw new BadFrameException( "Control frame cant have fin==false set" );
		}
		if( isRsv1() ) {
			throw new BadFrameException( "Control frame cant have rsv1==true set" );
		}
		if( isRsv2() ) {
			throw new BadFrameException( "Control frame cant have rsv2==true set" );
		}
		if( isRsv3() ) {
			throw new BadFrameException( "Control frame cant have rsv3==true set" );
		}
	}
}
