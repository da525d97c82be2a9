/*
 * Single-method contract: resolve takes a realm, object name, key and fromKeys, and returns
 * strings.
 */
package talvator.UASTool;

public interface NameResolver {
    String[] resolve(String realm, String objectName, String key, String[] fromKeys, boolean[] didNameExist);
}
