package talvator.UASTool;

/**
 * A sample entry of a sample description ("stsd") box: a container box whose content starts with
 * six reserved bytes and the index of the data reference that holds the samples.
 */
public abstract class SampleEntryBase extends Mp4Atom {
    /** 1-based index into the data reference box; 1 unless set. */
    protected int dataReferenceIndex = 1;

    protected SampleEntryBase(String type) {
        super(type);
    }

    public int getDataReferenceIndex() {
        return dataReferenceIndex;
    }

    public void setDataReferenceIndex(int dataReferenceIndex) {
        this.dataReferenceIndex = dataReferenceIndex;
    }
}
