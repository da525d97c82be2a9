/*
 * Reads dimension, color, string and text-style values from the plugin's resources once and stores
 * them in public static fields, so drawing code can use them without a Context. initialize must
 * run before any field is read; until then the fields hold Java defaults: 0, 0.0f and null for
 * bucketLabel. The first call does all the loading and later calls return at once, even with a
 * different Context, so every value stays tied to the first Context's resources and display
 * metrics. The text color and shadow values come from a styled-attribute array and fall back to
 * fixed literals when reading them throws.
 */
package talvator.UASTool;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

public class UIConstants {
    /**
     * Tag used only when logging a failure to read the text style in initialize.
     */
    private static final String logTag = "UIConstants";

    /**
     * Private so no instances exist; all state is static.
     */
    private UIConstants() {}

    /**
     * Set to true before any resource is read, so if a lookup throws partway through, later calls
     * still return early and the remaining fields keep their defaults.
     */
    public static boolean initialized = false;

    public static String bucketLabel;

    /**
     * Each Full/Half pair comes from two separate dimension resources; no half value is computed
     * from its full value.
     */
    public static int uiButtonSizeFull;
    public static int uiButtonSizeHalf;
    public static int uiButtonMargin;
    public static int uiButtonStrokeFull;
    public static int uiButtonStrokeHalf;

    public static int vertBarPadStart;
    public static int vertBarPadTop;
    public static int vertBarPadEnd;
    public static int vertBarPadBottom;
    public static int horizBarPadStart;
    public static int horizBarPadTop;
    public static int horizBarPadEnd;
    public static int horizBarPadBottom;

    public static int platDivWidthFull;
    public static int platDivHeightFull;
    public static int platDivWidthHalf;
    public static int platDivHeightHalf;

    public static int widgetPadHalf;

    /**
     * Packed ARGB color ints as returned by Resources.getColor.
     */
    public static int transparentColor;
    public static int disabledColor;
    public static int pressedColor;
    public static int onColor;
    public static int pendingColor;
    public static int dangerColor;
    public static int enabledFullColor;
    public static int enabledHalfColor;

    public static int uasHeadingSizeFull;
    public static int uasHeadingSizeHalf;
    public static int uasHeadingTextFull;
    public static int uasHeadingTextHalf;
    public static int gimbalHeadingTextFull;
    public static int gimbalHeadingTextHalf;

    public static int gimbalPitchPaddingFull;
    public static int gimbalPitchPaddingHalf;

    public static int topBarHeightFull;
    public static int topBarHeightHalf;
    public static int topBarBatterySizeFull;
    public static int topBarBatterySizeHalf;

    public static int joystickButtonWidthFull;
    public static int joystickButtonHeightFull;
    public static int joystickButtonMargin;
    public static int joystickButtonTopOffset;
    public static int joystickButtonsBottomOffset;
    public static int joystickButtonsLeftOffset;

    public static int joystickLevelsOnColor;
    public static int joystickLevelsOnMaxColor;
    public static int joystickLevelsOffColor;
    public static int joystickLevelsGoneColor;
    public static int joystickSticksStickRadius;
    public static int joystickSticksLimitRadius;
    public static int joystickSticksTopOffset;
    public static int joystickSticksBottomOffset;
    public static int joystickSticksLeftOffset;

    public static int joystickVerticalMargins;
    public static int joystickScreenSideMargins;

    public static int reticleTextHalf;

    public static int reticleSizeFullSmall;
    public static int reticleSizeFullMedium;
    public static int reticleSizeFullLarge;
    public static int reticleSizeHalfSmall;
    public static int reticleSizeHalfMedium;
    public static int reticleSizeHalfLarge;

    /**
     * Unlike the other fields, these five come from a text style; the catch block in initialize
     * can give them fixed values.
     */
    public static int textColor;
    public static int shadowColor;
    public static float shadowDx;
    public static float shadowDy;
    public static float shadowRadius;

    public static int gimbalBarPitchSeekWidthFull;
    public static int gimbalBarPitchSeekWidthHalf;
    public static int gimbalBarYawSeekWidthFull;
    public static int gimbalBarYawSeekWidthHalf;

    public static int minimapWidth;
    public static int minimapHeight;

