/*
 * Stand-in for the host map app's class com.galdetix.coremap.cot.event.CotEvent: a Cursor-on-Target
 * event (uid, type, how, times, point and detail tree), written out as CoT XML.
 */
package com.galdetix.coremap.cot.event;

import com.galdetix.coremap.maps.time.CoordinatedTime;

public class CotEvent {

    private String uid;
    private String type;
    private String how;
    private String version = "2.0";
    private String qos;
    private String access;
    private CoordinatedTime time;
    private CoordinatedTime start;
    private CoordinatedTime stale;
    private CotPoint point;
    private CotDetail detail;

    public CotEvent() {
    }

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHow() {
        return how;
    }

    public void setHow(String how) {
        this.how = how;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getQos() {
        return qos;
    }

    public void setQos(String qos) {
        this.qos = qos;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public CoordinatedTime getTime() {
        return time;
    }

    public void setTime(CoordinatedTime time) {
        this.time = time;
    }

    public CoordinatedTime getStart() {
        return start;
    }

    public void setStart(CoordinatedTime start) {
        this.start = start;
    }

    public CoordinatedTime getStale() {
        return stale;
    }

    public void setStale(CoordinatedTime stale) {
        this.stale = stale;
    }

    public CotPoint getCotPoint() {
        return point;
    }

    public void setPoint(CotPoint point) {
        this.point = point;
    }

    public CotDetail getDetail() {
        return detail;
    }

    public void setDetail(CotDetail detail) {
        this.detail = detail;
    }

    /** The first element of that name under the detail, or null. */
    public CotDetail findDetail(String name) {
        return detail == null ? null : detail.getFirstChildByName(0, name);
    }

    /** True when the fields CoT requires are there. */
    public boolean isValid() {
        return uid != null && type != null && time != null && start != null && stale != null
                && point != null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8' standalone='yes'?>");
        sb.append("<event version='").append(version).append('\'');
        attr(sb, "uid", uid);
        attr(sb, "type", type);
        attr(sb, "how", how);
        attr(sb, "qos", qos);
        attr(sb, "access", access);
        attr(sb, "time", time == null ? null : time.toString());
        attr(sb, "start", start == null ? null : start.toString());
        attr(sb, "stale", stale == null ? null : stale.toString());
        sb.append('>');
        if (point != null)
            point.buildXml(sb);
        if (detail != null)
            detail.buildXml(sb);
        sb.append("</event>");
        return sb.toString();
    }

    private static void attr(StringBuilder sb, String name, String value) {
        if (value != null)
            sb.append(' ').append(name).append("='").append(CotDetail.escape(value)).append('\'');
    }
}
