package talvator.UASTool;

/** Names the protocol a platform monitor speaks (e.g. "kestrel"). */
public class Protocol {
    public final String name;

    public Protocol(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
