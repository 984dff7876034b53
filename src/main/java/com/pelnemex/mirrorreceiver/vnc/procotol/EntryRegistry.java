/*
 * Holds ProtocolEntry objects keyed by request id and keeps, in completion order, the ids whose
 * stored entry an incoming entry has matched. Entries are registered with add, checked against
 * incoming entries with tryComplete, and the completion order is read back with getCount and
 * getIdAt.
 */
package com.pelnemex.mirrorreceiver.vnc.procotol;

import java.util.Hashtable;
import java.util.Vector;

class EntryRegistry {
	protected Hashtable entries;
	protected Vector order;

	public EntryRegistry() {
		entries = new Hashtable(64, 0.25f); // large initial capacity, small
											// load factor
		order = new Vector(32, 8); // 32 initial capacity, increment 8
	}

	/**
	 * A second add with the same id replaces the earlier entry, and any done state it had is lost.
	 */
	public void add(int id, String name, String token, String info) {
		Integer id1 = new Integer(id);
		entries.put(id1, new ProtocolEntry(id, name, token, info));
	}

	/**
	 * Returns false for an unknown id. Because a done entry stays done, a later call with the same
	 * id returns true and appends the id again, even if name or token differ.
	 */
	public boolean tryComplete(ProtocolEntry pe) {
		Integer id = new Integer(pe.getRequestId());
		ProtocolEntry oeVector = (ProtocolEntry) entries.get(id);
		if (oeVector == null) {
			return false;
		}
		boolean res = oeVector.applyMatch(pe);
		if (res) {
			order.addElement(id);
		}
		return res;
	}

	/**
	 * An index outside the completion list gives 0, the same as a real id of 0.
	 */
	public int getIdAt(int index) {
		int ret = 0;
		try {
			ret = ((Integer) order.elementAt(index)).intValue();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		return ret;
	}

	public int getCount() {
		return order.size();
	}
}
