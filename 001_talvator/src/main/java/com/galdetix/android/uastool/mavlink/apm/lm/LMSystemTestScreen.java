/*
 * Runs queued hardware checks against a vehicle's mission computer (191), payload (100) and bridge
 * (240) on one background thread, and colors a dot for each test and each group. attachTo
 * registers four MAVLink listeners that copy partition replies, log counts, parameter acks and IP
 * reports into shared volatile flags and ParamState objects. Each SubTest sends commands through
 * the screen's send and set methods, then polls a Condition against that shared state until it
 * holds or times out. resetState clears the state at the start of each test and subtest, so a flag
 * left by an earlier step cannot satisfy a later wait.
 */
package com.galdetix.android.uastool.mavlink.apm.lm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import talvator.UASTool.AlertDialogBuilder;
import talvator.UASTool.GimbalCameraDevice;
import talvator.UASTool.IndagoStorageManager;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MavlinkLmCameraComponent;
import talvator.UASTool.MavlinkLmDialect;
import talvator.UASTool.MavlinkVehicle;
import talvator.UASTool.NorthstarTracker;
import talvator.UASTool.SecurityKeyStore;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_log_entry;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_param_ext_set;
import com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_component_ip_settings;
import com.galdetix.android.uastool.MAVLink.lmpt_generic_component_controls.msg_partition_status_info;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;

import java.io.IOException;
import java.util.ArrayList;

public class LMSystemTestScreen extends UASToolScreen {
    public LMSystemTestScreen(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TAG = "LMSystemTestScreen";
    }

    /**
     * Set only when attachTo gets a MAVLink item; NorthstarTest reads its tether controller, and
     * sendNorthstarCommand uses it.
     */
    MAVLinkUASItem uasItem;
    private MavlinkVehicle mavlinkVehicle;
    /**
     * The vehicle's flight stack cast to the LM dialect. The 191 tests take their storage writer
     * from its mission computer, and VersionInfoTest reads its firmware versions.
     */
    MavlinkLmDialect dialect;

    /**
     * Group rows whose dots show the combined status of their member tests, recomputed in
     * TestRunner.report after every test.
     */
    private ItemView fullSystemItem;
    private ItemView mcTestsItem;
    private ItemView payloadTestsItem;

    /**
     * Recreated on each attach; its thread field doubles as the busy flag that start and every add
     * method check.
     */
    private TestRunner testRunner;
    /**
     * Tests for the next run, in run order. The add methods fill it on the UI thread; the runner
     * empties it when a run ends, and hide empties it too.
     */
    private ArrayList<SubTest> tests;

    enum TestStatus {
        /**
         * Each color is an opaque ARGB value applied as the indicator's color filter: white for
         * not yet known, green for pass, red for fail.
         */
        UNKNOWN(Color.argb(255, 255, 255, 255)), SUCCESS(Color.argb(255, 0, 208, 81)), FAIL(Color.argb(255, 236, 28, 36));

        private final int color;

        TestStatus(int color) {
            this.color = color;
        }


        /**
         * FAIL outranks UNKNOWN, which outranks SUCCESS, so the result is SUCCESS only when every
         * entry is SUCCESS. For example, {SUCCESS, UNKNOWN, FAIL} gives FAIL and {SUCCESS,
         * UNKNOWN} gives UNKNOWN; an empty array gives SUCCESS.
         */
        static TestStatus combine(TestStatus[] statuses) {
            for (TestStatus status : statuses) {
                if (status == FAIL) {
                    return FAIL;
                }
            }
            for (TestStatus status : statuses) {
                if (status == UNKNOWN) {
                    return UNKNOWN;
                }
            }
            return SUCCESS;
        }
    }

    private final String examplePassword = "example";
    private final String altPassword = "uastool rules";
    private final String otherPassword = "v6%skSk!0";
    private final String invalidPassword = "invalid_pass";



    /**
     * Owns the single worker thread that runs queued tests one after another; a non-null thread
     * means a run is in progress.
     */
    private class TestRunner {
        private Thread thread;

