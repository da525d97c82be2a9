// Part of the stand-in for the DJI Mobile SDK v5: the IDJIError the stand-in reports (code and description).
package dji.v5.common.error;

public class SdkError implements IDJIError {
    final String code;
    final String description;

    public SdkError(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public ErrorType errorType() {
        return ErrorType.CORE;
    }

    public String errorCode() {
        return code;
    }

    public String innerCode() {
        return code;
    }

    public String description() {
        return description;
    }

    public String hint() {
        return description;
    }

    public boolean isError(String errorCode) {
        return code.equals(errorCode);
    }

    @Override
    public String toString() {
        return code + ": " + description;
    }
}
