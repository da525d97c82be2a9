package com.ralvaza.gstreamerlib;

public final class R {
    private R() {}
}