        /**
         * Called on the runner thread after each test. It toasts the result, then posts a recolor
         * to the UI thread for the test's own dot and for the three group dots. Each group dot is
         * combined from the current status of its members, so a group stays white while any member
         * is unknown and none has failed.
         */
        public void report(SubTest test) {
            UASToolDropDownReceiver.toast(test.name + " - " + test.status.name());
            ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    test.itemView.indicator.setColorFilter(test.status.color);
                    // The mission computer group covers the four tests built with component 191.
                    TestStatus mcStatus = TestStatus.combine(new TestStatus[] {
                            mcSecurityTest.status,
                            northstarTest.status,
                            versionInfoTest.status,
                            mcIpTest.status,
                    });
                    mcTestsItem.indicator.setColorFilter(mcStatus.color);

                    // The payload group covers the two tests built with component 100.
                    TestStatus payloadStatus = TestStatus.combine(new TestStatus[] {
                            payloadSecurityTest.status,
                            payloadIpTest.status,
                    });
                    payloadTestsItem.indicator.setColorFilter(payloadStatus.color);

                    // The full system dot covers all eight tests, including SD erase and bridge
                    // IP, which belong to no smaller group.
                    TestStatus allStatus = TestStatus.combine(new TestStatus[] {
                            mcSecurityTest.status,
                            northstarTest.status,
                            versionInfoTest.status,
                            mcIpTest.status,
                            payloadSecurityTest.status,
                            payloadIpTest.status,
                            sdEraseTest.status,
                            bridgeIpTest.status,
                    });
                    fullSystemItem.indicator.setColorFilter(allStatus.color);
                }
            });
        }

        /**
         * A second start during a run only toasts. Otherwise the new thread runs the queued tests
         * in order and reports each one as it finishes.
         */
        public void start() {
            if (this.thread != null) {
                UASToolDropDownReceiver.toast("Tests already in progress");
                return;
            }
            this.thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Iterates over a copy, so hide clearing the shared list during a run does not
                    // disturb this loop.
                    for (SubTest test : new ArrayList<>(tests)) {
                        // Blocks for the whole test, which can take up to 30 or 45 seconds for
                        // each subtest wait, plus any fixed sleeps.
                        test.execute();
                        TestRunner.this.report(test);
                        // hide interrupts this thread. The check runs after the current test has
                        // been reported, so that test finishes and the remaining ones are skipped.
                        if (TestRunner.this.thread.isInterrupted()) {
                            break;
                        }
                    }
                    // Emptying the queue and nulling the thread end the busy state, so the add
                    // methods and start accept the next run.
                    tests.clear();
                    if (TestRunner.this.thread != null) {
                        TestRunner.this.thread.interrupt();
                    }
                    TestRunner.this.thread = null;
                }
            });
            this.thread.start();
        }
    }

    /**
     * One test row: the row view found by id in this screen, with the indicator and button looked
     * up inside it. The indicator starts white for UNKNOWN.
     */
    private class ItemView {
        public View itemView;
        public ImageView indicator;
        public Button button;

        ItemView(int id) {
            itemView = findViewById(id);
            indicator = (ImageView) itemView.findViewById(PluginResources.ViewIds.lm_system_test_item_indicator);
            button = (Button) itemView.findViewById(PluginResources.ViewIds.lm_system_test_item_button);
            indicator.setColorFilter(TestStatus.UNKNOWN.color);
        }

        /**
         * Also labels the button. The three group rows use this form, while SubTest sets its own
         * label.
         */
        ItemView(int id, String name) {
            this(id);
            this.button.setText(name);
        }
    }

    /**
     * Last known network state of one component. ipSettingsListener and paramAckListener write it,
     * and the IP wait conditions read it on the runner thread.
     */
    static class ParamState {

        private ParamState() { }

        String ipAddress;
        String netmask;
        int networkSetting;

        /**
         * Marks everything unknown. Setting -1 matches neither the static value 0 nor the DHCP
         * value 1 that the conditions test, and an empty address fails both checks, so only a
         * report that arrives after the reset can pass a wait.
         */
        private void reset() {
            this.networkSetting = -1;
            this.ipAddress = "";
            this.netmask = "";
        }

        @NonNull
        @Override
        public String toString() {
            // Joins address, netmask and setting with " - "; a freshly reset state prints " -  -
            // -1".
            return ipAddress + " - " + netmask + " - " + networkSetting;
        }
    }

    /**
     * The eight test instances, built once per attach. report reads their status to color the
     * group rows, and each row button queues its own instance.
     */
    private SubTest mcSecurityTest;

    private SubTest versionInfoTest;

    private SubTest northstarTest;

    private SubTest mcIpTest;

    private SubTest payloadSecurityTest;

    private SubTest payloadIpTest;

    private SubTest sdEraseTest;

    private SubTest bridgeIpTest;

    // key set by the last create, add or change command
    private String newKey = "";
    // key used for mounting, removing or replacing
    private String existingKey = "";

    /**
     * One state object each for the mission computer, payload and bridge; the listeners pick the
     * object by component id 191, 100 or 240.
     */
    ParamState mcParams;
    ParamState payloadParams;
    ParamState bridgeParams;

    /**
     * Outcome flags that partitionStatusListener sets from each reply's result code and resetState
     * clears; they are volatile so the polling runner thread sees writes made by the listener.
     * Some tests set a flag to true just before a command that should be rejected, so only a
     * failing reply, which writes false, can satisfy the wait.
     */
    volatile boolean partitionCreated = false;
    volatile boolean mounted = false;
    volatile boolean unmounted = false;
    volatile boolean erased = false;
    volatile boolean keyAdded = false;
    volatile boolean keyChanged = false;
    volatile boolean keyRemoved = false;
    /**
     * Total log count from the latest log entry message. resetState leaves it alone, so the SD
     * erase test requests a fresh listing before reading it.
     */
    volatile int logCount = 0;

    /**
     * SubTest.waitFor polls this every 500 ms on the runner thread. The timeout is only checked
     * between calls, so a slow check lengthens the wait.
     */
    public interface Condition {
        boolean check();
    }

    /**
     * A named test bound to one UI row and, for components 191 and 100, to that component's
     * storage manager. Subclasses implement run as a series of startSubtest, command and waitFor
     * steps. status collects the results of all subtests, so one failed subtest leaves the whole
     * test FAIL.
     */
    abstract class SubTest {
        public final String name;
        public String subtestName = null;
        public IndagoStorageManager storage = null;

        private final ItemView itemView;
        private TestStatus status = TestStatus.UNKNOWN;
        private TestStatus subStatus = TestStatus.UNKNOWN;

        /**
         * Posts the label update to the UI thread. Component 100 takes the payload controller of
         * the selected item's camera when that camera is an LM camera component, and 191 takes the
         * mission computer's writer. Any other id, such as 1 or 240, leaves storage null and
         * toasts an error.
         */
        SubTest(String name, int compid, int viewId) {
            this.name = name;
            this.itemView = new ItemView(viewId);
            ((Activity) MapView.getMapView().getContext()).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    itemView.button.setText(name);
                }
            });

            if (compid == 100) {
               GimbalCameraDevice dev = selectedItem.getCameraDevice();
               if (dev instanceof MavlinkLmCameraComponent) {
                   this.storage = ((MavlinkLmCameraComponent)dev).getPayloadController();
               }
            } else if (compid == 191) {
                if (dialect.missionComputer == null) {
                    UASToolDropDownReceiver.toast("Mission computer not found. Exiting..");
                    // Returning here leaves storage null, so execute later fails this test instead
                    // of running it.
                    return;
                }
                this.storage = dialect.missionComputer.getWriter();
            }
            if (this.storage == null) {
                UASToolDropDownReceiver.toast("Invalid storage component: " + compid);
            }
        }

        /**
         * Sets status directly without combining; a later waitFor still combines the next subtest
         * result with it.
         */
        public void setStatus(TestStatus status, String message) {
            this.status = status;
            UASToolDropDownReceiver.toast(this + " " + status + ": " + message);
        }

        /**
         * Runs on the runner thread. A null storage fails the test at once without running it;
         * otherwise shared state is cleared so no flag from an earlier test carries over.
         */
        private void execute() {
            if (this.storage == null) {
                setStatus(TestStatus.FAIL, "Unable to test; invalid storage component");
                return;
            }
            UASToolDropDownReceiver.toast("Testing: " + this.name);
            resetState();
            run();
        }

        /**
         * Starts each subtest with an UNKNOWN result and cleared shared state, so its waitFor only
         * sees replies that arrive after this call.
         */
        void startSubtest(String name) {
            this.subtestName = name;
            UASToolDropDownReceiver.toast("Subtest: " + this.subtestName);
            this.subStatus = TestStatus.UNKNOWN;
            resetState();
        }

        abstract void run();

        /**
         * An interrupt during the sleep is rethrown as an unchecked exception that propagates out
         * of run.
         */
        void sleepSeconds(int duration) {
            try {
                Thread.sleep(duration * 1000L);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Uses the default timeout of 30 seconds.
         */
        void waitFor(Condition condition) {
            this.waitFor(condition, 30);
        }

        /**
         * Checks the condition before each 500 ms sleep, so a condition that is already true
         * passes without delay. Looping stops on success, on an interrupted runner thread, or
         * after duration seconds. An interrupt during the sleep is restored on the thread so the
         * runner loop sees it.
         */
        void waitFor(Condition condition, int duration) {
            long startTime = System.currentTimeMillis();
            try {
                while (!testRunner.thread.isInterrupted() && System.currentTimeMillis() - startTime < duration * 1000L) {
                    if (condition.check()) {
                        this.subStatus = TestStatus.SUCCESS;
                        break;
                    }
                    Thread.sleep(500);
                }
            } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); }
            // No success within the time marks the subtest FAIL; the toast names it only when a
            // subtest name is set.
            if (this.subStatus == TestStatus.UNKNOWN) {
                this.subStatus = TestStatus.FAIL;
                if (this.subtestName != null && !this.subtestName.isEmpty()) {
                    UASToolDropDownReceiver.toast("Failed subtest: " + this.subtestName);
                }
            }

            // The test starts from SUCCESS if nothing has failed yet, then takes the worse of
            // itself and the subtest. Example: subtests SUCCESS then FAIL give FAIL, and a later
            // SUCCESS keeps FAIL.
            if (this.status == TestStatus.UNKNOWN) {
                this.status = TestStatus.SUCCESS;
            }
            this.status = TestStatus.combine(new TestStatus[] { this.status, this.subStatus });
        }


        @NonNull
        @Override
        public String toString() {
            // Gives "name: subtest" once a subtest has started; the setStatus toasts use it.
            return this.subtestName != null ? this.name + ": " + this.subtestName : this.name;
        }
    }

    /**
     * Does nothing when attachTo never set up the tests. Otherwise it drops the four listeners,
     * empties the queue and interrupts the runner; the catch covers a runner with no active
     * thread, whose thread field is null.
     */
    @Override
    public void hide() {
        if (this.mavlinkVehicle == null || this.tests == null) return;
        this.mavlinkVehicle.removeMessageListener(partitionStatusListener);
        this.mavlinkVehicle.removeMessageListener(this.logEntryListener);
        this.mavlinkVehicle.removeMessageListener(this.paramAckListener);
        this.mavlinkVehicle.removeMessageListener(this.ipSettingsListener);
        tests.clear();
        try {
            this.testRunner.thread.interrupt();
        } catch (Exception ignored) {
            Log.d(TAG, "Could not interrupt tester thread");
        }
    }

    @Override
    public void attachTo(UASItem newItem, UASToolFragment pager) {
        super.attachTo(newItem, pager);
        if (!(newItem instanceof MAVLinkUASItem)) return;
        this.uasItem = (MAVLinkUASItem) newItem;
        this.mavlinkVehicle = uasItem.getVehicle();
        if (!this.mavlinkVehicle.isVendorD()) {
            UASToolDropDownReceiver.toast("Feature not supported on this platform");
            return;
        }

        // dialect must be set before the tests are built, because the SubTest constructor for
        // component 191 reads dialect.missionComputer.
        this.dialect = (MavlinkLmDialect) this.mavlinkVehicle.getFlightStack();
        this.mavlinkVehicle.addMessageListener(this.partitionStatusListener);
        this.mavlinkVehicle.addMessageListenerWithInit(this.logEntryListener, true);
        this.mavlinkVehicle.addMessageListener(this.paramAckListener);
        this.mavlinkVehicle.addMessageListener(this.ipSettingsListener);

        // The queue and runner are new on every attach, so an earlier runner's busy state does not
        // carry over.
        this.tests = new ArrayList<>();
        this.testRunner = new TestRunner();

        // prepare items
        this.fullSystemItem = new ItemView(PluginResources.ViewIds.lm_system_test_all, "Full System Test");
        this.mcTestsItem = new ItemView(PluginResources.ViewIds.lm_system_test_mc_all, "All MC Tests");
        this.payloadTestsItem = new ItemView(PluginResources.ViewIds.lm_system_test_payload_all, "All Payload Tests");
        // quick reference containers for parameters
        this.mcParams = new ParamState();
        this.payloadParams = new ParamState();
        this.bridgeParams = new ParamState();

        // declare test items
        // mission computer tests
        this.mcSecurityTest = new MCSecurityTest(this, "MC Security", 191, PluginResources.ViewIds.lm_system_test_mc_security);
        this.northstarTest = new NorthstarTest(this, "Northstar", 191, PluginResources.ViewIds.lm_system_test_mc_northstar);
        this.versionInfoTest = new VersionInfoTest(this, "Version Info", 191, PluginResources.ViewIds.lm_system_test_mc_version_info);
        this.mcIpTest = new McIpTest(this, "MC Change Ip", 191, PluginResources.ViewIds.lm_system_test_mc_ip);
        // payload specific tests
        this.payloadSecurityTest = new PayloadSecurityTest(this, "Payload Security", 100, PluginResources.ViewIds.lm_system_test_payload_security);
        this.payloadIpTest = new PayloadIpTest(this, "Payload Change Ip", 100, PluginResources.ViewIds.lm_system_test_payload_ip);
        // autopilot specific tests
        this.sdEraseTest = new SdEraseTest(this, "SD Erase", 1, PluginResources.ViewIds.lm_system_test_autopilot_erase_sd);
        // bridge specific tests
        this.bridgeIpTest = new BridgeIpTest(this, "Bridge Change Ip", 240, PluginResources.ViewIds.lm_system_test_bridge_ip);

        // assign actions to tests
        fullSystemItem.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UASToolDropDownReceiver.toast("Testing Full System");
                queueMcTests();
                queuePayloadTests();
                queueSdEraseTest();
                queueBridgeIpTest();
                testRunner.start();
            }
        });
        // Group and row buttons all work the same way: they queue their tests, then start the
        // runner.
        mcTestsItem.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queueMcTests();
                testRunner.start();
            }
        });
        mcSecurityTest.itemView.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMcSecurityTest();
                testRunner.start();
            }
        });
        northstarTest.itemView.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNorthstarTest();
                testRunner.start();
            }
        });
        versionInfoTest.itemView.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addVersionInfoTest();
                testRunner.start();
            }
        });
        mcIpTest.itemView.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMcIpTest();
                testRunner.start();
            }
        });
        payloadTestsItem.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queuePayloadTests();
                testRunner.start();
            }
        });
        payloadSecurityTest.itemView.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPayloadSecurityTest();
                testRunner.start();
            }
        });
        payloadIpTest.itemView.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPayloadIpTest();
                testRunner.start();
            }
        });
        sdEraseTest.itemView.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSdEraseTest();
                testRunner.start();
            }
        });
        bridgeIpTest.itemView.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBridgeIpTest();
                testRunner.start();
            }
        });

        // Shown on every attach that reaches this point. Its only button dismisses it, and it does
        // not hold back the tests.
        AlertDialogBuilder warning = new AlertDialogBuilder(newItem);
        warning.setTitle("Warning!");
        warning.setMessage("This screen performs various processes to check system functionality." +
                "These include things such as deleting partitions, removing flight logs, " +
                "and other functions that could potentially lead to irreversible data loss.\n" +
                "\nProceed at your own risk!");
        warning.setPositiveButton("Acknowledge", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        warning.show();
    }

    /**
     * The queue helpers only group add calls; the order of calls inside each one is the run order.
     */
    private void queueSdEraseTest() {
        addSdEraseTest();
    }

    private void queueBridgeIpTest() {
        addBridgeIpTest();
    }

    private void queuePayloadTests() {
        addPayloadSecurityTest();
        addPayloadIpTest();
    }

    private void queueMcTests() {
        addMcSecurityTest();
        addNorthstarTest();
        addVersionInfoTest();
        addMcIpTest();
    }

    /**
     * Each add refuses while the runner thread exists, so the queue cannot change mid-run. Adding
     * the same test twice before a start runs it twice, since the list keeps duplicates.
     */
    private void addSdEraseTest() {
        if (this.testRunner.thread != null) return;
        this.tests.add(this.sdEraseTest);
    }

    private void addBridgeIpTest() {
        if (this.testRunner.thread != null) return;
        this.tests.add(this.bridgeIpTest);
    }

    private void addPayloadIpTest() {
        if (this.testRunner.thread != null) return;
        this.tests.add(this.payloadIpTest);
    }

    private void addPayloadSecurityTest() {
        if (this.testRunner.thread != null) return;
        this.tests.add(this.payloadSecurityTest);
    }

    private void addMcIpTest() {
        if (this.testRunner.thread != null) return;
        this.tests.add(this.mcIpTest);
    }

    private void addVersionInfoTest() {
        if (this.testRunner.thread != null) return;
        this.tests.add(this.versionInfoTest);
    }

    private void addNorthstarTest() {
        if (this.testRunner.thread != null) return;
        this.tests.add(this.northstarTest);
    }


    private void addMcSecurityTest() {
        if (this.testRunner.thread != null) return;
        this.tests.add(this.mcSecurityTest);
    }

    /**
     * True when the storage manager's path list contains exactly this string; the wait conditions
     * pass the same strings the tests used as keys.
     */
    boolean hasStoragePath(IndagoStorageManager storage, String path) {
        return storage.getStoragePaths().contains(path);
    }

    /**
     * Maps component 100, 191 or 240 to its network setting parameter and sets it to 1 with type
     * 3; any other id sends nothing. The IP wait conditions treat 1 as DHCP and 0 as static.
     */
    public void setDhcpMode(int compid) {
        String param = "";
        switch (compid) {
            case 100:
                param = "P1_NET_SETTING";
                break;
            case 191:
                param = "MC_NET_SETTING";
                break;
            case 240:
                param = "S2E_NET_SETTING";
                break;
        }
        if (!param.isEmpty()) {
            setParameter_int(compid, param, 1, 3);
        }
    }

    /**
     * Sets the network setting to 0 first, then after a 50 ms pause sends the address as a type 5
     * string parameter; any other id sends nothing. An interrupt during the pause is swallowed,
     * and the address is still sent.
     */
    public void setStaticIp(int compid, String ip) {
        String address = "";
        String mode = "";
        switch (compid) {
            case 100:
                address = "P1_STAT_IPV4";
                mode = "P1_NET_SETTING";
                break;
            case 191:
                address = "MC_STAT_IPV4";
                mode = "MC_NET_SETTING";
                break;
            case 240:
                address = "S2E_STAT_IPV4";
                mode = "S2E_NET_SETTING";
                break;
        }
        if (!address.isEmpty()) {
            setParameter_int(compid, mode, 0, 3);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
            setParameter_string(compid, address, ip, 5);
        }
    }

    /**
     * Stores the first argument as newKey and the second as existingKey for
     * partitionStatusListener, which saves newKey in the key store when reply 6 succeeds. The
     * command numbers these methods send are the values the listener's switch expects back in
     * command_reply.
     */
    void sendAddKeyCommand(IndagoStorageManager storage, String old, String key) {
        this.newKey = old;
        this.existingKey = key;
        storage.sendPartitionCommandDefault(6, old, key);
    }

    /**
     * On a successful reply 8, the listener replaces existingKey with newKey in the key store.
     */
    void sendChangeKeyCommand(IndagoStorageManager storage, String old, String key) {
        this.newKey = old;
        this.existingKey = key;
        storage.sendPartitionCommandDefault(8, old, key);
    }

    /**
     * On a successful reply 7, the listener removes existingKey from the key store.
     */
    void sendRemoveKeyCommand(IndagoStorageManager storage, String old, String key) {
        this.newKey = old;
        this.existingKey = key;
        storage.sendPartitionCommandDefault(7, old, key);
    }

    /**
     * Sends the key in the first slot; on a successful reply 4, the listener saves newKey for the
     * new partition.
     */
    void sendCreateEncryptedPartition(IndagoStorageManager storage, String key) {
        this.newKey = key;
        storage.sendPartitionCommandDefault(4, key, "");
    }

    /**
     * Needs no key; a successful reply 2 sets unmounted.
     */
    void sendUnmountCommand(IndagoStorageManager storage) {
        storage.sendPartitionCommandDefault(2, "", "");
    }

    /**
     * Sends the key in the second slot; reply 1 sets mounted on success and clears it on failure.
     */
    void sendMountCommand(IndagoStorageManager storage, String key) {
        this.existingKey = key;
        storage.sendPartitionCommandDefault(1, "", key);
    }

    /**
     * On a successful reply 5, the listener also drops the key store entries for that storage.
     */
    void sendEraseCommand(IndagoStorageManager storage) {
        storage.sendPartitionCommandDefault(5, "", "");
    }

    /**
     * Empties the key file held by the SecurityKeyStore singleton, so the security test starts
     * with no stored keys.
     */
    void clearKeyStore() {
        SecurityKeyStore.getInstance().clearKeyFile();
    }


    /**
     * NorthstarTest passes camera type 0 when disabling and 1 or 2 when enabling. A failed send
     * only toasts, so the test learns of it only through its wait.
     */
    void sendNorthstarCommand(boolean enabled, int cameraType) {
        NorthstarTracker nsm = uasItem.getTetherController().getNorthStarManager();
        try {
            nsm.sendNorthstarEnable(enabled, cameraType);
        } catch (IOException ignored) {
            UASToolDropDownReceiver.toast("Failed to send Northstar command");
        }
    }

    /**
     * The reply arrives as log entry messages, which logEntryListener turns into logCount.
     */
    void requestLogListing() {
        this.mavlinkVehicle.requestLogList();
    }

    /**
     * Clears every outcome flag and all three ParamState objects, but not logCount; execute and
     * startSubtest call it.
     */
    private void resetState() {
        this.partitionCreated = false;
        this.mounted = false;
        this.unmounted = false;
        this.erased = false;
        this.keyAdded = false;
        this.keyChanged = false;
        this.keyRemoved = false;
        this.mcParams.reset();
        this.payloadParams.reset();
        this.bridgeParams.reset();
    }

    void eraseFlightLogs() {
        this.mavlinkVehicle.eraseLogs();
    }

    /**
     * Asks the component for one IP settings message, which ipSettingsListener stores. Any
     * exception is swallowed and leaves the state unchanged.
     */
    public void requestIpSettings(int compid) {
        try {
            this.mavlinkVehicle.requestMessageFromComponent(compid, msg_component_ip_settings.MAVLINK_MSG_ID_COMPONENT_IP_SETTINGS);
        } catch (Exception ignored) { }
    }

    /**
     * Turns partition replies into outcome flags and key store changes. Replies are dropped while
     * the link is unhealthy, and also for senders other than 100 and 191 or senders without a
     * storage manager.
     */
    final MavlinkVehicle.MessageListener partitionStatusListener = new MavlinkVehicle.MessageListener(msg_partition_status_info.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (!(message instanceof msg_partition_status_info)) {
                return;
            }
            msg_partition_status_info partition_status = (msg_partition_status_info) message;
            if (!this.controller.isLinkHealthy()) {
                return;
            }
            IndagoStorageManager store = null;
            if (partition_status.compid == 100) {
                GimbalCameraDevice dev = LMSystemTestScreen.this.selectedItem.getCameraDevice();
                if (dev instanceof MavlinkLmCameraComponent) {
                    store = ((MavlinkLmCameraComponent) dev).getPayloadController();
                }
            } else if (partition_status.compid == 191) {
                store = dialect.missionComputer.getWriter();
            }
            if (store == null) {
                Log.e(TAG, "Unable to determine security component");
                return;
            }

            // command_reply echoes the command number. Result 0 sets the matching flag and any
            // other value clears it, so a failed reply can undo a preset true flag.
            short command_result = partition_status.command_result;
            switch (partition_status.command_reply) {
                case 1: // mount
                    if (command_result == 0) {
                        mounted = true;
                        UASToolDropDownReceiver.toast(store + " partition mounted");
                    } else {
                        mounted = false;
                    }
                    break;
                case 2: // unmount
                    if (command_result == 0) {
                        unmounted = true;
                        UASToolDropDownReceiver.toast(store + " partition unmounted");
                    } else {
                        unmounted = false;
                    }
                    break;
                case 3: // create without passphrase
                    if (command_result == 0) {
                        partitionCreated = true;
                        // for a payload that already has partitions, remove its stored keys first
                        if (partition_status.compid != 100 || store.getStorageCount() <= 0 || SecurityKeyStore.getInstance().removeUid(partition_status.compid, store.getSerialNumber(), partition_status.storage_id)) {
                            // An unencrypted partition is recorded with an empty key.
                            if (SecurityKeyStore.getInstance().addKey(partition_status.compid, store.getSerialNumber(), partition_status.storage_id, "")) {
                                UASToolDropDownReceiver.toast("New unencrypted " + store + " partition created");
                            } else {
                                UASToolDropDownReceiver.toast("Partition created, but failed to save passphrase");
                            }
                        } else {
                            UASToolDropDownReceiver.toast("Partition created, but failed to save passphrase");
                        }
                    } else {
                        partitionCreated = false;
                    }
                    break;
                case 4: // create encrypted
                    if (command_result == 0) {
                        partitionCreated = true;
                        // for a payload that already has partitions, remove its stored keys first
                        if (partition_status.compid != 100 || store.getStorageCount() <= 0 || SecurityKeyStore.getInstance().removeUid(partition_status.compid, store.getSerialNumber(), partition_status.storage_id)) {
                            if (SecurityKeyStore.getInstance().addKey(partition_status.compid, store.getSerialNumber(), partition_status.storage_id, newKey)) {
                                UASToolDropDownReceiver.toast("New encrypted " + store + " partition created");
                            } else {
                                UASToolDropDownReceiver.toast("Partition created, but failed to save passphrase");
                            }
                        } else {
                            UASToolDropDownReceiver.toast("Partition created, but failed to save passphrase");
                        }
                    } else {
                        partitionCreated = false;
                    }
                    break;
                case 5: // erase
                    if (command_result == 0) {
                        erased = true;
                        // erased is set on success either way; the toast appears only if removing
                        // the key store entries succeeds.
                        if (SecurityKeyStore.getInstance().removeUid(partition_status.compid, store.getSerialNumber(), partition_status.storage_id)) {
                            UASToolDropDownReceiver.toast("Erased " + store + " partition");
                        }
                    } else {
                        erased = false;
                    }
                    break;
                case 6: // add key
                    if (command_result == 0) {
                        keyAdded = true;
                        // The flag is set before the key store write, so a failed save only loses
                        // the toast, not the test step.
                        if (SecurityKeyStore.getInstance().addKey(partition_status.compid, store.getSerialNumber(), partition_status.storage_id, newKey)) {
                            UASToolDropDownReceiver.toast("Added new " + store + " key");
                        }
                    } else {
                        keyAdded = false;
                    }
                    break;
                case 7: // remove key
                    if (command_result == 0) {
                        keyRemoved = true;
                        if (SecurityKeyStore.getInstance().removeKey(partition_status.compid, store.getSerialNumber(), partition_status.storage_id, existingKey)) {
                            UASToolDropDownReceiver.toast("Removed existing " + store + " key");
                        }
                    } else {
                        keyRemoved = false;
                    }
                    break;
                case 8: // change key
                    if (command_result == 0) {
                        keyChanged = true;
                        if (SecurityKeyStore.getInstance().replaceKey(partition_status.compid, store.getSerialNumber(), partition_status.storage_id, existingKey, newKey)) {
                            UASToolDropDownReceiver.toast("Changed existing " + store + " key");
                        }
                    } else {
                        keyChanged = false;
                    }
                    break;
                default:
                    Log.d(TAG, "Unhandled PARTITION_COMMAND case");
                    break;
            }
            // After a failed mount on the mission computer that still reports storage, this only
            // toasts about trying the next key; the listener sends nothing itself.
            if (partition_status.command_result != 0) {
                if (partition_status.command_reply == 1 && partition_status.compid == 191) {
                    if (dialect.missionComputer != null && dialect.missionComputer.getWriter() != null && dialect.missionComputer.getWriter().getStorageCount() > 0) {
                        UASToolDropDownReceiver.toast("Attempting to mount Mission Computer with next key...");
                    }
                }
            }
        }
    };

    /**
     * Each log entry carries the total number of logs, so the last one received sets logCount.
     */
    final MavlinkVehicle.MessageListener logEntryListener = new MavlinkVehicle.MessageListener(msg_log_entry.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (!(message instanceof msg_log_entry)) {
                return;
            }
            msg_log_entry log_entry = (msg_log_entry) message;
            logCount = log_entry.num_logs;
        }
    };

    /**
     * Converts the reported current address with intToIpString and stores it, with the network
     * setting, under the sender's component. The netmask is left alone, and other ids are ignored.
     */
    final MavlinkVehicle.MessageListener ipSettingsListener = new MavlinkVehicle.MessageListener(msg_component_ip_settings.class) {
        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (!(message instanceof msg_component_ip_settings)) {
                return;
            }
            msg_component_ip_settings ip_settings = (msg_component_ip_settings) message;
            // get fields
            String ipv4 = MavlinkLmDialect.intToIpString((int) ip_settings.current_ipv4_address);
            int networkSetting = ip_settings.network_setting;

            // save fields to appropriate parameter reference
            switch(message.compid) {
                case 100:
                    payloadParams.ipAddress = ipv4;
                    payloadParams.networkSetting = networkSetting;
                    break;
                case 191:
                    mcParams.ipAddress = ipv4;
                    mcParams.networkSetting = networkSetting;
                    break;
                case 240:
                    bridgeParams.ipAddress = ipv4;
                    bridgeParams.networkSetting = networkSetting;
                    break;
            }
        }
    };

    /**
     * Sends the parameter to component 240. The value is turned into its decimal string and
     * encoded by intToBytes with 128 passed as the size, and type is cast to the message's short
     * field.
     */
    public void setParameter_int(int compId, String param_id, int value, int type) {
        // parameters are set through the bridge
        msg_param_ext_set paramSet = new msg_param_ext_set();
        paramSet.target_system = this.mavlinkVehicle.getTargetSystemId();
        paramSet.target_component = 240;  // bridge
        paramSet.setParam_Id(param_id);
        paramSet.param_value = MavlinkLMBridgeSettingsScreen.intToBytes(String.valueOf(value), 128);
        paramSet.param_type = (short)type;
        this.mavlinkVehicle.sendMessage(paramSet);
    }

    /**
     * A null or empty value sends nothing; otherwise the string goes as it is to component 240
     * with the given type.
     */
    public void setParameter_string(int targetCompId, String paramId, String value, int type) {
        if (value == null || value.isEmpty()) {
            return;
        }
        msg_param_ext_set paramSet = new msg_param_ext_set();
        paramSet.target_system = this.mavlinkVehicle.getTargetSystemId();
        paramSet.target_component = 240;  // bridge
        paramSet.setParam_Id(paramId);
        paramSet.param_type = (short)type;

        paramSet.setParam_Value(value);

        this.mavlinkVehicle.sendMessage(paramSet);
    }

    /**
     * Decodes the acked value by name first: names containing IPV4 or NETMSK go through the
     * address decoder, otherwise types 5 and 3 go through the integer decoder, and anything else
     * is taken as the raw string.
     */
    final MavlinkVehicle.MessageListener paramAckListener = new MavlinkVehicle.MessageListener(msg_param_ext_ack.class) {

        @Override
        public <T extends MAVLinkMessage> void onMessage(T message) {
            if (!(message instanceof msg_param_ext_ack)) {
                return;
            }
            msg_param_ext_ack ack = (msg_param_ext_ack)message;

            String value = "";
            if (ack.getParam_Id().contains("IPV4") || ack.getParam_Id().contains("NETMSK")) {
                // convert
                value = MavlinkLMBridgeSettingsScreen.decodeIpParam(ack.param_value);
            } else if (ack.param_type == 5 || ack.param_type == 3) {
                value = MavlinkLMBridgeSettingsScreen.decodeIntParam(ack.param_value);
            } else {
                value = ack.getParam_Value();
            }

            // Only the nine network names of the three components are tracked; any other name is
            // ignored.
            switch(ack.getParam_Id()) {
                // payload networking
                case "P1_STAT_IPV4":
                    payloadParams.ipAddress = value;
                    break;
                case "P1_STAT_NETMSK":
                    payloadParams.netmask = value;
                    break;
                case "P1_NET_SETTING":
                    // The setting is read from the first raw byte as unsigned, ignoring the
                    // decoded value. A first byte of 1 gives 1, which the conditions treat as
                    // DHCP.
                    payloadParams.networkSetting = Byte.toUnsignedInt(ack.param_value[0]);
                    break;

                // mission computer networking
                case "MC_STAT_IPV4":
                    mcParams.ipAddress = value;
                    break;
                case "MC_STAT_NETMSK":
                    mcParams.netmask = value;
                    break;
                case "MC_NET_SETTING":
                    mcParams.networkSetting = Byte.toUnsignedInt(ack.param_value[0]);
                    break;

                // bridge networking
                case "S2E_STAT_IPV4":
                    bridgeParams.ipAddress = value;
                    break;
                case "S2E_STAT_NETMSK":
                    bridgeParams.netmask = value;
                    break;
                case "S2E_NET_SETTING":
                    bridgeParams.networkSetting = Byte.toUnsignedInt(ack.param_value[0]);
                    break;
            }
        }
    };
}
