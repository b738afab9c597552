/*
 * Ordered list of item strings with a forward-only cursor: hasNext and next walk the items once.
 * reset empties the list and rewinds. Created, started and ended times all start as the
 * construction time until the setters change them.
 */
package com.dallevel.rockplayer.android;

import java.util.Vector;

public class PlayList2 {

	private Vector items;
	private int index;
	private long createdTime, startedTime, endedTime;
	
	public PlayList2() {
		items = new Vector();
		index = 0;
		createdTime = System.currentTimeMillis();
		startedTime = System.currentTimeMillis();
		endedTime = System.currentTimeMillis();
	}
	
	public void insert(int idx, String item) {
		// Null items are ignored, and idx must lie in 0..size or Vector throws.
		if (item != null) items.add(idx, item);
	}
	
	public void setStartedTime(long startedTime) {
		this.startedTime = startedTime;
	}
	
	public void add(String item) {
		if (item != null) items.add(item);
	}
	
	public boolean hasNext() {
		return (index < items.size());
	}
	
	/**
	 * Returns null once the cursor has passed the last item.
	 */
	public String next() {
		String s = null;
		if (index < items.size()) {
			s = (String) items.get(index);
			index ++;
		}
		return s;
	}
	
	public void setEndedTime(long endedTime) {
		this.endedTime = endedTime;
	}
	
	/**
	 * Timestamps are kept.
	 */
	public void reset() {
		if (items.size() > 0) items.clear();
		index = 0;
	}
	
	public long getCreatedTime() {
		return createdTime;
	}
	
	public long getStartedTime() {
		return startedTime;
	}
	
	public long getEndedTime() {
		return endedTime;
	}
}
