/*
 * Has no members. PaymentService stores one instance in RestClient.factory and logs its class.
 */
package app.net.client;

public class ClientFactory {
}
