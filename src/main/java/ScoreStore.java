/*
 * Saves and restores one RMS record in the "Big2Babes Score" store that holds three ints and
 * eleven UTF strings, and keeps the decoded values in public fields. Tables are stored as text
 * made of "id,value|" pairs, decoded by getTable and built by encodeTable. Pass flags are "0|" or
 * "1|" entries, decoded by parseFlags and built by encodeFlags. needsReset is set when the record
 * cannot be read, or when one of the first four rows of table 0 has a value of zero or less. The
 * field order in load must match save exactly, because the record holds no field names.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ScoreStore {
	public RecordStore store;
	public RecordEnumeration records;
	public int bestScore = 0;
	public int progress = 0;
	public int level = 1;
	/**
	 * Default table of four rows, each with id 13 and value 1000; it stays in place whenever load
	 * fails before reading this field.
	 */
	public String scoreTable = "13,1000|13,1000|13,1000|13,1000|";
	public String passFlags;
	public String table4;
	public String table1;
	public String table2;
	public String table3;
	public String table5;
	public String table6;
	public String table7;
	public String table8;
	public boolean needsReset = false;

	public ScoreStore() {
		load();
		int[][] table;
		// This check runs only after a successful load, and it needs at least four rows in table
		// 0.
		if (!needsReset && ((table = getTable(0))[0][1] <= 0 || table[1][1] <= 0 || table[2][1] <= 0 || table[3][1] <= 0)) {
			needsReset = true;
		}
	}

	public final void load() {
		needsReset = false;
		try {
			// Passing false means the store is not created, so on a first run this throws and the
			// catch sets needsReset.
			store = RecordStore.openRecordStore("Big2Babes Score", false);
			records = store.enumerateRecords(null, null, true);
			// Only the first record the enumeration returns is read.
			byte[] data = store.getRecord(records.nextRecordId());
			ByteArrayInputStream input = new ByteArrayInputStream(data);
			DataInputStream dataIn = new DataInputStream(input);
			bestScore = dataIn.readInt();
			progress = dataIn.readInt();
			level = dataIn.readInt();
			scoreTable = dataIn.readUTF();
			passFlags = dataIn.readUTF();
			table4 = dataIn.readUTF();
			table1 = dataIn.readUTF();
			table2 = dataIn.readUTF();
			table3 = dataIn.readUTF();
			table5 = dataIn.readUTF();
			table6 = dataIn.readUTF();
			table7 = dataIn.readUTF();
			table8 = dataIn.readUTF();
			store.closeRecordStore();
		} catch (Exception e) {
			// A failure part-way leaves the fields read so far updated and the rest unchanged; if
			// opening failed, store may still be null, and the inner catch absorbs that.
			needsReset = true;
			try {
				store.closeRecordStore();
			} catch (Exception closeError) {
			}
		}
	}

	public final boolean[] parseFlags() {
		int startIndex = 0;
		Vector parts = new Vector();

		// The string is split at each '|', and any text after the last '|' is dropped.
		for (int i = 0; i < passFlags.length(); i++) {
			if (passFlags.substring(i, i + 1).equals("|")) {
				parts.addElement(passFlags.substring(startIndex, i));
				startIndex = i + 1;
			}
		}

		// The result always has five entries, and parts not present stay false: "1|0|1|" gives
		// true, false, true, false, false.
		boolean[] flags = new boolean[5];

		for (int i = 0; i < parts.size(); i++) {
			if (Integer.parseInt(parts.elementAt(i).toString()) == 0)
				flags[i] = false;
			else
				flags[i] = true;
		}

		return flags;
	}

	public final int[][] getTable(int index) {
		// Any index not matched below, including 4, falls through to table4.
		String tableData = table4;

		if (index == 0) {
			tableData = scoreTable;
		} else if (index == 1) {
			tableData = table1;
		} else if (index == 2) {
			tableData = table2;
		} else if (index == 3) {
			tableData = table3;
		} else if (index == 5) {
			tableData = table5;
		} else if (index == 6) {
			tableData = table6;
		} else if (index == 7) {
			tableData = table7;
		} else if (index == 8) {
			tableData = table8;
		}

		Vector ids = new Vector();
		Vector values = new Vector();
		int startIndex = 0;

		// A comma ends an id and a pipe ends a value: "13,1000|7,250|" gives {{13,1000},{7,250}}.
		for (int i = 0; i < tableData.length(); i++) {
			if (tableData.substring(i, i + 1).equals(",")) {
				ids.addElement(tableData.substring(startIndex, i));
				startIndex = i + 1;
			} else if (tableData.substring(i, i + 1).equals("|")) {
				values.addElement(tableData.substring(startIndex, i));
				startIndex = i + 1;
			}
		}

		// The row count comes from the number of ids, and each row takes the value at the same
		// position.
		int[][] result = new int[ids.size()][2];

		for (int i = 0; i < ids.size(); i++) {
			result[i][0] = Integer.parseInt(ids.elementAt(i).toString());
			result[i][1] = Integer.parseInt(values.elementAt(i).toString());
		}

		return result;
	}

	public final void save(int bestScore, int progress, int level, int[][] scoreTable, boolean[] passFlags,
			int[][] table4, int[][] table1, int[][] table2, int[][] table3, int[][] table5, int[][] table6,
			int[][] table7, int[][] table8) {
		needsReset = false;
		int existingRecordId = 0;

		try {
			store = RecordStore.openRecordStore("Big2Babes Score", true);
			records = store.enumerateRecords(null, null, true);
			// existingRecordId stays 0 when the store is empty or fails to open, which later leads
			// to addRecord instead of setRecord.
			existingRecordId = records.nextRecordId();
		} catch (Exception e) {
		}

		// The stored best score only ever rises, while progress, level and every table are
		// replaced outright.
		if (bestScore > this.bestScore) {
			this.bestScore = bestScore;
		}

		this.progress = progress;
		this.level = level;
		// The in-memory fields are updated before the write, so they hold the new values even if
		// the write below fails.
		this.scoreTable = encodeTable(scoreTable);
		this.passFlags = encodeFlags(passFlags);
		this.table4 = encodeTable(table4);
		this.table1 = encodeTable(table1);
		this.table2 = encodeTable(table2);
		this.table3 = encodeTable(table3);
		this.table5 = encodeTable(table5);
		this.table6 = encodeTable(table6);
		this.table7 = encodeTable(table7);
		this.table8 = encodeTable(table8);

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(output);

		try {
			dataOut.writeInt(this.bestScore);
			dataOut.writeInt(this.progress);
			dataOut.writeInt(this.level);
			dataOut.writeUTF(this.scoreTable);
			dataOut.writeUTF(this.passFlags);
			dataOut.writeUTF(this.table4);
			dataOut.writeUTF(this.table1);
			dataOut.writeUTF(this.table2);
			dataOut.writeUTF(this.table3);
			dataOut.writeUTF(this.table5);
			dataOut.writeUTF(this.table6);
			dataOut.writeUTF(this.table7);
			dataOut.writeUTF(this.table8);

			byte[] recordData = output.toByteArray();
			// RMS record ids start at 1, so 0 means no record was found.
			if (existingRecordId != 0)
				store.setRecord(existingRecordId, recordData, 0, recordData.length);
			else
				store.addRecord(recordData, 0, recordData.length);
			store.closeRecordStore();
		} catch (Exception e) {
			try {
				store.closeRecordStore();
			} catch (Exception closeError) {
			}
		}
	}

	/**
	 * This is the inverse of getTable: {{13,1000},{7,250}} becomes "13,1000|7,250|".
	 */
	public final String encodeTable(int[][] table) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < table.length; i++) {
			buffer.append(table[i][0]).append(",").append(table[i][1]).append("|");
		}

		return buffer.toString();
	}

	/**
	 * Each flag gives one digit and a pipe: {true,false} becomes "1|0|".
	 */
	public final String encodeFlags(boolean[] flags) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < flags.length; i++) {
			if (flags[i])
				buffer.append(1).append("|");
			else
				buffer.append(0).append("|");
		}

		return buffer.toString();
	}
}
