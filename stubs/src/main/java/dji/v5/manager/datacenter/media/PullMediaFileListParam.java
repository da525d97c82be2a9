// Stand-in for the DJI Mobile SDK v5 class dji.v5.manager.datacenter.media.PullMediaFileListParam: which files to list.
package dji.v5.manager.datacenter.media;

public class PullMediaFileListParam {
    final MediaFileFilter filter;

    PullMediaFileListParam(MediaFileFilter filter) {
        this.filter = filter;
    }

    public static class Builder {
        MediaFileFilter filter = MediaFileFilter.ALL;

        public Builder filter(MediaFileFilter filter) {
            this.filter = filter;
            return this;
        }

        public PullMediaFileListParam build() {
            return new PullMediaFileListParam(filter);
        }
    }
}
