/*
 * Lets the operator view and change two storage partitions, the payload (compid 100) and the
 * mission computer (compid 191), and erase autopilot logs. attachTo finds the vehicle, registers
 * two message listeners, looks up the partition managers and wires every button. A click sets
 * pendingTarget and pendingCommand, passphrase dialogs fill existingPassphrase and newPassphrase,
 * and sendPartitionCommand forwards the request. The status reply reaches partitionStatusListener,
 * which updates SecurityKeyStore from those same passphrase fields and then refreshes the buttons
 * on the UI thread through updatePartitionUi. A reply is therefore matched with whatever
 * passphrases were entered last, and hide unregisters both listeners.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.GimbalCameraDevice;
import talvator.UASTool.IndagoStorageManager;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkLmCameraComponent;
import talvator.UASTool.MavlinkLmDialect;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.SecurityKeyStore;

import com.galdetix.android.gui.EditText;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_log_entry;
import com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_partition_command_packet;
import com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_partition_status_info;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.R;

import java.util.HashMap;
import java.util.Map;

/**
* Mavlink Security Manager Screen
*
*/
public class MavlinkSecurityManagerScreen extends UASToolScreen {

    /**
     * Mission computer widgets. They are bound near the end of attachTo, only after the vehicle
     * check passes, and stay null otherwise.
     */
    private TextView missionComputerStatusText;
    private Button addKeyMissionComputerButton;
    private Button changeKeyMissionComputerButton;
    private Button deleteKeyMissionComputerButton;
    private Button createEncryptedMissionComputerButton;
    private Button mountMissionComputerButton;
    private Button unmountMissionComputerButton;
    private Button eraseMissionComputerButton;
    private Button zeroizeMissionComputerButton;

    /**
     * Payload widgets. They have no key-management buttons, so updatePartitionUi only toggles
     * create, mount, unmount and erase here.
     */
    private TextView payloadStatusText;
    private Button createEncryptedPayloadButton;
    private Button mountPayloadButton;
    private Button unmountPayloadButton;
    private Button erasePayloadButton;

    /**
     * Autopilot log widgets. logEntryListener is registered before these are bound, so it
     * null-checks them before use.
     */
    private TextView autopilotStatusText;
    private Button eraseAutopilotButton;

    /**
     * Vehicle of the selected item, set in attachTo. It is null when that item is not a
     * MAVLinkUASItem, and hide relies on that null to skip unregistering.
     */
    private MavlinkVehicle mavLinkThread;

    /**
     * Flight stack cast from the vehicle in attachTo. Its missionComputer field may be null, and
     * every use checks it first.
     */
    private MavlinkLmDialect missionComputerSystem;

    /**
     * Partition managers for compid 100 and 191. Each stays null when its component is absent;
     * that partition's layout is then hidden and sendPartitionCommand refuses to send to it.
     */
    private IndagoStorageManager payloadPartition;
    private IndagoStorageManager missionComputerPartition;

    /**
     * True only between a MountAction callback and the next mount reply; see the mount case in
     * partitionStatusListener.
     */
    private boolean mounting = false;

    /**
     * Holds the first entry of a new passphrase until the confirmation dialog compares the second
     * entry against it.
     */
    private String firstPassphrase = "";
    /**
     * Filled by the existing-passphrase dialog and reset to "" before make secure. The reply
     * handler reads it for mount, delete key and change key.
     */
    private String existingPassphrase = "";
    /**
     * Set only once both entries match. The reply handler reads it for make secure, add key and
     * change key.
     */
    private String newPassphrase = "";

    /**
     * Target compid and command code chosen by the last button. -1 means nothing is chosen yet,
     * and sendPartitionCommand then finds no partition and only shows a toast.
     */
    private int pendingTarget = -1;
    private int pendingCommand = -1;

    /**
     * Maps a partition state code to its status label. Codes not listed make get return null.
     */
    private static final Map<Integer, String> STATE_NAMES = new HashMap<Integer, String>() {{
        put(0, "Unknown");
        put(1, "Error");
        put(2, "Insecure, Unmounted");
        put(3, "Insecure, Mounted");
        put(4, "Secure, Unmounted");
        put(5, "Secure, Mounted");
    }};

    /**
     * Partition command codes. These same numbers are sent by sendPartitionCommand and switched on
     * as command_reply in partitionStatusListener.
     */
    protected static final Map<Integer, String> COMMAND_NAMES = new HashMap<Integer, String>() {{
        put(1, "mount");
        put(2, "unmount");
        put(3, "make insecure");
        put(4, "make secure");
        put(5, "erase");
        put(6, "add key");
        put(7, "delete key");
        put(8, "change key");
        put(9, "zeroize");
    }};

