package talvator.UASTool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The HoodTech laser control's imager resolution, taken from a device name. */
@RunWith(RobolectricTestRunner.class)
public class HoodtechLaserControlTest {

    @Test
    public void aDeviceNamesResolutionIsTheOneItNames() {
        HoodtechLaserControl laser = new HoodtechLaserControl(null, RuntimeEnvironment.getApplication());
        laser.storeImagerFromDeviceName("1", "EO 1280x720");
        laser.storeImagerFromDeviceName("2", "IR 720p");
        laser.storeImagerFromDeviceName("3", "IR 960x720");
        assertEquals(HoodtechLaserControl.ImagerResolution.RES_1280_720, laser.getImagers().get("1").resolution);
        assertEquals(HoodtechLaserControl.ImagerResolution.RES_1280_720, laser.getImagers().get("2").resolution);
        assertEquals(HoodtechLaserControl.ImagerResolution.RES_720_960, laser.getImagers().get("3").resolution);
    }
}
