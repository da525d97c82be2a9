package talvator.UASTool;

import talvator.UASTool.ControllerContext.MessageListener;

import com.galdetix.android.uastool.MAVLink.Messages.MAVLinkMessage;
import com.galdetix.android.uastool.MAVLink.common.msg_command_ack;
import com.galdetix.android.uastool.MAVLink.common.msg_command_int;
import com.galdetix.android.uastool.MAVLink.common.msg_command_long;
import com.galdetix.android.uastool.MAVLink.common.msg_set_mode;
import com.galdetix.android.uastool.MAVLink.enums.MAV_CMD;
import com.galdetix.android.uastool.MAVLink.enums.MAV_RESULT;
import com.galdetix.coremap.log.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * MessageRequester allows sending MAVLink messages with callbacks when results are achieved.
 */
public class MessageRequester implements Runnable
{
	private static final String LOG_TAG = "MessageRequester";
	private static final boolean DEBUG_ENABLED = false;
	private static final int RETRY_DELAY_MS = 200;
	private static final int MAX_RETRIES = 3;

	public static final String TIMED_OUT = "timed out";

	/**
	 * Keyed by getCommandId, so at most one request per id is tracked; for MAV_CMD_REQUEST_MESSAGE
	 * the key is the requested message id.
	 */
	ConcurrentHashMap<Integer,PendingRequest> pendingByCommand;
	MessageListener messageListener;
	BlockingQueue<PendingRequest> pendingQueue;
	ControllerContext connection;
	Thread worker;
	boolean running;

	// listens for command acks and completes the matching pending request
	MessageListener ackListener = new MessageListener(msg_command_ack.class)
	{
		@Override
		public <T extends MAVLinkMessage> void onMessage(T message)
		{
			if (message instanceof msg_command_ack)
			{
				msg_command_ack ack = (msg_command_ack) message;
				lastResults.put(ack.command, ack.result);
				// A message request is keyed by the requested message id, not by this command, so
				// it is completed when that message arrives instead.
				if (ack.command == MAV_CMD.MAV_CMD_REQUEST_MESSAGE)
					return; // for MAV_CMD_REQUEST_MESSAGE, do not modify the pending state
				PendingRequest pending = null;
				// IN_PROGRESS, or ACCEPTED with non-zero progress, reports to the callback but
				// leaves the entry pending for a later ack; any other result removes it.
				if (ack.result == MAV_RESULT.MAV_RESULT_IN_PROGRESS)
					pending = pendingByCommand.get(ack.command);
				else if (ack.result == MAV_RESULT.MAV_RESULT_ACCEPTED && ack.progress != 0)
					pending = pendingByCommand.get(ack.command);
				else
					pending = pendingByCommand.remove(ack.command);
				// A null pending means nothing is waiting on this command, and the ack is ignored.
				completeRequest(pending, message);
			}
		}
	};

	public ResultCallback<MAVLinkMessage> ackResultLogger = new ResultCallback<MAVLinkMessage>()
	{
		@Override
		public void onResult(MAVLinkMessage message) {
			if (message instanceof msg_command_ack) {
				msg_command_ack ack = (msg_command_ack) message;
				connection.sendStatusInfo(
						NumberParser.getEnumName(MAV_CMD.class, "MAV_CMD_", ack.command) + " " +
								NumberParser.getEnumName(MAV_RESULT.class, "MAV_RESULT_", ack.result));
			}
		}
	};

	public MessageRequester(ControllerContext connection)
	{
		// Holds at most 50 queued requests; when full, offer returns false and the request is
		// dropped, its callback being told it timed out.
		this.pendingQueue = new LinkedBlockingQueue<PendingRequest>(50);
		this.pendingByCommand = new ConcurrentHashMap<Integer, PendingRequest>();
		this.connection = connection;
		this.running = true;
		this.worker = new Thread(this);
		this.worker.start();
		connection.addMessageListener(ackListener);
	}

	private static class PendingRequest
	{
		MAVLinkMessage message;
		ResultCallback<MAVLinkMessage> callback;
		long sentTimeMillis;
	}

	/**
	 * Only command_long carries a confirmation counter; returning false ends the retry loop after
	 * the first send.
	 */
	private boolean incrementConfirmation(MAVLinkMessage m)
	{
		if (m instanceof msg_command_long)
		{
			((msg_command_long)m).confirmation++;
			return true;
		}
		return false;
	}