    public static int gimbalStickWidth;
    public static int gimbalStickHeight;
    public static int gimbalStickPad;
    public static int gimbalStickGrab;

    public static int widgetHolderPad;
    public static int widgetHolderGrab;

    public static int drawerWidgetTextFull;
    public static int drawerWidgetTextHalf;
    public static int drawerWidgetImageFull;
    public static int drawerWidgetImageHalf;

    public static int onePixelDensity;

    /**
     * The context must be non-null. The dimension reads below return pixels already scaled by the
     * display's density, and each one is truncated to an int, so 47.9 px becomes 47.
     */
    public static void initialize(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        // Only string resource loaded here; every other lookup is a dimension, a color or a style
        // attribute.
        bucketLabel = context.getResources().getString(PluginResources.StringIds.mybucket);
        uiButtonSizeFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_button_size_full);
        uiButtonSizeHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_button_size_half);
        uiButtonMargin = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_button_margin);
        uiButtonStrokeFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_button_stroke_full);
        uiButtonStrokeHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_button_stroke_half);

        vertBarPadStart = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_vertbar_pad_start);
        vertBarPadTop = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_vertbar_pad_top);
        vertBarPadEnd = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_vertbar_pad_end);
        vertBarPadBottom = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_vertbar_pad_bottom);
        horizBarPadStart = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_horizbar_pad_start);
        horizBarPadTop = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_horizbar_pad_top);
        horizBarPadEnd = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_horizbar_pad_end);
        horizBarPadBottom = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_horizbar_pad_bottom);

        platDivWidthFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_platdiv_width_full);
        platDivHeightFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_platdiv_height_full);
        platDivWidthHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_platdiv_width_half);
        platDivHeightHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_platdiv_height_half);

        widgetPadHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_widget_pad_half);

        // The color group reads no dimensions, so these values are not scaled by density and need
        // no int cast.
        transparentColor = context.getResources().getColor(PluginResources.Color2.video_ui_transparent);
        disabledColor = context.getResources().getColor(PluginResources.Color2.video_ui_disabled);
        pressedColor = context.getResources().getColor(PluginResources.Color2.video_ui_pressed);
        onColor = context.getResources().getColor(PluginResources.Color2.video_ui_on);
        pendingColor = context.getResources().getColor(PluginResources.Color2.video_ui_pending);
        dangerColor = context.getResources().getColor(PluginResources.Color2.video_ui_danger);
        enabledFullColor = context.getResources().getColor(PluginResources.Color2.video_ui_enabled_full);
        enabledHalfColor = context.getResources().getColor(PluginResources.Color2.video_ui_enabled_half);

        uasHeadingSizeFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_uasheading_size_full);
        uasHeadingSizeHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_uasheading_size_half);
        uasHeadingTextFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_uasheading_text_full);
        uasHeadingTextHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_uasheading_text_half);
        gimbalHeadingTextFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_topbar_gimbalheading_text_full);
        gimbalHeadingTextHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_topbar_gimbalheading_text_half);

        gimbalPitchPaddingFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_topbar_gimbalpitch_padding_full);
        gimbalPitchPaddingHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_topbar_gimbalpitch_padding_half);

        topBarHeightFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_topbar_height_full);
        topBarHeightHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_topbar_height_half);
        // The half battery size is read before the full one; the order has no effect because the
        // reads do not depend on each other.
        topBarBatterySizeHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_topbar_battery_size_half);
        topBarBatterySizeFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_topbar_battery_size_full);

        joystickButtonWidthFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_joystick_buttons_button_width_full);
        joystickButtonHeightFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_joystick_buttons_button_height_full);
        joystickButtonMargin = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_joystick_buttons_button_margin);
        joystickButtonTopOffset = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_joystick_buttons_top_offset);
        joystickButtonsBottomOffset = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_joystick_buttons_bottom_offset);
        joystickButtonsLeftOffset = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_joystick_buttons_left_offset);

        joystickLevelsOnColor = context.getResources().getColor(PluginResources.Color2.joystick_ui_levels_on);
        joystickLevelsOnMaxColor = context.getResources().getColor(PluginResources.Color2.joystick_ui_levels_on_max);
        joystickLevelsOffColor = context.getResources().getColor(PluginResources.Color2.joystick_ui_levels_off);
        joystickLevelsGoneColor = context.getResources().getColor(PluginResources.Color2.joystick_ui_levels_gone);
        joystickSticksStickRadius = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_joystick_sticks_stick_radius);
        joystickSticksLimitRadius = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_joystick_sticks_limit_radius);
        joystickSticksTopOffset = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_joystick_sticks_top_offset);
        joystickSticksBottomOffset = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_joystick_sticks_bottom_offset);
        joystickSticksLeftOffset = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_joystick_sticks_left_offset);

        joystickVerticalMargins = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_joystick_vertical_margins);
        joystickScreenSideMargins = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_joystick_screen_side_margins);

        reticleTextHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_reticle_text_half);

        reticleSizeFullSmall = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_reticle_size_full_small);
        reticleSizeFullMedium = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_reticle_size_full_medium);
        reticleSizeFullLarge = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_reticle_size_full_large);
        reticleSizeHalfSmall = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_reticle_size_half_small);
        reticleSizeHalfMedium = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_reticle_size_half_medium);
        reticleSizeHalfLarge = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_reticle_size_half_large);

        // The indices passed to getString and getFloat below are positions in the styleable array,
        // not resource ids.
        TypedArray textAttrs = context.obtainStyledAttributes(PluginResources.StyleIds.video_ui_text_style, PluginResources.StyleableIds.video_ui_text_styleable);
        try {
            // If the attribute is missing, getString returns null; parseColor then throws, as it
            // also does for a string it cannot parse, and control moves to the catch block.
            textColor = Color.parseColor(textAttrs.getString(PluginResources.StyleableIds.video_ui_text_styleable_android_textColor));
            shadowColor = Color.parseColor(textAttrs.getString(PluginResources.StyleableIds.video_ui_text_styleable_android_shadowColor));
            // The defaults 4, 4 and 1 apply only when an attribute is absent and throw nothing;
            // they match the values the catch block uses.
            shadowDx = textAttrs.getFloat(PluginResources.StyleableIds.video_ui_text_styleable_android_shadowDx, 4);
            shadowDy = textAttrs.getFloat(PluginResources.StyleableIds.video_ui_text_styleable_android_shadowDy, 4);
            shadowRadius = textAttrs.getFloat(PluginResources.StyleableIds.video_ui_text_styleable_android_shadowRadius, 1);
        } catch (Exception e) {
            UASToolDropDownReceiver.reportError("UIConstants Exception: " + e.getLocalizedMessage());
            Log.e(logTag, "error", e);
            textColor = Color.parseColor("#FFFFFFFF");
            shadowColor = Color.parseColor("#00000000");
            shadowDx = 4;
            shadowDy = 4;
            shadowRadius = 1;
        }
        // Reached on both the normal and the fallback path because the catch block does not
        // rethrow.
        textAttrs.recycle();

        // Loading continues with dimension reads after the text style, so a style failure does not
        // stop these fields from being filled.
        gimbalBarPitchSeekWidthFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_gimbalbar_pitchseek_width_full);
        gimbalBarPitchSeekWidthHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_gimbalbar_pitchseek_width_half);
        gimbalBarYawSeekWidthFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_gimbalbar_yawseek_width_full);
        gimbalBarYawSeekWidthHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_gimbalbar_yawseek_width_half);
        minimapWidth = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_minimap_width);
        minimapHeight = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_minimap_height);

        gimbalStickWidth = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_gimbalstick_width);
        gimbalStickHeight = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_gimbalstick_height);
        gimbalStickPad = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_gimbalstick_pad);
        gimbalStickGrab = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_gimbalstick_grab);

        widgetHolderPad = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_widgetholder_pad);
        widgetHolderGrab = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_widgetholder_grab);

        drawerWidgetTextFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_drawerwidget_text_full);
        drawerWidgetTextHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_drawerwidget_text_half);
        drawerWidgetImageFull = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_drawerwidget_image_full);
        drawerWidgetImageHalf = (int) context.getResources().getDimension(PluginResources.Dimen.uastool_ui_drawerwidget_image_half);

        // one density-independent pixel in screen pixels
        onePixelDensity = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.getResources().getDisplayMetrics());
    }
}
