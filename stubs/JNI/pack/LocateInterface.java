/*
 * Stand-in for the native client's nearby-users filter (JNI.pack): there is no nearby search here,
 * so setting the filter does nothing.
 */
package JNI.pack;

public class LocateInterface {

	public static void PosLocateSetSex(int sex) {
	}
}
