// Stand-in for the DJI Mobile SDK v5 enum dji.v5.manager.datacenter.media.MediaFileListState: the state of the media file list.
package dji.v5.manager.datacenter.media;

public enum MediaFileListState {
    IDLE, UPDATING, UP_TO_DATE
}
