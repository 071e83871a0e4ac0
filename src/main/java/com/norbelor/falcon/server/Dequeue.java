package com.norbelor.falcon.server;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Bounded FIFO that also accepts inserts at the head. Only takeFirst blocks; both adds fail at
 * once with IllegalStateException.
 */
public class Dequeue<E>{
	private LinkedBlockingQueue <E> mMainQueue;
	private LinkedBlockingQueue <E> mCopyQueue;
		
	public Dequeue(int capacity){
		mMainQueue = new LinkedBlockingQueue<E>(capacity);
		// One extra slot lets the copy hold a full main queue plus the new head during addFirst.
		mCopyQueue = new LinkedBlockingQueue<E>(capacity+1);
	}
			
	/**
	 * The new element goes into the empty copy queue first, then the main queue is appended behind
	 * it and everything is moved back. Example: main [a, b], addFirst(x) gives copy [x, a, b],
	 * then main [x, a, b].
	 */
	public synchronized void addFirst(E o) throws IllegalStateException, NullPointerException{			
		//throws IllegalStateException-if this queue is full
		if (mMainQueue.remainingCapacity() == 0 || !mCopyQueue.offer(o))
			throw new IllegalStateException();
		queueTransfer();
	}
			
	public synchronized void addLast(E o) throws IllegalStateException, NullPointerException{			
		if (!mMainQueue.offer(o))// throws IllegalStateException if this queue is full
			throw new IllegalStateException();			
	}
			
	/**
	 * Blocks until an element is available.
	 */
	public E takeFirst() throws InterruptedException, NullPointerException{
		return mMainQueue.take();
	}
			
	public synchronized void clear(){
		mMainQueue.clear();
		mCopyQueue.clear();				
	}
		
	// moves the main queue behind the new head element, then back into the main queue
	private void queueTransfer() throws IllegalStateException,NullPointerException{
		mMainQueue.drainTo(mCopyQueue);
		int copyCount = mCopyQueue.size();
		for (int i =0; i< copyCount; i++){
			if (!mMainQueue.offer(mCopyQueue.poll())){
				throw new IllegalStateException();
			}			
		}		
	}
}
