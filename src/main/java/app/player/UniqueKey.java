/*
 * Pairs a name with a numeric id, which MainHandler uses as the message "what" value.
 */
package app.player;

public final class UniqueKey {
	public final int id;
	public final String name;

	public UniqueKey(String str) {
		this.name = str;
		// Ids come from the shared counter, which MainHandler increments while holding its
		// pendingTasks lock.
		this.id = MainHandler.nextId++;
	}
}
