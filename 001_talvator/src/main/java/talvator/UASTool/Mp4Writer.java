package talvator.UASTool;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Mp4Writer implements SampleSink {

    private final OutputStream output;
    MessageChannel config;
    Date creationTime;
    List<QueuedMessage> samples = new ArrayList<QueuedMessage>();
    private long lastFlushDuration = 0;
    private long totalDuration = 0;
    private long baseTime;

    public Mp4Writer(MessageChannel config, OutputStream os)
    {
        this.config = config;
        this.output = os;
        this.creationTime = new Date();

        avcConfig = config.findByType(AvcConfigMarker.class);
        aacConfig = config.findByType(UasItemMarker.class);
    }

    private Box createMoofBox() {
        MoofContainer moof = new MoofContainer();
        addMfhd(baseTime, moof);
        addTraf(baseTime, moof);

        // first add header dummy to ease size calculation
        TrunBox trun = moof.collectMessages(TrunBox.class, true).get(0);
        trun.setDataOffset(1); // dummy only - see below
        // then set data offset to point to first entry in mdat
        trun.setDataOffset((int) (moof.getSize() + 8)); // mdat header
        return moof;
    }

    private AvcConfigMarker avcConfig;
    private UasItemMarker aacConfig;

    private void addTraf(long sampleTime, MoofContainer moof)
    {
        TrafBox traf = new TrafBox();
        moof.addBox(traf);

        addTfhd(traf);
        addTfdt(traf);
        addTrun(traf);

        config.findByType(DefaultsMarker.class);
    }

    private void writeSample(QueuedMessage msg, WritableByteChannel target) throws IOException {

        // Write out
        ArOverlayMarker[] cas = msg.getActions();
        PacketKey key = null;
        for (ArOverlayMarker ca : cas)
        {
            if (ca instanceof PacketKey)
            {
                key = (PacketKey)ca;
            }
        }
        totalDuration += msg.getDuration();
        samples.add(msg);
        if (totalDuration > (lastFlushDuration + (3L * config.getTimestamp())) && samples.size() > 0)
        {
            if (null != aacConfig && null != key && !key.isDisabled())
            {
                return;
            }

            Box moof = createMoofBox();
            moof.writeBox(target);
            Box mdat = createMdatBox();
            mdat.writeBox(target);
            lastFlushDuration = totalDuration;
            samples.clear();
        }
    }

    /**
    * The media data box contains all media data we need to process.
     */
    private Box createMdatBox() {
        return new BoxBase("mdat") {
            // total size of box - written as a 32 bit field
            @Override
            public long getSize() {
                long size = 8; // plus header
                for (QueuedMessage sample : samples) {
                    size += sample.getBuffer().remaining();
                }
                return size;
            }

            // flush all data to target and modify position to after data written
            @Override
            public void writeBox(WritableByteChannel target) throws IOException {
                List<ByteBuffer> blocks = new ArrayList<ByteBuffer>();
                long size = 8;
                for (QueuedMessage sample : samples) {
                    Buffer sampleBuffer = sample.getBuffer();
                    blocks.add((ByteBuffer) sampleBuffer);
                    size += sampleBuffer.remaining();
                }
                // 8 bytes 4byte size + type
                ByteBuffer header = ByteBuffer.allocate(8);
                ByteBufferWriter.putUInt32(header, size);
                header.put(FourCcCodec.toBytes(this.getType()));
                ((Buffer)header).rewind();

                target.write(header);
                for (ByteBuffer data : blocks) {
                 target.write(data);
                }
            }
        };

    }


    private void addMfhd(long sequenceNumber, MoofContainer parent) {
        MfhdBox mfhd = new MfhdBox();
        mfhd.setSequenceNumber(sequenceNumber);
        parent.addBox(mfhd);
    }

        protected Box createMinf() {
        MissionInfoItem minf = new MissionInfoItem();
        if (this.config.getHandler().equals("vide")) {
            minf.addBox(new VideoBox());
        }
        else if (this.config.getHandler().equals("soun")) {
            minf.addBox(new SoundMediaHeaderBox());
        }
        else if (this.config.getHandler().equals("text")) {
            minf.addBox(new NullMediaHeaderBox());
        }
        else if (this.config.getHandler().equals("subt")) {
            minf.addBox(new SubtitleMediaHeaderBox());
        }
        else if (this.config.getHandler().equals("hint")) {
            minf.addBox(new HintMediaHeaderBox());
        }
        else if (this.config.getHandler().equals("sbtl")) {
            minf.addBox(new NullMediaHeaderBox());
        }
        minf.addBox(createDinf());
        minf.addBox(createStbl());
        return minf;
    }

    /**
     * The movie box contains all track definitions
     */
    protected Box createMoov() {
        MovieBox movieBox = new MovieBox();
               movieBox.addBox(createMvhd());
        movieBox.addBox(createTrak());
        movieBox.addBox(createMvex());
        return movieBox;
    }

    protected Box createMvex() {
        MvexBox mvex = new MvexBox();
        MehdBox mehd = new MehdBox();
        mehd.setVersion(1);
        mehd.setFragmentDuration(0);
        mvex.addBox(mehd);
        mvex.addBox(createTrex());
        return mvex;
    }

    /**
     * The movie header
     */
    protected Box createMvhd() {
        MvhdBox mvhd = new MvhdBox();
        mvhd.setVersion(1);
        mvhd.setCreationTime(creationTime);
        mvhd.setModificationTime(creationTime);
        mvhd.setDuration(0);
        mvhd.setTimescale(config.getTimestamp());
        mvhd.setNextTrackId(1 + 1);
        return mvhd;
    }

    protected Box createStbl() {
        SampleTableBox stbl = new SampleTableBox();
        stbl.addBox(this.config.getSession());
        stbl.addBox(new SampleTimeBox());
        stbl.addBox(new SampleToChunkBox());
        stbl.addBox(new  SampleSizeBox());
        stbl.addBox(new ChunkOffsetBox());
        return stbl;
    }

    protected void addTfdt(TrafBox parent) {
        TfdtBox tfdt = new TfdtBox();
        tfdt.setVersion(1);
        tfdt.setBaseMediaDecodeTime(lastFlushDuration); // the absolute sample time
        parent.addBox(tfdt);
    }

    protected void addTfhd(TrafBox parent) {
        TfhdBox tfhd = new TfhdBox();
        SampleFlags sampleFlags = new SampleFlags();
        tfhd.setDefaultSampleFlags(sampleFlags);
        tfhd.setBaseDataOffset(-1);
        TrackIdSource trackIdSource = this.config.findByType(TrackIdSource.class);
        if (null != trackIdSource) {
            tfhd.setTrackId(trackIdSource.getTrackId());
        }
        else {
            tfhd.setTrackId(1);
        }
        tfhd.setDefaultBaseIsMoof(true);
        parent.addBox(tfhd);
    }

    protected Box createTrak() {
        TrackElement trackBox = new TrackElement();
        ChannelStatus tkhd = this.config.getStatus();
        trackBox.addBox(tkhd);
        trackBox.addBox(createMdia());
        return trackBox;
    }

    protected Box createTrex() {
        TrexBox trex = new TrexBox();
        ChannelStatus tkhd = this.config.getStatus();
        trex.setTrackId(tkhd.getTrackId());
        trex.setDefaultSampleDescriptionIndex(1);
        trex.setDefaultSampleDuration(0);
        trex.setDefaultSampleSize(0);
        SampleFlags sflags = new SampleFlags();
        if ("soun".equals(this.config.getHandler()) || "subt".equals(this.config.getHandler())){
        	sflags.setDepOn(2);
        	sflags.setIsDepOn(2);
        }
        trex.setDefaultSampleFlags(sflags);
        return trex;
    }

    protected void addTrun(TrafBox parent) {
        TrunBox trun = new TrunBox();
        trun.setVersion(1);
        trun.setDataOffsetPresent(true);
        boolean avc = this.config.findByType(AvcConfigMarker.class) != null;
        boolean aac = this.config.findByType(UasItemMarker.class) != null;
        trun.setFirstSampleFlagsPresent(true);
        List<TrunBox.Entry> entries = new ArrayList<TrunBox.Entry>(samples.size());
        trun.setSampleCompositionOffsetPresent(avc);
        trun.setSampleFlagsPresent(aac);
        for (QueuedMessage s : samples) {
            TrunBox.Entry entry = new TrunBox.Entry();
            entry.setSize(s.getBuffer().remaining());
            if (aac) {
                PacketKey flags = ActionFinder.findActionOfType(s, PacketKey.class);
                SampleFlags sfb = new SampleFlags();
                sfb.setIsLeading(flags.getCode());
                sfb.setIsDepOn(flags.getZone());
                sfb.setDepOn(flags.getLevel());
                sfb.setHasRedundancy(flags.getSlot());
                sfb.setIsDiffSample(flags.isEnabled());
                sfb.setPadValue(flags.getGroup());
                sfb.setDegradPrio(flags.getCount());
                entry.setSampleFlags(sfb);
            }
            entry.setDuration(s.getDuration());
            if (trun.isSampleCompositionOffsetPresent())
            {
                CompositionOffsetSource cos = ActionFinder.findActionOfType(s, CompositionOffsetSource.class);
                entry.setCompositionOffset(cos.getCompositionOffset());
            }
            entries.add(entry);
        }
        trun.setEntries(entries);
        parent.addBox(trun);
    }


    @Override
    public void close() {
    }

    protected DinfBox createDinf() {
        DinfBox dinf = new DinfBox();
        DataReferenceBox dref = new DataReferenceBox();
        dinf.addBox(dref);
        DataEntryBox url = new UrlBox();
        url.setFlags(1);
        dref.addBox(url);
        return dinf;
    }

    public Box createFtyp()
    {
        List<String> brands = new LinkedList<String>();
        brands.add("isom");
        brands.add("iso6");
        brands.add("avc1");
        return new FtypBox("isom", 0, brands);
    }


    @Override
    public void writeSamples() throws IOException {


        WritableByteChannel target = Channels.newChannel(output);
        // write header info
        Box ftyp = createFtyp();
        ftyp.writeBox(target);
        Box moov = createMoov();
        moov.writeBox(target);

        // Drain the queue and write the samples out while the channel is active
        do
        {
            try {
                while (true)
                {
                    QueuedMessage sample = (QueuedMessage) config.getIncomingQueue().poll(100, TimeUnit.MILLISECONDS);
                    if (null == sample)
                    {
                        break;
                    }
                    writeSample(sample, target);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } while (config.isActive());
    }

    protected Box createMdhd() {
        MediaInfoBox mdhd = new MediaInfoBox();
        mdhd.setCreationTime(creationTime);
        mdhd.setModificationTime(creationTime);
        mdhd.setDuration(0);
        mdhd.setTimescale(config.getTimestamp());
        mdhd.setLanguage(config.getTag());
        return mdhd;
    }

    protected Box createMdia() {
        MdiaAtom mdia = new MdiaAtom();
        mdia.addBox(createMdhd());
        mdia.addBox(createHdlr());
        mdia.addBox(createMinf());
        return mdia;
    }

    protected Box createHdlr() {
        HandlerBox hdlr = new HandlerBox();
        hdlr.setHandlerType(this.config.getHandler());
        return hdlr;
    }

}
