// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.SurfaceFollowParam: terrain following of a template.
package dji.sdk.wpmz.value.mission;

public class SurfaceFollowParam {

    public SurfaceFollowParam(boolean unused1, Object unused2, Double unused3, Object unused4, Object unused5) {
    }
}
