/*
 * Carries channel count, sample rate and buffer size for audio, set through a chained Builder that
 * starts from fixed defaults.
 */
package com.galdetix.android.uastool.dji.sound;

public class AudioConfig {

    /**
     * A reference to the builder, not a copy of its values, so setters called on that builder
     * after build() change what this config returns.
     */
    private final AudioConfig.Builder params;

    private AudioConfig(Builder params) {
        this.params = params;
    }

    public int getChannels() {
        return params.channels;
    }

    public int getSampleRate() {
        return params.sampleRate;
    }

    public int getBufferSize() {
        return params.bufferSize;
    }

    public static class Builder {

        // defaults
        int bufferSize = 705600;
        int sampleRate = 16000;
        int channels = 1;

        public Builder() {

        }

        public Builder setChannels(int channels) {
            this.channels = channels;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public AudioConfig build() {
            return new AudioConfig(this);
        }

    }

}
