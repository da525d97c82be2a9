// Stand-in for the DJI Mobile SDK v5 interface dji.v5.common.error.IDJIError: an error reported by the SDK.
package dji.v5.common.error;

public interface IDJIError {
    ErrorType errorType();

    String errorCode();

    String innerCode();

    String description();

    String hint();

    boolean isError(String errorCode);
}
