/*
 * Tool interface exposing a string key and its value's Class.
 */
package talvator.UASTool;

public interface KeyedType extends ToolInterface {
  Class getValueType();
  String getKey();
}
