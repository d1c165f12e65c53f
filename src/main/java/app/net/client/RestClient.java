package app.net.client;

/**
 * Holds the shared client factory and the tag used when logging its setup.
 */
public class RestClient {
	
	public static final String TAG = RestClient.class.getCanonicalName();
	public static ClientFactory factory;

}
