package com.galdetix.android.uastool.indago;

import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

/**
 * State of one indicator of the Indago health screen: its level and the colour that shows it.
 * The health messages fill it, the screen shows it.
 */
public class IndicatorState {

    public enum IndicatorLevel {
        /**
         * Invalid is -1, below every real level. A maximum over the indicators therefore
         * ignores invalid ones unless all are invalid.
         */
        IndicatorGreen(0), IndicatorYellow(1), IndicatorRed(2), IndicatorBlinkingRed(3), IndicatorInvalid(-1);

        private final int value;

        IndicatorLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public IndicatorLevel level;
    private int colorRes;

    public IndicatorState() {
        this.level = IndicatorLevel.IndicatorInvalid;
    }

    /**
     * Codes outside -1..3 are logged and treated as invalid rather than throwing.
     */
    public static IndicatorLevel fromCode(int code) {
        IndicatorLevel indicatorLevel;
        switch (code) {
            case -1:
                indicatorLevel = IndicatorLevel.IndicatorInvalid;
                break;
            case 0:
                indicatorLevel = IndicatorLevel.IndicatorGreen;
                break;
            case 1:
                indicatorLevel = IndicatorLevel.IndicatorYellow;
                break;
            case 2:
                indicatorLevel = IndicatorLevel.IndicatorRed;
                break;
            case 3:
                indicatorLevel = IndicatorLevel.IndicatorBlinkingRed;
                break;
            default:
                Log.d("HealthScreen", "Invalid Indicator color fromInteger");
                indicatorLevel = IndicatorLevel.IndicatorInvalid;
                break;
        }

        return indicatorLevel;
    }

    /**
     * Has a side effect for blinking red: each call toggles between red and maroon. Calling it
     * twice per refresh shows the same color every time, so each indicator should be read once
     * per update.
     */
    public int getColor() {
        switch (this.level) {
            case IndicatorGreen:
                this.colorRes = PluginResources.Color2.indago_lime_green;
                break;
            case IndicatorYellow:
                this.colorRes = PluginResources.Color2.indago_yellow;
                break;
            case IndicatorRed:
                this.colorRes = PluginResources.Color2.indago_red;
                break;
            case IndicatorBlinkingRed:
                // Any previous color other than red moves to red, so a blink always starts on
                // red.
                if (this.colorRes != PluginResources.Color2.indago_red) {
                    this.colorRes = PluginResources.Color2.indago_red;
                    break;
                } else {
                    this.colorRes = PluginResources.Color2.indago_maroon;
                    break;
                }
            case IndicatorInvalid:
                this.colorRes = PluginResources.Color2.indago_grey;
                break;
            default:
                this.colorRes = PluginResources.Color2.indago_grey;
                Log.d("HealthScreen", "Invalid Indicator color hex");
                break;
        }
        return this.colorRes;
    }
}
