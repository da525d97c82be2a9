/*
 * Stand-in for the host map app's class com.galdetix.coremap.cot.event.CotDetail: an element of a
 * CoT event's detail tree (name, attributes in order, children, inner text).
 */
package com.galdetix.coremap.cot.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CotDetail {

    private String elementName;
    private final LinkedHashMap<String, String> attributes = new LinkedHashMap<>();
    private final List<CotDetail> children = new ArrayList<>();
    private String innerText;

    public CotDetail() {
        this("detail");
    }

    public CotDetail(String elementName) {
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String name) {
        this.elementName = name;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        if (value == null)
            attributes.remove(name);
        else
            attributes.put(name, value);
    }

    public String removeAttribute(String name) {
        return attributes.remove(name);
    }

    public CotAttribute[] getAttributes() {
        CotAttribute[] out = new CotAttribute[attributes.size()];
        int i = 0;
        for (Map.Entry<String, String> e : attributes.entrySet())
            out[i++] = new CotAttribute(e.getKey(), e.getValue());
        return out;
    }

    public int getAttributeCount() {
        return attributes.size();
    }

    public void addChild(CotDetail child) {
        if (child != null)
            children.add(child);
    }

    public void removeChild(CotDetail child) {
        children.remove(child);
    }

    public int childCount() {
        return children.size();
    }

    public CotDetail getChild(int index) {
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    /** The first child of that element name, or null. */
    public CotDetail getChild(String name) {
        return getFirstChildByName(0, name);
    }

    public List<CotDetail> getChildren() {
        return new ArrayList<>(children);
    }

    public List<CotDetail> getChildrenByName(String name) {
        List<CotDetail> out = new ArrayList<>();
        for (CotDetail c : children)
            if (c.elementName.equals(name))
                out.add(c);
        return out;
    }

    /** The first child of that element name at or after index start, or null. */
    public CotDetail getFirstChildByName(int start, String name) {
        for (int i = Math.max(0, start); i < children.size(); i++)
            if (children.get(i).elementName.equals(name))
                return children.get(i);
        return null;
    }

    public String getInnerText() {
        return innerText;
    }

    public void setInnerText(String text) {
        this.innerText = text;
    }

    /** Writes the element as XML. */
    public void buildXml(StringBuilder sb) {
        sb.append('<').append(elementName);
        for (Map.Entry<String, String> e : attributes.entrySet())
            sb.append(' ').append(e.getKey()).append("='").append(escape(e.getValue())).append('\'');
        if (children.isEmpty() && innerText == null) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        if (innerText != null)
            sb.append(escape(innerText));
        for (CotDetail c : children)
            c.buildXml(sb);
        sb.append("</").append(elementName).append('>');
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        buildXml(sb);
        return sb.toString();
    }
}
