/*
 * Has no fields, so its class alone identifies the event to receivers.
 */
package app.res.id.data.event;

public class WifiNetworkEvent {
}
