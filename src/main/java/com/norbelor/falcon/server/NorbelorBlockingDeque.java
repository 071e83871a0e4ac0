package com.norbelor.falcon.server;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Wraps LinkedBlockingDeque when the class is available on the device,
 * otherwise falls back to the basic Dequeue implementation.
 *
 * @param <E> type of the queued elements
 */
public class NorbelorBlockingDeque<E> {
	
	private LinkedBlockingDeque<E> mLinkedBlockingDequeue = null; 
	private Dequeue<E> mDequeue = null; 
	
	public NorbelorBlockingDeque(int size) 
	{
		/** verify if LinkedBlockingDeque is available */
        try {  
        	// Class.forName throws ClassNotFoundException when the class is missing, so after
        	// construction exactly one of the two backing fields is non-null.
        	Class.forName("java.util.concurrent.LinkedBlockingDeque");
	    	/** LinkedBlockingDeque is supported 			*/
	    	mLinkedBlockingDequeue = new LinkedBlockingDeque<E>(size);
	    } catch (ClassNotFoundException e) {  
	    	/** LinkedBlockingDeque is not supported 		*/
	    	mDequeue = new Dequeue<E>(size);
	    }
		
	}
	
	/**
	 * On the LinkedBlockingDeque path this throws IllegalStateException when the deque already
	 * holds size elements, and NullPointerException for a null element.
	 */
	public void addFirst (E e) throws IllegalStateException, NullPointerException {
			
		if (mLinkedBlockingDequeue != null) {
			mLinkedBlockingDequeue.addFirst(e);
		}
		if (mDequeue != null) {
			mDequeue.addFirst(e);
		}
	} 
	 
	public void addLast (E e) throws IllegalStateException, NullPointerException {
		
		if (mLinkedBlockingDequeue != null) {
			mLinkedBlockingDequeue.addLast(e);
		}
		if (mDequeue != null) {
			mDequeue.addLast(e);
		}
		
	}
	
	/**
	 * The else-if reads from one backend only; with LinkedBlockingDeque this blocks until an
	 * element arrives.
	 */
	public E takeFirst() throws InterruptedException, NullPointerException {
		
		E result = null;
		if (mLinkedBlockingDequeue != null) {
			result = mLinkedBlockingDequeue.takeFirst();
		}
		else if (mDequeue != null) {
			result = mDequeue.takeFirst();
		}
		
		return result;
	}
	
	public void clear() {
		
		if (mLinkedBlockingDequeue != null) {
			mLinkedBlockingDequeue.clear();
		}
		if (mDequeue != null) {
			mDequeue.clear();
		}
	}
	
}
