/*
 * Holds one diagnostic, made up of a type name wrapped in a NameHolder header, a message, an error
 * or warning flag and a frame. The fields are set only in the constructor and are exposed through
 * the Response2 getters.
 */
package talvator.UASTool;

public class DiagnosticImpl implements Response2 {
  private Header identifier;
  
  private String message;
  
  private boolean error;
  
  private ClassHelperBase location;
  
  public DiagnosticImpl(String errType, String message, boolean isError, ClassHelperBase frame) {
    this.identifier = new NameHolder(errType);
    this.message = message;
    this.error = isError;
    this.location = frame;
  }
  
  @Override
  public ClassHelperBase getFrame() {
    return this.location;
  }
  
  @Override
  public String getDescription() {
    return this.message;
  }
  
  @Override
  public Header getHeader() {
    return this.identifier;
  }
  
  @Override
  public boolean isError() {
    return this.error;
  }
  
  @Override
  public String toString() {
    // Renders as declare error : <header value> : "<message>", with warning in place of error when
    // isError is false.
    return (new StringBuffer())
      .append("declare ")
      .append(isError() ? "error : " : "warning : ")
      .append(getHeader().getValue())
      .append(" : ")
      .append("\"")
      .append(getDescription())
      .append("\"")
      .toString();
  }
}
