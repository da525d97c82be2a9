// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.datacenter.media.MediaFileFilter: which media files to list.
package dji.v5.manager.datacenter.media;

public enum MediaFileFilter {
    ALL, PHOTO
}
