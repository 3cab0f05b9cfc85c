/*
 * Receives an integer counter through its single onCounter callback.
 */
package vn.tormerex.game.sdk.mysoha;

public interface NotificationListener {
	public void onCounter(int counter);
}
