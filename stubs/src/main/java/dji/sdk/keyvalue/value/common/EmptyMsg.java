// Stand-in for the DJI Mobile SDK v5 class dji.sdk.keyvalue.value.common.EmptyMsg: the empty result of an action.
package dji.sdk.keyvalue.value.common;

public class EmptyMsg {
}
