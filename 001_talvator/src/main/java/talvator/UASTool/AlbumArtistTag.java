package talvator.UASTool;

public class AlbumArtistTag extends BaseAtom {
    public AlbumArtistTag() {
        super("aART");
    }
}
