/*
 * Wraps the payload manager for one payload slot and turns its widget data into the plain payload
 * objects sent to remotes. The constructor registers widgetInfoListener and asks the payload for
 * its widget info. Each update is compared with the previous widgetInfo, stored, and pushed to
 * remotes through GOv5Service.callRemote. Structural changes send a full payload info, and every
 * update also sends the main widget values. setWidgetValue resolves a combined main/config index
 * with getWidgetAt, checks the value against the widget type, then forwards it to the manager.
 * release must be called when the controller is dropped so the manager stops calling its listener.
 */
package payload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import callbacks.CompletionCallback;

import com.galdetix.android.atakgov5.GOv5Service;
import com.galdetix.android.atakgov5.dji.DjiRemote;
import com.galdetix.android.atakgov5.util.DjiUtil;
import com.galdetix.android.atakgov5.util.LogHelper;
import com.galdetix.android.uastool.dji.payload.DJIPayloadIndex;
import com.galdetix.android.uastool.dji.payload.DJIPayloadInfo;
import com.galdetix.android.uastool.dji.payload.DJIPayloadWidget;
import com.galdetix.android.uastool.dji.payload.DJIPayloadWidgetSubItem;
import com.galdetix.android.uastool.dji.payload.DJIPayloadWidgetType;

