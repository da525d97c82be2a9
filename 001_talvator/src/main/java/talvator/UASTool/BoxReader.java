package talvator.UASTool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * An MP4 file read from a {@link BoxSource}: its top-level boxes, parsed one at a time as they
 * are asked for. Box types this code knows become their classes; others are kept as raw boxes
 * that write back unchanged.
 */
public class BoxReader extends ContainerBox {
    private static final Map<String, Supplier<Box>> FACTORIES = new HashMap<>();

    static {
        FACTORIES.put("\u00A9grp", GroupEntry::new);
        FACTORIES.put("\u00a9wrt", DefaultLabel::new);
        FACTORIES.put("aART", AlbumArtistTag::new);
        FACTORIES.put("amf0", Amf0Box::new);
        FACTORIES.put("cprt", CopyrightBox::new);
        FACTORIES.put("ctim", CompositionTimeBox::new);
        FACTORIES.put("ctts", EditListBox::new);
        FACTORIES.put("desc", DescriptionParameter::new);
        FACTORIES.put("dref", DataReferenceBox::new);
        FACTORIES.put("flvr", FlavorSlot::new);
        FACTORIES.put("free", FreeBox::new);
        FACTORIES.put("geID", GeoIdItem::new);
        FACTORIES.put("gnre", SubcodeSlot::new);
        FACTORIES.put("hdlr", HandlerBox::new);
        FACTORIES.put("iden", Identity2::new);
        FACTORIES.put("ldes", LdesTool::new);
        FACTORIES.put("mdat", MediaDataBox::new);
        FACTORIES.put("mdhd", MediaInfoBox::new);
        FACTORIES.put("mdia", MdiaAtom::new);
        FACTORIES.put("meta", MetaBox::new);
        FACTORIES.put("mfra", MfraSource::new);
        FACTORIES.put("minf", MissionInfoItem::new);
        FACTORIES.put("moov", MovieBox::new);
        FACTORIES.put("mp4s", Mp4SampleEntry::new);
        FACTORIES.put("nmhd", NullMediaHeaderBox::new);
        FACTORIES.put("ovc1", Vc1Box::new);
        FACTORIES.put("payl", TrailingBox::new);
        FACTORIES.put("purd", PurdAtom::new);
        FACTORIES.put("rmra", PluginIdentity::new);
        FACTORIES.put("schi", SchiAlgorithm::new);
        FACTORIES.put("sdtp", SampleGroupInfo::new);
        FACTORIES.put("senc", SencBox::new);
        FACTORIES.put("sfID", SfIdPreference::new);
        FACTORIES.put("sinf", SinfBox::new);
        FACTORIES.put("soal", SoalBox::new);
        FACTORIES.put("stbl", SampleTableBox::new);
        FACTORIES.put("stco", ChunkOffsetBox::new);
        FACTORIES.put("stik", StikConfig::new);
        FACTORIES.put("stpp", TtmlSampleEntryBox::new);
        FACTORIES.put("stsc", SampleToChunkBox::new);
        FACTORIES.put("stsd", SampleDescriptionBox::new);
        FACTORIES.put("stss", SyncSampleBox::new);
        FACTORIES.put("stsz", SampleSizeBox::new);
        FACTORIES.put("sttg", SettingsMessage::new);
        FACTORIES.put("stts", SampleTimeBox::new);
        FACTORIES.put("tapt", TaptProtocol::new);
        FACTORIES.put("text", QuicktimeTextSampleEntry::new);
        FACTORIES.put("tkhd", ChannelStatus::new);
        FACTORIES.put("tmpo", TempoParameter::new);
        FACTORIES.put("trak", TrackElement::new);
        FACTORIES.put("tves", TvesComponent::new);
        FACTORIES.put("tvnn", TvnnBox::new);
        FACTORIES.put("tvsh", TvshTask::new);
        FACTORIES.put("tvsn", TvsnMessage::new);
        FACTORIES.put("udta", UserDataBox::new);
        FACTORIES.put("vlab", VlabBox::new);
        FACTORIES.put("vmhd", VideoBox::new);
        FACTORIES.put("vsid", LeadingBox::new);
        FACTORIES.put("vtcc", ContainerBox2::new);
        FACTORIES.put("vttC", VttConfigBox::new);
        FACTORIES.put("vtta", VttaAtom::new);
        FACTORIES.put("wvtt", WebVttSampleEntry::new);
        FACTORIES.put("\u00a9alb", LabelTag::new);
        FACTORIES.put("\u00a9lyr", TextTagAtom::new);
        FACTORIES.put("tenc", TencMessage::new);
        FACTORIES.put("moof", MoofContainer::new);
        FACTORIES.put("traf", TrafBox::new);
        FACTORIES.put("mvex", MvexBox::new);
        FACTORIES.put("dinf", DinfBox::new);
        FACTORIES.put("mfhd", MfhdBox::new);
        FACTORIES.put("tfdt", TfdtBox::new);
        FACTORIES.put("tfhd", TfhdBox::new);
        FACTORIES.put("trun", TrunBox::new);
        FACTORIES.put("mehd", MehdBox::new);
        FACTORIES.put("trex", TrexBox::new);
        FACTORIES.put("mvhd", MvhdBox::new);
        FACTORIES.put("url ", UrlBox::new);
        FACTORIES.put("ftyp", FtypBox::new);
        FACTORIES.put("smhd", SoundMediaHeaderBox::new);
        FACTORIES.put("sthd", SubtitleMediaHeaderBox::new);
        FACTORIES.put("hmhd", HintMediaHeaderBox::new);
        FACTORIES.put("co64", () -> new ChunkOffsetBox(ChunkOffsetBox.TYPE_64));
    }

    public BoxReader(BoxSource source) throws IOException {
        open(source, source.size() - source.position(), new TypeParser());
    }

    /** Makes the box for a type, a raw box for types not known here. */
    static final class TypeParser extends BoxParser2 {
        @Override
        public Box createBox(String type, byte[] userType, String parent) {
            Supplier<Box> factory = FACTORIES.get(type);
            return factory != null ? factory.get() : new BoxBase(type) {
            };
        }
    }
}
