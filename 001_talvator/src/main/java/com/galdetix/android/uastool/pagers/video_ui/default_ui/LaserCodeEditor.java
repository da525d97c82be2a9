/*
 * Collects a four-digit laser code inside a dialog built by show, with one text field and up/down
 * buttons per digit. When the view attaches, it looks up the four digit views, binds each one with
 * its bounds, and copies the code given to setTarget into the fields. The bounds are 1 to 1 for
 * the first digit, 1 to 7 for the second, and 1 to 8 for the third and fourth. The buttons step a
 * digit within its bounds, and typing an in-range digit into any field but the last moves focus to
 * the next one. The Accept button reads the joined digits through getValue and passes them to the
 * optional callback.
 */
package com.galdetix.android.uastool.pagers.video_ui.default_ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.NumberParser;

import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.log.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class LaserCodeEditor extends LinearLayout
{
    UASItem focusTarget;
    /**
     * Read only in onAttachedToWindow, so setTarget has to run before the view attaches for the
     * code to appear.
     */
    String initialValue;

    public static boolean editing;

    /**
     * Indexes 0 to 3 are the digits from left to right; both arrays are filled in
     * onAttachedToWindow.
     */
    LinearLayout[] digitLayouts = new LinearLayout[4];
    EditText[] digitFields = new EditText[4];

    private static String TAG = "LaserCodeEditor";
    static String getLogTag()
    {
        return TAG;
    }

    // --------------------------------------------------------------------------------------------------
    public LaserCodeEditor(Context context)
    {
        super(context);
    }

    // --------------------------------------------------------------------------------------------------
    public LaserCodeEditor(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // --------------------------------------------------------------------------------------------------
    public LaserCodeEditor(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    //----------------------------------------------------------------------------------------------------------
    static int stepDown(int value, int limit)
    {
        // Stops at the lower bound: stepDown(3, 1) gives 2 and stepDown(1, 1) gives 1, while a
        // value already below the bound, such as 0, is returned unchanged.
        return decrementUnlessEqual(value, limit);
    }

    //----------------------------------------------------------------------------------------------------------
    static int stepUp(int value, int limit)
    {
        // Reaching or passing the limit stops the step, e.g. stepUp(7, 8) gives 8 and
        // stepUp(8, 8) gives 8.
        return incrementUnlessEqual(value, limit);
    }

    //----------------------------------------------------------------------------------------------------------
    private static int decrementUnlessEqual (int a, int b)
    {
        if (a <= b) {
            return a;
        } else {
            return a - 1;
        }
    }

    //----------------------------------------------------------------------------------------------------------
    private static int incrementUnlessEqual (int a, int b)
    {
        // A value above b is also returned unchanged, e.g. 9 with b of 8 stays 9.
        if (a >= b) {
            return a;
        } else {
            return a + 1;
        }
    }

    //----------------------------------------------------------------------------------------------------------
    private void bindDigitControls(View child, int leftBound, int rightBound, View toNext)
    {
        // One flag per digit, shared by that digit's two buttons and its watcher; the
        // AtomicBoolean is a mutable holder that the anonymous classes can capture as final. The
        // buttons set it around setText because setText runs afterTextChanged synchronously, and
        // without it a press would move focus to the next digit.
        final AtomicBoolean dontFire = new AtomicBoolean();
        dontFire.set(false);

        final EditText numberText = child.findViewById(PluginResources.ViewIds.number_text);

        ImageButton up = child.findViewById(PluginResources.ViewIds.number_up_button);
        up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dontFire.set(true);
                // Reads the digit with 1 passed as parseInt's fallback, steps it toward rightBound
                // and writes it back, e.g. 5 in the second digit becomes 6 while 7 stays 7.
                int currentValue = NumberParser.parseInt(numberText.getText().toString(), 1);
                int next = stepUp(currentValue, rightBound);
                numberText.setText(String.valueOf(next));
                dontFire.set(false);
            }
        });

        ImageButton down = child.findViewById(PluginResources.ViewIds.number_down_button);
        down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dontFire.set(true);
                int currentValue = NumberParser.parseInt(numberText.getText().toString(), 1);
                // With leftBound 1 for every digit, 4 becomes 3 and 1 stays 1.
                int next = stepDown(currentValue, leftBound);
                numberText.setText(String.valueOf(next));
                dontFire.set(false);
            }
        });

        // The last digit is bound with toNext null, so it gets no watcher.
        if(toNext != null)
        {
            // handle jump to next if we enter a value within the desired range
            numberText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    if (!dontFire.get())
                    {
                        // -1 is passed as the fallback, and with leftBound 1 that value can never
                        // count as in range; typing 9 into the third digit (1 to 8) keeps focus
                        // there, while 5 moves focus to the fourth digit.
                        int current = NumberParser.parseInt(s.toString(), -1);
                        if(current >= leftBound && current <= rightBound) {
                            Log.d(getLogTag(), "afterTextChanged: toNext");
                            toNext.requestFocus();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows a configured laser code editing dialog that when accepted will call onAccepted with the user's
     * selected code.
     * @param target UAS item the dialog is built for
     * @param code The current code
     * @param onAccepted Callback receiving the entered code, may be null.
     */
    public static void show(UASItem target, String code, final OnCodeAccepted onAccepted)
    {
        // Accept shows a message with the code, calls onAccepted when it is present, then
        // dismisses the dialog.
        final AlertDialogBuilder builder = new AlertDialogBuilder(target);
        final LaserCodeEditor editor = (LaserCodeEditor)AlertDialogBuilder.inflateView(PluginResources.Layout.laser_code_editor);
        builder.setCustomView(editor);
        builder.setTitle("Set Laser Code");

        // when entered
        builder.setPositiveButton("Accept", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                UASToolDropDownReceiver.showMessage("Laser Code Entered: " + editor.getValue());
                if(onAccepted != null)
                    onAccepted.onAccepted(editor.getValue());

                dialog.dismiss();
            }
        });

        builder.show();
        editor.setTarget(target, code);
    }

    public void setTarget(UASItem uas, String laserCode)
    {
        initialValue = laserCode;
        focusTarget = uas;
    }

    public String getValue()
    {
        // Concatenates the text of the four fields in order, with no padding or checks, e.g. "1",
        // "", "8", "8" gives "188"; onAttachedToWindow must already have filled digitFields.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digitFields.length; ++i)
            builder.append(digitFields[i].getText().toString());

        return builder.toString();
    }

    /**
     * Each field is looked up inside its own digit layout because all four share the number_text
     * id. The watchers are bound before the initial code is written, so each setText below runs
     * them with dontFire clear, and an in-range digit requests focus for the next field.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        digitLayouts[0] = findViewById(PluginResources.ViewIds.laser_code_digit_1);
        digitFields[0] = digitLayouts[0].findViewById(PluginResources.ViewIds.number_text);

        digitLayouts[1] = findViewById(PluginResources.ViewIds.laser_code_digit_2);
        digitFields[1] = digitLayouts[1].findViewById(PluginResources.ViewIds.number_text);

        digitLayouts[2] = findViewById(PluginResources.ViewIds.laser_code_digit_3);
        digitFields[2] = digitLayouts[2].findViewById(PluginResources.ViewIds.number_text);

        digitLayouts[3] = findViewById(PluginResources.ViewIds.laser_code_digit_4);
        digitFields[3] = digitLayouts[3].findViewById(PluginResources.ViewIds.number_text);

        // The first digit's bounds of 1 to 1 keep its buttons at 1 once it holds 1.
        bindDigitControls(digitLayouts[0], 1, 1, digitLayouts[1]);
        bindDigitControls(digitLayouts[1], 1, 7, digitLayouts[2]);
        bindDigitControls(digitLayouts[2], 1, 8, digitLayouts[3]);
        bindDigitControls(digitLayouts[3], 1, 8, null);

        // Characters from index 4 on match no branch, so "17885" fills 1, 7, 8, 8 and drops the 5;
        // a null initialValue ends the loop at once and leaves the fields as inflated.
        for(int i = 0; initialValue != null && i < initialValue.length(); ++i)
        {
            if (i == 0) digitFields[0].setText(String.valueOf(initialValue.charAt(i)));
            else if(i == 1) digitFields[1].setText(String.valueOf(initialValue.charAt(i)));
            else if(i == 2) digitFields[2].setText(String.valueOf(initialValue.charAt(i)));
            else if(i == 3) digitFields[3].setText(String.valueOf(initialValue.charAt(i)));
        }
    }

    /**
     * Callback for show's Accept button, given the concatenated digit text from getValue.
     */
    public interface OnCodeAccepted
    {
        void onAccepted(String code);
    }
}
