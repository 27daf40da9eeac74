/*
 * Shared constants for push messaging and logging: the server base address, the sender id, a log
 * tag, and the broadcast action and extra key for messages to display.
 */
package tn.orange.tunisiepassion;

public interface Config {

	static final String YOUR_SERVER_URL = "http://www.gcm-server.example/mobile-device/";
	

	static final String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "GCM Tunisie Passion";

	static final String DISPLAY_MESSAGE_ACTION = "tn.orange.tunisiepassion.gcm.DISPLAY_MESSAGE";

	static final String EXTRA_MESSAGE = "message";
}
