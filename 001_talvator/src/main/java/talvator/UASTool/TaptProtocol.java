/*
 * An Mp4Atom whose type identifier is always "tapt".
 */
package talvator.UASTool;

public class TaptProtocol extends Mp4Atom {

   public static final String PROTOCOL_ID = "tapt";

   public TaptProtocol() {
      super(PROTOCOL_ID);
   }

}