    /**
     * Result codes from a partition reply. 0 is the only value treated as success; any other value
     * takes the failure path.
     */
    protected static final Map<Integer, String> RESULT_NAMES = new HashMap<Integer, String>() {{
        put(0, "successful");
        put(1, "failed");
        put(2, "key slots full");
        put(3, "already mounted");
        put(4, "mount failed");
        put(5, "already unmounted");
        put(6, "unmount failed");
        put(7, "invalid");
        put(8, "close dev failed");
        put(9, "invalid key");
        put(10, "dev error");
    }};

    /**
     * Sets the TAG used in this screen's log calls. Views and listeners are wired later, in
     * attachTo.
     */
    public MavlinkSecurityManagerScreen(Context context, AttributeSet attrs) {
        super(context, attrs);

        TAG = "MAVLinkSecurityManagerScreen";
    }

    /**
     * Returns the vehicle behind selectedItem when it is a MAVLinkUASItem, otherwise null.
     */
    private MavlinkVehicle getMavLinkThread() {
        MavlinkVehicle mavLink = null;

        if (selectedItem instanceof MAVLinkUASItem) {
            return  ((MAVLinkUASItem) selectedItem).getVehicle();
        }

        return mavLink;
    }

    /**
     * True only for compid 191 when the writer reports more than one storage entry. For example, a
     * count of 2 enables delete key and a count of 1 disables it, so delete key is never offered
     * with a single entry.
     */
    private boolean hasNextKey(int compid) {
        if (compid == 191 && missionComputerSystem.missionComputer != null && missionComputerSystem.missionComputer.getWriter() != null && missionComputerSystem.missionComputer.getWriter().getStorageCount() > 1)
            return true;
        else
            return false;
    }

