/*
 * Process-wide publish/subscribe hub. Listeners register per event kind in a synchronized
 * multimap. Every fireEvent overload builds an Event and passes it to fireEvent(Event), which
 * posts it as an Android Message first to the listeners registered for all events and then to
 * those registered for that kind. Delivery is asynchronous: each listener's eventOccured runs
 * later on its own Handler's Looper thread. Registration changes take the write lock, while
 * dispatch and removeListener hold the map's own monitor.
 */
package com.norbelor.falcon.server;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.sio.Packet;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ServerNotification {

	/**
	 * Eagerly created singleton; the private constructor leaves getInstance as the only way to
	 * reach it.
	 */
	private static final ServerNotification INSTANCE = new ServerNotification();
	private static final String TAG = "ServerNotificationClass";
	private static final boolean D = false;
		
	/**
	 * Serializes the add and remove methods with each other. fireEvent does not take this lock and
	 * relies on the map's monitor instead.
	 */
	private ReadWriteLock lock = new ReentrantReadWriteLock();
	private Lock writeLock = lock. writeLock();
	public Handler mServerHandler;
	private Object slock = new Object();
	
	/**
	 * A HashMultimap keeps at most one copy of each event/listener pair, so registering the same
	 * listener twice for one event still delivers once. The synchronized wrapper locks on itself,
	 * which is the monitor the synchronized (mMap) blocks below hold.
	 */
	public final Multimap<kEVENT.eEVENTS,ServerListener> mMap = Multimaps.synchronizedMultimap(HashMultimap.<kEVENT.eEVENTS,ServerListener>create());
	
	private ServerNotification(){}
		
	public static ServerNotification getInstance(){
		return INSTANCE;
	}
	
	public void addEventListener(kEVENT.eEVENTS event, ServerListener l){
		try{			
			writeLock.lock();	
			this.mMap.put(event, l);
			Set <kEVENT.eEVENTS> s1 = this.mMap.keySet();
			int count =0;
			for (kEVENT.eEVENTS event1 : s1){
                count++;
			}
		}catch (Exception e) {
			Log.e(TAG, "exception:", e);
		}finally{
			writeLock.unlock();
		}		
	}
	
	/**
	 * Listeners under this key receive every fired event, before the listeners registered for that
	 * specific kind.
	 */
	public void registerForAllEvents(ServerListener l){
		this.addEventListener(kEVENT.eEVENTS.EVT_REGISTER_FOR_ALL_EVENTS, l);
	}
	
	public void removeEventListener(kEVENT.eEVENTS event, ServerListener l){
        try
		{			
        	writeLock.lock();
        	
        	this.mMap.remove(event, l);
		}catch (Exception e) {
			Log.e(TAG, "exception:", e);
		}finally{
			writeLock.unlock();
		}
	}
	
	
	
	/**
	 * Removes l from every event kind, comparing by identity. Iterating the values view has to
	 * happen inside synchronized (mMap), or a concurrent put could break the iteration. Unlike the
	 * other remove methods it catches nothing, so an exception propagates once the lock is
	 * released.
	 */
	public void removeListener(ServerListener l){
		try
		{
			writeLock.lock();
			synchronized (mMap)
			{
			Iterator< ServerListener> i = this.mMap.values().iterator();
		    while (i.hasNext()) 
		    {
		        if ((ServerListener)i.next() == l)
		        {
		        	i.remove();
		        }
		    }
			}
		}finally
		{
			writeLock.unlock();
		}
	}
	
	
	
	public void removeAllListenersForEvent(kEVENT.eEVENTS event){
		try
		{			
			writeLock.lock();
			this.mMap.removeAll (event);
		}catch (Exception e) {
			Log.e(TAG, "exception:", e);
		}finally{
			writeLock.unlock();
		}
	}

	/**
	 * Each overload builds a fresh Event, fills only the fields its parameters name, uses
	 * NO_DESCRIPTION unless a description is given, and passes the Event to fireEvent(Event).
	 */
	public void fireEvent(kEVENT.eEVENTS event){
		Event evt = new Event();
		evt.event = event;	
		evt.description =evt.NO_DESCRIPTION;
		this.fireEvent( evt);
		return;
    }

	/**
	 * The int is stored twice: as payload, and boxed into data as an Integer. Event.toString
	 * therefore prints "(0) 5" for payload 5.
	 */
	public void fireEvent(kEVENT.eEVENTS event , int payload){
		Event evt = new Event();
		evt.event = event;
		evt.payload = payload;
		evt.data = (Object)payload;
		evt.description =evt.NO_DESCRIPTION;
		this.fireEvent(evt);
		return;
    }
	
	/**
	 * The string serves as both data and description.
	 */
	public void fireEvent(kEVENT.eEVENTS event, String data){
		Event evt = new Event();
		evt.event = event;
		evt.data = (String)data;
		evt.description = data;
		this.fireEvent(evt);
		
		return;
    }
	
	public void fireEvent(kEVENT.eEVENTS event , Object data, String description){
		Event evt = new Event();
		evt.event = event;
		evt.data = data;
		evt.description = description;
		this.fireEvent(evt);
		return;
    }
	
	public void fireEvent(kEVENT.eEVENTS event , Object data, String description, Packet mPacket){
		Event evt = new Event();
		evt.event = event;
		evt.data = data;
		evt.description = description;
		evt.PacketObject = mPacket;
		this.fireEvent(evt);
		return;
    }
	
	/**
	 * A null exception is replaced with one whose message is "N/A", so listeners can read
	 * exception without a null check.
	 */
	public void fireEvent(kEVENT.eEVENTS event , Exception e){
		Event evt = new Event();
		evt.event = event;
		if(e == null)
		{
			evt.exception = new Exception("N/A");
		}
		else
		{
			evt.exception = e;
		}
		evt.description = evt.NO_DESCRIPTION;
		this.fireEvent(evt);
		return;
    }
	
	public void fireEvent(kEVENT.eEVENTS event, Object eventSource, Exception e){
		Event evt = new Event();
		evt.event = event;
		evt.eventSource = eventSource;
		if(e == null)
		{
			evt.exception = new Exception("N/A");
		}
		else
		{
			evt.exception = e;
		}
		evt.description = evt.NO_DESCRIPTION;
		this.fireEvent(evt);
		return;
    }
	
	public void fireEvent(kEVENT.eEVENTS event , Object data){
		Event evt = new Event();
		evt.event = event;
		evt.data = data;
		evt.description = evt.NO_DESCRIPTION;
		this.fireEvent(evt);
		return;
    }

	public void fireEvent(kEVENT.eEVENTS event , Object data, Object eventSource){
		Event evt = new Event();
		evt.event = event;
		evt.data = data;
		evt.eventSource = eventSource;
		evt.description = evt.NO_DESCRIPTION;
		this.fireEvent(evt);
		return;
    }

	public void fireEventFromSource(kEVENT.eEVENTS event, Object eventSource){
		Event evt = new Event();
		evt.event = event;
		evt.eventSource = eventSource;
		evt.description = evt.NO_DESCRIPTION;
		this.fireEvent(evt);
		return;
    }

		public void fireEvent(kEVENT.eEVENTS event , Object data, Packet mPacket){
			Event evt = new Event();
			evt.event = event;
			evt.data = data;
			evt.description = evt.NO_DESCRIPTION;
			evt.PacketObject = mPacket;
			this.fireEvent(evt);
			return;
	    }

	public void fireEvent(kEVENT.eEVENTS event , Object data, int payload){
		Event evt = new Event();
		evt.event = event;
		evt.data = data;
		evt.payload = payload;
		evt.description = evt.NO_DESCRIPTION;
		this.fireEvent(evt);
		return;
    }
	
	public void fireEvent(kEVENT.eEVENTS event , kEVENT.PACKET_TYPE packet) 
	{
		Event evt = new Event();
		evt.event = event;
		evt.packet = packet;
		evt.data = packet;
		evt.description =evt.NO_DESCRIPTION;
		this.fireEvent(evt);
		return;
    }
	
	public void fireEvent(kEVENT.eEVENTS event , kEVENT.PACKET_TYPE packet, Object data) 
	{
		Event evt = new Event();
		evt.event = event;
		evt.packet = packet;
		evt.data = data;
		evt.description =evt.NO_DESCRIPTION;
		this.fireEvent(evt);
		return;
    }
	
	public void fireEvent(kEVENT.eEVENTS event , kEVENT.PACKET_TYPE packet, Object data, Packet mPacket) 
	{
		Event evt = new Event();
		evt.event = event;
		evt.packet = packet;
		evt.data = data;
		evt.description =evt.NO_DESCRIPTION;
		evt.PacketObject = mPacket;
		this.fireEvent(evt);
		return;
    }
	
	/**
	 * Both overloads that take only an ERROR_TYPE set packet to ERR_STATUS and also put the error
	 * into data. Event.toString then takes its data branch and prints the error without the
	 * description.
	 */
	public void fireEvent(kEVENT.eEVENTS event , kEVENT.ERROR_TYPE error)
	{
		Event evt = new Event();
		evt.event = event;
		evt.packet = kEVENT.PACKET_TYPE.ERR_STATUS;	
		evt.data = error;	
		evt.error =  error;		
		evt.description = evt.NO_DESCRIPTION;
		this.fireEvent(evt);
		return;
    }
	
	public void fireEvent(kEVENT.eEVENTS event , kEVENT.ERROR_TYPE error, String description)
	{
		Event evt = new Event();
		evt.event = event;
		evt.packet = kEVENT.PACKET_TYPE.ERR_STATUS;	
		evt.data = error;	
		evt.error =  error;		
		evt.description = description;
		this.fireEvent(evt);
		return;
    }

	/**
	 * Unlike the shorter error overloads, this one and the next leave packet unset.
	 */
	public void fireEvent(	kEVENT.eEVENTS event ,
			 					kEVENT.ERROR_TYPE error, Object data, String description)
	{
		Event evt = new Event();
		evt.event = event;
		evt.data = data;	
		evt.error =  error;		
		evt.description = description;
		this.fireEvent(evt);
		return;
    }
	
	public void fireEvent(	kEVENT.eEVENTS event , 
							kEVENT.ERROR_TYPE error, Object data, String description, Packet mPacket )
	{
		Event evt = new Event();
		evt.event = event;
		evt.data = data;	
		evt.error =  error;		
		evt.description = description;
		evt.PacketObject = mPacket;
		this.fireEvent(evt);
		return;
    }
	
	public void fireEvent(kEVENT.eEVENTS event , kEVENT.ERROR_TYPE error, Object data)
	{
		Event evt = new Event();
		evt.event = event;
		evt.packet = kEVENT.PACKET_TYPE.ERR_STATUS;	
		evt.data = data;	
		evt.error =  error;		
		evt.description = evt.NO_DESCRIPTION;
		this.fireEvent(evt);
		return;
    }
	
	public void fireEvent(	kEVENT.eEVENTS event , 
								kEVENT.PACKET_TYPE packet, 
								kEVENT.ERROR_TYPE error, 
								int payload,
								Object data, 
								String description)
	{
		Event evt = new Event();
		evt.event = event;
		evt.packet = packet;
		evt.data = data;	
		evt.error = error;	
		evt.payload = payload;		
		evt.description = description;		
		this.fireEvent(evt);
		return;
    }
	
	public void fireEvent(	kEVENT.eEVENTS event , 
											kEVENT.PACKET_TYPE packet, 
											kEVENT.ERROR_TYPE error, 
											int payload,
											Object data)
	{
		Event evt = new Event();
		evt.event = event;
		evt.packet = packet;
		evt.data = data;	
		evt.error = error;	
		evt.payload = payload;		
		evt.description = evt.NO_DESCRIPTION;
		this.fireEvent(evt);
		return;
    }
	
	/**
	 * Every overload ends here. An event with an error increments the shared counter
	 * sio_error_number before any listener sees it.
	 */
	public void fireEvent(Event msgTobeSent){
		if(msgTobeSent.error != null)
		{
			DirectechsMobile.sio_error_number++;
		}
		synchronized (mMap)
		{
					// Guava's get returns an empty collection for a key with no listeners, so an
					// unused event kind sends nothing. Firing EVT_REGISTER_FOR_ALL_EVENTS itself
					// reaches the catch-all listeners twice, once in each loop.
					for (ServerListener l : mMap.get(kEVENT.eEVENTS.EVT_REGISTER_FOR_ALL_EVENTS) )
					{
						try
						{
							// what, arg1 and arg2 are all 0, and obj is the same Event instance
							// for every recipient, so a listener that changes its fields changes
							// what later handlers read. Exceptions from obtaining or sending are
							// swallowed, so the loop goes on to the remaining listeners.
							Message mReply = Message.obtain(l, 0, 0, 0, msgTobeSent);
							try {
								mReply.sendToTarget();
							}catch (Exception e)
							{
							}
						}catch(Exception e)
						{
						}
					}
		
				// A listener registered both for all events and for this kind receives two
				// messages.
				for (ServerListener l : mMap.get(msgTobeSent.event) )
				{
					try
					{
						Message mReply = Message.obtain(l, 0, 0, 0, msgTobeSent);
						try
						{
							mReply.sendToTarget();
						}catch (Exception e)
						{
						}
					}catch(Exception e){
					}
				}
	}
		
	}
    
    /**
     * Sends one Event straight to a single listener, bypassing the map, the catch-all listeners
     * and the error counter; any exception is swallowed.
     */
    public void fireEventForClient(ServerListener client, Event msgTobeSent)
    {
    	try
		{
			Message mReply = Message.obtain(client, 0, 0, 0, msgTobeSent);
			mReply.sendToTarget();
		}catch (Exception e){}		
    	    	
    }	}
