/*
 * Stand-in for the host map app's class com.galdetix.android.gui.f: a file picker dialog (title,
 * extensions, callback f.a told of the file chosen or of the cancel).
 */
package com.galdetix.android.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galdetix.android.importfiles.ui.ImportManagerFileBrowser;

import java.io.File;

public class f {

    /** Told of the file chosen, or (a()) that none was. */
    public interface a {
        void a(File file);

        void a();
    }

    private final Context context;
    private String title = "Select File";
    private String directory;
    private String[] extensions = {"*"};
    private a callback;

    public f(Context context) {
        this.context = context;
    }

    public f a(String title) {
        this.title = title;
        return this;
    }

    public f b(String directory) {
        this.directory = directory;
        return this;
    }

    public f a(String[] extensions) {
        if (extensions != null)
            this.extensions = extensions;
        return this;
    }

    public f a(a callback) {
        this.callback = callback;
        return this;
    }

    /** Shows the picker. */
    public void a() {
        final ImportManagerFileBrowser browser = new ImportManagerFileBrowser(context);
        browser.setStartDirectory(directory != null ? directory
                : com.galdetix.android.util.b.a(context));
        browser.setExtensionTypes(extensions);
        AlertDialog d = new AlertDialog.Builder(context).setTitle(title).setView(browser)
                .setNegativeButton(android.R.string.cancel, null).create();
        browser.setAlertDialog(d);
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback == null)
                    return;
                File file = browser.getReturnFile();
                if (file != null)
                    callback.a(file);
                else
                    callback.a();
            }
        });
        d.show();
    }

    /** Shows a picker on the context starting in the directory. */
    public static void a(String title, String directory, String[] extensions, a callback,
            Context context) {
        new f(context).a(title).b(directory).a(extensions).a(callback).a();
    }

    public static void a(String title, String[] extensions, a callback, Context context) {
        a(title, null, extensions, callback, context);
    }
}