import dji.sdk.keyvalue.value.payload.WidgetType;
import dji.sdk.keyvalue.value.payload.WidgetValue;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.manager.aircraft.payload.PayloadIndexType;
import dji.v5.manager.aircraft.payload.data.PayloadBasicInfo;
import dji.v5.manager.aircraft.payload.data.PayloadWidgetInfo;
import dji.v5.manager.aircraft.payload.data.bean.IconFilePath;
import dji.v5.manager.aircraft.payload.data.bean.SubItems;
import dji.v5.manager.aircraft.payload.listener.PayloadDataListener;
import dji.v5.manager.aircraft.payload.listener.PayloadWidgetInfoListener;
import dji.v5.manager.aircraft.payload.widget.FloatingWindowWidget;
import dji.v5.manager.aircraft.payload.widget.PayloadWidget;
import dji.v5.manager.aircraft.payload.widget.SpeakerWidget;
import dji.v5.manager.aircraft.payload.widget.TextInputBoxWidget;
import dji.v5.manager.interfaces.IPayloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PayloadController {
    public static final String LOG_TAG = "GOv5/Payload";

    public final PayloadIndexType indexType;
    public final DJIPayloadIndex payloadIndex;
    public final IPayloadManager payloadManager;
    public final PayloadBasicInfo basicInfo;
    /**
     * Holds null until the first non-null update reaches widgetInfoListener, and is then replaced
     * whole on each update. getWidgetAt and buildPayloadInfo handle null here. getMainWidgetValues
     * and getSpeakerWidget need an update to have arrived first.
     */
    public PayloadWidgetInfo widgetInfo;

    /**
     * Keeps widgetInfo current and drives every remote notification this class sends.
     */
    public final PayloadWidgetInfoListener widgetInfoListener = new PayloadWidgetInfoListener() {
        @Override
        public void onPayloadWidgetInfoUpdate(PayloadWidgetInfo task) {
            // Sanity check
            if (task == null) {
                // A null update is dropped, so the last known info stays in place.
                return;
            }
            // Check if info changed significantly
            boolean change = widgetInfoDiffers(widgetInfo, task);
            // Update internal reference
            widgetInfo = task;
            if (change) {
                // Notify remotes of the new payload info
                GOv5Service.callRemote(new GOv5Service.UasCallback() {
                    @Override
                    public void onRemote(DjiRemote plugin) throws RemoteException {
                        plugin.onPayloadInfoChanged(payloadIndex, getPayloadInfo());
                    }
                });
            }

            // Always push the current main widget values and floating window hint
            GOv5Service.callRemote(new GOv5Service.UasCallback() {
                @Override
                public void onRemote(DjiRemote plugin) throws RemoteException {
                    // The hint is read from the field when the remote callback runs, not captured
                    // from this particular update.
                    String hint = widgetInfo.getFloatingWindowWidget() != null
                            ? widgetInfo.getFloatingWindowWidget().getHintMessage() : null;
                    plugin.onPayloadWidgetValuesChanged(payloadIndex, getMainWidgetValues(), hint);
                }
            });
        }
    };

    public final PayloadDataListener dataListener = new PayloadDataListener() {
        @Override
        public void onDataFromPayloadUpdate(byte[] bytes) {
        }
    };

    /**
     * Construct a payload controller for the given payload index
     *
     * @param indexType    Payload type
     * @param payloadManager Payload manager
     * @param basicInfo     Initial payload basic info
     */
    public PayloadController(PayloadIndexType indexType,
            IPayloadManager payloadManager, PayloadBasicInfo basicInfo) {
        this.indexType = indexType;
        // Maps the SDK index onto the local enum by constant name. Enum valueOf throws
        // IllegalArgumentException if no local constant has that name.
        this.payloadIndex = DJIPayloadIndex.valueOf(indexType.name());
        this.payloadManager = payloadManager;
        this.basicInfo = basicInfo;

        // Listen to live updates
        payloadManager.addPayloadWidgetInfoListener(widgetInfoListener);
        payloadManager.pullWidgetInfoFromPayload(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(@NonNull IDJIError e) {
            }
        });
    }

    /**
     * Release payload resources
     */
    public void release() {
        // Removes only the widget info listener that the constructor added. After this call
        // widgetInfo stops changing.
        payloadManager.removePayloadWidgetInfoListener(widgetInfoListener);
    }

    /**
     * Get payload info
     *
     * @return Payload info instance
     */
    public DJIPayloadInfo getPayloadInfo() {
        return buildPayloadInfo(this);
    }

    /**
     * Get all the main widget values for the payload
     *
     * @return Current values of all widgets on the main interface
     */
    public int[] getMainWidgetValues() {
        // Places each value at the widget's own index, not at its list position, in an array sized
        // to the list. Slots that no widget claims stay 0, and indexes at or past the size are
        // dropped. Example: three widgets with indexes 0, 2 and 5 give [v0, 0, v2]. A null list
        // gives null.
        List<PayloadWidget> mainWidgets = widgetInfo.getMainInterfaceWidgetList();
        if (mainWidgets == null) {
            return null;
        }
        int size = mainWidgets.size();
        int[] values = new int[mainWidgets.size()];
        for (PayloadWidget widget : mainWidgets) {
            if (widget.getWidgetIndex() < size) {
                values[widget.getWidgetIndex()] = widget.getWidgetValue();
            }
        }
        return values;
    }

    /**
     * Get the speaker widget for playing audio or TTS notifications
     *
     * @return Speaker widget or null if not found
     */
    public SpeakerWidget getSpeakerWidget() {
        return widgetInfo.getSpeakerWidget();
    }

    /**
     * Treats main and config widgets as one sequence, main first, using list positions. Example:
     * with 3 main and 2 config widgets, maxIndex is 2 + 2 = 4. Index 1 is main.get(1), index 4 is
     * config.get(1), and index 5 or -1 returns null. A null main list returns null even if config
     * widgets exist.
     */
    public final PayloadWidget getWidgetAt(int widgetIndex) {
        if (widgetInfo == null)
            return null;
        List<PayloadWidget> mainWidgets = widgetInfo.getMainInterfaceWidgetList();
        if (mainWidgets == null)
            return null;
        int maxIndex = mainWidgets.size() - 1;
        List<PayloadWidget> configWidgets = widgetInfo.getConfigInterfaceWidgetList();
        if (configWidgets != null) {
            maxIndex += configWidgets.size();
        }
        if (widgetIndex < 0 || widgetIndex > maxIndex) {
            return null;
        }
        PayloadWidget widget = null;
        if (widgetIndex < mainWidgets.size()) {
            widget = mainWidgets.get(widgetIndex);
        } else if (configWidgets != null) {
            int configIndex = widgetIndex - mainWidgets.size();
            widget = configWidgets.get(configIndex);
        }
        return widget;
    }

    public boolean isSameSerial(PayloadBasicInfo other) {
        // Objects.equals treats two null serial numbers as the same payload, while other itself
        // must not be null.
        return Objects.equals(basicInfo.getSerialNumber(), other.getSerialNumber());
    }

    /**
     * Set payload widget value
     *
     * @param widgetIndex Widget index starting from main interface
     * @param value       New value based on widget type
     */
    public void setWidgetValue(int widgetIndex, int value) {
        setWidgetValue(widgetIndex, value, null);
    }

    /**
     * Set payload widget value
     *
     * @param widgetIndex Widget index starting from main interface
     * @param value       New value based on widget type
     * @param callback    Optional callback
     */
    public void setWidgetValue(int widgetIndex, int value, final CompletionCallback callback) {
        // Index and value errors are reported on the calling thread before anything is sent. With
        // a null callback they are silent apart from the log written by validateWidgetValue.
        PayloadWidget widget = getWidgetAt(widgetIndex);
        if (widget == null) {
            if (callback != null) {
                callback.onFailure(DjiUtil.createErrorFromMessage(
                        "Invalid payload widget ID: " + widgetIndex));
            }
            return;
        }
        WidgetType widgetType = widget.getWidgetType();
        Integer validValue = validateWidgetValue(widgetType, value);
        if (validValue == null) {
            if (callback != null) {
                callback.onFailure(DjiUtil.createErrorFromMessage(
                        "Invalid payload widget value: " + widgetType + "(" + value + ")"));
            }
            return;
        }
        // The widget's own index is sent, not the combined main/config index.
        WidgetValue widgetValue = new WidgetValue(widgetType, widget.getWidgetIndex(), validValue);
        // The manager's result is relayed to the caller's callback only. widgetInfo is not updated
        // here, so the new value shows up only when the payload sends a fresh update.
        payloadManager.setWidgetValue(widgetValue, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(@NonNull IDJIError e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Clean up and validate widget value based on its type
     *
     * @param widgetType Widget type
     * @param value      Widget value
     * @return New widget value (Integer) or null if invalid
     */
    public final Integer validateWidgetValue(WidgetType widgetType, int value) {
        // Returns the value unchanged when it fits the type. BUTTON and SWITCH accept only 0 or 1,
        // LIST accepts any int, and RANGE accepts 0 to 100 inclusive. Example: RANGE with 150
        // gives null and one user notice, while RANGE with 100 gives 100.
        Integer validValue = value;
        switch (widgetType) {
            case BUTTON:
            case SWITCH:
                // Boolean widget
                if (value < 0 || value > 1) {
                    validValue = null;
                }
                break;
            case LIST:
                break;
            case RANGE:
                // Number range 0-100
                if (value < 0 || value > 100) {
                    validValue = null;
                }
                break;
            default:
                LogHelper.notifyUser(LOG_TAG, "Unknown payload widget type: " + widgetType);
                // Returns here so an unknown type produces only its own notice, not the
                // invalid-value notice below as well.
                return null;
        }
        if (validValue == null) {
            LogHelper.notifyUser(LOG_TAG, "Invalid payload widget value: "
                    + widgetType + "(" + value + ")");
        }
        return validValue;
    }

    public final boolean isNullMismatch(Object obj1, Object obj2) {
        // True when exactly one side is null. Callers then use a single null test to know both
        // sides are null or both are set.
        return (obj1 == null && obj2 != null) || (obj1 != null && obj2 == null);
    }

    /**
     * Compares widgets position by position on index, type, icon paths and sub-items, but never on
     * widget values. A value change alone therefore returns false, while a reordered list returns
     * true. Two null lists or two empty lists count as unchanged.
     */
    public final boolean widgetListChanged(List<PayloadWidget> list1, List<PayloadWidget> list2) {
        if (isNullMismatch(list1, list2)) {
            return true;
        } else if (list1 == null) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return true;
        } else if (list1.isEmpty()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            PayloadWidget w1 = list1.get(i);
            PayloadWidget w2 = list2.get(i);
            if (isNullMismatch(w1, w2)) {
                return true;
            } else if (w1 == null) {
                // Both entries are null at this position, so there is nothing more to compare for
                // it.
                continue;
            }
            if (w1.getWidgetIndex() != w2.getWidgetIndex()
                    || w1.getWidgetType() != w2.getWidgetType()) {
                return true;
            }
            IconFilePath ip1 = w1.getIconFilePath();
            IconFilePath ip2 = w2.getIconFilePath();
            if (isNullMismatch(ip1, ip2)) {
                return true;
            } else if (ip1 != null) {
                if (!ip1.getSelectedIconPath().equals(ip2.getSelectedIconPath())) {
                    return true;
                }
                if (!ip1.getUnSelectedIconPath().equals(ip2.getUnSelectedIconPath())) {
                    return true;
                }
            }
                // Sub-items are checked only after the widget's own icons match. The continue
                // statements below skip to the next widget, not out of the method.
                List<SubItems> sl1 = w1.getSubItemsList();
                List<SubItems> sl2 = w2.getSubItemsList();
                if (isNullMismatch(sl1, sl2)) {
                    return true;
                } else if (sl1 == null) {
                    continue;
                }
                if (sl1.size() != sl2.size()) {
                    return true;
                } else if (sl1.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < sl1.size(); j++) {
                    SubItems si1 = sl1.get(j);
                    SubItems si2 = sl2.get(j);
                    // Sub-items are matched by position on name and icon paths, so two identical
                    // sets in a different order count as a change.
                    if (!si1.getSubItemsName().equals(si2.getSubItemsName())) {
                        return true;
                    }
                    ip1 = si1.getSubItemsIconFilePath();
                    ip2 = si2.getSubItemsIconFilePath();
                    if (isNullMismatch(ip1, ip2)) {
                        return true;
                    } else if (ip1 != null) {
                        if (!ip1.getSelectedIconPath().equals(ip2.getSelectedIconPath())) {
                            return true;
                        }
                        if (!ip1.getUnSelectedIconPath().equals(ip2.getUnSelectedIconPath())) {
                            return true;
                        }
                    }
                }
        }
        return false;
    }

    /**
     * Compare two widget info instances
     *
     * @param info1 First info
     * @param info2 Second info
     * @return True if anything important changed without regard for button state
     */
    public final boolean widgetInfoDiffers(PayloadWidgetInfo info1, PayloadWidgetInfo info2) {
        // Runs checks in order: main list, config list, text input box, then floating window. The
        // first difference found returns true. Widget values and the speaker widget are not
        // compared, so value-only updates leave the full payload info unsent.
        if (isNullMismatch(info1, info2)) {
            return true;
        } else if (info1 == null) {
            return false;
        }
        List<PayloadWidget> listInfo1, listInfo2;
        listInfo1 = info1.getMainInterfaceWidgetList();
        listInfo2 = info2.getMainInterfaceWidgetList();
        if (widgetListChanged(listInfo1, listInfo2)) {
            return true;
        }
        listInfo1 = info1.getConfigInterfaceWidgetList();
        listInfo2 = info2.getConfigInterfaceWidgetList();
        if (widgetListChanged(listInfo1, listInfo2)) {
            return true;
        }
        TextInputBoxWidget textInputBoxWidget1 = info1.getTextInputBoxWidget();
        TextInputBoxWidget textInputBoxWidget2 = info2.getTextInputBoxWidget();
        if (isNullMismatch(textInputBoxWidget1, textInputBoxWidget2)) {
            return true;
        } else if (textInputBoxWidget1 != null) {
            if (!textInputBoxWidget1.getWidgetName()
                    .equals(textInputBoxWidget2.getWidgetName())) {
                return true;
            }
            if (!textInputBoxWidget1.getPlaceholderText()
                    .equals(textInputBoxWidget2.getPlaceholderText())) {
                return true;
            }
            if (textInputBoxWidget1.isEnabled() != textInputBoxWidget2.isEnabled()) {
                return true;
            }
        }
        FloatingWindowWidget floatingWindowWidget1 = info1.getFloatingWindowWidget();
        FloatingWindowWidget floatingWindowWidget2 = info2.getFloatingWindowWidget();
        if (isNullMismatch(floatingWindowWidget1, floatingWindowWidget2)) {
            return true;
        }
        String text1 = floatingWindowWidget1 != null
                ? floatingWindowWidget1.getHintMessage() : null;
        String text2 = floatingWindowWidget2 != null
                ? floatingWindowWidget2.getHintMessage() : null;
        // This block only runs when both windows exist, because a one-sided null has already
        // returned true above. Two null hints count as equal.
        if (floatingWindowWidget1 != null) {
            if (isNullMismatch(text1, text2)) {
                return true;
            } else if (text1 != null && !text1.equals(text2)) {
                return true;
            } else if (floatingWindowWidget1.isEnabled() != floatingWindowWidget2.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Convert payload widget into payload info widget
     *
     * @param payloadWidget DJI payload widget
     * @return Payload info widget
     */
    public static DJIPayloadWidget toWidget(PayloadWidget payloadWidget) {
        // Copies the widget's type, index, name, value and hint. The selected and unselected icon
        // paths go into maxValue and defaultValue. Each icon file that exists and decodes into a
        // bitmap becomes icon or iconOff; otherwise those fields keep their default. Files are
        // decoded again on every call.
        DJIPayloadWidget dw = new DJIPayloadWidget();
        // Throws IllegalArgumentException if the SDK widget type name has no matching
        // DJIPayloadWidgetType constant.
        dw.type = DJIPayloadWidgetType.valueOf(payloadWidget.getWidgetType().name());
        dw.index = payloadWidget.getWidgetIndex();
        dw.label = payloadWidget.getWidgetName();
        dw.value = payloadWidget.getWidgetValue();
        dw.hint = payloadWidget.getHintMessage();
        dw.maxValue = null;
        dw.defaultValue = null;
        dw.subItems = null;
        IconFilePath iconFilePath = payloadWidget.getIconFilePath();
        if (iconFilePath != null) {
            dw.maxValue = iconFilePath.getSelectedIconPath();
            dw.defaultValue = iconFilePath.getUnSelectedIconPath();
            File fSelectedIcon = new File(iconFilePath.getSelectedIconPath());
            if (fSelectedIcon.exists()) {
                Bitmap spBitmap = BitmapFactory.decodeFile(fSelectedIcon.getAbsolutePath());
                if (spBitmap != null) {dw.icon = spBitmap;}
            }
            File fNotSelectedIcon = new File(iconFilePath.getUnSelectedIconPath());
            if (fNotSelectedIcon.exists()) {
                Bitmap spBitmap = BitmapFactory.decodeFile(fNotSelectedIcon.getAbsolutePath());
                if (spBitmap != null) {dw.iconOff = spBitmap;}
            }
        }
        List<SubItems> subItemsList = payloadWidget.getSubItemsList();
        // An empty sub-item list leaves subItems null rather than an empty list.
        if (subItemsList != null && !subItemsList.isEmpty()) {
            dw.subItems = new ArrayList<>();
            for (SubItems subItems : payloadWidget.getSubItemsList()) {
                dw.subItems.add(toSubItem(subItems));
            }
        }
        return dw;
    }

    public static DJIPayloadWidgetSubItem toSubItem(SubItems subItems) {
        // Copies the sub-item name into key, and its selected and unselected icon paths into
        // itemValue and content. Both stay null when the sub-item has no icon.
        DJIPayloadWidgetSubItem subi = new DJIPayloadWidgetSubItem();
        subi.key = subItems.getSubItemsName();
        subi.itemValue = null;
        subi.content = null;
        IconFilePath iconFilePath = subItems.getSubItemsIconFilePath();
        if (iconFilePath != null) {
            subi.itemValue = iconFilePath.getSelectedIconPath();
            subi.content = iconFilePath.getUnSelectedIconPath();
        }
        return subi;
    }

    /**
     * Build payload info data for the given controller's payload
     *
     * @param pc Payload controller
     * @return DJI payload info data
     */
    public static DJIPayloadInfo buildPayloadInfo(PayloadController pc) {
        // Copies SDK data into payload info fields: product name into name, connected flag into
        // visible, and firmware version into description. The floating window hint and enabled
        // flag go into iconName and enabled. The text box name, placeholder and enabled flag go
        // into hint, version and writable. The speaker voice and TTS flags go into active and
        // required. Main widgets fill widgets and config widgets fill extraWidgets. Empty lists
        // leave these fields null.
        DJIPayloadInfo info = new DJIPayloadInfo();
        info.index = pc.payloadIndex;
        if (pc.basicInfo != null) {
            info.name = pc.basicInfo.getPayloadProductName();
            info.visible = pc.basicInfo.isConnected();
            info.description = pc.basicInfo.getFirmwareVersion();
        }
        if (pc.widgetInfo != null) {
            List<PayloadWidget> mainWidgets = pc.widgetInfo.getMainInterfaceWidgetList();
            if (mainWidgets != null && !mainWidgets.isEmpty()) {
                info.widgets = new ArrayList<>();
                for (PayloadWidget widget : mainWidgets) {
                    // Useful for debugging
                    LogHelper.debug(LOG_TAG, "Widget init name-index:value - " + widget.getWidgetName() + "-" + widget.getWidgetIndex() + ":" + widget.getWidgetValue());

                    info.widgets.add(toWidget(widget));
                }
            }
            FloatingWindowWidget floatingWindowWidget = pc.widgetInfo.getFloatingWindowWidget();
            if (floatingWindowWidget != null) {
                info.iconName = floatingWindowWidget.getHintMessage();
                info.enabled = floatingWindowWidget.isEnabled();
            }
            List<PayloadWidget> configWidgets = pc.widgetInfo.getConfigInterfaceWidgetList();
            if (configWidgets != null && !configWidgets.isEmpty()) {
                info.extraWidgets = new ArrayList<>();
                for (PayloadWidget widget : configWidgets) {
                    info.extraWidgets.add(toWidget(widget));
                }
            }
            TextInputBoxWidget textInputBoxWidget = pc.widgetInfo.getTextInputBoxWidget();
            if (textInputBoxWidget != null) {
                info.hint = textInputBoxWidget.getWidgetName();
                info.version = textInputBoxWidget.getPlaceholderText();
                info.writable = textInputBoxWidget.isEnabled();
            }
            SpeakerWidget speakerWidget = pc.widgetInfo.getSpeakerWidget();
            if (speakerWidget != null) {
                info.active = speakerWidget.isVoiceEnabled();
                info.required = speakerWidget.isTTSEnabled();
            }
        }
        return info;
    }
}
