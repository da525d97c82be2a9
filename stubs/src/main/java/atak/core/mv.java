/*
 * Stand-in for the host map app's class atak.core.mv: makes data package manifests (zip files under
 * tools/datapackage) and sends saved packages as a file-share CoT event.
 */
package atak.core;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.missionpackage.file.MissionPackageManifest;
import com.galdetix.comms.CommsMapComponent;
import com.galdetix.coremap.cot.event.CotDetail;
import com.galdetix.coremap.cot.event.CotEvent;
import com.galdetix.coremap.cot.event.CotPoint;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.maps.time.CoordinatedTime;

import java.io.File;
import java.util.UUID;

public final class mv {

    private mv() {
    }

    /**
     * A new manifest of that name; with unique set, the file name gets the uid so packages of the
     * same name do not overwrite each other.
     */
    public static MissionPackageManifest a(String name, boolean unique, boolean temporary, String uid) {
        String id = uid != null ? uid : UUID.randomUUID().toString();
        String file = (unique ? name + "_" + id.substring(0, 8) : name).replaceAll("[^A-Za-z0-9_.-]", "_");
        File dir = FileSystemUtils.getItem(temporary ? "tools/datapackage/transfer" : "tools/datapackage");
        return new MissionPackageManifest(name, id, new File(dir, file + ".zip").getAbsolutePath());
    }

    /** Sends the saved package to the uids (all when null); false when its file is missing. */
    public static boolean a(MissionPackageManifest manifest, String[] toUIDs, boolean notify) {
        File f = new File(manifest.getPath());
        if (!f.isFile())
            return false;
        CotEvent ev = new CotEvent();
        ev.setUID(manifest.getUID());
        ev.setType("b-f-t-r");
        ev.setHow("h-e");
        CoordinatedTime now = new CoordinatedTime();
        ev.setTime(now);
        ev.setStart(now);
        ev.setStale(now.addMilliseconds(60 * 1000));
        ev.setPoint(new CotPoint(0, 0, CotPoint.UNKNOWN, CotPoint.UNKNOWN, CotPoint.UNKNOWN));
        CotDetail detail = new CotDetail("detail");
        CotDetail share = new CotDetail("fileshare");
        share.setAttribute("filename", f.getName());
        share.setAttribute("name", manifest.getName());
        share.setAttribute("sizeInBytes", String.valueOf(f.length()));
        share.setAttribute("senderUid", MapView.getDeviceUid());
        share.setAttribute("senderUrl", f.toURI().toString());
        detail.addChild(share);
        ev.setDetail(detail);
        CommsMapComponent.c().a(ev, toUIDs);
        return true;
    }
}
