package talvator.UASTool;

import com.galdetix.android.uastool.UASItem;

import java.util.concurrent.ConcurrentLinkedQueue;

public class UASInterfaceManager {

	public static final String INTERFACE_NAME = "UIUASInterface";

	// Manager instance
	private static UASInterfaceManager instance;

	// The current UASItem
	private UASItem uasItem;

	// Listeners to notify when the UASItem changes
	private static final ConcurrentLinkedQueue<UASItemListener> listeners = new ConcurrentLinkedQueue<>();

	// Interface for receiving UASItem updates
	public interface UASItemListener {
		void onUASItemChanged(UASItem uasItem);
	}

	// Get the singleton instance
	public static UASInterfaceManager getInstance() {
		if (instance == null) {
			instance = new UASInterfaceManager();
		}
		return instance;
	}

	public void addListener(UASItemListener listener) {
		// Duplicates are kept, so a listener added twice is notified twice; remove drops one
		// occurrence.
		listeners.add(listener);
	}

	public void removeListener(UASItemListener listener) {
		listeners.remove(listener);
	}

	// Return the current UASItem, may be null
	public UASItem getUASItem() {
		return uasItem;
	}

	// Update the UASItem and notify listeners
	public void setUASItem(UASItem uasItem) {
		// A null item is stored and passed on to listeners like any other value.
		this.uasItem = uasItem;
		// Listeners run on the caller's thread in insertion order; the concurrent queue lets one
		// remove itself mid-loop without an exception.
		for (UASItemListener listener : listeners) {
			listener.onUASItemChanged(uasItem);
		}
	}
}
