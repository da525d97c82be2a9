// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.aircraft.upgrade.UpgradeableComponent: a component's firmware.
package dji.v5.manager.aircraft.upgrade;

import dji.v5.manager.aircraft.upgrade.model.ComponentType;
import dji.v5.manager.aircraft.upgrade.model.FirmwareInformation;
import dji.v5.manager.aircraft.upgrade.model.UpgradeableComponentState;

public class UpgradeableComponent {
    final ComponentType componentType;
    final FirmwareInformation firmwareInformation;
    final FirmwareInformation latestFirmwareInformation;
    final UpgradeableComponentState state;

    public UpgradeableComponent(ComponentType componentType, FirmwareInformation firmwareInformation,
                                FirmwareInformation latestFirmwareInformation, UpgradeableComponentState state) {
        this.componentType = componentType;
        this.firmwareInformation = firmwareInformation;
        this.latestFirmwareInformation = latestFirmwareInformation;
        this.state = state;
    }

    public ComponentType getComponentType() {
        return componentType;
    }

    public FirmwareInformation getFirmwareInformation() {
        return firmwareInformation;
    }

    public FirmwareInformation getLatestFirmwareInformation() {
        return latestFirmwareInformation;
    }

    public UpgradeableComponentState getState() {
        return state;
    }
}