    /**
     * Sets one partition's status label and button enablement from a status reply. It touches
     * widgets, so partitionStatusListener posts it to the UI thread; compids other than 100 and
     * 191 are ignored.
     */
    private void updatePartitionUi(msg_partition_status_info msg) {
        String stateStr = STATE_NAMES.get((int) msg.state);

        if (msg.compid == 191) {

            missionComputerStatusText.setText(stateStr);

            // default shares the branch for Unknown and Error, so any unlisted state code leaves
            // only mount and erase enabled as a way back to a known state.
            switch (msg.state) {
                case 0: // Unknown
                case 1: // Error
                default:
                    createEncryptedMissionComputerButton.setEnabled(false);
                    addKeyMissionComputerButton.setEnabled(false);
                    changeKeyMissionComputerButton.setEnabled(false);
                    deleteKeyMissionComputerButton.setEnabled(false);
                    mountMissionComputerButton.setEnabled(true);
                    unmountMissionComputerButton.setEnabled(false);
                    eraseMissionComputerButton.setEnabled(true);
                    break;
                // An insecure, unmounted mission computer can only be converted to an encrypted
                // partition; mount and erase are both disabled here.
                case 2: // Insecure Unmounted
                    createEncryptedMissionComputerButton.setEnabled(true);
                    addKeyMissionComputerButton.setEnabled(false);
                    changeKeyMissionComputerButton.setEnabled(false);
                    deleteKeyMissionComputerButton.setEnabled(false);
                    mountMissionComputerButton.setEnabled(false);
                    unmountMissionComputerButton.setEnabled(false);
                    eraseMissionComputerButton.setEnabled(false);
                    break;
                case 3: // Insecure Mounted
                    createEncryptedMissionComputerButton.setEnabled(false);
                    addKeyMissionComputerButton.setEnabled(false);
                    changeKeyMissionComputerButton.setEnabled(false);
                    deleteKeyMissionComputerButton.setEnabled(false);
                    mountMissionComputerButton.setEnabled(false);
                    unmountMissionComputerButton.setEnabled(true);
                    eraseMissionComputerButton.setEnabled(true);
                    break;
                case 4: // Secure Unmounted
                    createEncryptedMissionComputerButton.setEnabled(false);
                    addKeyMissionComputerButton.setEnabled(false);
                    changeKeyMissionComputerButton.setEnabled(false);
                    deleteKeyMissionComputerButton.setEnabled(false);
                    mountMissionComputerButton.setEnabled(true);
                    unmountMissionComputerButton.setEnabled(false);
                    eraseMissionComputerButton.setEnabled(true);
                    break;
                // Key management is offered only while secure and mounted, and delete key
                // additionally needs a second stored entry.
                case 5: // Secure Mounted
                    createEncryptedMissionComputerButton.setEnabled(false);
                    addKeyMissionComputerButton.setEnabled(true);
                    changeKeyMissionComputerButton.setEnabled(true);
                    mountMissionComputerButton.setEnabled(false);
                    unmountMissionComputerButton.setEnabled(true);
                    eraseMissionComputerButton.setEnabled(true);

                    deleteKeyMissionComputerButton.setEnabled(hasNextKey(191));
                    break;
            }
        } else if (msg.compid == 100) {

            payloadStatusText.setText(stateStr);

            // Create encrypted is enabled for both insecure states on the payload, mounted or not;
            // the mission computer allows it only while unmounted.
            switch (msg.state) {
                case 0: // Unknown
                case 1: // Error
                default:
                    createEncryptedPayloadButton.setEnabled(false);
                    mountPayloadButton.setEnabled(true);
                    unmountPayloadButton.setEnabled(false);
                    erasePayloadButton.setEnabled(true);
                    break;
                case 2: // Insecure Unmounted
                    createEncryptedPayloadButton.setEnabled(true);
                    mountPayloadButton.setEnabled(true);
                    unmountPayloadButton.setEnabled(false);
                    erasePayloadButton.setEnabled(true);
                    break;
                case 3: // Insecure Mounted
                    createEncryptedPayloadButton.setEnabled(true);
                    mountPayloadButton.setEnabled(false);
                    unmountPayloadButton.setEnabled(true);
                    erasePayloadButton.setEnabled(true);
                    break;
                case 4: // Secure Unmounted
                    createEncryptedPayloadButton.setEnabled(false);
                    mountPayloadButton.setEnabled(true);
                    unmountPayloadButton.setEnabled(false);
                    erasePayloadButton.setEnabled(true);
                    break;
                case 5: // Secure Mounted
                    createEncryptedPayloadButton.setEnabled(false);
                    mountPayloadButton.setEnabled(false);
                    unmountPayloadButton.setEnabled(true);
                    erasePayloadButton.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * Handles each partition status reply. It keeps only replies for compid 100 or 191 from a
     * vehicle that passes the isVendorD check. Next it updates SecurityKeyStore for the command
     * acknowledged, toasts failures, and finally refreshes the buttons.
     */
    final MavlinkVehicle.MessageListener partitionStatusListener = new MavlinkVehicle.MessageListener(msg_partition_status_info.class) {
        @Override
        @SuppressWarnings("unchecked")
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (!(message instanceof msg_partition_status_info))
                return;

            final msg_partition_status_info pkt = (msg_partition_status_info)message;

            // Same check attachTo uses before binding widgets. Without it, updatePartitionUi could
            // run against widgets that were never bound.
            if (!mavLinkThread.isVendorD())
                return;

            // Uses the same compid-to-manager mapping as sendPartitionCommand; a reply for an
            // absent partition is logged and dropped.
            IndagoStorageManager partition = null;
            if (pkt.compid == 100)
                partition = payloadPartition;
            else if (pkt.compid == 191)
                partition = missionComputerPartition;

            if (partition == null) {
                Log.e(TAG, "Unable to determine security component");
                return;
            }

            // Looked up only for the failure toast; an unknown reply code yields null in that
            // text.
            String commandName = COMMAND_NAMES.get((int) pkt.command_reply);
            // Every case changes the key store only when command_result is 0; failures fall
            // through to the check after the switch.
            switch(pkt.command_reply) {
                case 1: // mount
                    if (pkt.command_result == 0) {
                        UASToolDropDownReceiver.toast(partition + " partition mounted");

                        // The mounting flag is set only by the MountAction callbacks below.
                        // Because of it, a passphrase is stored only for mounts started from this
                        // screen. It is cleared on every mount reply, so after a failed attempt a
                        // later successful mount does not store existingPassphrase.
                        if (mounting) {
                            // For the payload, replaceKey is called with the partition's storage
                            // path and the entered passphrase, and then addKey runs as it does for
                            // the mission computer. Either failure gives the same toast.
                            if (pkt.compid == 100 && payloadPartition != null) {
                                String path = payloadPartition.getStoragePath();
                                if (!SecurityKeyStore.getInstance().replaceKey(pkt.compid, partition.getSerialNumber(), pkt.storage_id, path, existingPassphrase))
                                    UASToolDropDownReceiver.toast("Failed to add new " + partition + " key");
                            }

                            if (!SecurityKeyStore.getInstance().addKey(pkt.compid, partition.getSerialNumber(), pkt.storage_id, existingPassphrase))
                                UASToolDropDownReceiver.toast("Failed to add new " + partition + " key");
                        }

                    }
                    mounting = false;
                    break;
                // Unmount changes no stored keys and only reports success.
                case 2: // unmount
                    if (pkt.command_result == 0) {
                        UASToolDropDownReceiver.toast(partition + " partition unmounted");
                    }
                    break;
                case 3: // make insecure
                    if (pkt.command_result == 0) {
                        // Clear stored passphrases first for a payload partition that has storage entries
                        boolean success = (pkt.compid == 100 && payloadPartition.getStorageCount() > 0) ? SecurityKeyStore.getInstance().removeUid(pkt.compid, partition.getSerialNumber(), pkt.storage_id) : true;

                        // success starts true for the mission computer or a payload with no
                        // storage entries, so only addKey decides the outcome. For a payload with
                        // entries, a failed removeUid skips addKey and reports the save failure.
                        // An empty string is recorded as the key for the new insecure partition.
                        if (success) {
                            success = SecurityKeyStore.getInstance().addKey(pkt.compid, partition.getSerialNumber(), pkt.storage_id, "");
                            if (success)
                                UASToolDropDownReceiver.toast("New unencrypted " + partition + " partition created");
                            else
                                UASToolDropDownReceiver.toast("Partition created, but failed to save passphrase");
                        }
                        else
                            UASToolDropDownReceiver.toast("Partition created, but failed to save passphrase");
                    }
                    break;
                case 4: // make secure
                    if (pkt.command_result == 0) {
                        // Clear stored passphrases first for a payload partition that has storage entries
                        boolean success = (pkt.compid == 100 && payloadPartition.getStorageCount() > 0) ? SecurityKeyStore.getInstance().removeUid(pkt.compid, partition.getSerialNumber(), pkt.storage_id) : true;

                        // Same removal rule as make insecure, but the stored key is newPassphrase
                        // from the confirmed two-step dialog.
                        if (success) {
                            success = SecurityKeyStore.getInstance().addKey(pkt.compid, partition.getSerialNumber(), pkt.storage_id, newPassphrase);
                            if (success)
                                UASToolDropDownReceiver.toast("New encrypted " + partition + " partition created");
                            else
                                UASToolDropDownReceiver.toast("Partition created, but failed to save passphrase");
                        }
                        else
                            UASToolDropDownReceiver.toast("Partition created, but failed to save passphrase");
                    }
                    break;
                // A successful erase removes every stored entry for this partition's serial number
                // and storage id.
                case 5: // erase
                    if (pkt.command_result == 0) {
                        boolean success = SecurityKeyStore.getInstance().removeUid(pkt.compid, partition.getSerialNumber(), pkt.storage_id);
                        if (success)
                            UASToolDropDownReceiver.toast("Erased " + partition + " partition");
                        else
                            UASToolDropDownReceiver.toast("Failed to erase " + partition + " passphrases");
                    }
                    break;
                // Stores newPassphrase as an additional key; the add-key flow collects the
                // existing passphrase first and then the new one.
                case 6: // add key
                    if (pkt.command_result == 0) {
                        if (SecurityKeyStore.getInstance().addKey(pkt.compid, partition.getSerialNumber(), pkt.storage_id, newPassphrase))
                            UASToolDropDownReceiver.toast("Added new " + partition + " key");
                        else
                            UASToolDropDownReceiver.toast("Failed to add new " + partition + " key");
                    }
                    break;
                // Removes only the entry matching existingPassphrase, which the delete-key flow
                // collects.
                case 7: // delete key
                    if (pkt.command_result == 0) {
                        if (SecurityKeyStore.getInstance().removeKey(pkt.compid, partition.getSerialNumber(), pkt.storage_id, existingPassphrase))
                            UASToolDropDownReceiver.toast("Removed existing " + partition + " key");
                        else
                            UASToolDropDownReceiver.toast("Failed to delete existing " + partition + " key");
                    }
                    break;
                // Swaps the stored existingPassphrase for newPassphrase, matching the arguments
                // the change-key flow sent.
                case 8: // change key
                    if (pkt.command_result == 0) {
                        if (SecurityKeyStore.getInstance().replaceKey(pkt.compid, partition.getSerialNumber(), pkt.storage_id, existingPassphrase, newPassphrase))
                            UASToolDropDownReceiver.toast("Changed existing " + partition + " key");
                        else
                            UASToolDropDownReceiver.toast("Failed to change existing " + partition + " key");
                    }
                    break;

                // Unhandled replies, such as zeroize (9), still go on to the failure check and the
                // UI refresh below.
                default:
                    Log.d(TAG, "Unhandled PARTITION_COMMAND case");
            }

            // A failed mission computer mount while the writer holds entries reports a retry with
            // the next key instead of the error. For example, a result of 4 with a count of 1
            // shows the retry message, while a count of 0 shows "'mount' command failed: mount
            // failed".
            if (pkt.command_result != 0) {
                if (pkt.command_reply == 1 && pkt.compid == 191 && missionComputerSystem.missionComputer != null && missionComputerSystem.missionComputer.getWriter() != null && missionComputerSystem.missionComputer.getWriter().getStorageCount() > 0) {
                    UASToolDropDownReceiver.toast("Attempting to mount Mission Computer with next key...");
                } else {
                    UASToolDropDownReceiver.toast(partition + " '" + commandName + "' command failed: " + RESULT_NAMES.get((int) pkt.command_result));
                }
            }

            ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // pkt is final so the posted runnable can read it after onMessage returns;
                    // widgets change only on the Activity's UI thread.
                    updatePartitionUi(pkt);
                }
            });
        }
    };

    /**
     * Shared confirmation dialog. The caller supplies both callbacks, and "no" runs when the user
     * presses Cancel.
     */
    public void confirmAction(String message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        AlertDialogBuilder confirmDialog = new AlertDialogBuilder(selectedItem);

        confirmDialog.setTitle("Are you sure?");
        confirmDialog.setMessage(message);

        confirmDialog.setPositiveButton("Confirm", yes);
        confirmDialog.setNegativeButton("Cancel", no);
        confirmDialog.show();
    }

    /**
     * Starts the two-step new-passphrase entry at its first dialog.
     */
    public void promptNewPassphrase() {
        showPassphraseDialog(true);
    }

    /**
     * With firstTime true it records firstPassphrase and opens the confirmation step. With
     * firstTime false it compares the entry, and on a match sends the pending command with the new
     * and existing passphrases.
     */
    public void showPassphraseDialog(final boolean firstTime) {
        AlertDialogBuilder passCreate = new AlertDialogBuilder(selectedItem);

        if (firstTime)
            passCreate.setTitle("Create New Passphrase");
        else
            passCreate.setTitle("Confirm New Passphrase");

        final EditText input = new EditText(MapView.getMapView().getContext());
        passCreate.setCustomView(input);
        passCreate.setFocusView(input);

        passCreate.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String value = input.getText().toString();

                        if (firstTime)
                        {
                            firstPassphrase = value;
                            dialog.dismiss();
                            showPassphraseDialog(false);
                        }
                        else
                        {
                            // Example: "abc" then "abd" clears firstPassphrase, toasts and
                            // restarts at the first dialog, so nothing is sent.
                            if (!firstPassphrase.equals(value))
                            {
                                firstPassphrase = "";
                                UASToolDropDownReceiver.toast("Passphrases do not match. Please Reenter.");
                                dialog.dismiss();
                                promptNewPassphrase();
                            }
                            else
                            {
                                newPassphrase = value;
                                // Uses the pending target and command set by the button before
                                // prompting. For make secure, existingPassphrase was reset to ""
                                // by that button.
                                sendPartitionCommand(pendingTarget, pendingCommand, newPassphrase, existingPassphrase);
                                dialog.dismiss();
                            }
                        }
                    }
                });
        // Cancelling asks for confirmation. Its Confirm button just closes and abandons the
        // command, while its Cancel button reopens the first passphrase dialog.
        passCreate.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        };

                        DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                promptNewPassphrase();
                            }
                        };

                        confirmAction("You will be unable to secure your system without first creating a passphrase.", yes, no);
                        dialog.dismiss();
                    }
                });
        passCreate.show();
    }

    /**
     * Existing passphrase followed by a new one, used by add key and change key.
     */
    public void promptExistingPassphrase() {
        showExistingPassphraseDialog(true);
    }

    /**
     * Existing passphrase only, after which the pending command is sent directly; used by mount
     * and delete key.
     */
    public void promptExistingPassphraseForAction() {
        showExistingPassphraseDialog(false);
    }

    /**
     * Builds the existing-passphrase dialog as a Runnable so showExistingPassphraseDialog can post
     * it to the UI thread; promptNew decides whether the new-passphrase dialogs follow.
     */
    class ExistingPassphraseDialog implements Runnable {
        final boolean promptNew;

        ExistingPassphraseDialog(boolean promptNew) {
            this.promptNew = promptNew;
        }

        @Override
        public void run()
        {
            AlertDialogBuilder passEnter = new AlertDialogBuilder(selectedItem);
            passEnter.setTitle("Enter Existing Passphrase");

            final EditText input = new EditText(MapView.getMapView().getContext());
            passEnter.setCustomView(input);
            passEnter.setFocusView(input);

            passEnter.setPositiveButton("Confirm",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            String value = input.getText().toString();
                            // Stored before branching, because both the direct send and the later
                            // new-passphrase step read this field.
                            existingPassphrase = value;

                            if (promptNew) {
                                dialog.dismiss();
                                promptNewPassphrase();
                            } else {
                                // The direct path sends "" as the new passphrase along with the
                                // entered existing one.
                                sendPartitionCommand(pendingTarget, pendingCommand, "", existingPassphrase);
                                dialog.dismiss();
                            }
                        }
                    });
            // Cancel only closes the dialog; pendingTarget, pendingCommand and, for mounts, the
            // mounting flag keep their values.
            passEnter.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            passEnter.show();
        }
    }

    public void showExistingPassphraseDialog(final boolean promptNew) {
        ((Activity) MapView.getMapView().getContext()).runOnUiThread(new ExistingPassphraseDialog(promptNew));
    }

    /**
     * Maps compid to a partition manager, forwards the command and passphrases to
     * sendPartitionCommandDefault, then shows a wait hint. For example, compid 42 finds no
     * manager, toasts "invalid partition" and sends nothing.
     */
    public void sendPartitionCommand(int compid, int command, String newPassphrase, String existingPassphrase) {
        IndagoStorageManager partition = null;
        if (compid == 100) {
            partition = payloadPartition;
        } else if (compid == 191) {
            partition = missionComputerPartition;
        }

        if (partition != null)
            partition.sendPartitionCommandDefault(command, newPassphrase, existingPassphrase);
        else {
            UASToolDropDownReceiver.toast("Unable to send command, invalid partition");
            return;
        }

        // Only mount, partition creation and key changes get a wait hint; unmount (2), erase (5)
        // and zeroize (9) send silently.
        switch(command) {
            case 1: // mount
                UASToolDropDownReceiver.toast("Attempting mount. Please allow ~20 seconds.");
                break;
            case 3: // make insecure
            case 4: // make secure
                UASToolDropDownReceiver.toast("Creating new partition. Please allow ~20 seconds.");
                break;
            case 6: // add key
            case 7: // delete key
            case 8: // change key
                UASToolDropDownReceiver.toast("Modifying Keys. Please allow ~20 seconds.");
                break;
        }
    }

    /**
     * Unregisters both listeners added in attachTo. It does nothing when attachTo found no
     * vehicle, since nothing was registered then.
     */
    @Override
    public void hide() {
        if (mavLinkThread == null)
            return;

        mavLinkThread.removeMessageListener(partitionStatusListener);
        mavLinkThread.removeMessageListener(logEntryListener);
    }

    /**
     * Shows the autopilot log count from each log entry message and enables erase only when logs
     * exist. It can run before the widgets are bound or on a vehicle where they never are, hence
     * the null check.
     */
    final MavlinkVehicle.MessageListener logEntryListener = new MavlinkVehicle.MessageListener(msg_log_entry.class) {
        @Override
        @SuppressWarnings("unchecked")
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (!(message instanceof msg_log_entry))
                return;

            final msg_log_entry logEntry = (msg_log_entry)message;

            ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (eraseAutopilotButton == null || autopilotStatusText == null)
                        return;
                    final msg_log_entry msg = logEntry;
                    // Example: num_logs 0 disables erase and shows "No Logs found", 1 shows "Found
                    // 1 log", and 3 shows "Found 3 logs".
                    if (msg.num_logs == 0) {
                        eraseAutopilotButton.setEnabled(false);
                        autopilotStatusText.setText("No Logs found");
                    } else if (msg.num_logs == 1) {
                        eraseAutopilotButton.setEnabled(true);
                        autopilotStatusText.setText("Found 1 log");
                    } else {
                        eraseAutopilotButton.setEnabled(true);
                        autopilotStatusText.setText(String.format("Found %d logs", msg.num_logs));
                    }
                }
            });
        }
    };

    /**
     * Order matters. Listeners are registered before the isVendorD check, so they stay attached on
     * unsupported vehicles; the partition listener checks that flag itself. Past the check it
     * loads keys, resolves both partitions, hides absent ones, requests the log list, binds the
     * widgets and attaches the click handlers.
     */
    @Override
    public void attachTo(UASItem item, UASToolFragment parent)
    {
        super.attachTo(item, parent);

        mavLinkThread = getMavLinkThread();
        if (mavLinkThread == null)
            return;

        mavLinkThread.addMessageListener(partitionStatusListener);
        mavLinkThread.addMessageListenerWithInit(logEntryListener, true);

        if (!mavLinkThread.isVendorD()) {
            UASToolDropDownReceiver.toast("Feature not supported on this platform");
            return;
        }

        missionComputerSystem = (MavlinkLmDialect)mavLinkThread.getFlightStack();
        // The key store is reloaded on every attach, before any button here can start a command.
        SecurityKeyStore.getInstance().loadKeys();

        // The payload partition exists only when the item's gimbal camera is a
        // MavlinkLmCameraComponent; any other camera leaves it null.
        GimbalCameraDevice tempCam = item.getGimbalCamera();
        if (tempCam instanceof MavlinkLmCameraComponent)
            payloadPartition = (((MavlinkLmCameraComponent)tempCam).getPayloadController());

        if (missionComputerSystem.missionComputer != null)
            missionComputerPartition = missionComputerSystem.missionComputer.getWriter();

        // Each present partition has its mount-request flag cleared on attach; an absent
        // partition's whole layout is hidden.
        if (payloadPartition != null)
            payloadPartition.setMountRequested(false);
        else
            this.findViewById(R.id.security_payload_layout).setVisibility(View.GONE);

        if (missionComputerPartition != null)
            missionComputerPartition.setMountRequested(false);
        else
            this.findViewById(R.id.security_mission_computer_layout).setVisibility(View.GONE);

        // Any exception from the request is dropped; the count arrives later through
        // logEntryListener.
        try {
            mavLinkThread.requestLogList();
        } catch (Exception ex) {}

        // Bound only on the supported path. findViewById returns the widgets even inside a hidden
        // layout, so the handlers below can always be attached.
        missionComputerStatusText = (TextView)this.findViewById(R.id.security_mission_computer_status);
        addKeyMissionComputerButton = (Button)this.findViewById(R.id.security_add_key_mission_computer);
        changeKeyMissionComputerButton = (Button)this.findViewById(R.id.security_change_key_mission_computer);
        deleteKeyMissionComputerButton = (Button)this.findViewById(R.id.security_delete_key_mission_computer);
        createEncryptedMissionComputerButton = (Button)this.findViewById(R.id.security_create_encrypted_mission_computer);
        mountMissionComputerButton = (Button)this.findViewById(R.id.security_mount_mission_computer);
        unmountMissionComputerButton = (Button)this.findViewById(R.id.security_unmount_mission_computer);
        eraseMissionComputerButton = (Button)this.findViewById(R.id.security_erase_mission_computer);
        zeroizeMissionComputerButton = (Button)this.findViewById(R.id.security_zeroize_mission_computer);

        payloadStatusText = (TextView)this.findViewById(R.id.security_payload_status);
        createEncryptedPayloadButton = (Button)this.findViewById(R.id.security_create_encrypted_payload);
        mountPayloadButton = (Button)this.findViewById(R.id.security_mount_payload);
        unmountPayloadButton = (Button)this.findViewById(R.id.security_unmount_payload);
        erasePayloadButton = (Button)this.findViewById(R.id.security_erase_payload);

        autopilotStatusText = (TextView)this.findViewById(R.id.security_autopilot_status);
        eraseAutopilotButton = (Button)this.findViewById(R.id.security_erase_autopilot);

        // Add key collects the existing passphrase and then a confirmed new one, then sends
        // command 6 to compid 191 with both.
        addKeyMissionComputerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                pendingTarget = 191;
                pendingCommand = 6; // add key
                promptExistingPassphrase();
            }
        });

        // Change key follows the same flow as add key, with command 8.
        changeKeyMissionComputerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                pendingTarget = 191;
                pendingCommand = 8; // change key
                promptExistingPassphrase();
            }
        });

        // Delete key collects only the existing passphrase and sends command 7 with an empty new
        // passphrase.
        deleteKeyMissionComputerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                pendingTarget = 191;
                pendingCommand = 7; // delete key
                promptExistingPassphraseForAction();
            }
        });

        // Mission computer encryption asks for no confirmation; it clears existingPassphrase and
        // goes straight to the new-passphrase dialogs.
        createEncryptedMissionComputerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                pendingTarget = 191;
                pendingCommand = 4; // make secure
                existingPassphrase = "";
                promptNewPassphrase();
            }
        });

        // Mount asks the writer for a mount and prompts for a passphrase only inside the
        // MountAction callback. That callback sets the mounting flag and sets the pending fields
        // again, so they hold mount and 191 at that moment even if another button was pressed in
        // between.
        mountMissionComputerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                pendingTarget = 191;
                pendingCommand = 1; // mount

                if (missionComputerSystem.missionComputer == null || missionComputerSystem.missionComputer.getWriter() == null) {
                    UASToolDropDownReceiver.toast("Mission Computer partition not found");
                    return;
                }

                missionComputerSystem.missionComputer.getWriter().requestMount(new IndagoStorageManager.MountAction() {
                    @Override
                    public void invoke() {
                        mounting = true;
                        pendingTarget = 191;
                        pendingCommand = 1; // mount
                        promptExistingPassphraseForAction();
                    }
                }, true);
            }
        });

        // After confirmation it sends unmount (2) to compid 191 without passphrases.
        unmountMissionComputerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendPartitionCommand(191, 2, "", "");
                    }
                };

                DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };

                confirmAction("This will unmount the selected partition.\n\nWARNING: Logs will not be saved and will be lost without a valid partition mounted.", yes, no);
            }
        });

        // Sends erase (5); its success reply removes every stored key for this partition.
        eraseMissionComputerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendPartitionCommand(191, 5, "", "");
                    }
                };

                DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };

                confirmAction("This will delete the entire partition on the mission computer and cannot be undone.\n\nWARNING: All logs will be lost when performing this action.", yes, no);
            }
        });

        // Sends zeroize (9) to the mission computer through sendPartitionCommand, then sends a
        // separate command packet to component 1. The listener switch has no case for the reply,
        // so it is only logged, then shown if it failed.
        zeroizeMissionComputerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendPartitionCommand(191, 9, "", "");

                        // Also send the zeroize packet directly to the autopilot component
                        msg_partition_command_packet pkt = new msg_partition_command_packet();
                        // A new packet's passphrase fields are already all zero, which is what
                        // zeroize sends, as the mission computer command above sends "".

                        pkt.target_system = 0;
                        // Storage id 0 and component 1 are fixed here rather than taken from a
                        // partition manager.
                        pkt.target_component = 1;
                        pkt.storage_id = 0;
                        pkt.partition_cmd = 9; // zeroize
                        mavLinkThread.sendMessage(pkt);
                    }
                };

                DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };

                confirmAction("This will delete the entire partition on the mission computer and cannot be undone.", yes, no);
            }
        });

        // Same flow as the mission computer's create encrypted, but it first asks for confirmation
        // because the existing payload partition is erased.
        createEncryptedPayloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        pendingTarget = 100;
                        pendingCommand = 4; // make secure
                        existingPassphrase = "";
                        promptNewPassphrase();
                    }
                };

                DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };

                confirmAction("This will erase the existing partition and create a new encrypted partition on the payload.", yes, no);
            }
        });

        // Same deferred mount flow as the mission computer, using payloadPartition and compid 100.
        mountPayloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                pendingTarget = 100;
                pendingCommand = 1; // mount

                if (payloadPartition == null) {
                    UASToolDropDownReceiver.toast("Payload partition not found");
                    return;
                }

                payloadPartition.requestMount(new IndagoStorageManager.MountAction() {
                    @Override
                    public void invoke() {
                        mounting = true;
                        pendingTarget = 100;
                        pendingCommand = 1; // mount
                        promptExistingPassphraseForAction();
                    }
                }, true);
            }
        });

        // Unmount (2) for the payload after confirmation, with no passphrases.
        unmountPayloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendPartitionCommand(100, 2, "", "");
                    }
                };

                DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };

                confirmAction("This will unmount the selected partition.", yes, no);
            }
        });

        // The payload erase button sends make insecure (3), not erase (5). Its reply therefore
        // records an empty key for the new unencrypted partition instead of only removing the
        // stored keys.
        erasePayloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendPartitionCommand(100, 3, "", "");
                    }
                };

                DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };

                confirmAction("This will delete the entire existing partition on the payload and create a new unencrypted partition in its place. This action cannot be undone.", yes, no);
            }
        });

        // eraseLogs exceptions are swallowed, so "Delete command sent" appears only when the call
        // returns normally.
        eraseAutopilotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            mavLinkThread.eraseLogs();
                            UASToolDropDownReceiver.toast("Delete command sent");
                        } catch (Exception ex) {}
                    }
                };

                DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                };

                confirmAction("This will delete all existing logs from the autopilot. Please allow ~30 seconds before powering off vehicle", yes, no);
            }
        });
    }
}
