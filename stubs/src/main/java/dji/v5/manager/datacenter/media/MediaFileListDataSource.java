// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.datacenter.media.MediaFileListDataSource: which camera's
// files the media manager lists.
package dji.v5.manager.datacenter.media;

import dji.sdk.keyvalue.value.common.ComponentIndexType;

public class MediaFileListDataSource {
    final ComponentIndexType indexType;

    MediaFileListDataSource(ComponentIndexType indexType) {
        this.indexType = indexType;
    }

    public static class Builder {
        ComponentIndexType indexType = ComponentIndexType.LEFT_OR_MAIN;

        public Builder setIndexType(ComponentIndexType indexType) {
            this.indexType = indexType;
            return this;
        }

        public MediaFileListDataSource build() {
            return new MediaFileListDataSource(indexType);
        }
    }
}
