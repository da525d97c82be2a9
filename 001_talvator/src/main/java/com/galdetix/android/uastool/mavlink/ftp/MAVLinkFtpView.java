/*
 * Browses, downloads and uploads files on a MAVLink vehicle's onboard storage through an
 * FtpClient. attachTo creates a client for a MAVLinkUASItem, and hiding or detaching from the
 * window releases it. onAttachedToWindow wires the buttons and list, recreates the client if
 * needed and lists currentPath. Directory listings arrive in listCallback and replace the
 * adapter's contents, while transfers report through transferCallback and setDownloadProgress. UI
 * changes coming from callbacks are queued with post so they run on the UI thread. currentPath is
 * shared by list clicks, which descend into a directory, and goBack, which climbs one level until
 * the root.
 */
package com.galdetix.android.uastool.mavlink.ftp;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import talvator.UASTool.ControllerContext;
import talvator.UASTool.FtpClient;
import talvator.UASTool.FtpPayload;
import talvator.UASTool.MAVLinkUASItem;
import talvator.UASTool.MediaListAdapter;

import com.galdetix.android.gui.f;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.uastool.UASItem;
import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.UASToolScreen;
import com.galdetix.android.uastool.pagers.UASToolFragment;
import com.galdetix.android.uastool.plugin.PluginResources;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MAVLinkFtpView extends UASToolScreen {

    private static final String ROOT_DIR = "/";
    /**
     * Starts at the root. Entering a directory appends its name and a trailing slash, so "/"
     * becomes "/logs/", while goBack produces paths without one, such as "/logs".
     */
    String currentPath = ROOT_DIR;
    private MediaListAdapter fileAdapter;
    private FtpClient ftpClient;
    private ProgressBar progressBar;
    private TextView pathView;
    /**
     * Local target for downloads; every local path is built under it and checked by
     * isInsideDownloadDir before a transfer starts.
     */
    private final String downloadDir = Environment.getExternalStorageDirectory().toString() + "/atak/tools/uastool/onboard/";
    /**
     * This is the list handed to the adapter, so goBack can empty the shown entries by clearing it
     * directly.
     */
    private final ArrayList<FtpPayload> fileItems = new ArrayList<>();
    /**
     * Receives reports for downloads started by downloadSelected. On error or completion it hides
     * the progress and restores the button's download label, since the button reads cancel while a
     * transfer runs.
     */
    FtpClient.Callback<Object> transferCallback = new FtpClient.Callback<Object>() {
        @Override
        public void onError(String s) {
            FtpClient.Callback.super.onError(s);
            post(new Runnable() {
                @Override
                public void run() {
                    downloading = false;
                    progressBar.setVisibility(View.GONE);
                    ((Button)findViewById(PluginResources.ViewIds.download_button)).setText(PluginResources.StringIds.download_selected);
                }
            });
            UASToolDropDownReceiver.toast(s);
        }

        @Override
        public void onProgress(int progress) {
            setDownloadProgress(progress);
        }

        @Override
        public void result(Object value) {
            // The toast names only the folder, not the downloaded file.
            resetProgress();
            post(new Runnable() {
                @Override
                public void run() {
                    ((Button)findViewById(PluginResources.ViewIds.download_button)).setText(PluginResources.StringIds.download_selected);
                    UASToolDropDownReceiver.toast("File saved to " + downloadDir);
                    downloading = false;
                }
            });
        }
    };
    /**
     * Set and cleared inside the runnable posted by setDownloadProgress, and also cleared by
     * transferCallback; setDownloadProgress posts nothing while it is true.
     */
    private boolean downloading = false;
    /**
     * Each listing result replaces the whole adapter contents with the returned entries.
     */
    FtpClient.Callback<List<FtpPayload>> listCallback = new FtpClient.Callback<List<FtpPayload>>() {
        @Override
        public void result(final List<FtpPayload> files) {
            post(new Runnable() {
                @Override
                public void run() {
                    fileAdapter.clear();
                    fileAdapter.addAll(files);
                    fileAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    public MAVLinkFtpView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TAG = "MAVLinkFtpView";
    }

    /**
     * Closes and drops the client so later actions see null and do nothing; called both from hide
     * and when the view leaves the window.
     */
    private void releaseClient(){
        if(ftpClient != null){
            ftpClient.close();
            ftpClient = null;
        }
    }

    @Override
    public void hide() {
        super.hide();
        releaseClient();
    }

    @Override
    public void attachTo(UASItem uasItem, UASToolFragment uastoolFragment) {
        super.attachTo(uasItem, uastoolFragment);
        // Any earlier client is closed first so only one stays open. Items other than
        // MAVLinkUASItem get no client, so listing, downloading and uploading do nothing for them.
        if(ftpClient != null){
            ftpClient.close();
            ftpClient = null;
        }
        if(uasItem instanceof MAVLinkUASItem) {
            ftpClient = new FtpClient();
            ControllerContext c = ((MAVLinkUASItem) uasItem).getVehicle();
            ftpClient.setController(c);
        }
    }

    @Override
    public boolean goBack() {
        if(!currentPath.equals(ROOT_DIR)){
            // For example, "/logs/2/" gives "/logs" because File drops the trailing slash, and
            // "/logs" gives "/". At "/", the next back press goes to the base class.
            File parent = new File(currentPath).getAbsoluteFile();
            currentPath = parent.getParent();
            // The old entries disappear at once; the new listing fills the list when listCallback
            // fires.
            fileItems.clear();
            post(new Runnable() {
                @Override
                public void run() {
                    pathView.setText(currentPath);
                    fileAdapter.notifyDataSetChanged();
                }
            });
            if(ftpClient != null)
                ftpClient.listDirectory(currentPath, listCallback);
            return true;
        } else {
            return super.goBack();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In a layout editor the lookups and client work are skipped.
        if(!isInEditMode()) {
            progressBar = findViewById(PluginResources.ViewIds.progress_bar);
            progressBar.setProgress(0);
            progressBar.setVisibility(GONE);
            pathView = findViewById(PluginResources.ViewIds.path);
            pathView.setText(currentPath);
            final View delete = findViewById(PluginResources.ViewIds.delete_button);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            delete.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UASToolDropDownReceiver.getInstance().showToolTip("Delete", "Delete selected file(s) from aircraft storage.");
                    return false;
                }
            });
            final Button downloadButton = findViewById(PluginResources.ViewIds.download_button);
            downloadButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One button both starts and cancels: while a transfer is active a click
                    // cancels it, otherwise it downloads the selection.
                    if(ftpClient != null && ftpClient.isActive()){
                        ftpClient.cancel();
                        downloadButton.setText(PluginResources.StringIds.download_selected);
                    } else {
                        downloadSelected();
                    }
                }
            });
            downloadButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UASToolDropDownReceiver.getInstance().showToolTip("Download", "Download selected file(s) from aircraft storage to EUD.");
                    return false;
                }
            });
            final View upload = findViewById(PluginResources.ViewIds.upload_button);
            upload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    f.a("Upload File Browser", null, null, new f.a() {
                                @Override
                                public void a() {
                                }

                                @Override
                                public void a(File fileSelected) {
                                    if (FileSystemUtils.isFile(fileSelected)) {
                                        Log.d(TAG, "File selected: " + fileSelected);
                                        // Upload needs a client; without one the chosen file is
                                        // ignored.
                                        if (ftpClient == null)
                                            return;

                                        // Send request to controller
                                        ftpClient.uploadFile(fileSelected, new FtpClient.Callback<Object>() {
                                            @Override
                                            public void onProgress(final int progress) {
                                                setDownloadProgress(progress);
                                            }

                                            @Override
                                            public void result(Object value) {

                                            }
                                        });
                                    }
                                }
                            }, MapView.getMapView()
                            .getContext());
                }
            });
            upload.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UASToolDropDownReceiver.getInstance().showToolTip("Upload", "Upload file from EUD to aircraft storage.");
                    return false;
                }
            });
            final View selectAll = findViewById(PluginResources.ViewIds.select_all_button);
            selectAll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileAdapter.processUnselected();
                    fileAdapter.notifyDataSetChanged();
                }
            });

            selectAll.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UASToolDropDownReceiver.getInstance().showToolTip("Select All", "Select all files in current directory.");
                    return false;
                }
            });
            final ListView cameraFileList = ((ListView)findViewById(PluginResources.ViewIds.media_list));
            // The adapter is created here over fileItems, so every handler that uses fileAdapter
            // depends on the view having been attached first.
            cameraFileList.setAdapter(fileAdapter =
                    new MediaListAdapter(UASToolDropDownReceiver.getInstance().getPluginContext(), fileItems));
            cameraFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    FtpPayload file = fileAdapter.getItem(position);
                    if(file == null)
                        return;
                    // 70 ('F') marks a file entry, 68 ('D') a directory
                    if (file.getSequence() == 70) {
                        file.toggleEnabled();
                        fileAdapter.notifyDataSetChanged();
                    } else if(file.getSequence() == 68 && ftpClient != null){
                        // A slash is added only when missing, since goBack leaves paths without
                        // one: "/logs" plus "gps" gives "/logs/gps/".
                        String newPath = currentPath;
                        if(!newPath.endsWith("/"))
                            newPath += "/";
                        newPath += file.getPath() + "/";
                        currentPath = newPath;
                        // The list is emptied and the new path shown right away; the entries
                        // arrive later through listCallback.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                fileAdapter.clear();
                                fileAdapter.notifyDataSetChanged();
                                pathView.setText(currentPath);
                            }
                        });
                        ftpClient.listDirectory(currentPath, listCallback);
                    }
                }
            });
            // Lists currentPath, so re-attaching shows the directory last browsed, through a new
            // client where the last detach (a resize) released it. Without a client nothing is listed.
            if (ftpClient == null)
                attachTo(selectedItem, fragment);
            if (ftpClient != null)
                ftpClient.listDirectory(currentPath, listCallback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseClient();
    }

    /**
     * Hides the bar and zeroes it on the UI thread so the next transfer starts from an empty bar.
     */
    private void resetProgress(){
        post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0); // Reset progress bar after action
            }
        });
    }

    private void downloadSelected(){
        Button downloadButton = findViewById(PluginResources.ViewIds.download_button);
        // Scans in list order, starts only the first enabled file entry and then returns, so other
        // selected files need another click. With no client the loop stops without starting a
        // transfer.
        for(int i = 0; i < fileAdapter.getCount(); i++){
            FtpPayload item = fileAdapter.getItem(i);
            if(item != null &&
                    item.getSequence() == 70 &&
                    item.isEnabled()){
                if(ftpClient != null) {
                    // downloadDir already ends in a slash, so this path contains a double slash,
                    // which canonical resolution collapses.
                    String localPath = downloadDir + "/" + item.getPath();
                    if(!isInsideDownloadDir(localPath)) {
                        UASToolDropDownReceiver.toast("Invalid file name: " + item.getPath());
                        downloadButton.setText(PluginResources.StringIds.download_selected);
                        return;
                    }
                    downloadButton.setText(PluginResources.StringIds.cancel);
                    setDownloadProgress(0);
                    // The remote path joins the item's message with its path. The button shows
                    // cancel before the transfer starts so the next click cancels it.
                    ftpClient.downloadFile(item.getMessage() + item.getPath(),
                            localPath,
                            transferCallback
                    );
                    return;
                }
                break;
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. A name like "../x" resolves into the
     * uastool folder, which does not start with the onboard folder plus a separator, so it is
     * rejected. The separator also stops a sibling folder that shares the prefix from passing.
     * Resolution errors count as outside.
     */
    private boolean isInsideDownloadDir(String path) {
        try {
            String base = new File(downloadDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            Log.e(TAG, "Error resolving download path: ", e);
            return false;
        }
    }

    private void deselectAll(){
        for(int i = 0; i < fileAdapter.getCount(); i++) {
            FtpPayload item = fileAdapter.getItem(i);
            if (item != null &&
                    item.getSequence() == 70) {
                item.isEnabled();
            }
        }
    }

    private void pauseTransfer(){
        if(ftpClient != null)
            ftpClient.pause();
    }

    private void resumeTransfer(){
        if(ftpClient != null){
            ftpClient.resume();
        }
    }

    private void setDownloadProgress(final int progress) {
        if(downloading)
            return;
        // Progress updates are queued with post. The first one makes the bar visible, and
        // resetProgress hides it again after a successful download.
        post(new Runnable() {
            @Override
            public void run() {
                downloading = true;
                try {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                } catch (Exception e) {
                    Log.e(TAG, "Error: ", e);
                } finally {
                    downloading = false;
                }
            }
        });
    }
}