	/**
	 * Messages that are neither commands nor set mode all map to 0 and so share one pending slot.
	 */
	private int getCommandId(MAVLinkMessage m)
	{
		if (m instanceof msg_command_long)
		{
			msg_command_long cmd = (msg_command_long)m;
			if (cmd.command == MAV_CMD.MAV_CMD_REQUEST_MESSAGE)
				return (int)cmd.param1;
			return cmd.command;
		}
		else if (m instanceof msg_command_int)
		{
			msg_command_int cmd = (msg_command_int)m;
			return cmd.command;
		}
		else if (m instanceof msg_set_mode)
		{
			// set mode is acknowledged as MAV_CMD_DO_SET_MODE
			return MAV_CMD.MAV_CMD_DO_SET_MODE;
		}
		else
			return 0;
	}

	private void completeRequest(PendingRequest pending, MAVLinkMessage response)
	{
		if (pending != null)
		{
			if (pending.callback != null)
				pending.callback.onResult(response);
			// Wakes the worker from its retry sleep so it skips the timeout path and takes the
			// next request.
			worker.interrupt();
		}
	}

	private void subscribe(Class<? extends MAVLinkMessage> type)
	{
		// Only one subscription is tracked at a time; the listener removes itself after the first
		// message of its type.
		messageListener = new MessageListener(type) {
			@Override
			public <T extends MAVLinkMessage> void onMessage(T message)
			{
				if (message != null) {
					PendingRequest pending = pendingByCommand.remove(message.msgid);
					completeRequest(pending, message);
					// itself, not a later request's subscription, which the completed caller may
					// already have made
					connection.removeMessageListener(this);
				}
			}
		};
		connection.addMessageListener(messageListener);
	}

	// commands that are sent up to MAX_RETRIES times
	private boolean isLongRunning(int command)
	{
		return command == 245 ||
				command == 401 ||
				command == MAV_CMD.MAV_CMD_REQUEST_MESSAGE ||
				command == 519 ||
				command == 520;
	}

	// send a message and wait for its result or timeout.
	private MAVLinkMessage sendAndWait(MAVLinkMessage message) throws InterruptedException
	{
		// Waits with no limit until the callback reports a result or a timeout; after a timeout
		// myRef is unset and null is returned. An IN_PROGRESS ack also releases the latch, so the
		// first response is what comes back.
		final CountDownLatch latch = new CountDownLatch(1);
		final AtomicReference myRef = new AtomicReference();
		sendWithCallback(message, new ResultCallback<MAVLinkMessage>() {
			@Override
			public void onResult(MAVLinkMessage message)
			{
				myRef.set(message);
				latch.countDown();
			}

			@Override
			public void logAndShow(String message) {
				latch.countDown();
			}
		});
		Log.d(LOG_TAG, "Waiting for response to : "+message);
		latch.await();
		Log.d(LOG_TAG, "Response Received : " + myRef.get());
		return (MAVLinkMessage)myRef.get();
	}

	private void unsubscribe()
    {
        if (messageListener != null)
        	connection.removeMessageListener(messageListener);
        messageListener = null;
    }
	
	public void stop()
	{
		if (worker != null)
		{
			this.running = false;
			worker.interrupt();
		}
		connection.removeMessageListener(ackListener);
	}

	/**
	 * Result of the newest ack of each command.
	 */
	private final ConcurrentHashMap<Integer, Short> lastResults = new ConcurrentHashMap<>();

	/**
	 * True when the newest ack of the command accepted it.
	 */
	public boolean isCommandAccepted(int commandId)
	{
		Short result = lastResults.get(commandId);
		return result != null && result == MAV_RESULT.MAV_RESULT_ACCEPTED;
	}

	public boolean isPending(int commandId)
	{
		return pendingByCommand.containsKey(commandId);
	}

