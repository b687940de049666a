/*
 * Drives a Bluetooth device from bonding to connection, leaving the actual link check and data
 * link to subclasses. connect() records the target in currentDevice, then either starts bonding
 * or, if the device is already bonding or bonded, tries to connect. A receiver registered in the
 * constructor reacts to bond-state broadcasts and auto-confirms pairing for that same device. Each
 * connection attempt arms a 15-second timeout on a shared Handler, which resets the attempt if the
 * subclass still reports no link. State changes reach the listener as integer codes through
 * notifyState, and release() cancels the timeout and unregisters the receiver.
 */
package app.bluetooth.a2dp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class A2dpDeviceBase implements ConnectionManager
{
	private static final String TAG = "BluzDeviceA2dpBase";
	private static final int TIMEOUT_MS = 15000;

	public Context context = null;
	public BluetoothDevice currentDevice = null;
	public BluetoothDevice lastDevice = null;
	public BluetoothDevice preferredDevice = null;
	public ConnectionListener listener = null;
	public boolean pendingConnect = false;
	public boolean autoConnect = true;
	public boolean connected = false;
	public BluetoothAdapter adapter = null;

	/**
	 * new Handler() binds to the constructing thread's Looper, so this object must be built on a
	 * looper thread, and timeoutTask runs on that thread.
	 */
	private Handler handler = new Handler();

	private BroadcastReceiver bondReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
			{
				BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);
				if(state == BluetoothDevice.BOND_BONDED && dev != null)
				{
					BluetoothDevice d = currentDevice;
					if(d != null && dev.equals(d))
					{
						// A bonded broadcast for the device being connected continues into
						// tryConnect, finishing the path that connect() began with createBond.
						onBonded(A2dpDeviceBase.this);
					}
				}
				// lastDevice is set to the broadcast's device before onBondState runs, so
				// onBondState's disconnect check compares currentDevice against the device whose
				// state just changed.
				lastDevice = dev;
				onBondState(state);
				return;
			}
			if(BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action))
			{
				BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				int variant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, Integer.MIN_VALUE);
				// Confirm the pairing request automatically for the device being connected
				BluetoothDevice target = currentDevice;
				if(dev == null || target == null || !dev.equals(target))
				{
					return;
				}
				// A missing variant extra reads as Integer.MIN_VALUE and matches neither value. A
				// missing consent field yields -1, so only confirmation or consent requests are
				// answered.
				if(variant == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION || variant == getPairingVariantConsent())
				{
					try
					{
						// The call is made reflectively, and any failure is only printed.
						dev.getClass().getMethod("setPairingConfirmation", new Class[] { boolean.class }).invoke(dev, new Object[] { Boolean.TRUE });
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				return;
			}
			if(BluetoothDevice.ACTION_UUID.equals(action))
			{
				Parcelable[] uuids = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
				for(int i = 0; i < uuids.length; i++)
				{
					uuids[i].toString();
				}
			}
		}
	};

	private Runnable timeoutTask = new Runnable()
	{
		@Override
		public void run()
		{
			// Resets only if the subclass still reports no link after TIMEOUT_MS (15000 ms).
			if(!isConnected())
			{
				resetConnection();
			}
		}
	};

	public A2dpDeviceBase(Context context)
	{
		this.context = context;
		adapter = BluetoothAdapter.getDefaultAdapter();
		registerReceiver();
	}

	public static void onBonded(A2dpDeviceBase instance)
	{
		instance.tryConnect();
	}

	private void tryConnect()
	{
		connected = false;
		if(!isConnected())
		{
			// As shown, scheduleTimeout always returns true, so this path arms the timeout and
			// waits for isConnected to become true.
			if(!scheduleTimeout())
			{
				resetConnection();
			}
		}
		else
		{
			// The link is already up, so the subclass's own device goes straight to
			// handleConnectedDevice.
			handleConnectedDevice(getDevice());
		}
	}

	// Reads the hidden PAIRING_VARIANT_CONSENT constant by reflection, -1 if not found
	public static int getPairingVariantConsent()
	{
		// getFields returns only public fields, including inherited ones. The name check picks the
		// constant, and -1 means it was not found.
		Field[] fields = BluetoothDevice.class.getFields();
		for(Field field : fields)
		{
			int modifiers = field.getModifiers();
			if(Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers) && Modifier.isFinal(modifiers))
			{
				try
				{
					if(field.getName().equals("PAIRING_VARIANT_CONSENT"))
					{
						return field.getInt(null);
					}
				}
				catch(Exception e)
				{
					e.toString();
				}
			}
		}
		return -1;
	}

	private void startBonding()
	{
		try
		{
			adapter.cancelDiscovery();
			// The result of createBond arrives later as a bond-state broadcast handled by
			// bondReceiver.
			currentDevice.createBond();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void setListener(ConnectionListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void connect(BluetoothDevice device)
	{
		if(device == null)
		{
			return;
		}
		currentDevice = device;
		int state = device.getBondState();
		if(state == BluetoothDevice.BOND_NONE)
		{
			startBonding();
			return;
		}
		if(state == BluetoothDevice.BOND_BONDED || state == BluetoothDevice.BOND_BONDING)
		{
			if(lastDevice == null)
			{
				// Seeds lastDevice on the first connect so that onBondState's disconnect
				// comparison has a device to compare against.
				lastDevice = currentDevice;
			}
			tryConnect();
		}
	}

	@Override
	public abstract BluetoothDevice getDevice();
	public abstract boolean isConnected();

	/** The device is bonded and its link is up: open the data link to it. */
	public abstract void handleConnectedDevice(BluetoothDevice device);

	public void fireConnect()
	{
		ConnectionListener listener = this.listener;
		if(listener != null)
		{
			listener.connect();
		}
	}

	public boolean scheduleTimeout()
	{
		// Removing the task first keeps at most one timeout queued, so a repeated call restarts
		// the 15-second window instead of stacking timeouts.
		handler.removeCallbacks(timeoutTask);
		handler.postDelayed(timeoutTask, TIMEOUT_MS);
		return true;
	}

	public void resetConnection()
	{
		handler.removeCallbacks(timeoutTask);
		notifyState(4);
		currentDevice = null;
	}

	public void logError(Exception e)
	{
		e.printStackTrace();
	}

	public void tryPendingConnect()
	{
		synchronized(this)
		{
			if(pendingConnect && !connected)
			{
				BluetoothDevice pending = preferredDevice;
				if(pending != null)
				{
					pending.equals(currentDevice);
					BluetoothDevice current = currentDevice;
					// Fires only when the preferred device is the one in progress, or when nothing
					// is in progress and autoConnect is on. pendingConnect is cleared only when
					// preferredDevice is non-null.
					if(current != null && pending.equals(current))
					{
						fireConnect();
					}
					else if(currentDevice == null && autoConnect)
					{
						fireConnect();
					}
					pendingConnect = false;
				}
			}
		}
	}

	public void registerReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		context.registerReceiver(bondReceiver, filter);
	}

	public void setAutoConnect(boolean autoConnect)
	{
		this.autoConnect = autoConnect;
	}

	public void unregister()
	{
		context.unregisterReceiver(bondReceiver);
	}

	public void onBondState(int state)
	{
		// Maps states to listener codes: 2 or BOND_BONDED gives 1 and cancels the timeout; 1 gives
		// 2; 0, 3 or BOND_NONE gives 3; 11 gives 5; any other state reports nothing.
		if(state == 2 || state == BluetoothDevice.BOND_BONDED)
		{
			handler.removeCallbacks(timeoutTask);
			notifyState(1);
			return;
		}
		if(state == 1)
		{
			notifyState(2);
			return;
		}
		if(state == 0 || state == 3 || state == BluetoothDevice.BOND_NONE)
		{
			if(listener != null)
			{
				BluetoothDevice current = currentDevice;
				// Disconnect is reported when nothing is in progress or the broadcast concerned
				// the current device, and currentDevice is cleared in either case.
				if(current == null || current != null && current.equals(lastDevice))
				{
					listener.disconnect();
				}
			}
			currentDevice = null;
			notifyState(3);
			return;
		}
		if(state == 11)
		{
			notifyState(5);
		}
	}

	public void notifyState(int state)
	{
		ConnectionListener listener = this.listener;
		if(listener != null)
		{
			listener.onDeviceStateChanged(lastDevice, state);
		}
	}

	@Override
	public void release()
	{
		// Cancelling the timeout stops a queued reset from touching the listener after release.
		handler.removeCallbacks(timeoutTask);
		unregister();
	}
}
