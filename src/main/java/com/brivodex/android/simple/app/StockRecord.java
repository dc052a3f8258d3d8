/*
 * Models one user stock whose equality and hash come from name, code and type, so lookups in
 * AppContext.userStocks and removal match any record with the same values.
 */
package com.brivodex.android.simple.app;

import java.util.Objects;
import java.util.Vector;

/**
 * One user stock. Records with the same name, code and type are equal.
 */
public class StockRecord {
	public String name;
	public String code;
	public int type;

	public StockRecord(String name, String code, int type) {
		this.name = name;
		this.code = code;
		this.type = type;
	}

	// Removes the first record equal to this one.
	public void removeFrom(Vector<StockRecord> list) {
		// Matches by equals, so a different object with the same values is removed.
		list.remove(this);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof StockRecord))
			return false;
		StockRecord r = (StockRecord) o;
		return Objects.equals(name, r.name) && Objects.equals(code, r.code) && type == r.type;
	}

	@Override
	public int hashCode() {
		// Built from the same fields as equals, so equal records hash alike; null names and codes
		// are allowed.
		return Objects.hash(name, code, type);
	}
}
