/*
 * Decodes a status block from a byte array into named flags: bits 0 to 15 become sixteen booleans,
 * the whole byte at index 2 becomes the active control mode through GimbalMode3.fromCode, and bit
 * 24 becomes the laser switch flag. All parsing happens in the constructor; after that the object
 * is read through its getters and toString.
 */
package talvator.UASTool;

import androidx.annotation.NonNull;

public class StatusFlags extends BaseBox
{
	/**
	 * Bits 0 to 3 of src, filled by the constructor.
	 */
	boolean isGyroBiasInProgress;
	boolean isAnyErrorFlagSet;
	boolean isLaserPointerOn;
	boolean isSecondaryCameraActive;

	/**
	 * Bits 4 to 7 of src.
	 */
	boolean isVideoProcessorReady;
	boolean isIRCameraActive;
	boolean isGimbalInitDone;
	boolean anyErrorChanged;

	/**
	 * Bits 8 to 11 of src.
	 */
	boolean isStabilizeOnTrackOn;
	boolean isVideoStabilizationOn;
	boolean isManualFocusOn;
	boolean isOnBoardVideoRecording;

	/**
	 * Bits 12 to 15 of src.
	 */
	boolean isOnScreenInfoOn;
	boolean isGeoNotActive;
	boolean isGeoGPSCalibrated;
	boolean isGeoGPSFixed;

	/**
	 * Taken from the byte at index 2, read as a whole code rather than bit by bit.
	 */
	GimbalMode3 activeControlMode;
	/**
	 * Bit 24 of src, the only flag read past bit 15.
	 */
	boolean isLaserSwitchOn;

	private final int MAX_SIZE = 4;

	public StatusFlags(byte[] src)
	{
		super(0, 4, 4);
		// Zero, so every bit and byte index below counts from the start of src.
		int offset = 0;
		isGyroBiasInProgress = BaseBox.readBit(src, offset + 0);
		isAnyErrorFlagSet = BaseBox.readBit(src, offset + 1);
		isLaserPointerOn = BaseBox.readBit(src, offset + 2);
		isSecondaryCameraActive = BaseBox.readBit(src, offset + 3);

		isVideoProcessorReady = BaseBox.readBit(src, offset + 4);
		isIRCameraActive = BaseBox.readBit(src, offset + 5);
		isGimbalInitDone = BaseBox.readBit(src, offset + 6);
		anyErrorChanged = BaseBox.readBit(src, offset + 7);

		isStabilizeOnTrackOn = BaseBox.readBit(src, offset + 8);
		isVideoStabilizationOn = BaseBox.readBit(src, offset + 9);
		isManualFocusOn = BaseBox.readBit(src, offset + 10);
		isOnBoardVideoRecording = BaseBox.readBit(src, offset + 11);

		isOnScreenInfoOn = BaseBox.readBit(src, offset + 12);
		isGeoNotActive = BaseBox.readBit(src, offset + 13);
		isGeoGPSCalibrated = BaseBox.readBit(src, offset + 14);
		isGeoGPSFixed = BaseBox.readBit(src, offset + 15);

		// Indexing src directly requires at least three bytes; a shorter array throws
		// ArrayIndexOutOfBoundsException here, after the bit reads.
		activeControlMode = GimbalMode3.fromCode(src[offset + 2]);

		// Read after the mode, so an exception from fromCode stops the constructor before this
		// flag is set.
		isLaserSwitchOn = BaseBox.readBit(src, offset+24);

	}

	public GimbalMode3 getActiveControlMode()
	{
		return activeControlMode;
	}

	public boolean isAnyErrorChanged()
	{
		return anyErrorChanged;
	}

	public boolean isAnyErrorFlagSet()
	{
		return isAnyErrorFlagSet;
	}

	public boolean isGeoGPSCalibrated()
	{
		return isGeoGPSCalibrated;
	}

	public boolean isGeoGPSFixed()
	{
		return isGeoGPSFixed;
	}

	public boolean isGeoNotActive()
	{
		return isGeoNotActive;
	}

	public boolean isGimbalInitDone()
	{
		return isGimbalInitDone;
	}

	public boolean isGyroBiasInProgress()
	{
		return isGyroBiasInProgress;
	}

	public boolean isIRCameraActive()
	{
		return isIRCameraActive;
	}

	public boolean isLaserPointerOn()
	{
		return isLaserPointerOn;
	}

	public boolean isLaserSwitchOn()
	{
		return isLaserSwitchOn;
	}

	public boolean isManualFocusOn()
	{
		return isManualFocusOn;
	}

	public boolean isOnBoardVideoRecording()
	{
		return isOnBoardVideoRecording;
	}

	public boolean isOnScreenInfoOn()
	{
		return isOnScreenInfoOn;
	}

	public boolean isSecondaryCameraActive()
	{
		return isSecondaryCameraActive;
	}

	public boolean isStabilizeOnTrackOn()
	{
		return isStabilizeOnTrackOn;
	}

	public boolean isVideoProcessorReady()
	{
		return isVideoProcessorReady;
	}

	public boolean isVideoStabilizationOn()
	{
		return isVideoStabilizationOn;
	}

	/**
	 * Builds one line listing every flag and the mode in declaration order, followed by MAX_SIZE;
	 * string concatenation cannot produce null, which matches the NonNull mark.
	 */
	@NonNull
	@Override
	public String toString()
	{
		return "StatusFlags{" +
				"isGyroBiasInProgress=" + isGyroBiasInProgress +
				", isAnyErrorFlagSet=" + isAnyErrorFlagSet +
				", isLaserPointerOn=" + isLaserPointerOn +
				", isSecondaryCameraActive=" + isSecondaryCameraActive +
				", isVideoProcessorReady=" + isVideoProcessorReady +
				", isIRCameraActive=" + isIRCameraActive +
				", isGimbalInitDone=" + isGimbalInitDone +
				", anyErrorChanged=" + anyErrorChanged +
				", isStabilizeOnTrackOn=" + isStabilizeOnTrackOn +
				", isVideoStabilizationOn=" + isVideoStabilizationOn +
				", isManualFocusOn=" + isManualFocusOn +
				", isOnBoardVideoRecording=" + isOnBoardVideoRecording +
				", isOnScreenInfoOn=" + isOnScreenInfoOn +
				", isGeoNotActive=" + isGeoNotActive +
				", isGeoGPSCalibrated=" + isGeoGPSCalibrated +
				", isGeoGPSFixed=" + isGeoGPSFixed +
				", activeControlMode=" + activeControlMode +
				", isLaserSwitchOn=" + isLaserSwitchOn +
				", MAX_SIZE=" + MAX_SIZE +
				'}';
	}
}
