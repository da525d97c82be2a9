/*
 * Multi-valued map of string keys to value lists that keeps insertion order, filled by splitting
 * strings into pairs. The static parsers all funnel into parseWithDecoder and differ only in pair
 * separator, quote trimming and decoder. add and getOrCreateValues append to per-key lists, and
 * iteration flattens every value into a QueryPair in key order.
 */
package talvator.UASTool;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryParams extends LinkedHashMap<String, List<String>>
        implements Iterable<NameValuePair> {

    /**
     * URLDecoder.decode(String) uses the platform default charset and turns '+' into a space;
     * uriDecoder uses Uri.decode, which leaves '+' as is.
     */
    public final static QueryParams.Decoder urlDecoder = new QueryParams.Decoder() {
        @Override
        public String decode(String s) {
            return URLDecoder.decode(s);
        }
    };

    public final static QueryParams.Decoder uriDecoder = new QueryParams.Decoder() {
        @Override
        public String decode(String s) {
            return Uri.decode(s);
        }
    };

    public static QueryParams parseWithDecoder(String value,
            String pairSeparator, String equalSign, boolean trimQuotes,
            QueryParams.Decoder decoder) {
        QueryParams params = new QueryParams();
        if (value != null) {
            // String.split treats the separator as a regular expression, so a separator such as
            // "|" must be escaped.
            String[] pairs = value.split(pairSeparator);
            String[] pairArray = pairs;
            int pairCount = pairs.length;

            for (int index = 0; index < pairCount; ++index) {
                String pair = pairArray[index];
                // Limit 2 splits only at the first equal sign: "a=b=c" gives key "a" and value
                // "b=c".
                String[] tokens = pair.split(equalSign, 2);
                String key = tokens[0];
                key = key.trim();
                // Blank keys are dropped; "a=1&&b=2" yields an empty middle pair that is skipped.
                if (!TextUtils.isEmpty(key)) {
                    // A pair without an equal sign keeps its key with a null value.
                    String fieldValue = tokens.length > 1 ? tokens[1] : null;
                    // Quotes are stripped only when both ends are '"' and the length is at least
                    // 2, so "\"x\"" becomes x while a lone quote stays.
                    if (fieldValue != null && trimQuotes && fieldValue.length() > 1 && fieldValue
                            .endsWith("\"") && fieldValue.startsWith("\"")) {
                        fieldValue = fieldValue
                                .substring(1, fieldValue.length() - 1);
                    }

                    // Decoding runs only when there is a value, after quote stripping; a bare key
                    // stays undecoded, and only keys are trimmed.
                    if (fieldValue != null && decoder != null) {
                        key = decoder.decode(key);
                        fieldValue = decoder.decode(fieldValue);
                    }

                    // Repeated keys accumulate: "a=1&a=2" gives a mapped to [1, 2].
                    params.add(key, fieldValue);
                }
            }
        }

        return params;
    }

    public static QueryParams parseWithSeparator(String value,
            String separator, boolean trimQuotes, QueryParams.Decoder decoder) {
        return parseWithDecoder(value, separator, "=", trimQuotes, decoder);
    }

    /**
     * For example "x=\"1\", y=2" gives x mapped to [1] and y mapped to [2], since the key " y" is
     * trimmed.
     */
    public static QueryParams parseCommaSeparated(String value) {
        return parseWithSeparator(value, ",", true, (QueryParams.Decoder) null);
    }

    public static QueryParams parseEncodedQuery(String encodedQuery) {
        return parseWithSeparator(encodedQuery, "&", false, uriDecoder);
    }

    public static QueryParams parseSemicolonSeparated( String value) {
        return parseWithSeparator(value, ";", true, (QueryParams.Decoder) null);
    }

    public static QueryParams parseUrlEncodedQuery(String query) {
        return parseWithSeparator(query, "&", false, urlDecoder);
    }

    public interface Decoder {
        String decode(String encoded);
    }

    public QueryParams() {
    }

    /**
     * putAll copies list references, so both maps share the same value lists.
     */
    public QueryParams(QueryParams other) {
        putAll(other);
    }

    public QueryParams(List<NameValuePair> pairs) {
        Iterator iterator = pairs.iterator();

        while (iterator.hasNext()) {
            NameValuePair pair = (NameValuePair) iterator.next();
            add(pair.getName(), pair.getValue());
        }

    }

    public void add(String key,
            String val) {
        // A new key gets an empty list inserted before the value is appended.
        List<String> valueList = this.getOrCreateValues(key);
        valueList.add(val);
    }

    /**
     * Lists come from newValueList, so a subclass can choose the list type.
     */
    public List<String> getOrCreateValues(String key) {
        List<String> valueList = (List) this.get(key);
        if (valueList == null) {
            valueList = this.newValueList();
            this.put(key, valueList);
        }

        return (List) valueList;
    }

    public String joinValues(String key,
            String separator) {
        List<String> vals = (List) this.get(key);
        // Returns null for an absent key or an empty list rather than ""; values [a, b] with ", "
        // give "a, b".
        if (vals != null && vals.size() != 0) {
            StringBuilder sb = new StringBuilder();

            String val;
            Iterator<String> valueIterator = vals.iterator();
            for (boolean first = true; valueIterator.hasNext(); first = false) {
                val = valueIterator.next();
                if (!first) {
                    sb.append(separator);
                }

                sb.append(val);
            }

            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Null when the key is absent, when its list is empty, or when the first stored value is null.
     */
    public String getFirst(String key) {
        List<String> valueList = (List) get(key);
        if (valueList != null && valueList.size() != 0) {
            return valueList.get(0);
        }
        return null;
    }

    protected List<String> newValueList() {
        return new ArrayList<>();
    }

    @Override
    public Iterator<NameValuePair> iterator() {
        // Builds a snapshot list, so later map changes are not seen and removing through the
        // iterator leaves the map unchanged.
        List<NameValuePair> pairs = new ArrayList<>();
        Iterator keyIterator = keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            Iterator valueIterator = ((List) get(key)).iterator();

            while (valueIterator.hasNext()) {
                String val = (String) valueIterator.next();
                pairs.add(new QueryPair(key, val));
            }
        }

        return pairs.iterator();
    }

    /**
     * Replaces any existing values for the key with a single value.
     */
    public void putSingle(String key,
            String value) {
        List<String> newValues = this.newValueList();
        newValues.add(value);
        this.put(key, newValues);
    }

    /**
     * Keeps only the first value per key, and the HashMap does not keep key order.
     */
    public Map<String, String> toSingleValueMap() {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keyIterator = keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            map.put(key, getFirst(key));
        }
        return map;
    }
}
