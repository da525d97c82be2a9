/*
 * An image button for a video control bar that picks its background from its enabled, pressed,
 * selected, activated and checkable state and from whether the UI is full screen or half size. Its
 * setImageDrawable override wraps any image that is not already a NavButtonDrawable and reapplies
 * the stored badge char, count and icon, so the badge setters store their value and then go
 * through it. The state setters setOn, setPending, setDanger and setEnabled set the selected and
 * activated flags in a fixed pairing, queue a background update and tint the wrapped image. Static
 * helpers draw a text label into a bitmap drawable and resize a bar's buttons to the full or half
 * size constant.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import talvator.UASTool.NavButtonDrawable;
import talvator.UASTool.UIConstants;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources.Drawables;
import com.galdetix.coremap.filesystem.FileSystemUtils;

public class VideoUIButton extends ImageButton {

    public static final String TAG = "VideoUIButton";

    /**
     * badgeChar and badgeCount exclude each other: each badge setter clears the other, and
     * setImageDrawable shows the count when it is above zero and otherwise the char.
     */
    protected char badgeChar;
    protected int badgeCount;
    protected Drawable badgeImage;

    /**
     * True only after a long-click listener was set with checkable true; it picks the checked
     * variant of each background.
     */
    boolean checked;
    /**
     * Last resource passed to setBackgroundResource; it starts at 0, which is never a valid
     * resource id, so the first real resource always gets applied.
     */
    int backgroundResId = 0;

    public VideoUIButton(Context context) {
        super(context);
    }

    public VideoUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Decodes the bar template from the plugin's resources and uses it as the label background, so
     * the canvas takes the template's size and the label is cut to four characters.
     */
    public static BitmapDrawable createButtonDrawable(String title) {
        Bitmap buttonBackground = BitmapFactory.decodeResource(UASToolDropDownReceiver.getInstance().getPluginContext().getResources(), Drawables.btn_buttonbar_template);
        return createLabelDrawable(title, buttonBackground);
    }

    /**
     * Worked example: " Record " trims to "Record"; with no bitmap the limit is six, so it stays
     * whole and is drawn at size 220 on a 900 by 900 canvas, while with a bitmap it is cut to
     * "Reco".
     */
    public static BitmapDrawable createLabelDrawable(String title, Bitmap bmp) {
        // When isEmpty reports the title empty, the literal "Null" is drawn instead; at four
        // characters it fits either limit and gets the base size 220.
        if (FileSystemUtils.isEmpty(title)) {
            title = "Null";
        }

        int textSizeMax = 220;
        int maxChars = 6;
        int w = 900;
        int h = 900;
        if (bmp != null) {
            w = bmp.getWidth();
            h = bmp.getHeight();
            maxChars = 4;
        }

        Bitmap buttonLabelBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(buttonLabelBitmap);
        Paint paint = new Paint();

        // Trimming comes before the cut so leading or trailing spaces do not use up the character
        // limit.
        title = title.trim();
        if (title.length() > maxChars) {
            title = title.substring(0, maxChars);
        }

        // Shorter labels get larger text so they fill the button: zero or one character gives 520,
        // two give 420, three give 320 and four or more give 220.
        switch (title.length()) {
            case 0:
            case 1:
                paint.setTextSize(textSizeMax + 300);
                break;
            case 2:
                paint.setTextSize(textSizeMax + 200);
                break;
            case 3:
                paint.setTextSize(textSizeMax + 100);
                break;
            default:
                paint.setTextSize(textSizeMax);
        }

        paint.setARGB(255, 255, 255, 255);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);

        // The template is drawn first so the label text lands on top of it.
        if (bmp != null) {
            canvas.drawBitmap(bmp, 0, 0, null);
        }

        Rect bounds = new Rect();
        paint.getTextBounds(title, 0, title.length(), bounds);
        // drawText takes a baseline, so half the glyph height is added to the vertical centre to
        // centre the text box; for example, a 900 pixel canvas and bounds 160 high put the
        // baseline at 530, while Align.CENTER centres it horizontally.
        canvas.drawText(title, w / 2.0f, h / 2f + bounds.height() / 2f, paint);

        return new BitmapDrawable(UASToolDropDownReceiver.getInstance().getPluginContext().getResources(), buttonLabelBitmap);
    }

    /**
     * Posting runs the check on the view's thread after the current state change has finished. The
     * checks run in a fixed priority: disabled wins, then pressed, danger (selected and
     * activated), on (selected only), pending (activated only) and plain enabled, each checked
     * variant tested before its plain one. For example, setDanger(true) on a checkable button
     * yields the danger checked background, and isFullScreen chooses between the full and half
     * sets at run time.
     */
    private void updateBackground() {
        post(new Runnable() {
            @Override
            public void run() {

                // full buttons
                if (UASToolDropDownReceiver.getInstance().isFullScreen()) {
                    // disabled
                    if (!isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_full_disabled);
                    }
                    // pressed/checked
                    else if (checked && isPressed() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_full_pressed_checked);
                    }
                    // pressed
                    else if (isPressed() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_full_pressed);
                    }
                    // danger/checked
                    else if (checked && isActivated() && isSelected() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_full_danger_checked);
                    }
                    // danger
                    else if (isActivated() && isSelected() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_full_danger);
                    }
                    // on/checked
                    else if (checked && isSelected() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_full_on_checked);
                    }
                    // on
                    else if (isSelected() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_full_on);
                    }
                    // pending/checked
                    else if (checked && isActivated() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_full_pending_checked);
                    }
                    // pending
                    else if (isActivated() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_full_pending);
                    }
                    // enabled/checked
                    else if (checked && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_full_enabled_checked);
                    }
                    // enabled
                    else {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_full_enabled);
                    }

                }
                // half buttons
                else {
                    // disabled
                    if (!isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_half_disabled);
                    }
                    // pressed/checked
                    else if (checked && isPressed() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_half_pressed_checked);
                    }
                    // pressed
                    else if (isPressed() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_half_pressed);
                    }
                    // danger/checked
                    else if (checked && isActivated() && isSelected() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_half_danger_checked);
                    }
                    // danger
                    else if (isActivated() && isSelected() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_half_danger);
                    }
                    // on/checked
                    else if (checked && isSelected() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_half_on_checked);
                    }
                    // on
                    else if (isSelected() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_half_on);
                    }
                    // pending/checked
                    else if (checked && isActivated() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_half_pending_checked);
                    }
                    // pending
                    else if (isActivated() && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_half_pending);
                    }
                    // enabled/checked
                    else if (checked && isEnabled()) {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_half_enabled_checked);
                    }
                    // enabled
                    else {
                        VideoUIButton.this.setBackgroundResource(Drawables.video_ui_button_half_enabled);
                    }

                }
            }
        });
    }

    /**
     * Returns the installed image when it is already wrapped; otherwise it wraps the current image
     * in a new NavButtonDrawable without installing it, which is why the badge setters call
     * setImageDrawable afterwards.
     */
    private NavButtonDrawable getNavButtonDrawable() {
        if (getDrawable() instanceof NavButtonDrawable) {
            return ((NavButtonDrawable) getDrawable());
        } else {
            return new NavButtonDrawable(getContext(), getDrawable());
        }
    }

    /**
     * Only a button whose width or height already equals one of the two size constants is touched,
     * so buttons declared at any other size keep it; layout params must be present before this is
     * called.
     */
    public void updateLayoutSize() {
        if( getLayoutParams().width == UIConstants.uiButtonSizeFull || getLayoutParams().height == UIConstants.uiButtonSizeFull
         || getLayoutParams().width == UIConstants.uiButtonSizeHalf || getLayoutParams().height == UIConstants.uiButtonSizeHalf){
            if (UASToolDropDownReceiver.getInstance().isFullScreen()) {
                getLayoutParams().width = UIConstants.uiButtonSizeFull;
                getLayoutParams().height = UIConstants.uiButtonSizeFull;
            } else {
                getLayoutParams().width = UIConstants.uiButtonSizeHalf;
                getLayoutParams().height = UIConstants.uiButtonSizeHalf;
            }
        }
    }

    /**
     * The bar's size-declared buttons take the size of the UI shown (half or full), also when a
     * resize attaches the bar again.
     */
    public static void updateLayoutSizes(android.view.ViewGroup bar) {
        // VideoUIButton children run their own width-or-height check, while other children are
        // matched on width alone and then get both width and height set to the chosen constant.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof VideoUIButton)
                ((VideoUIButton) bar.getChildAt(i)).updateLayoutSize();
            else if (bar.getChildAt(i).getLayoutParams().width == UIConstants.uiButtonSizeFull
                    || bar.getChildAt(i).getLayoutParams().width == UIConstants.uiButtonSizeHalf)
                // a plain view standing for a button (NextVision's control mode and sensor settings)
                bar.getChildAt(i).getLayoutParams().width = bar.getChildAt(i).getLayoutParams().height =
                        UASToolDropDownReceiver.getInstance().isFullScreen() ? UIConstants.uiButtonSizeFull : UIConstants.uiButtonSizeHalf;
    }

    @Override
    protected void onAttachedToWindow() {
        // The edit-mode checks keep the layout preview from reaching the plugin singleton; outside
        // it, any image not yet wrapped is passed back through setImageDrawable to be wrapped.
        super.onAttachedToWindow();

        if (!isInEditMode() && !(getDrawable() instanceof NavButtonDrawable)) {
            setImageDrawable(getDrawable());
        }

        if (!isInEditMode()) {
            // Only a full-size declaration is matched here, and it is narrowed to the half size
            // when the UI is not full screen.
            if( getLayoutParams().width == UIConstants.uiButtonSizeFull || getLayoutParams().height == UIConstants.uiButtonSizeFull){
                if (UASToolDropDownReceiver.getInstance().isFullScreen()) {
                    getLayoutParams().width = UIConstants.uiButtonSizeFull;
                    getLayoutParams().height = UIConstants.uiButtonSizeFull;
                } else {
                    getLayoutParams().width = UIConstants.uiButtonSizeHalf;
                    getLayoutParams().height = UIConstants.uiButtonSizeHalf;
                }
            }
            // setEnabled(true) clears the selected and activated flags, so an on, pending or
            // danger state set before attaching falls back to plain enabled.
            setEnabled(true);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Skipping an unchanged resource avoids reloading the same background each time
        // updateBackground runs, for example on every press.
        if (backgroundResId != resid) {
            backgroundResId = resid;
            super.setBackgroundResource(resid);
        }
    }

    public void setBadgeChar(char c) {
        // Zeroing the count makes setImageDrawable show the char rather than a number.
        badgeChar = c;
        badgeCount = 0;

        NavButtonDrawable navButtonDrawable = getNavButtonDrawable();
        navButtonDrawable.setBadgeChar(badgeChar);

        setImageDrawable(navButtonDrawable);
    }

    public void setBadgeCount(int count) {
        // Zeroing the char makes the count win; a count of zero or less leaves both cleared, so
        // setImageDrawable falls back to setting badge char 0.
        badgeCount = count;
        badgeChar = 0;

        getNavButtonDrawable().setBadgeNumber(badgeCount);

        setImageDrawable(getNavButtonDrawable());
    }

    public void setBadgeImage(Drawable icon) {
        // Stored so setImageDrawable can put the icon back on any later wrapper.
        badgeImage = icon;

        getNavButtonDrawable().setIcon(icon);

        setImageDrawable(getNavButtonDrawable());
    }

    /**
     * Danger sets selected and activated together, which updateBackground maps to the danger
     * background, and multiplies the image by the danger colour; false clears both flags so the
     * button shows as plain enabled.
     */
    public void setDanger(boolean danger) {
        super.setEnabled(true);
        super.setSelected(danger);
        super.setActivated(danger);
        updateBackground();

        if (danger) {
            getNavButtonDrawable().setBlurRadius(6.0F);
            getNavButtonDrawable().setColorFilter(UIConstants.dangerColor, PorterDuff.Mode.MULTIPLY);
        } else {
            getNavButtonDrawable().setBlurRadius(6.0F);
            getNavButtonDrawable().clearColorFilter();
        }
    }

    /**
     * Enabling or disabling always clears selected and activated, so any on, pending or danger
     * state is lost. Disabled images get blur 0 and the disabled colour multiplied in, while
     * enabled ones get the usual 6.0 blur with no tint.
     */
    @Override
    public void setEnabled(boolean val) {
        super.setEnabled(val);
        super.setSelected(false);
        super.setActivated(false);
        updateBackground();

        if (val) {
            getNavButtonDrawable().setBlurRadius(6.0F);
            getNavButtonDrawable().clearColorFilter();
        } else {
            getNavButtonDrawable().setBlurRadius(0);
            getNavButtonDrawable().setColorFilter(UIConstants.disabledColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Every image, including text labels from setText, ends up in a NavButtonDrawable carrying the
     * stored badge values. super.setImageDrawable runs before the disabled check so that
     * setEnabled(false) finds the new wrapper installed and tints that one.
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        NavButtonDrawable navButtonDrawable;

        if (drawable instanceof NavButtonDrawable) {
            navButtonDrawable = (NavButtonDrawable) drawable;
        } else {
            navButtonDrawable = new NavButtonDrawable(getContext(), drawable);
        }

        navButtonDrawable.setBlurRadius(6.0F);
        navButtonDrawable.setShadowEnabled(false);
        navButtonDrawable.setIcon(badgeImage);

        if (badgeCount > 0) {
            navButtonDrawable.setBadgeNumber(badgeCount);
        } else {
            navButtonDrawable.setBadgeChar(badgeChar);
        }

        super.setImageDrawable(navButtonDrawable);

        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    /**
     * On sets only selected, which updateBackground maps to the on background, and multiplies the
     * image by the on colour.
     */
    public void setOn(boolean on) {
        super.setEnabled(true);
        super.setSelected(on);
        super.setActivated(false);
        updateBackground();

        if (on) {
            getNavButtonDrawable().setBlurRadius(6.0F);
            getNavButtonDrawable().setColorFilter(UIConstants.onColor, PorterDuff.Mode.MULTIPLY);
        } else {
            getNavButtonDrawable().setBlurRadius(6.0F);
            getNavButtonDrawable().clearColorFilter();
        }
    }

    public void setOnLongClickListener(@Nullable View.OnLongClickListener listener, boolean checkable) {
        super.setOnLongClickListener(listener);

        // A null listener clears checked even when checkable is true, so the backgrounds go back
        // to the unchecked variants.
        checked = (listener != null && checkable);

        updateBackground();
    }

    /**
     * Pending sets only activated, mapping to the pending background, with the pending colour
     * multiplied into the image.
     */
    public void setPending(boolean pending) {
        super.setEnabled(true);
        super.setSelected(false);
        super.setActivated(pending);
        updateBackground();

        if (pending) {
            getNavButtonDrawable().setBlurRadius(6.0F);
            getNavButtonDrawable().setColorFilter(UIConstants.pendingColor, PorterDuff.Mode.MULTIPLY);
        } else {
            getNavButtonDrawable().setBlurRadius(6.0F);
            getNavButtonDrawable().clearColorFilter();
        }
    }

    /**
     * Overridden so any selection change, including the ones View makes itself, refreshes the
     * background.
     */
    @Override
    public void setSelected(boolean val) {
        super.setSelected(val);
        updateBackground();
    }

    /**
     * Touch presses reach here, so the pressed background shows while the finger is down and is
     * replaced on release.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        updateBackground();
    }

    /**
     * Titles that isEmpty reports empty leave the current image as it is; any other title is drawn
     * on a transparent 900 by 900 canvas with up to six characters and then wrapped like any other
     * image.
     */
    public void setText(String title) {
        if (FileSystemUtils.isEmpty(title)) {
            return;
        }

        setImageDrawable(createLabelDrawable(title, null));
    }
}
