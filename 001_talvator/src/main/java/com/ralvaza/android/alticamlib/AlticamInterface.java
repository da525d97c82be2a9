package com.ralvaza.android.alticamlib;

public class AlticamInterface {
	static{
		// Loaded during class initialization, so the native initialize call in the constructor
		// already has its library.
		System.loadLibrary("alticamlib");
	}
	/**
	 * Evaluates to 32767 + 1 = 32768, the value steerTilt and steerPan send for the axis they
	 * leave unchanged.
	 */
	public final int centerValue = (int)((double)Short.MAX_VALUE + 1);

    static abstract public class TurretInfoListener {
        abstract public void onTurretInfo(String strJson);
    }

	public AlticamInterface(String ip, int port, String path, int feedNum) {
		// Every instance runs native setup with its address, port, path and feed number before any
		// other instance call.
		initialize(ip, port, path, feedNum);
	}

	public native void initialize(String ip, int port, String path, int feedNum);

    /** Requests turret info; the result is handed to the given callback. */
    public native void getTurretInfo(TurretInfoListener callback);
    public native long getTurretPointer();
	/* Sends a message given as a vector of integers. */
	public native void sendMessage(int[] message, int size);
    public native void autoFocus(int imagerId);
    public native void focusStep(int imagerId, int degrees);
	public native void sendZoomIn(int imagerId);
    public native void sendZoomOut(int imagerId);
    public native void imagerPowerOn(int imagerId);
    public native void imagerPowerOff(int imagerId);
    public native void sendNUC();
    public native void gimbalSteer(double AZ, double EL);
    public native void gimbalGoToRad(double AZ, double EL, int imager);
    public native void gimbalGoToDeg(double AZ, double EL, int imager);
    /**
     * Pan stays at centerValue and only tilt is offset from it, so value -100 sends EL = 32668.
     */
    public        void steerTilt(double value) { gimbalSteer(centerValue, centerValue + value); }
    /**
     * Mirror of steerTilt: value 250 sends AZ = 33018 while EL stays at 32768.
     */
    public        void steerPan(double value) { gimbalSteer(centerValue + value, centerValue); }
    public native void gimbalGeoHold(double lat, double lon, double alt);
    public native void sendGimbalHome();
    public native void sendGPSHeartbeat(int[] scalars);
    public native void changeGimbalModeOff();
    public native void changeGimbalModeStab();
    public native void changeGimbalModeHoldScreen();
    public native void changeGimbalModeHoldCoords();
    public native void changeGimbalModeDirect();
    public native void setHeadingOverride(double headingRad);
    public native void setActiveImagerAndFeed(int imagerId, int feedNumber);
    public native void setFeedResolution(int feedNumber, double width, double height);
    public native void setActiveFeed(int feedNumber);

    public native int getFeedsSize();
    public native String getFeedAddress(int feedNumber);

    public native int getImagersSize();
    public native String getImagerName(int imagerIndex);

    /** This drops a trackbox. You have to assign it an id, so you can reference the
      * same one later if you want to killTrackbox it.
      */
    public native void dropTrackbox(int trackboxId, int x, int y, int w, boolean active);

    /** This removes a trackbox. Whatever trackbox was activated with the given trackboxId
     * will be removed.
      */
    public native void killTrackbox(int trackboxId);
	
	/** Gets the messages received across the feeds. */
	public native byte[][] getMessages();

    public native String stringFromJNI();
    
    public native void main();


}
