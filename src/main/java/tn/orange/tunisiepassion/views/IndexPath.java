/*
 * Pairs a section index with an item index; HEADER or INVALID mark non-item rows.
 */
package tn.orange.tunisiepassion.views;

class IndexPath {
	public static final int HEADER = -1;
	public static final int INVALID = -2;

	public IndexPath(int section, int item) {
		this.section = section;
		this.item = item;
	}

	public int section;
	public int item;
}
