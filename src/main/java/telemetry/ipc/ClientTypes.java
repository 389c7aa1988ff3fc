/*
 * Declares one constant built from CLIENT_TELEMETRY and 1L, and an array holding only it.
 */
package telemetry.ipc;

public abstract class ClientTypes {
	public final static m4.d_2 clientTelemetry = new m4.d_2("CLIENT_TELEMETRY", 1L);

	public final static m4.d_2[] allClientTypes = {
		clientTelemetry
	};
}
