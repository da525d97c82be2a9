/*
 * Shows a list of flight log file names in a RecyclerView, where each row expands into an actions
 * panel and, from there, a playback panel with previous/next buttons and a seek bar. A single
 * expandedHolder field is shared by all rows, so opening one row first collapses the row that was
 * open. Row buttons look up the log by file name in FlightLogManager at click time. Playback goes
 * to FlightLogScreen, and sharing and exporting go to one FlightLogExport. addItems and clearItems
 * change the backing list and report the exact changed range to RecyclerView.
 */
package com.galdetix.android.uastool.flightlog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import talvator.UASTool.FlightLogManager;

import com.galdetix.android.uastool.UASToolDropDownReceiver;
import com.galdetix.android.uastool.plugin.R;

import java.util.List;

/**
 * onCreateViewHolder only ever creates FlightLogViewHolder, so the casts in onBindViewHolder and
 * onViewRecycled always hold.
 */
public class FlightLogAdapter
        extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The caller's list is stored as is, not copied, so addItems and clearItems change the
     * caller's list too.
     */
    private List<String> items;
    /**
     * Tracks the one row that is expanded, or null when none is; expand sets it and collapse
     * clears it.
     */
    private FlightLogViewHolder expandedHolder;
    private final FlightLogScreen screen;
    /**
     * One exporter serves every row; the send and export buttons of any row call into it.
     */
    final FlightLogExport exporter;

    public FlightLogAdapter(Context context, FlightLogScreen screen,
            List<String> items) {
        this.context = context;
        this.items = items;
        this.screen = screen;
        this.exporter = new FlightLogExport(context);
    }

    public void addItems(List<String> newItems) {
        // The size is read before addAll so that it marks where the new rows begin: with 5 items
        // and 3 added, rows 5 to 7 are reported as inserted.
        int startPos = items.size();

        items.addAll(newItems);
        notifyItemRangeInserted(startPos, newItems.size());
    }

    public void clearItems() {
        int startPos = 0;
        // This is a count, not a last index, and it must be read before clear(), which would make
        // it 0; 4 items give a removal of 4 rows starting at 0.
        int endPos = items.size();

        items.clear();
        notifyItemRangeRemoved(startPos, endPos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
            int position) {
        ((FlightLogViewHolder) holder).bind(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout parameters.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.flight_log_item, parent, false);
        return new FlightLogViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        FlightLogViewHolder h = (FlightLogViewHolder) holder;

        // A reused holder will show another file, so an open row is collapsed first; this also
        // clears expandedHolder and stops playback.
        if (h.isExpanded()) {
            h.collapse();
        }
    }

    /**
     * Row view holder that finds its child views once, at creation, and rebinds its text and
     * listeners to a new file name on each bind.
     */
    private class FlightLogViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        LinearLayout actionsLayout;
        LinearLayout viewLayout;
        TextView flightLogText;
        ImageButton viewButton;
        ImageButton prevButton;
        ImageButton nextButton;
        SeekBar seekBar;
        ImageButton sendButton;
        ImageButton deleteButton;
        ImageView iconView;
        ImageButton exportRouteButton;

        public FlightLogViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * Keeps the text before the last dot, so "log.2.csv" is shown as "log.2"; the name has to
         * contain a dot.
         */
        private String stripExtension(String filename) {
            return filename.substring(0, filename.lastIndexOf("."));
        }

        /**
         * The button ids are looked up inside actionsLayout or viewLayout, not the whole row, so
         * each id must sit in the panel that is searched.
         */
        private void bindViews(@NonNull View itemView) {
            this.itemView = itemView;
            flightLogText = itemView.findViewById(
                    R.id.flightlog_item_name);
            iconView = this.itemView.findViewById(
                    R.id.flightlog_item_expand);
            actionsLayout = this.itemView.findViewById(
                    R.id.flightlog_actions);
            viewLayout = this.itemView.findViewById(
                    R.id.flightlog_view);
            viewButton = actionsLayout.findViewById(
                    R.id.flightlog_view_button);
            prevButton = viewLayout.findViewById(
                    R.id.flightlog_view_prev);
            nextButton = viewLayout.findViewById(
                    R.id.flightlog_view_next);
            seekBar = viewLayout.findViewById(
                    R.id.flightlog_seekbar);
            sendButton = actionsLayout.findViewById(
                    R.id.flightlog_send_button);
            exportRouteButton = actionsLayout.findViewById(
                    R.id.export_flightlog_as_route);
            // The icon comes from a different R class than the plugin's own, so it is resolved
            // through the map view's context rather than the plugin resources.
            exportRouteButton
                    .setImageDrawable(
                            UASToolDropDownReceiver
                                    .getInstance().getMapView()
                                            .getContext()
                                            .getDrawable(
                                                    com.galdetix.app.R.drawable.export_menu_default));
            deleteButton = actionsLayout.findViewById(
                    R.id.flightlog_delete_button);
        }

        /**
         * Runs on every bind, replacing the old listeners, so a reused holder's buttons act on the
         * newly bound file name and not the previous one.
         */
        private void setListeners(String filename) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // GONE means collapsed, so the other open row is closed before this one opens;
                    // VISIBLE means open, so a tap closes it; INVISIBLE matches neither and the
                    // tap does nothing.
                    if (actionsLayout
                            .getVisibility() == View.GONE) {
                        // Collapse currently expanded view holder
                        if (expandedHolder != null) {
                            expandedHolder.collapse();
                        }
                        // Expand this holder
                        expand();
                    } else if (actionsLayout
                            .getVisibility() == View.VISIBLE) {
                        collapse();
                    }
                }
            });

            seekBar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                int progress,
                                boolean fromUser) {
                            // Only user drags seek; setProgress(0) in the view button also fires
                            // this callback, with fromUser false.
                            if (fromUser) {
                                screen.seekToPoint(progress);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });

            viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Open the viewer if it's hidden
                    if (viewLayout.getVisibility() == View.GONE) {
                        viewLayout.setVisibility(View.VISIBLE);
                        // Progress is a point index, so a log of 120 points gives a range of 0 to
                        // 119.
                        seekBar.setMax(FlightLogManager.getInstance()
                                .getFlightLog(filename).getPointCount() - 1);
                        seekBar.setProgress(0);
                        screen.showFlightLog(
                                FlightLogManager.getInstance().getFlightLog(filename),
                                viewLayout);
                        // showFlightLog gets the log and the panel before startViewing runs.
                        screen.startViewing();
                        // Hide the viewer
                    } else if (viewLayout
                            .getVisibility() == View.VISIBLE) {
                        // Playback is stopped before the panel is hidden, the reverse of the
                        // opening order.
                        screen.stopViewing();
                        viewLayout.setVisibility(View.GONE);
                    }
                }
            });
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    screen.showPreviousPoint();
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    screen.showNextPoint();
                }
            });
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The log is fetched by file name on each click instead of being held by the
                    // holder.
                    exporter.showShareOptions(
                            FlightLogManager.getInstance().getFlightLog(filename));
                }
            });
            exportRouteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exporter.showExportOptions(
                            FlightLogManager.getInstance().getFlightLog(filename));
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    screen.deleteFlightLog(
                            FlightLogManager.getInstance().getFlightLog(filename));
                }
            });
        }

        /**
         * Also called for another row from a click handler and from onViewRecycled; it hides both
         * panels, so the view panel is closed too the next time the row opens.
         */
        public void collapse() {
            actionsLayout.setVisibility(View.GONE);
            viewLayout.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.item_closed);
            // This clears the shared field without checking that this row was the expanded one.
            expandedHolder = null;
            screen.stopViewing();
        }

        public boolean isExpanded() {
            // INVISIBLE counts as expanded here, though the click handler treats only VISIBLE as
            // open.
            return actionsLayout.getVisibility() != View.GONE;
        }

        public void expand() {
            actionsLayout.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.item_open);
            expandedHolder = this;
        }

        /**
         * The text and the listeners are set from the same file name, so the row's label and its
         * actions stay matched.
         */
        public void bind(String filename) {
            flightLogText.setText(stripExtension(filename));
            setListeners(filename);
        }
    }
}
