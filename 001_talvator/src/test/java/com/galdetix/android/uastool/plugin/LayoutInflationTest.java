package com.galdetix.android.uastool.plugin;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.atak.plugins.impl.PluginLayoutInflater;
import com.galdetix.app.ATAKActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/**
 * Each layout the code inflates (layout-expectations.tsv: layout, id or "(root)", the class the code casts it to)
 * inflates with the plug-in's context, and each id the code looks up in it is found as the class the code expects.
 * Layouts naming a project class that is not in the build yet are left out, and printed.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LayoutInflationTest {

    /**
     * Fewer layouts checked than this means layouts or classes were lost: 57 of 252 load while the core's view
     * classes are still outside the build; raise it to the printed count as they join.
     */
    private static final int MIN_LAYOUTS_CHECKED = 250;

    private static final String ROOT = "(root)";
    private static final String PRINTED = "LayoutInflationTest.printed";

    /** The layouts' sources (the tests run in the module's directory). */
    private static final File LAYOUT_SOURCES = new File("src/main/res/layout");
    private static final Pattern QUALIFIED_TAG = Pattern.compile("<([A-Za-z_][\\w$]*(?:\\.[\\w$]+)+)[\\s/>]");
    /** An include's layout (app:layout of a WidgetHolder is inflated later, as a layout of its own). */
    private static final Pattern INCLUDED = Pattern.compile("\\slayout=\"@layout/(\\w+)\"");

    private final String layout;
    private final List<String> expectations;

    public LayoutInflationTest(String layout, List<String> expectations) {
        this.layout = layout;
        this.expectations = expectations;
    }

    /** The layouts whose expected classes all load, each with its "id\tclass" expectations. */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> layouts() throws IOException {
        Map<String, List<String>> byLayout = new LinkedHashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                LayoutInflationTest.class.getResourceAsStream("/layout-expectations.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#"))
                    continue;
                int tab = line.indexOf('\t');
                byLayout.computeIfAbsent(line.substring(0, tab), k -> new ArrayList<>()).add(line.substring(tab + 1));
            }
        }
        List<Object[]> checked = new ArrayList<>();
        Map<String, TreeSet<String>> leftOut = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : byLayout.entrySet()) {
            // the classes the code expects, and those the layout (with what it includes) names as tags
            Set<String> classes = new TreeSet<>();
            for (String expectation : e.getValue())
                classes.add(expectation.substring(expectation.indexOf('\t') + 1));
            collectTagClasses(e.getKey(), classes, new HashSet<>());
            TreeSet<String> missing = new TreeSet<>();
            for (String className : classes) {
                try {
                    Class.forName(className, false, LayoutInflationTest.class.getClassLoader());
                } catch (ClassNotFoundException | LinkageError notBuilt) {
                    missing.add(className);
                }
            }
            if (missing.isEmpty())
                checked.add(new Object[] {e.getKey(), e.getValue()});
            else
                leftOut.put(e.getKey(), missing);
        }
        // the runner asks for the parameters again in each sandbox: print once
        if (System.getProperty(PRINTED) == null) {
            System.setProperty(PRINTED, "true");
            System.out.println("LayoutInflationTest: " + checked.size() + " layouts checked, " + leftOut.size()
                    + " left out for classes not yet built:");
            for (Map.Entry<String, TreeSet<String>> e : leftOut.entrySet())
                System.out.println("  " + e.getKey() + ": " + String.join(", ", e.getValue()));
        }
        if (checked.size() < MIN_LAYOUTS_CHECKED)
            throw new AssertionError("only " + checked.size() + " of " + byLayout.size()
                    + " layouts can be checked, fewer than " + MIN_LAYOUTS_CHECKED);
        return checked;
    }

    /** Adds the view classes named as tags in the layout's source and the layouts it includes. */
    private static void collectTagClasses(String layout, Set<String> classes, Set<String> seen) throws IOException {
        if (!seen.add(layout))
            return;
        File source = new File(LAYOUT_SOURCES, layout + ".xml");
        if (!source.isFile())
            throw new AssertionError("no layout source " + source.getAbsolutePath());
        String xml = new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8);
        Matcher tag = QUALIFIED_TAG.matcher(xml);
        while (tag.find())
            classes.add(tag.group(1));
        Matcher ref = INCLUDED.matcher(xml);
        while (ref.find())
            collectTagClasses(ref.group(1), classes, seen);
    }

    @Test
    public void inflatesWithTheClassesTheCodeExpects() throws ClassNotFoundException {
        // the host's map activity starts the plug-in (once its start class is built), as on a device
        ActivityController<ATAKActivity> controller = Robolectric.buildActivity(ATAKActivity.class).setup();
        ATAKActivity host = controller.get();
        Context plugin = host.getPluginContext() != null ? host.getPluginContext() : RuntimeEnvironment.getApplication();
        // the plug-in's views live in the host's activity, whose theme is an AppCompat/Material one
        Context themed = new ContextThemeWrapper(plugin,
                com.google.android.material.R.style.Theme_MaterialComponents);
        Resources res = plugin.getResources();
        int layoutId = res.getIdentifier(layout, "layout", plugin.getPackageName());
        assertNotEquals("no layout " + layout, 0, layoutId);

        View root = PluginLayoutInflater.inflate(themed, layoutId);

        List<String> wrong = new ArrayList<>();
        for (String expectation : expectations) {
            int tab = expectation.indexOf('\t');
            String idName = expectation.substring(0, tab);
            Class<?> expected = Class.forName(expectation.substring(tab + 1));
            // "outer/inner": inner is looked up inside outer, as the code does
            View view = root;
            for (String name : ROOT.equals(idName) ? new String[0] : idName.split("/")) {
                int id = res.getIdentifier(name, "id", plugin.getPackageName());
                view = id == 0 || view == null ? null : view.findViewById(id);
            }
            if (view == null)
                wrong.add(idName + " not found");
            else if (!expected.isInstance(view))
                wrong.add(idName + " is a " + view.getClass().getName() + ", not a " + expected.getName());
        }
        controller.destroy();
        assertTrue(layout + ": " + wrong, wrong.isEmpty());
    }
}
