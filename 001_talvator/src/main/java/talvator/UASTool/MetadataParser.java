/*
 * Reads parameter metadata from an XML or JSON stream into a map keyed by parameter name.
 * parseFile chooses the path from the format. JSON goes through a streaming reader over a
 * top-level "parameters" array. APM XML descends paramfile, then vehicles or libraries, then
 * parameters, then param. PX4 XML descends parameters, then group, then parameter. Each XML helper
 * requires its own start tag on entry and its end tag on exit, so it consumes exactly one element
 * and its caller's loop can go on with the next sibling; unknown elements are skipped whole, and a
 * later item with the same name replaces an earlier one through put and putAll.
 */
package talvator.UASTool;

import android.util.SparseArray;

import com.galdetix.coremap.log.Log;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MetadataParser {
    static private final String LOG_TAG = "MAVLinkParamXMLParser";

    /**
     * Names compared against XML attributes, APM field "name" values and JSON keys; NAME_ATTR,
     * TYPE_ATTR and DEFAULT_TAG also serve as JSON keys.
     */
    private static final String CODE_TAG = "code", DEFAULT_TAG = "default",
            DOCUMENTATION_TAG = "documentation", HUMAN_NAME_TAG = "humanName",
            INDEX_ATTR = "index", NAME_ATTR = "name", TYPE_ATTR = "type",
            BITMASK_FIELD = "Bitmask", INCREMENT_FIELD = "Increment", RANGE_FIELD = "Range",
            READ_ONLY_FIELD = "ReadOnly", UNITS_FIELD = "Units";

    /**
     * Element names for both XML layouts, plus JSON keys; several, such as MIN_TAG, VALUES_TAG and
     * BITMASK_TAG, are shared between XML and JSON.
     */
    private static final String BIT_TAG = "bit", BITMASK_TAG = "bitmask", FIELD_TAG = "field",
            GROUP_TAG = "group", INCREMENT_TAG = "increment", LIBRARIES_TAG = "libraries",
            LONG_DESC_TAG = "long_desc", MAX_TAG = "max", MIN_TAG = "min", PARAM_TAG = "param",
            PARAMETER_TAG = "parameter", PARAMETERS_TAG = "parameters", PARAMFILE_TAG = "paramfile",
            SHORT_DESC_TAG = "short_desc", UNIT_TAG = "unit", VALUE_TAG = "value", VALUES_TAG = "values",
            VEHICLES_TAG = "vehicles", DECIMAL_PLACES_TAG = "decimalPlaces", CATEGORY_TAG = "category",
            DESCRIPTION_TAG = "description", INDEX_TAG = "index", SHORT_DESC_ATTR = "shortDesc",
            LONG_DESC_ATTR = "longDesc", UNITS_ATTR = "units", REBOOT_REQUIRED_ATTR = "rebootRequired",
            VOLATILE_ATTR = "volatile", READ_ONLY_ATTR = "readOnly";

    /**
     * APM and PX4 both take the XML path and differ only in the root element expected; JSON takes
     * the JsonReader path.
     */
    public enum ParamFileFormat {
        APM,
        PX4,
        JSON
    }

    /**
     * Parses a MAVLink/ArduPilot/PX4 XML/JSON Stream and returns a Map of ParameterMetadata.
     *
     * @param stream     The XML/JSON Stream to parse; it is closed afterwards.
     * @param fileFormat File format of stream
     * @return The parsed Mapping, or null if parsing failed.
     */
    public static Map<String, MetadataItem> parseFile(InputStream stream, ParamFileFormat fileFormat) {
        // XML and I/O errors from any depth land in the catch, so a half-built map is dropped and
        // null is returned; other runtime exceptions, such as a NumberFormatException from
        // Integer.parseInt in parseBitmask, are not caught here and reach the caller after the
        // finally block runs.
        try {
            if (fileFormat.equals(ParamFileFormat.JSON))
                return parseJsonStream(stream);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // With namespace processing off, tag names are compared exactly as written in the
            // file.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser take the encoding from the stream and its XML
            // declaration.
            parser.setInput(stream, null);
            // Moves past the prolog to the root start tag, which the chosen root parser then
            // requires; a root with another name throws XmlPullParserException, caught below.
            parser.nextTag();
            // APM files must have a paramfile root; the PX4 format must have a parameters root.
            return fileFormat == ParamFileFormat.APM ?
                    parseParamFileElement(parser) :
                    parseXmlRoot(parser);
        } catch (XmlPullParserException | IOException e) {
            Log.e(LOG_TAG,
                    "Cannot parse param XML file: An unexpected exception occurred.", e);
        } finally {
            // Runs on success and failure alike; a failed close is only logged and does not change
            // the returned map.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.w(LOG_TAG,
                            "Failed to close input stream after parsing.", e);
                }
            }
        }

        // Reached only after a caught parse or I/O exception.
        return null;
    }

    /**
     * Stores each <bit> child as a number-to-label pair through item.putValue; attrName names the
     * attribute that holds the bit number, "code" for APM param elements and "index" for PX4
     * parameter elements.
     */
    private static void parseBitmask(XmlPullParser parser, MetadataItem item, String attrName)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, BITMASK_TAG);
        // Children are consumed whole by readText or skipElement, so the first END_TAG seen at
        // this level is the bitmask's own end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals(BIT_TAG)) {
                // A missing or non-numeric bit attribute makes Integer.parseInt throw
                // NumberFormatException, which propagates out of parseFile.
                item.putValue(
                        Integer.parseInt(parser.getAttributeValue(null, attrName)),
                        readText(parser));
            } else {
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, BITMASK_TAG);
    }

    /**
     * Parses APM Bitmask field text of the form "code:label,code:label"; for example "0:Roll,
     * 1:Pitch" splits on the comma, then each part on the colon, and after trimming stores 0 as
     * "Roll" and 1 as "Pitch".
     */
    private static void parseBitmaskEntries(XmlPullParser parser, MetadataItem item)
            throws XmlPullParserException, IOException {
        String v[] = readText(parser).split(",");
        for (String s : v) {
            String t[] = s.split(":");
            // An entry without exactly one colon ends parsing but keeps the pairs already stored;
            // "0:A,B,1:C" stores only 0, and an empty text gives one empty entry and stores
            // nothing.
            if (t.length != 2) {
                Log.w(LOG_TAG, "Invalid bitmask entry: " + s);
                break;
            }
            int bitValue;
            try {
                bitValue = Integer.parseInt(t[0].trim());
            } catch (NumberFormatException nfe) {
                Log.e(LOG_TAG, "Invalid bitmask code: " + t[0].trim(), nfe);
                // A non-numeric code also stops the remaining entries, by returning, while keeping
                // earlier pairs.
                return;
            }
            item.putValue(bitValue, t[1].trim());
        }

    }

    /**
     * Handles one APM <field name="..."> element; every branch must leave the parser on the
     * field's end tag for the final require, and readText and skipElement both end there.
     */
    private static void parseFieldElement(XmlPullParser parser, MetadataItem item)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, FIELD_TAG);
        String fieldName = parser.getAttributeValue(null, NAME_ATTR);
        if (fieldName.equals(BITMASK_FIELD)) {
            // Bitmask text is read only while item.getOptions() returns null; otherwise the
            // element is skipped along with its text.
            if (item.getOptions() == null) {
                parseBitmaskEntries(parser, item);
            } else {
                skipElement(parser);
            }
        } else if (fieldName.equals(UNITS_FIELD)) {
            // Units text goes to setGroup, the same setter used by the PX4 <unit> element and the
            // JSON "units" key.
            item.setGroup(readText(parser));
        } else if (fieldName.equals(RANGE_FIELD)) {
            // "0 100" gives min "0" and max "100"; the text is split on single spaces, so any
            // other piece count leaves min and max unset.
            String v[] = readText(parser).split(" ");
            if (v.length == 2) {
                item.setMin(v[0]);
                item.setMax(v[1]);
            }
        } else if (fieldName.equals(INCREMENT_FIELD)) {
            item.setStep(readText(parser));
        } else if (fieldName.equals(READ_ONLY_FIELD)) {
            // Only the exact, case-sensitive text "True" stores "0"; any other text, including an
            // empty field, stores "1".
            item.setControl("True".equals(readText(parser)) ? "0" : "1");
        } else {
            skipElement(parser);
        }
        parser.require(XmlPullParser.END_TAG, null, FIELD_TAG);
    }

    private static Map<String, MetadataItem> parseGroupElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        Map<String, MetadataItem> parameters = new HashMap<>();
        parser.require(XmlPullParser.START_TAG, null, GROUP_TAG);
        MetadataItem item;
        while (parser.next() != XmlPullParser.END_TAG)
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (PARAMETER_TAG.equals(parser.getName())) {
                    item = parseParameterElement(parser);
                    parameters.put(item.getName(), item);
                } else {
                    skipElement(parser);
                }
            }
        parser.require(XmlPullParser.END_TAG, null, GROUP_TAG);
        return parameters;
    }

    /**
     * Merges the parameters of every vehicles and libraries section under the APM paramfile root;
     * a name that appears in more than one section keeps the value from the last section read.
     */
    private static Map<String, MetadataItem> parseParamFileElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        Map<String, MetadataItem> parameters = new HashMap<>();
        parser.require(XmlPullParser.START_TAG, null, PARAMFILE_TAG);
        Map<String, MetadataItem> vehicleSection;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (VEHICLES_TAG.equals(name) || LIBRARIES_TAG.equals(name)) {
                // A vehicles or libraries section holds parameter groups
                // enclosed by <parameters> tags.
                vehicleSection = parseVehicleSection(parser, name);
                parameters.putAll(vehicleSection);
            } else {
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, PARAMFILE_TAG);
        return parameters;
    }

    /**
     * Builds one item from an APM <param>: first from its attributes, then from the bitmask, field
     * and values child elements.
     */
    private static MetadataItem parseParamElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        MetadataItem item = new MetadataItem();
        parser.require(XmlPullParser.START_TAG, null, PARAM_TAG);

        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String value = parser.getAttributeValue(i);
            String attrName = parser.getAttributeName(i);
            if (attrName.equals(DOCUMENTATION_TAG)) {
                item.setFormat(value);
            } else if (attrName.equals(HUMAN_NAME_TAG)) {
                item.setDescription(value);
            } else if (attrName.equals(NAME_ATTR)) {
                // Removes the vehicle prefix, so "ArduPlane:X_Y" becomes "X_Y"; replace removes
                // the text anywhere in the name, and a name without a prefix is unchanged.
                item.setName(value.replace("ArduCopter:", "").
                        replace("ArduPlane:", ""));
            }
        }
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals(BITMASK_TAG)) {
                parseBitmask(parser, item, CODE_TAG);
            } else if (name.equals(FIELD_TAG)) {
                parseFieldElement(parser, item);
            } else if (name.equals(VALUES_TAG)) {
                // A later <values> element in the same param replaces the option set taken from an
                // earlier one.
                item.setOptionSet(parseValuesElement(parser));
            } else {
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, PARAM_TAG);
        return item;
    }

    private static MetadataItem parseParameterElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        MetadataItem item = new MetadataItem();
        parser.require(XmlPullParser.START_TAG, null, PARAMETER_TAG);

        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String value = parser.getAttributeValue(i);
            String attrName = parser.getAttributeName(i);
            if (attrName.equals(NAME_ATTR)) {
                item.setName(value);
            } else if (attrName.equals(DEFAULT_TAG)) {
                item.setDefaultValue(value);
            } else if (attrName.equals(TYPE_ATTR)) {
                item.setType(value);
            }
        }
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals(SHORT_DESC_TAG)) {
                item.setDescription(readText(parser));
            } else if (name.equals(LONG_DESC_TAG)) {
                item.setFormat(readText(parser));
            } else if (name.equals(MIN_TAG)) {
                item.setMin(readText(parser));
            } else if (name.equals(MAX_TAG)) {
                item.setMax(readText(parser));
            } else if (name.equals(UNIT_TAG)) {
                item.setGroup(readText(parser));
            } else if (name.equals(INCREMENT_TAG)) {
                item.setStep(readText(parser));
            } else if (name.equals(VALUES_TAG)) {
                item.setOptionSet(parseValuesElement(parser));
            } else if (name.equals(BITMASK_TAG)) {
                // PX4 bit elements carry their number in an "index" attribute rather than "code".
                parseBitmask(parser, item, INDEX_TAG);
            } else {
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, PARAMETER_TAG);
        return item;
    }

    /**
     * Collects the <param> children of one APM <parameters> element, keyed by the name that has
     * already had its prefix removed.
     */
    private static Map<String, MetadataItem> parseParametersElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        Map<String, MetadataItem> parameters = new HashMap<>();
        parser.require(XmlPullParser.START_TAG, null, PARAMETERS_TAG);
        MetadataItem item;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (PARAM_TAG.equals(parser.getName())) {
                item = parseParamElement(parser);
                parameters.put(item.getName(), item);
            } else {
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, PARAMETERS_TAG);
        return parameters;
    }

    /**
     * Expects a top-level JSON object and reads only its "parameters" array; other keys are
     * skipped with their whole values. Gson's JsonReader throws IOException on malformed JSON and
     * IllegalStateException when a token is of the wrong type.
     */
    private static Map<String, MetadataItem> parseJsonStream(InputStream inputStream) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
        Map<String, MetadataItem> parameters = new HashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            // If "parameters" appears twice, both arrays are added to the same map, and later
            // names win.
            if (reader.nextName().equals(PARAMETERS_TAG)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    MetadataItem parameterItem = parseParameterJson(reader);
                    parameters.put(parameterItem.getName(), parameterItem);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // Closes the stream here on success; if an exception is thrown first, only the finally
        // block in parseFile closes it.
        inputStream.close();
        return parameters;
    }

    /**
     * PX4 root: merges the parameters of every <group> under <parameters>; a name repeated across
     * groups keeps the last group's item.
     */
    private static Map<String, MetadataItem> parseXmlRoot(XmlPullParser parser)
            throws XmlPullParserException, IOException {

        Map<String, MetadataItem> parameters = new HashMap<>();
        parser.require(XmlPullParser.START_TAG, null, PARAMETERS_TAG);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if ("group".equals(parser.getName()))
                parameters.putAll(parseGroupElement(parser));
            else
                skipElement(parser);
        }
        parser.require(XmlPullParser.END_TAG, null, PARAMETERS_TAG);
        return parameters;
    }

    /**
     * The section's tag name is passed in, so the same method can require either <vehicles> or
     * <libraries> as the start and end tag.
     */
    private static Map<String, MetadataItem> parseVehicleSection(XmlPullParser parser, String name)
            throws XmlPullParserException, IOException {
        Map<String, MetadataItem> parameters = new HashMap<>();
        Map<String, MetadataItem> section;
        parser.require(XmlPullParser.START_TAG, null, name);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (PARAMETERS_TAG.equals(parser.getName())) {
                section = parseParametersElement(parser);
                parameters.putAll(section);
            } else {
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, name);
        return parameters;
    }

    /**
     * Turns each <value code="n">label</value> into an option whose value is the code string as
     * written, or null if the attribute is missing, and whose name is the label; options keep
     * document order.
     */
    private static MetadataItem.ParameterOptions parseValuesElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        MetadataItem.ParameterOptions parameterOptions = new MetadataItem.ParameterOptions();
        parser.require(XmlPullParser.START_TAG, null, VALUES_TAG);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals(VALUE_TAG)) {
                String value = parser.getAttributeValue(null, CODE_TAG);
                String text = readText(parser);

                MetadataItem.ParameterOption option = new MetadataItem.ParameterOption();
                option.setName(text);
                option.setValue(value);
                parameterOptions.addOption(option);
            } else {
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, VALUES_TAG);
        return parameterOptions;
    }

    /**
     * Reads an array of objects such as [{"index":2,"description":"GPS"}] into 2 mapped to "GPS";
     * an object without an index uses 0 and one without a description uses "", so objects that
     * lack an index overwrite one another at key 0.
     */
    private static SparseArray<String> parseBitmaskJson(JsonReader reader) throws IOException {
        SparseArray<String> bitmaskValues = new SparseArray<>();
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            int index = 0;
            String description = "";
            while (reader.hasNext()) {
                String optionName = reader.nextName();
                if (optionName.equals(DESCRIPTION_TAG))
                    description = reader.nextString();
                else if (optionName.equals(INDEX_TAG))
                    index = reader.nextInt();
                else
                    reader.skipValue();
            }
            bitmaskValues.put(index, description);
            reader.endObject();
        }

        reader.endArray();
        return bitmaskValues;
    }

    /**
     * Copies each known JSON key to a setter of the item, with numbers read as doubles and then
     * turned into strings, booleans stored as "true" or "false", and unknown keys skipped so the
     * reader stays on the next key.
     */
    private static MetadataItem parseParameterJson(JsonReader reader) throws IOException {
        MetadataItem parameter = new MetadataItem();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case CATEGORY_TAG:
                    parameter.setKey(reader.nextString());
                    break;
                case NAME_ATTR:
                    parameter.setName(reader.nextString());
                    break;
                case SHORT_DESC_ATTR:
                    parameter.setDescription(reader.nextString());
                    break;
                case TYPE_ATTR:
                    parameter.setType(reader.nextString());
                    break;
                case LONG_DESC_ATTR:
                    parameter.setFormat(reader.nextString());
                    break;
                case DEFAULT_TAG:
                    // String.valueOf on a double always keeps a fraction, so a default of 5 is
                    // stored as "5.0" and 0.1 as "0.1"; min, max and increment are stored the same
                    // way.
                    parameter.setDefaultValue(String.valueOf(reader.nextDouble()));
                    break;
                case MIN_TAG:
                    parameter.setMin(String.valueOf(reader.nextDouble()));
                    break;
                case MAX_TAG:
                    parameter.setMax(String.valueOf(reader.nextDouble()));
                    break;
                case UNITS_ATTR:
                    parameter.setGroup(reader.nextString());
                    break;
                case INCREMENT_TAG:
                    parameter.setStep(String.valueOf(reader.nextDouble()));
                    break;
                case REBOOT_REQUIRED_ATTR:
                    parameter.setHint(String.valueOf(reader.nextBoolean()));
                    break;
                case VOLATILE_ATTR:
                    parameter.setOrder(String.valueOf(reader.nextBoolean()));
                    break;
                case DECIMAL_PLACES_TAG:
                    parameter.setPattern(String.valueOf(reader.nextInt()));
                    break;
                case READ_ONLY_ATTR:
                    parameter.setPlaceholder(String.valueOf(reader.nextBoolean()));
                    break;
                case VALUES_TAG:
                    parameter.setOptionSet(parseValuesJson(reader));
                    break;
                case BITMASK_TAG:
                    parameter.setValues(parseBitmaskJson(reader));
                    break;
                case GROUP_TAG:
                    parameter.setTitle(reader.nextString());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return parameter;
    }

    /**
     * Reads one option object; {"value": 1, "description": "Manual"} gives name "Manual" and value
     * "1.0".
     */
    private static MetadataItem.ParameterOption parseValueJson(JsonReader reader) throws IOException {
        MetadataItem.ParameterOption parameterOption = new MetadataItem.ParameterOption();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case DESCRIPTION_TAG:
                    parameterOption.setName(String.valueOf(reader.nextString()));
                    break;
                case VALUE_TAG:
                    parameterOption.setValue(String.valueOf(reader.nextDouble()));
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return parameterOption;

    }

    /**
     * Builds the option set from a JSON array, keeping the options in array order.
     */
    private static MetadataItem.ParameterOptions parseValuesJson(JsonReader reader) throws IOException {
        MetadataItem.ParameterOptions parameterOptionsList = new MetadataItem.ParameterOptions();
        reader.beginArray();
        while (reader.hasNext()) {
            MetadataItem.ParameterOption parameterOption = parseValueJson(reader);
            parameterOptionsList.addOption(parameterOption);
        }
        reader.endArray();
        return parameterOptionsList;
    }

    /**
     * Must be called on a start tag. It returns the element's text and leaves the parser on the
     * element's end tag. For an empty element, next() already lands on the end tag, so the result
     * is "".
     */
    private static String readText(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // nextTag moves from the text to the end tag, and it throws XmlPullParserException if
            // a child element comes after the text.
            parser.nextTag();
        }
        return result;
    }

    /**
     * Consumes the current element and all of its descendants by counting depth, and stops on the
     * matching end tag so the caller's next() reaches the following sibling; for <a><b/></a>,
     * depth goes 1, 2, 1, 0.
     */
    private static void skipElement(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        // Throws IllegalStateException when called off a start tag; parseFile does not catch it.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
