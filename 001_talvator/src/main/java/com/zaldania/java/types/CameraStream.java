// Stand-in for the R80D ADK type com.zaldania.java.types.CameraStream (the vendor SDK is not
// served): one video stream the aircraft offers, by name and URL.
package com.zaldania.java.types;

public class CameraStream {
    private final String name;
    private final String url;

    public CameraStream(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getNamePretty() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
