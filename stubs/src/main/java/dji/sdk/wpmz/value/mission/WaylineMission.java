// Stand-in for the DJI Mobile SDK v5 class dji.sdk.wpmz.value.mission.WaylineMission: the mission file header.
package dji.sdk.wpmz.value.mission;

public class WaylineMission {
    final double createTime;
    final double updateTime;
    final String author;

    public WaylineMission(double createTime, double updateTime, String author) {
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.author = author;
    }

    public double getCreateTime() {
        return createTime;
    }

    public double getUpdateTime() {
        return updateTime;
    }

    public String getAuthor() {
        return author;
    }
}
