// Stand-in for the DJI Mobile SDK v5 enum dji.v5.common.error.ErrorType: where an SDK error comes from.
package dji.v5.common.error;

public enum ErrorType {
    CORE
}