	public MAVLinkMessage requestMessage(short target_component, Class<? extends MAVLinkMessage> messageClass) throws InterruptedException
	{
		MAVLinkMessage instance = null;
		int messageId = 0;
		try
		{
			// Needs a public no-argument constructor; any failure leaves instance null and is
			// logged below.
			instance = messageClass.newInstance();
			messageId = instance.msgid;
		} catch (Exception e) {}

		if (instance == null) {
			Log.e(LOG_TAG,"Unable to request message: "+messageClass);
			return null;
		}

		// Subscribed before the request goes out so a quick reply is not missed.
		subscribe(messageClass);
		msg_command_long request = new msg_command_long();
		request.target_system = connection.getTargetSystemId();
		request.target_component = target_component;
		request.param1 = messageId;
		request.command = MAV_CMD.MAV_CMD_REQUEST_MESSAGE;
		Log.d(LOG_TAG, "requesting message id: " + messageId + " from component: " + target_component);
		return sendAndWait(request);
	}

	/**
	 * Queue a message to be sent over the wire after all the currently
	 * queued messages have been sent.  No callback is notified.
	 *
	 * @param message the message to send
	 */
	public void send(MAVLinkMessage message)
    {
        sendWithCallback(message, null);
    }

	/**
	 * Queue a message to be sent over the wire after all currently enqueued commands have been sent.
	 * The callback will be called if the result of the message has been determined.
	 *
	 * @param message the message to send
	 * @param callback a callback for the result of the message
     */
	public void sendWithCallback(MAVLinkMessage message, ResultCallback<MAVLinkMessage> callback)
	{
		// if the command id is the same as one pending, cancel that one.
		int commandId = getCommandId(message);
		// Only requests the worker has already taken are in pendingByCommand; one still waiting in
		// the queue is not cancelled here.
		if (isPending(commandId))
		{
			Log.e(LOG_TAG, "Message is pending");
			PendingRequest old = pendingByCommand.get(commandId);
			ResultCallback<MAVLinkMessage> oldCallback = old == null ? null : old.callback;
			pendingByCommand.remove(commandId);
			if (oldCallback != null)
			{
				// The displaced caller receives a synthetic ack that carries only the result code.
				msg_command_ack response = new msg_command_ack();
				response.result = 6;// Operation Cancelled
				oldCallback.onResult(response);
			}
			pendingByCommand.remove(commandId);
			// unblocks the worker to process this.
			worker.interrupt();
		}
		// delivery happens on the worker thread
		PendingRequest pending = new PendingRequest();
		pending.message = message;
		message.compid = 190;
		message.sysid = connection.getSenderSysId();
		pending.callback = callback;
		if (!pendingQueue.offer(pending) && callback != null)
			callback.logAndShow(TIMED_OUT);
	}

	public MAVLinkMessage request(MAVLinkMessage message) throws InterruptedException
	{
		// A null message returns null at once without queuing anything.
		if (message == null)
			return null;
		return sendAndWait(message);
	}

	@Override
	public void run()
	{
		while(running)
		{
			try {
				if (pendingQueue.isEmpty())
					Log.d(LOG_TAG,"waiting for message ");
				PendingRequest pending = pendingQueue.take();
				pending.sentTimeMillis = System.currentTimeMillis();
				int commandId = getCommandId(pending.message);
				// Registered before the first send so an ack arriving during the sleep can find
				// it.
				pendingByCommand.put(commandId, pending);
				// Listed commands wait about 600 ms (3 sends, 200 ms each) before timing out;
				// others wait a single 200 ms.
				int command = pending.message instanceof msg_command_long ? ((msg_command_long)pending.message).command : commandId;
				int retries = isLongRunning(command) ? MAX_RETRIES : 1;
				for (int i =0;i<retries;i++)
				{
					// Each retry follows a confirmation increment; a command_long starting at 0
					// goes out as 0, 1 and 2.
					connection.sendMessage(pending.message);
					Thread.sleep(RETRY_DELAY_MS);
					if (!incrementConfirmation(pending.message))
						break;
				}
				// Reached only when no response interrupted the sleeps; the entry is dropped and
				// the caller gets TIMED_OUT.
				Log.e(LOG_TAG, "Message Timed Out waiting for " + getCommandId(pending.message));
				ResultCallback<MAVLinkMessage> callback = pending.callback;
				pendingByCommand.remove(getCommandId(pending.message));
				if (callback != null)
					callback.logAndShow(TIMED_OUT);
				unsubscribe();
			} catch (InterruptedException ex) {
				// interrupted when a response arrives or the requester is stopped
			}
		}
	}
}
